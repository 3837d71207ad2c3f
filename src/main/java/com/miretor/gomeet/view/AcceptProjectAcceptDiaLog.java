/*
 * A confirmation dialog with a hint line and two buttons, sized by BaseDialog's screen ratios.
 * Callers set the three texts and up to two onDoneListener callbacks, then show it. Both buttons
 * share one onClick, which tells them apart by view identity.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.R;

/**
 * 确认对话框：一行提示，确定和取消两个按钮；点了按钮先关掉对话框，再调设置的回调
 */
public class AcceptProjectAcceptDiaLog extends BaseDialog implements View.OnClickListener {
	private TextView tvHint, tvEnter, tvCancel;
	private onDoneListener confirmListener, cancelListener;

	/**
	 * The ratios are only stored here; BaseDialog applies them each time the dialog is shown.
	 */
	public AcceptProjectAcceptDiaLog(Context context, float widthRatio, float heightRatio) {
		super(context, widthRatio, heightRatio);
		setContentView(R.layout.accept_project_accept_dialog);
		tvHint = (TextView) findViewById(R.id.tv_accept_project_accept_dialog_hint);
		tvEnter = (TextView) findViewById(R.id.tv_accept_project_accept_dialog_enter);
		tvCancel = (TextView) findViewById(R.id.tv_accept_project_accept_dialog_cancel);
		tvEnter.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	public void setHintText(String text) {
		tvHint.setText(text);
	}

	public void setEnterText(String text) {
		tvEnter.setText(text);
	}

	public void setCancelText(String text) {
		tvCancel.setText(text);
	}

	public void setConfirmListener(onDoneListener listener) {
		confirmListener = listener;
	}

	public void setCancelListener(onDoneListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any view other than tvEnter, which in this layout is tvCancel, selects cancelListener; a
		// null listener means the click only closes the dialog.
		onDoneListener listener = v == tvEnter ? confirmListener : cancelListener;
		if (listener != null) {
			listener.DoneClick(v);
		}
	}
}
