/*
 * Shows the new-project layout with a return button that closes the screen. `initView` and
 * `initPage` run after the button is wired, but both have empty bodies, so nothing else on the
 * page is set up here.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

/**
 * 	组件新建工程
 */
public class NewProjectActivity extends BaseActivity{
	private ImageButton btnReturn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_project);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { NewProjectActivity.this.finish(); }
		});
		initView();
		initPage();
	}
	
	private void initPage() {
	
	}
	
	private void initView() {
		
	}
	
	
	
	
	
}
