/*
 * Shows the string from the QRcode extra as a QR image built by BarCodeUtil, and closes with
 * result code 1 when the image is touched or the back key is pressed.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.miretor.gomeet.R;
import com.miretor.gomeet.utils.BarCodeUtil;

public class ShowQRDActivity extends Activity{
	private String QRcode;
	private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_qrd_activity);
		buildTitleBar();
		init();
	}
	
	
	private void buildTitleBar() {
		((TextView)findViewById(R.id.center_view)).setText("工程二维码");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}


	private void init() {
		QRcode = getIntent().getStringExtra("QRcode");
		iv = (ImageView) findViewById(R.id.iv_show_qrd_activity);
		try {
			// If encoding throws WriterException the trace is printed, the image stays empty and
			// the screen still opens.
			iv.setImageBitmap(BarCodeUtil.createQRCode(QRcode, 180));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the image closes the screen with result code 1, the same result as
				// the back key.
				setResult(1);//返回结果码1
				finish();
				return false;
			}
		});
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if(keyCode==KeyEvent.KEYCODE_BACK){
            		setResult(1);
            		finish();
            }           
            // Returning true consumes the back key, so the default back handling does not also
            // run; other keys go to the default handling.
            return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    } 
}
