/*
 * Lets the user review a shared contract, passed in the intent under "data", and then accept or
 * reject it. `init` fills the name, contract, pay and scope fields from that object. Enter and
 * cancel both go through `upData`, which normalises the typed pay into the same object and passes
 * everything to `subManageApproval`, which posts it on a `DownLoadAllTask`. The screen closes only
 * when a non-empty reply passes `JsonUtils.getState`. An empty reply shows a network toast, and
 * tapping the background hides the keyboard.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 接受工程
 */
public class AcceptProjectWaitActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rlParent;
	private TextView tvTitle, tvEnter, tvCancel, tvName, tvContractNanme,
			tvPay, tvRange, range;
	private EditText etPay, etRange;
	private Context context;
	private SharingContractData mSharingContractData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_project_wait_activity);
		init();
	}

	/**
	 * 初始化布局相关方法
	 */
	private void init() {
		// The caller must put a SharingContractData under "data". Every field below is read from
		// it, and the pay is written back to it later.
		mSharingContractData = (SharingContractData) getIntent()
				.getSerializableExtra("data");
		tvTitle = (TextView) findViewById(R.id.tv_accept_project_wait_activity_title);
		tvEnter = (TextView) findViewById(R.id.tv_accept_project_wait_activity_enter);
		tvCancel = (TextView) findViewById(R.id.tv_accept_project_wait_activity_cancel);
		tvName = (TextView) findViewById(R.id.tv_accept_project_wait_activity_name);
		tvContractNanme = (TextView) findViewById(R.id.tv_accept_project_wait_activity_company);
		rlParent = (RelativeLayout) findViewById(R.id.rl_accept_project_wait_activity_parent);
		etPay = (EditText) findViewById(R.id.et_accept_project_wait_activity_pay);
		etRange = (EditText) findViewById(R.id.et_accept_project_wait_activity_range);
		tvName.setText(mSharingContractData.getProjectName());
		tvContractNanme.setText(mSharingContractData.getContractNanme());
		// The "#0.##" pattern keeps up to two decimals: 1234.56 shows as "1234.56" and 1200 as
		// "1200", so the pay goes back as it was stored.
		DecimalFormat df = new DecimalFormat("#0.##");
		double dProjectPay = mSharingContractData.getProjectPay();
		String sProjectPay = "" + df.format(dProjectPay);
		etPay.setText(sProjectPay);
		etRange.setText(mSharingContractData.getProjectScope());

		// The parent layout is made clickable so a tap outside the inputs can close the keyboard.
		tvEnter.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		rlParent.setOnClickListener(this);
	}

	/**
	 * Every value is sent as a string in the POST form map. The state is "1" or "2", as chosen in
	 * `onClick`.
	 */
	private void subManageApproval(String subProjectId, String projectPay,
			String projectScope, String state) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		map.put("projectPay", projectPay);
		map.put("projectScope", projectScope);
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_POST);
		mRequestBase.setMap(map);
		mRequestBase
				.setUrl("https://app.example/gomeet/webapi/subproject/manage/approval");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String result) {
						// An empty result is treated as no network response.
						if (!TextUtils.isEmpty(result)) {
							if (JsonUtils.getState(result,
									AcceptProjectWaitActivity.this)) {
								finish();
							}
						} else {
							Toast.makeText(AcceptProjectWaitActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}
					}
				}, this);
		mDownLoadAllTask.execute(mRequestBase);
	}

	@Override
	public void onClick(View view) {
		// Enter and cancel differ only in the state code they send: "1" for enter, "2" for cancel.
		switch (view.getId()) {
		case R.id.rl_accept_project_wait_activity_parent:
			keyboardDown(view);
			break;
		case R.id.tv_accept_project_wait_activity_enter:
			upData("1");
			break;
		case R.id.tv_accept_project_wait_activity_cancel:
			upData("2");
			break;
		default:
			break;
		}

	}

	/**
	 * Parses the typed pay, stores it in `mSharingContractData`, then sends the pay text taken
	 * back from that object. The scope is sent exactly as typed.
	 */
	private void upData(String state) {
		String stringPay = etPay.getText().toString();
		String stringRange = etRange.getText().toString();
		// Empty or zero pay is stored as 0.0. Non-numeric text is refused with a message.
		Double payValue;
		try {
			payValue = TextUtils.isEmpty(stringPay) ? 0.0 : Double.parseDouble(stringPay);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Empty text and zero both store 0.0. Through the `"" +` concatenation below, typing
		// "1200" sends "1200.0", and an empty field sends "0.0".
		if (!TextUtils.isEmpty(stringPay) && payValue != 0) {
			mSharingContractData.setProjectPay(payValue);
		} else {
			mSharingContractData.setProjectPay((double) 0);
		}
		subManageApproval(mSharingContractData.getSubProjectId(), ""
				+ mSharingContractData.getProjectPay(), stringRange, state);
	}

	private void keyboardDown(View view) {
		// Hides the keyboard for the window that owns the tapped view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
	}
}
