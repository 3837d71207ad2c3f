/*
 * Shows a single photo: onCreate loads the layout, sets the title bar text, reads the "photoURL"
 * intent extra and loads that address into the image view through xUtils BitmapUtils. If no
 * address was passed, it shows the bundled portrait drawable instead.
 */
package com.miretor.gomeet.activity.accountbook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

public class ShowSignPhotoActivity extends BaseActivity {
	private ImageView iv_show;
	private String photoURL;
	private BitmapUtils bu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_show_signphoto);
		buildTitlbar();
		initView();
		// showPhoto must run after initView, because it reads photoURL and iv_show, which initView
		// fills.
		showPhoto();
	}

	private void initView() {
		photoURL = getIntent().getStringExtra("photoURL");
		System.out.println("传入图片的地址~~~~~" + photoURL);
		bu = new BitmapUtils(this);
		iv_show = (ImageView) findViewById(R.id.iv_show_signphoto);
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("照片");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	public void showPhoto() {
		// A missing extra gives null and a blank one gives "", and both fall back to the default
		// drawable.
		if (photoURL != null && !"".equals(photoURL)) {
			bu.display(iv_show, photoURL);
		} else {
			iv_show.setImageResource(R.drawable.portrait);
		}
	}
}
