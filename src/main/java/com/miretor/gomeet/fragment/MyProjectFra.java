/*
 * Shows four image buttons, each of which opens a different activity. The fragment registers
 * itself as the click listener for all four, and onClick picks the target activity from the
 * clicked view's id.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.myproject.MyProjectActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.utils.CaptureActivity;

public class MyProjectFra extends BaseFragment implements View.OnClickListener{
	
	/**
	 * The field names do not match their targets: ibDoPro opens CaptureActivity, and llNewPro is
	 * an ImageView that opens ProjectNewListActivity2.
	 */
	private ImageView ibDoPro;
	private ImageView ibPubWork;
	private ImageView ibMyPro;
	private ImageView llNewPro;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_project_all, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ibMyPro = (ImageView) view.findViewById(R.id.iv_myproject);
		ibDoPro = (ImageView) view.findViewById(R.id.iv_doproject);
		ibPubWork = (ImageView) view.findViewById(R.id.iv_publishwork);
		llNewPro = (ImageView) view.findViewById(R.id.iv_newproject);
		ibMyPro.setOnClickListener(this);
		ibDoPro.setOnClickListener(this);
		ibPubWork.setOnClickListener(this);
		llNewPro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts its own activity without passing any extras, and clicks from any other
		// id are ignored.
		switch (v.getId()) {
		case R.id.iv_myproject:
			Intent intentCost=new Intent(getActivity(),MyProjectActivity.class);
			startActivity(intentCost);
			break;
			
		case R.id.iv_doproject:
			Intent intentPut=new Intent(getActivity(),CaptureActivity.class);
			startActivity(intentPut);
			break;

		case R.id.iv_publishwork:
			Intent intentSign=new Intent(getActivity(),PublishWorkActivity.class);
			startActivity(intentSign);
			break;
			
		case R.id.iv_newproject:
			Intent intentJieSuan=new Intent(getActivity(),ProjectNewListActivity2.class);
			startActivity(intentJieSuan);
			break;
		default:
			break;
		}	
	}

	

}
