/*
 * Shows one worker's sign-in entries for a single day and lets the user step one day back or
 * forward. init picks the subcontractor id by role and reads the worker and the date from the
 * intent; onCreate then requests that day. Each reply is parsed into the list the adapter was
 * built with, and that list is handed back through setDatas. mSignDate holds the day on screen,
 * while date keeps the day the screen opened with.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.WorkerAttenDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerAttentDeatilData;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerAttendSignDetailActivity extends BaseActivity {

	private TextView tvDate;
	private PullToRefreshListView listview;

	private Intent intent;
	private String roleId, subId, workerId, date, mSignDate;
	private ArrayList<WorkerAttentDeatilData> list;
	private WorkerAttenDetailAdapter adapter;
	private DateToStringUtils mDateToStringUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin_attendance_detail);
		init();
		buildTitlbar();
		// Runs after init, which sets subId, workerId and date for the request.
		getNetData(workerId, date);
	}

	public void init() {
		roleId = User.getInstance().getRoleId();
		listview = (PullToRefreshListView) findViewById(R.id.lv_list);
		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
		intent = getIntent();
		// Role "2" takes the subcontractor id from the launching intent; other roles use the one
		// stored in the User singleton.
		if ("2".equals(roleId)) {
			subId = intent.getStringExtra("subId");
		} else {
			subId = User.getInstance().getSubcontractorid();
		}
		workerId = intent.getStringExtra("workerId");
		date = intent.getStringExtra("date");

		// mSignDate starts at the opening day, and the day buttons move it from there.
		mSignDate = date;
		mDateToStringUtils = new DateToStringUtils();
		list = new ArrayList<WorkerAttentDeatilData>();
		adapter = new WorkerAttenDetailAdapter(this, list);
		listview.setAdapter(adapter);

		// The date extra must be present; its dashes are shown as slashes, so a yyyy-MM-dd value
		// appears as yyyy/MM/dd.
		tvDate.setText(date.replace("-", "/"));
	}

	private void getNetData(String workerId, String dataDate) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("workerId", workerId);
		map.put("subcontractorId", subId);
		map.put("dataDate", dataDate);

		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_GET);
		mRequestBase.setMap(map);
		System.out.println("工人签到详情map" + map);
		mRequestBase.setUrl("https://app.worksite.example/gomeet/webapi/attendance/worker/detail");

		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						System.out.println("工人签到详情" + response);
						// An empty response leaves the current rows on screen and only shows the
						// toast.
						if (!TextUtils.isEmpty(response)) {
							SetJsonData(response);
						} else {
							Toast.makeText(
									WorkerAttendSignDetailActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}

					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJsonData(String response) {
		String data = JsonUtils.getJSONObject(response, this);
		String attendanceJson = JsonUtils.getJSONArray(data, "list", this);
		// The list is cleared before the check, so an empty or "[]" result shows an empty list
		// rather than the previous day's rows.
		list.clear();
		if (!TextUtils.isEmpty(attendanceJson)
				&& !attendanceJson.equals("[]")) {
			try {
				JSONArray ja = new JSONArray(attendanceJson);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsObj = ja.getJSONObject(i);
					WorkerAttentDeatilData workerAttentDeatilData = new WorkerAttentDeatilData();
					// All six fields, including both wage values, are kept as strings, just as
					// getString returns them.
					workerAttentDeatilData
							.setProjectName(jsObj.getString("projectName"));
					workerAttentDeatilData.setSubcontractorName(jsObj
							.getString("subcontractorName"));
					workerAttentDeatilData.setContractName(jsObj
							.getString("contractName"));
					workerAttentDeatilData.setSignWages(jsObj
							.getString("signWages"));
					workerAttentDeatilData.setConfirmWages(jsObj
							.getString("confirmWages"));
					workerAttentDeatilData.setSignState(jsObj
							.getString("signState"));
					list.add(workerAttentDeatilData);
				}
				System.out.println("工人签到详情list" + list + list.size());
				// Hands the same list, now filled, back to the adapter.
				adapter.setDatas(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			adapter.setDatas(list);
		}
	}

	private void buildTitlbar() {
		TextView tv_center_view = (TextView) findViewById(R.id.center_view);
		tv_center_view.setText("签到详情");
		View mRightView = findViewById(R.id.right_view);
		mRightView.setVisibility(View.GONE);
	}

	public void btnClick(View view) {
		switch (view.getId()) {

		case R.id.btn_tv_sign_in_still_date_left:
			// Steps back one day from the day on screen, updates the header, then requests that
			// day; the right button does the same going forward.
			mSignDate = mDateToStringUtils.getYesterdayToString(mSignDate);
			tvDate.setText(mSignDate.replace("-", "/"));
			getNetData(workerId, mSignDate);
			break;
		case R.id.btn_tv_sign_in_still_date_right:
			mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
			tvDate.setText(mSignDate.replace("-", "/"));
			getNetData(workerId, mSignDate);
			break;
		}
	}
}
