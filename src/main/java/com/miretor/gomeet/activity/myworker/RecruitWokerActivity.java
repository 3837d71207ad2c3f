/*
 * Shows a code for workers to scan, built from the current user's subcontractor id followed by
 * "#3". With barcodeType fixed at "1", the QR branch renders it.
 */
package com.miretor.gomeet.activity.myworker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;

public class RecruitWokerActivity extends BaseActivity {
	private ImageView barcodeImg;
	/**
	 * Picks the renderer in showBarcode: "0" gives a one-dimensional code and "1" gives a QR code.
	 * It is not reassigned in this class.
	 */
	private String barcodeType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recruit_worker);
		buildTitlbar();
		initView();
		showBarcode(User.getInstance().getSubcontractorid() + "#3");
	}

	private void initView() {
		barcodeImg = (ImageView) findViewById(R.id.iv_recruit_worker_qrcode);
	}

	private void buildTitlbar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("招募工人");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void showBarcode(String code) {
		// An empty code finishes the activity; the code here always carries the "#3" suffix, so it
		// is never empty.
		if (TextUtils.isEmpty(code)) {
			this.finish();
		}

		Bitmap bitmap = null;
		try {
			if ("0".equals(barcodeType)) {//1D一维码
				bitmap = BarCodeUtil.CreateOneDCode(code);
				if (null != bitmap) {
					barcodeImg.setImageBitmap(bitmap);
				}
			} else if ("1".equals(barcodeType)) {//2D二维码
				// 600 is passed as the size argument; a null bitmap leaves the image view
				// unchanged.
				bitmap = BarCodeUtil.createQRCode(code, 600);
				if (null != bitmap) {
					barcodeImg.setImageBitmap(bitmap);
				}
			} else {//当前条形码类型不可识别
				Toast.makeText(this, R.string.tip_barcode_unknown, Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {
		}
	}
}
