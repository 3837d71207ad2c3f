/*
 * Lets the user pick a project and a month and asks the server to generate a payroll. onCreate
 * loads the project list, and the create button posts the chosen project id and month; one request
 * method serves both calls and tells them apart by whether a parameter map was passed. On success
 * the generate reply is handed on unparsed to NewSalaryDetailActivity and this screen closes.
 */
package com.miretor.gomeet.activity.timesalary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成工资：选项目和月份，服务器按这个月已确认的考勤算出工资单，整个回复交给NewSalaryDetailActivity显示。
 */
public class AddNewSalaryActivity extends BaseActivity {
	private Spinner spProject;
	private EditText etMonth;
	/**
	 * Filled in spinner order, so the selected position indexes it directly.
	 */
	private List<String> projectIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_salary);
		((TextView) findViewById(R.id.center_view)).setText("生成工资");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		spProject = (Spinner) findViewById(R.id.spinner_project);
		etMonth = (EditText) findViewById(R.id.new_salary_et_month);
		// Prefilled with the current month in yyyy-MM form; the text is sent as typed, after
		// trimming.
		etMonth.setText(new SimpleDateFormat("yyyy-MM").format(new Date()));
		findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no projects the spinner has no selection, and its position -1 could not
				// index projectIds.
				if (projectIds.isEmpty()) {
					Toast.makeText(AddNewSalaryActivity.this, "没有可选的项目", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("projectId", projectIds.get(spProject.getSelectedItemPosition()));
				map.put("payMonth", etMonth.getText().toString().trim());
				request("payoff/subcontr/generate", RequestBase.MOOD_POST, map);
			}
		});
		request("home/projectList", RequestBase.MOOD_GET, null);
	}

	/** 取项目列表填下拉框，或生成工资后打开工资单 */
	private void request(final String url, int mood, final Map<String, String> map) {
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setUrl(url);
		mRequestBase.setMap(map);
		mRequestBase.setMood(mood);
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(AddNewSalaryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject entry = jo.getJSONObject("entry");
					// Any code other than 1 shows respMsg and stops, for both calls.
					if (jo.getInt("respCode") != 1) {
						Toast.makeText(AddNewSalaryActivity.this, entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
					} else if (map == null) {
						JSONArray list = entry.getJSONArray("list");
						List<String> names = new ArrayList<String>();
						for (int i = 0; i < list.length(); i++) {
							projectIds.add(list.getJSONObject(i).getString("projectId"));
							names.add(list.getJSONObject(i).getString("projectName"));
						}
						spProject.setAdapter(new ArrayAdapter<String>(AddNewSalaryActivity.this,
								android.R.layout.simple_spinner_item, names));
					} else {
						Intent intent = new Intent(AddNewSalaryActivity.this, NewSalaryDetailActivity.class);
						intent.putExtra("from", "AddNewSalaryActivity");
						// The whole raw response string is passed on, together with the project id
						// and the from and who markers for the detail screen.
						intent.putExtra("data", response);
						intent.putExtra("projectId", map.get("projectId"));
						intent.putExtra("who", "me");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}
}
