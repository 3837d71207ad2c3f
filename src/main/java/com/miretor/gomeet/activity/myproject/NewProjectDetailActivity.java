/*
 * Shows the new-project detail layout. It sets the shared title bar's centre text to "新建工程" and
 * hides its right view. `initView` and `initPage` are called afterwards, but both are empty, so
 * the title bar is the only part filled in here.
 */
package com.miretor.gomeet.activity.myproject;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

/**
 * 	新建工程详情
 */
public class NewProjectDetailActivity extends BaseActivity{
	private ImageButton btnReturn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_detail);
		buildTitlbar();
		initView();
		initPage();
	}
	
	private void buildTitlbar() {
		((TextView)findViewById(R.id.center_view)).setText("新建工程");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	private void initPage() {
	
	}
	
	private void initView() {
		
	}
	
	
	
}
