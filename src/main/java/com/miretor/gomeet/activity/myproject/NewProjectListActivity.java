/*
 * Shows the project list screen. The return button closes it, and the action icon opens
 * `NewProjectActivity`. `initView` and `initPage` have empty bodies.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

/**
 * 	工程列表
 */
public class NewProjectListActivity extends BaseActivity{
	private ImageButton btnReturn;
	private ImageView ivAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_project_list);
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { NewProjectListActivity.this.finish(); }
		});
		ivAction = (ImageView) findViewById(R.id.iv_action);
		ivAction.setOnClickListener(new View.OnClickListener() {
			/* 新建工程 */
			public void onClick(View v) { 
				startActivity(new Intent(NewProjectListActivity.this, NewProjectActivity.class)); 
				// This screen finishes right after starting `NewProjectActivity`, so going back
				// from the new screen does not return here.
				NewProjectListActivity.this.finish();
			}
		});
		initView();
		initPage();
	}
	
	private void initPage() {
	
	}
	
	private void initView() {
		
	}
	
	
	
}
