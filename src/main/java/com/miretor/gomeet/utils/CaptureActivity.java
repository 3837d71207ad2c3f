/*
 * Scans a QR code with the older Camera API. The camera's life follows the preview surface: it is
 * opened in surfaceCreated and released in surfaceDestroyed or right after the first decoded
 * frame. Frames that hold no QR code are ignored, the result screen is started once, and then this
 * activity finishes.
 */
package com.miretor.gomeet.utils;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.myproject.QRDisplayActivity;

/**
 * 扫一扫：相机预览的每一帧（NV21，前面是亮度）交给zxing解码，认出二维码后带着内容和
 * from_where_activity打开QRDisplayActivity
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size size;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// The preview size is read before the callback is set, because every frame decode
			// needs it.
			size = camera.getParameters().getPreviewSize();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (ReaderException e) {
			return; // 这一帧里没有二维码，等下一帧
		}
		// Closing first clears the preview callback, so no later frame can start a second result
		// screen.
		closeCamera();
		Intent intent = new Intent(this, QRDisplayActivity.class);
		intent.putExtra("result_qrcode", result.getText());
		// Passed through as received; it is null when the caller did not set it.
		intent.putExtra("from_where_activity", getIntent().getStringExtra("from_where_activity"));
		startActivity(intent);
		finish();
	}

	private void closeCamera() {
		if (camera != null) {
			// The null check makes repeated calls harmless, for example when surfaceDestroyed
			// follows a successful scan that already closed the camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
