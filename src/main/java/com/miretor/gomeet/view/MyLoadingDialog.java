/*
 * A loading dialog in the app's dialog style whose single text line callers change through
 * setMessage.
 */
package com.miretor.gomeet.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.miretor.gomeet.R;

/**
 * 加载中的对话框：转圈和一行提示文字（布局tipslayout_loading_layout）
 */
public class MyLoadingDialog extends Dialog {
	private TextView mText;

	public MyLoadingDialog(Context context) {
		super(context, R.style.AppDialog);
		setContentView(R.layout.tipslayout_loading_layout);
		mText = (TextView) findViewById(R.id.tipslayout_loading_text);
	}

	public void setMessage(CharSequence message) {
		mText.setText(message);
	}
}
