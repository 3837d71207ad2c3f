/*
 * Collects an odd-job posting and sends it to the server. onCreate wires the two date fields to a
 * picker and the submit button, then loadProjects fills the project spinner; projectIds and
 * projectNames are appended in the same order, so the spinner position picks the project id in
 * submit. submit checks the required fields, posts the form and closes the screen on a successful
 * reply.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布零活：选择项目、起止日期，填写报酬、工种、人数和工作要求后提交
 */
public class PublishNewWorkActivity extends BaseActivity {
	private Spinner spProject;
	private TextView tvStart;
	private TextView tvEnd;
	/**
	 * Parallel to projectNames; index i in both lists is one project.
	 */
	private final List<String> projectIds = new ArrayList<String>();
	private final List<String> projectNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_work);
		((TextView) findViewById(R.id.center_view)).setText("发布零活");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		spProject = (Spinner) findViewById(R.id.spinner_new_project_name);
		tvStart = (TextView) findViewById(R.id.tv_new_start);
		tvEnd = (TextView) findViewById(R.id.tv_new_end);
		tvStart.setOnClickListener(new DateClick(tvStart));
		tvEnd.setOnClickListener(new DateClick(tvEnd));
		findViewById(R.id.tv_new_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		loadProjects();
	}

	/** 选择日期，写成 yyyy-MM-dd */
	private class DateClick implements View.OnClickListener {
		private final TextView target;

		DateClick(TextView target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			// The picker opens on today's date each time, not on the date already in the field.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(PublishNewWorkActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is zero-based, so one is added: month 0 with day 5 is
					// written as -01-05 after the year.
					target.setText(String.format("%d-%02d-%02d", year, month + 1, day));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	/** 我的项目，供选择 */
	private void loadProjects() {
		RequestBase request = new RequestBase();
		request.setMood(RequestBase.MOOD_GET);
		request.setMap(new HashMap<String, String>());
		request.setUrl("subproject/list");
		DownLoadAllTask task = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				try {
					// Any parse error, such as a missing acceptList, lands in the catch below and
					// shows the network message.
					JSONArray list = new JSONObject(response).getJSONObject("entry").getJSONArray("acceptList");
					for (int i = 0; i < list.length(); i++) {
						projectIds.add(list.getJSONObject(i).getString("projectId"));
						projectNames.add(list.getJSONObject(i).getString("projectName"));
					}
					// The spinner gets its adapter only after both lists are filled, so its
					// positions line up with projectIds.
					spProject.setAdapter(new ArrayAdapter<String>(PublishNewWorkActivity.this,
							android.R.layout.simple_spinner_item, projectNames));
				} catch (Exception e) {
					Toast.makeText(PublishNewWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, this);
		setmDownLoadAllTask(task);
		task.execute(request);
	}

	/**
	 * Also used for EditText ids, since EditText is a TextView.
	 */
	private String text(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	private void submit() {
		int position = spProject.getSelectedItemPosition();
		// position is -1 while the spinner has no items; work type and requirement are optional,
		// and every other field must be non-empty after trimming.
		if (position < 0 || text(R.id.tv_new_start).isEmpty() || text(R.id.tv_new_end).isEmpty()
				|| text(R.id.et_new_reward).isEmpty() || text(R.id.et_new_num).isEmpty()) {
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", projectIds.get(position));
		map.put("startDate", text(R.id.tv_new_start));
		map.put("endDate", text(R.id.tv_new_end));
		map.put("pay", text(R.id.et_new_reward));
		map.put("workType", text(R.id.et_new_type));
		map.put("workNum", text(R.id.et_new_num));
		// The requirement text is sent untrimmed.
		map.put("workRequire", ((EditText) findViewById(R.id.et_new_content)).getText().toString());
		RequestBase request = new RequestBase();
		request.setMood(RequestBase.MOOD_POST);
		request.setMap(map);
		request.setUrl("subproject/oddjob/add");
		DownLoadAllTask task = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					Toast.makeText(PublishNewWorkActivity.this, jo.getJSONObject("entry").getString("respMsg"),
							Toast.LENGTH_SHORT).show();
					// Only respCode 1 closes the screen; other codes leave the form open after
					// showing respMsg.
					if (jo.getInt("respCode") == 1) {
						finish();
					}
				} catch (Exception e) {
					Toast.makeText(PublishNewWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, this);
		setmDownLoadAllTask(task);
		task.execute(request);
	}
}
