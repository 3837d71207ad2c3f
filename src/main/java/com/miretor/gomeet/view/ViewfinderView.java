/*
 * Draws the scan frame: a centred square two thirds of the shorter side, with the area around it
 * covered by the mask colour and the square outlined in the frame colour.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miretor.gomeet.R;

/**
 * 扫一扫的取景框：画面中间一个方框，框外蒙一层半透明的黑色
 */
public class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 1080 by 1920 view: side is 720, left is 180 and top is 600.
		int w = getWidth(), h = getHeight(), side = Math.min(w, h) * 2 / 3;
		int left = (w - side) / 2, top = (h - side) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands, above, left, right and below, mask everything except the square itself.
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, w, top + side, paint);
		canvas.drawRect(0, top + side, w, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The 4-pixel stroke is centred on the square's edges, so half of it falls over the mask.
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.scan_frame));
		canvas.drawRect(left, top, left + side, top + side, paint);
	}
}
