/*
 * A button that after startTiming stays disabled for 60 seconds, showing the seconds left, then
 * enables itself and shows a resend text. mTimer doubles as the countdown flag: while it is
 * non-null the setEnabled override refuses to enable, and onFinish or detaching clears it.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.miretor.gomeet.R;

/**
 * 获取验证码的按钮：startTiming后不可点，倒计时60秒，结束后显示“重新获取”
 */
public class TimeButton extends Button {
	private static final long TOTAL = 60 * 1000;
	private CountDownTimer mTimer;

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startTiming() {
		// Cancelling first keeps two timers from writing the text at the same time.
		if (mTimer != null) {
			mTimer.cancel();
		}
		setEnabled(false);
		setText(getContext().getString(R.string.card_pocket_input_card_info_timer_after, (int) (TOTAL / 1000)));
		mTimer = new CountDownTimer(TOTAL, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(getContext().getString(R.string.card_pocket_input_card_info_timer_after,
						(int) ((millisUntilFinished + 999) / 1000)));
			}

			@Override
			public void onFinish() {
				// Cleared before setEnabled(true), because the override below would otherwise keep
				// the button disabled.
				mTimer = null;
				setEnabled(true);
				setText(R.string.card_pocket_input_card_info_resend);
			}
		};
		mTimer.start();
	}

	/**
	 * 倒计时期间保持不可点（输入框的监听会调用setEnabled）
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// During the countdown a call to setEnabled(true) becomes super.setEnabled(false).
		super.setEnabled(enabled && mTimer == null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
