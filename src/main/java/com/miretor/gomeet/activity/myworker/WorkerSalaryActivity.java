/*
 * Fetches one worker's salary rows and shows them in a five-column list. Each JSON item becomes a
 * map keyed by KEYS, the state code is turned into a display label, and a SimpleAdapter binds the
 * maps to the row views.
 */
package com.miretor.gomeet.activity.myworker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A worker's wage per project and month (worker/salary): what was due, what was paid, and whether it was paid out. */
public class WorkerSalaryActivity extends BaseActivity {
	/**
	 * Serves both as the JSON field names read and as the SimpleAdapter source keys; its order
	 * must match the view id array below, so state lands in tv_settle.
	 */
	private static final String[] KEYS = { "projectName", "month", "shouldPay", "actualPay", "state" };
	private ListView lvSalary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_salary);
		((TextView) findViewById(R.id.center_view)).setText(getIntent().getStringExtra("name") + "的薪酬");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		lvSalary = (ListView) findViewById(R.id.lv_salary_detail);
		getNetData();
	}

	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("workerId", getIntent().getStringExtra("workerId"));
		// As in the member list, role "2" uses the subId extra and other roles the user's own
		// subcontractor.
		map.put("subcontractorId", "2".equals(User.getInstance().getRoleId()) ? getIntent().getStringExtra("subId")
				: User.getInstance().getSubcontractorid());
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMap(map);
		mRequestBase.setUrl("worker/salary");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(WorkerSalaryActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					JSONArray ja = new JSONObject(response).getJSONObject("entry").getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						Map<String, String> row = new HashMap<String, String>();
						for (String key : KEYS) {
							// getString throws if a key is missing, which ends the loop; rows
							// added before that are still shown.
							row.put(key, ja.getJSONObject(i).getString(key));
						}
						// Replaces the raw code in place: "02" shows as paid out, and any other
						// value, such as "01", as pending.
						row.put("state", "02".equals(row.get("state")) ? "已发放" : "待发放");
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lvSalary.setAdapter(new SimpleAdapter(WorkerSalaryActivity.this, rows, R.layout.list_worker_salary, KEYS,
						new int[] { R.id.tv_project, R.id.tv_month, R.id.tv_should_salary, R.id.tv_actual_salary, R.id.tv_settle }));
			}
		}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}
}
