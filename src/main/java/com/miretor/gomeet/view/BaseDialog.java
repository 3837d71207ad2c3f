/*
 * Base for the app's dialogs that take their size from fractions of the screen instead of from
 * their layout, and that share the onDoneListener button callback.
 */
package com.miretor.gomeet.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.miretor.gomeet.R;

/**
 * 对话框基类：显示时按屏幕宽高的比例定大小
 */
public class BaseDialog extends Dialog {
	private float widthRatio;
	private float heightRatio;

	/** 对话框按钮的点击回调 */
	public interface onDoneListener {
		void DoneClick(View v);
	}

	public BaseDialog(Context context, float widthRatio, float heightRatio) {
		super(context, R.style.AppBaseDialog);
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}

	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// For example, widthRatio 0.8 on a screen 1080 pixels wide gives 864 pixels; the int cast
		// drops any fraction.
		getWindow().setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
	}
}
