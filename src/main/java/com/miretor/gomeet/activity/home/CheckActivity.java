/*
 * Roll-call screen. A tap on btn_rel_layout fetches the project list in the background and offers
 * the project names in a dialog. Choosing one shows its name and requests that project's roll-call
 * through DownLoadAllTask. The response sets the signed and unsigned counts and fills the worker
 * list, or shows a hint when the list is empty. Both lists are fields shared by these callbacks
 * and are cleared before each refill.
 */
package com.miretor.gomeet.activity.home;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.CheckWorkerListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CheckWorkerData;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends BaseActivity
{
	private TextView tv_signCount, tv_noSignCount, tvHint, tvprojtitle;
	private ListView checkListView;
	/**
	 * Rows behind the worker ListView, refilled by SetJosonData for each roll-call response.
	 */
	private List<CheckWorkerData> checkworkerdataList = new ArrayList<CheckWorkerData>();
	/**
	 * Projects from the last list fetch, in the same order as the dialog items, so a dialog index
	 * selects its entry here.
	 */
	private List<CheckProjectData> checkprojectdataList = new ArrayList<CheckProjectData>();
	private CheckWorkerListAdapter checkWorkerListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_check2);
		buildTitleBar();
		initView();
	}

	private void buildTitleBar()
	{
		((TextView) findViewById(R.id.center_view)).setText("点名");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * Dispatches clicks by view id. Only btn_rel_layout does anything, and it starts loadData.
	 */
	public void myclick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_rel_layout:
			loadData();
			break;

		}
	}

	// 加载做工列表
	private void initData(String projectId)
	{
		// Builds a GET request whose only parameter is the chosen projectId. DownLoadAllTask runs
		// it and hands the response text to getData.
		RequestBase mRequestBase = new RequestBase();
		Map<String, String> map = new HashMap<>();
		map.put("projectId", projectId);
		mRequestBase.setMap(map);
		mRequestBase.setMood(RequestBase.MOOD_GET);
		mRequestBase.setUrl("https://app.workers.example/gomeet/webapi/home/rollcall");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						System.out.println("点名~~~~"+response);
						// An empty response is treated as a network failure. A non-empty one is
						// parsed only if JsonUtils.getState accepts it.
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response, CheckActivity.this)) {
								SetJosonData(response);
								// This is checked after SetJosonData so it reflects the list just
								// parsed. With zero workers the hint replaces the ListView, and
								// otherwise the reverse.
								if (checkworkerdataList.size() == 0) {
									tvHint.setVisibility(View.VISIBLE);
									checkListView.setVisibility(View.GONE);
								} else {
									tvHint.setVisibility(View.GONE);
									checkListView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							Toast.makeText(CheckActivity.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}
					}
				}, CheckActivity.this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);

	}

	private void initView()
	{
		checkListView = (ListView) findViewById(R.id.lv_check_work);
		tv_signCount = (TextView) findViewById(R.id.tv_check_signcount);
		tv_noSignCount = (TextView) findViewById(R.id.tv_check_nosigncount);
		tvHint = (TextView) findViewById(R.id.tv_home_check_hint);
		tvprojtitle = (TextView) findViewById(R.id.tv_check_projtitle);
		checkListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
			}
		});
	}

	public void loadData()
	{
		new AsyncTask<Void, Void, String>()
		{
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params)
			{
				// s stays null if any of the three exceptions is thrown, and onPostExecute takes a
				// null result as a network failure.
				String s = null;

				try
				{
					s = WebUtil.doGet("home/projectList", null);
				} catch (NetworkErrorException e)
				{
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				System.out.println("查询点名工程列表" + result);
				if (result == null)
				{
					Toast.makeText(CheckActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						// Cleared first so that repeated taps replace the projects instead of
						// appending duplicates.
						checkprojectdataList.clear();

						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// entry and respMsg are read before respCode is checked. If either is
						// missing, a JSONException ends the handler with only a stack trace, and
						// no dialog or toast appears.
						String respMsg = jsonObj1.getString("respMsg");

						if (respCode == 1)
						{
							JSONArray jsonArray = jsonObj1.getJSONArray("list");
							for (int i = 0, len = jsonArray.length(); i < len; i++)
							{
								JSONObject object = jsonArray.getJSONObject(i);
								CheckProjectData cpd = new CheckProjectData();
								cpd.setProjectId(object.getString("projectId"));
								cpd.setProjectName(object
										.getString("projectName"));

								checkprojectdataList.add(cpd);
							}

							// Names are copied in list order, so the dialog's which index points
							// back to the same project. For example, which = 2 is
							// checkprojectdataList.get(2).
							String[] pStrings = new String[checkprojectdataList.size()];
							for (int i = 0; i < pStrings.length; i++)
							{
								pStrings[i] = checkprojectdataList.get(i)
										.getProjectName();
							}

							new AlertDialog.Builder(CheckActivity.this)
									.setTitle("工程列表")
									.setItems(pStrings,
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick(
														DialogInterface dialog,
														int which)
												{
													tvprojtitle
															.setText(checkprojectdataList
																	.get(which)
																	.getProjectName());
													// Loads the roll-call for the chosen project after
													// its name is shown in the header.
													initData(checkprojectdataList
															.get(which)
															.getProjectId());
												}
											}).show();

							// On success the server message is shown as a toast together with the
							// dialog.
							Toast.makeText(CheckActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
						else 
						{
							Toast.makeText(CheckActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}

	/**
	 * Takes the data object out of the response with JsonUtils.getJSONObject. It writes the two
	 * counts to their labels, then rebuilds the worker list and adapter from its "list" array.
	 */
	private void SetJosonData(String str)
	{
		String s = JsonUtils.getJSONObject(str, CheckActivity.this);
		if (s != null && !(("").equals(s)))
		{
			try
			{
				// Cleared before parsing, so a failure further on leaves the list empty rather
				// than stale.
				checkworkerdataList.clear();

				JSONObject j = new JSONObject(s);
				String respMsg = j.getString("respMsg");// 错误信息
				// Both counts must be present. For example, signNumber 12 with unCheckout 3 shows
				// "总签到人数：12" and "未签到人数：3". If either is missing, both labels keep their old text.
				int signNumber = j.getInt("signNumber");
				int unCheckout = j.getInt("unCheckout");
				tv_signCount.setText("总签到人数：" + signNumber);
				tv_noSignCount.setText("未签到人数：" + unCheckout);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The list is parsed in its own try block, so a missing count does not stop the
			// workers from loading.
			String s1 = JsonUtils.getJSONArray(s, "list", CheckActivity.this);
			System.out.println("点名的s1" + s1);
			// Without a "list" array no new adapter is set, and the list cleared above stays
			// empty.
			if (!TextUtils.isEmpty(s1))
			{
				try
				{
					JSONArray ja = new JSONArray(s1);
					for (int i = 0; i < ja.length(); i++)
					{
						JSONObject jsObj = ja.getJSONObject(i);

						CheckWorkerData checkWorkData = new CheckWorkerData();
						checkWorkData.setName(jsObj.getString("name"));
						checkWorkData.setSignMode(jsObj.getString("signMode"));
						checkWorkData.setSignState(jsObj
								.getString("signState"));

						checkworkerdataList.add(checkWorkData);
					}

					// A new adapter is created for each response and bound to the same shared
					// list.
					checkWorkerListAdapter = new CheckWorkerListAdapter(this,
							checkworkerdataList);
					checkListView.setAdapter(checkWorkerListAdapter);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the id and name of one entry from the project list. It is an inner class, used only
	 * inside this activity.
	 */
	class CheckProjectData
	{
		private String projectId;
		private String projectName;

		public String getProjectId()
		{
			return projectId;
		}

		public void setProjectId(String projectId)
		{
			this.projectId = projectId;
		}

		public String getProjectName()
		{
			return projectName;
		}

		public void setProjectName(String projectName)
		{
			this.projectName = projectName;
		}
	}
}
