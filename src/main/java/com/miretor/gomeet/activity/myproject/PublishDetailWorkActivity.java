/*
 * Shows read-only details of one odd job, filled entirely from string extras of the launching
 * intent, with no request of its own.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;

/**
 * 零活详情：显示发布零活列表传来的零活信息
 */
public class PublishDetailWorkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_work_list_detail);
		((TextView) findViewById(R.id.center_view)).setText("零活详情");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_work_project_name)).setText(intent.getStringExtra("projectName"));
		((TextView) findViewById(R.id.tv_work_create_data)).setText(intent.getStringExtra("createTime"));
		((TextView) findViewById(R.id.tv_start_end_data)).setText(
				intent.getStringExtra("startDate") + " - " + intent.getStringExtra("endDate"));
		((TextView) findViewById(R.id.tv_work_type)).setText(intent.getStringExtra("workType"));
		((TextView) findViewById(R.id.tv_work_reward)).setText(intent.getStringExtra("pay"));
		((TextView) findViewById(R.id.tv_work_content)).setText(intent.getStringExtra("workRequire"));
	}
}
