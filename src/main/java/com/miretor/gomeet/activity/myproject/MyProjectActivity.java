/*
 * Shows the user's sub-projects in two tabs, an accepted list and an audit list, loaded once from
 * "subproject/list". `initData` starts the request, and a reply that passes `JsonUtils.getState`
 * goes to `SetJosonData`. That method parses two arrays into `acceptList` and `auditList` and
 * attaches an adapter for each. `btnClick` switches between the lists, or shows the hint text when
 * the chosen list is empty. Tapping an accepted item opens `AcceptProjectActivity` with its ids.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.ProjectAcceptListAdapter;
import com.miretor.gomeet.adapter.ProjectAuditListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工程
 */
public class MyProjectActivity extends BaseActivity {
	/**
	 * `lvAccept` shows `acceptList` and `lvWait` shows `auditList`. Each adapter holds the same
	 * list object that the item-click code reads.
	 */
	private ListView lvAccept, lvWait;
	/**
	 * Entries are only ever added to these lists, and nothing here clears them.
	 */
	private List<SubProjectData> acceptList = new ArrayList<SubProjectData>();
	private List<SubProjectData> auditList = new ArrayList<SubProjectData>();
	private TextView tvHint;
	RadioButton rbAudit;
	private ProjectAcceptListAdapter acceptAdapter;
	private ProjectAuditListAdapter auditAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_accept_project);
		buildTitleBar();
		initView();
		initData();
		// When opened with from "QRDisplayActivity", the audit tab is preselected. This runs right
		// after the request starts and before any data arrives, so `lvWait` is shown without
		// checking the size of `auditList`.
		String from = getIntent().getStringExtra("from");
		if (null != from && "QRDisplayActivity".equals(from)) {
			rbAudit.setChecked(true);
			lvAccept.setVisibility(View.GONE);
			lvWait.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.GONE);
		}

	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("我的工程");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setUrl("subproject/list");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String result) {
						if (!TextUtils.isEmpty(result)) {
							if (JsonUtils.getState(result, MyProjectActivity.this))
								SetJosonData(result);
						} else {
							Toast.makeText(MyProjectActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}
					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/**
	 * 初始化布局相关方法
	 */
	private void initView() {
		lvAccept = (ListView) findViewById(R.id.lv_my_project_accept);
		lvWait = (ListView) findViewById(R.id.lv_my_project_wait);
		tvHint = (TextView) findViewById(R.id.tv_my_project_hint);
		// The click position indexes `acceptList` directly, which works because the adapter was
		// built on that same list.
		lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parant, View view, int pos,
					long id) {
				SubProjectData mSubProjectData = acceptList.get(pos);
				Intent mIntent = new Intent(MyProjectActivity.this,
						AcceptProjectActivity.class);
				mIntent.putExtra("subProjectId",
						mSubProjectData.getSubProjectId());
				mIntent.putExtra("projectId", mSubProjectData.getProjectId());
				mIntent.putExtra("undertakeMonitor",
						mSubProjectData.getUndertakeMonitor());
				startActivity(mIntent);
			}
		});
		rbAudit = (RadioButton) findViewById(R.id.rbtn_my_project_right);
	}

	/**
	 * 按钮点击方法
	 * 
	 * @param v
	 */
	public void btnClick(View v) {
		// For each tab, the matching list is shown if it has entries; otherwise both lists are
		// hidden and the hint shows.
		switch (v.getId()) {
		case R.id.rbtn_my_project_left:
			if (acceptList.size() == 0) {
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.VISIBLE);
			} else {
				lvAccept.setVisibility(View.VISIBLE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.GONE);
			}
			break;
		case R.id.rbtn_my_project_right:

			if (auditList.size() == 0) {
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.GONE);
				tvHint.setVisibility(View.VISIBLE);
			} else {
				lvAccept.setVisibility(View.GONE);
				lvWait.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * json解析
	 * 
	 * @param result
	 */
	private void SetJosonData(String result) {
		// `getJSONObject` yields the reply's payload as a string. Null or empty skips all parsing
		// and leaves both lists and adapters untouched.
		String json = JsonUtils.getJSONObject(result, this);
		if (json != null && !"".equals(json)) {
			String acceptJson = JsonUtils.getJSONArray(json, "acceptList", this);
			String auditJson = JsonUtils.getJSONArray(json, "auditList", this);
			// Each array is parsed on its own. If a JSONException occurs partway through, the
			// items already added stay in the list, but the adapter line after the loop is
			// skipped.
			if (!TextUtils.isEmpty(acceptJson)) {
				try {
					JSONArray ja = new JSONArray(acceptJson);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);

						SubProjectData mSubProjectData = new SubProjectData();

						mSubProjectData.setProjectName(jsObj
								.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSubProjectData.setProjectId(jsObj.getString("projectId"));
						mSubProjectData.setUndertakeMonitor(jsObj
								.getString("undertakeMonitor"));
						mSubProjectData.setContractNanme(jsObj
								.getString("contractName"));
						// A missing key reads as "" here. The fallback below turns a null value
						// into "".
						mSubProjectData.setParContractName(jsObj
								.optString("parContractName"));
						// A null pay becomes 0 instead of making `getDouble` throw.
						if (!jsObj.isNull("projectPay")) {
							mSubProjectData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {
							mSubProjectData.setProjectPay((double) 0);
						}
						mSubProjectData.setSubProjectState(jsObj
								.getString("subProjectState"));
						// This replaces the earlier `optString` value: a present value is kept,
						// and a JSON null becomes "".
						if (!jsObj.isNull("parContractName")) {
							mSubProjectData.setParContractName(jsObj
									.getString("parContractName"));
						} else {
							mSubProjectData.setParContractName("");
						}
						mSubProjectData.setApprovalState(jsObj
								.getString("approvalState"));
						mSubProjectData.setProjectScope(jsObj
								.getString("projectScope"));
						mSubProjectData.setProjectCode(jsObj
								.getString("projectCode"));
						acceptList.add(mSubProjectData);
					}
					acceptAdapter = new ProjectAcceptListAdapter(this,
							acceptList);
					lvAccept.setAdapter(acceptAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(auditJson)) {
				try {
					// Audit entries read fewer fields than accepted ones: there is no projectId,
					// undertakeMonitor, projectScope or projectCode.
					JSONArray ja = new JSONArray(auditJson);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						SubProjectData mSubProjectData = new SubProjectData();
						mSubProjectData.setProjectName(jsObj
								.getString("projectName"));
						mSubProjectData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSubProjectData.setContractNanme(jsObj
								.getString("contractName"));
						if (!jsObj.isNull("projectPay")) {
							mSubProjectData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {
							mSubProjectData.setProjectPay((double) 0);
						}

						mSubProjectData.setSubProjectState(jsObj
								.getString("subProjectState"));
						if (!jsObj.isNull("parContractName")) {
							mSubProjectData.setParContractName(jsObj
									.getString("parContractName"));
						} else {
							mSubProjectData.setParContractName("");
						}
						mSubProjectData.setApprovalState(jsObj
								.getString("approvalState"));

						auditList.add(mSubProjectData);
					}
					// The adapter is created only after the whole array has parsed, so the list
					// shows either every entry or none.
					auditAdapter = new ProjectAuditListAdapter(this, auditList);
					lvWait.setAdapter(auditAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
