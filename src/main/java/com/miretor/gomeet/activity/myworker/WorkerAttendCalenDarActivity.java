/*
 * Shows one worker's attendance for a month as a calendar grid with three day counters, and steps
 * between months. init picks the subcontractor id by role, takes the current year and month, gets
 * the grid's day strings from CalendarDateUtil and calls checkup. checkup builds a year-plus-month
 * key and requests that month's records. The reply is parsed into listWorkerAttendance, which
 * getCalenDarData merges into the grid list by matching date strings. btnClick moves mYear and
 * mMonth, recomputes the day strings and repeats the same path. The grid and the counters are
 * redrawn only from the request callback.
 */
package com.miretor.gomeet.activity.myworker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.MyDateAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.DayAttendance;
import com.miretor.gomeet.domain.MyDateData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WorkerAttendance;
import com.miretor.gomeet.utils.CalendarDateUtil;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerAttendCalenDarActivity extends BaseActivity {

	/**
	 * mMonth runs 1 to 12, unlike Calendar.MONTH; mMonthDays is the base of the absentee count.
	 */
	private int mYear, mMonth, mWeek, mMonthDays;
	/**
	 * mDates is the comma-separated list of the grid's day labels from CalendarDateUtil.getDatas;
	 * getCalenDarData splits it into cells.
	 */
	private String mDates, mWorkId, mSubcontractorId, roleId, name;
	private String[] mDateSize;
	private GridView gv;
	private MyDateAdapter adapter;
	private List<MyDateData> list;
	/**
	 * Holds one record's day entries; SetJsonData replaces it with a new list for each record, so
	 * each record keeps a list of its own.
	 */
	private List<DayAttendance> listDayAttendance = new ArrayList<DayAttendance>();
	/**
	 * Parsed records for the requested month; this list is cleared only when a non-empty array
	 * arrives.
	 */
	private List<WorkerAttendance> listWorkerAttendance = new ArrayList<WorkerAttendance>();
	private TextView tvDate, tvAbsentee, tvWait, tvComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_calendar_activity);
		init();
		buildTitlbar();
	}

	private void init() {
		list = new ArrayList<MyDateData>();

		roleId = User.getInstance().getRoleId();
		// For role "2" the subcontractor id comes from the launching intent; any other role uses
		// the one stored in the User singleton.
		if ("2".equals(roleId)) {
			mSubcontractorId = getIntent().getStringExtra("subId");
		} else {
			mSubcontractorId = User.getInstance().getSubcontractorid();
		}
		mWorkId = getIntent().getStringExtra("workerId");
		name = getIntent().getStringExtra("name");

		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so adding 1 gives the 1 to 12 month used in the header and
		// the request key.
		mMonth = cal.get(Calendar.MONTH) + 1;
		mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
		mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
		mDates = "";
		mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);

		gv = (GridView) findViewById(R.id.gv_signin_calendar);
		tvDate = (TextView) findViewById(R.id.tvCurrentMonth);
		tvDate.setText(new StringBuilder(String.valueOf(mYear)).append("年")
				.append(mMonth).append("月").toString());

		adapter = new MyDateAdapter(this, list);
		gv.setAdapter(adapter);
		// Opens the day detail for the tapped cell, passing the date string that getCalenDarData
		// built for it.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyDateData mMyDateData = list.get(position);
				Intent intent = new Intent(WorkerAttendCalenDarActivity.this,
						WorkerAttendSignDetailActivity.class);
				intent.putExtra("subId", mSubcontractorId);
				intent.putExtra("workerId", mWorkId);
				intent.putExtra("date", mMyDateData.getDate());
				startActivity(intent);

			}
		});
		tvAbsentee = (TextView) findViewById(R.id.tv_signin_calendar_absentee);
		tvWait = (TextView) findViewById(R.id.tv_signin_calendar_wait);
		tvComplete = (TextView) findViewById(R.id.tv_signin_calendar_complete);

		// Nothing is drawn until the request returns, so the grid starts empty.
		checkup();
	}

	private void checkup() {
		// With no worker id no request is sent, so the grid and the counters keep whatever they
		// showed before.
		if (!TextUtils.isEmpty(mWorkId)) {
			String s;
			// Zero-pads the month so the key is always six characters: month 3 gives the year
			// followed by 03, and month 11 gives the year followed by 11.
			if (mMonth < 10) {
				s = new StringBuilder(String.valueOf(mYear)).append("0")
						.append(mMonth).toString();
			} else {
				s = new StringBuilder(String.valueOf(mYear)).append(mMonth)
						.toString();
			}
			getNetData(mWorkId, s);
		}
	}

	private void getNetData(String workerId, String month) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("workerId", workerId);
		map.put("subcontractorId", mSubcontractorId);
		map.put("month", month);

		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_GET);
		mRequestBase.setMap(map);
		mRequestBase.setUrl("https://app.worksite.example/gomeet/webapi/attendance/worker/list");

		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						// An empty response still builds the month's grid from mDates, with all
						// three counters at 0.
						if (!TextUtils.isEmpty(response)) {
							SetJsonData(response);
						} else {
							getCalenDarData();
							tvAbsentee.setText("0" + "天");
							tvWait.setText("0" + "天");
							tvComplete.setText("0" + "天");
							Toast.makeText(WorkerAttendCalenDarActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						}

					}
				}, this);
		// Registers the task with the base activity before it starts.
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJsonData(String response) {
		// Unwraps the reply through JsonUtils, then takes the workerAttendance array as a JSON
		// string.
		String data = JsonUtils.getJSONObject(response, this);
		String attendanceJson = JsonUtils.getJSONArray(data,
				"workerAttendance", this);
		if (!TextUtils.isEmpty(attendanceJson) && !attendanceJson.equals("[]")) {
			listWorkerAttendance.clear();
			// dqrcq counts records with state "2" and yqrcq counts those with state "3"; state "1"
			// or any other value adds to neither.
			int dqrcq = 0, yqrcq = 0;
			try {
				JSONArray ja = new JSONArray(attendanceJson);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsObj = ja.getJSONObject(i);
					WorkerAttendance mWorkerAttendance = new WorkerAttendance();
					mWorkerAttendance.setSignDate(jsObj.getString("signDate"));
					mWorkerAttendance.setSignCount(jsObj.getInt("signCount"));
					mWorkerAttendance.setAttendanceState(jsObj
							.getString("attendanceState"));
					// A missing or null dayAttendance leaves the record's day list unset.
					if (!jsObj.isNull("dayAttendance")) {
						JSONArray jaex = jsObj.getJSONArray("dayAttendance");
						listDayAttendance = new ArrayList<DayAttendance>();
						for (int l = 0; l < jaex.length(); l++) {
							DayAttendance mDayAttendance = new DayAttendance();
							JSONObject jaexObj = jaex.getJSONObject(l);
							mDayAttendance.setSignState(jaexObj
									.getString("signState"));
							mDayAttendance.setProjectId(jaexObj
									.getString("projectId"));
							mDayAttendance.setProjectName(jaexObj
									.getString("projectName"));
							mDayAttendance.setProjectAddress(jaexObj
									.getString("projectAddress"));
							listDayAttendance.add(mDayAttendance);
						}
						// The record keeps the list just built; the field is reassigned for the
						// next record, so records don't share a list.
						mWorkerAttendance.setmDayAttendance(listDayAttendance);
					}
					listWorkerAttendance.add(mWorkerAttendance);
				}
				for (int i = 0; i < listWorkerAttendance.size(); i++) {
					if (!listWorkerAttendance.get(i).getAttendanceState()
							.equals("1")) {
						if (listWorkerAttendance.get(i).getAttendanceState()
								.equals("2")) {
							dqrcq++;
						} else {
							if (listWorkerAttendance.get(i)
									.getAttendanceState().equals("3")) {
								yqrcq++;
							}
						}
					}
				}
				getCalenDarData();
				// Absent days are the month's length minus the number of records, whatever their
				// state; for example, a 30-day month with 22 records shows 8天.
				tvAbsentee.setText(new StringBuilder(String
						.valueOf((mMonthDays - listWorkerAttendance.size())))
						.append("天").toString());
				tvWait.setText(new StringBuilder(String.valueOf(dqrcq))
						.append("天").toString());
				tvComplete.setText(new StringBuilder(String.valueOf(yqrcq))
						.append("天").toString());
				return;
			} catch (JSONException e) {
				// After a parse failure nothing is redrawn, and the grid and counters keep their
				// earlier values.
				e.printStackTrace();
			}
		} else if (attendanceJson.equals("[]")) {
			// An empty array means no records, so every day of the month counts as absent and the
			// other two counters are 0.
			getCalenDarData();
			tvAbsentee.setText(new StringBuilder(String.valueOf(mMonthDays))
					.append("天").toString());
			tvWait.setText("0" + "天");
			tvComplete.setText("0" + "天");
		}

	}

	private void buildTitlbar() {
		TextView tv_center_view = (TextView) findViewById(R.id.center_view);
		tv_center_view.setText("出勤日历");
		View mRightView = findViewById(R.id.right_view);
		mRightView.setVisibility(View.GONE);
	}

	private void getCalenDarData() {
		list.clear();
		int k;
		// Each comma-separated piece becomes one grid cell, in order.
		mDateSize = mDates.split(",");
		for (int i = 0; i < mDateSize.length; i++) {
			MyDateData mMyDateData = new MyDateData();
			mMyDateData.setDay(mDateSize[i]);
			// The cell's date is the year, the zero-padded month and the piece as given, joined by
			// dashes; a record's signDate must match this text exactly to mark the cell.
			if (mMonth < 10) {
				mMyDateData.setDate(new StringBuilder(String.valueOf(mYear))
						.append("-").append("0").append(mMonth).append("-")
						.append(mDateSize[i]).toString());
			} else {
				mMyDateData.setDate(new StringBuilder(String.valueOf(mYear))
						.append("-").append(mMonth).append("-")
						.append(mDateSize[i]).toString());
			}
			list.add(mMyDateData);
		}
		// Compares every record with every cell; a match copies the record's state, sign count and
		// day entries onto the cell, and a record that matches no cell is ignored.
		if (listWorkerAttendance.size() != 0) {
			for (int i = 0; i < listWorkerAttendance.size(); i++) {
				for (k = 0; k < list.size(); k++) {
					if (listWorkerAttendance.get(i).getSignDate()
							.equals(list.get(k).getDate())) {
						list.get(k).setAttendanceState(
								listWorkerAttendance.get(i).getAttendanceState());
						list.get(k).setSignCount(
								listWorkerAttendance.get(i).getSignCount());
						list.get(k).setmDayAttendance(
								listWorkerAttendance.get(i)
										.getmDayAttendance());
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void btnClick(View view) {
		// Both branches update the header, then recompute the weekday offset, month length and day
		// strings before checkup, which reads mYear and mMonth.
		switch (view.getId()) {
		case R.id.btnPreMonth:
			// January steps back to December of the year before.
			if (mMonth == 1) {
				mMonth = 12;
				mYear--;
			} else {
				mMonth--;
			}
			tvDate.setText(new StringBuilder(String.valueOf(mYear)).append("年")
					.append(mMonth).append("月").toString());
			mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
			mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
			mDates = "";
			mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);
			checkup();
			break;
		case R.id.btnNextMonth:
			// December steps forward to January of the next year.
			if (mMonth == 12) {
				mMonth = 1;
				mYear++;
			} else {
				mMonth++;
			}

			tvDate.setText(new StringBuilder(String.valueOf(mYear)).append("年")
					.append(mMonth).append("月").toString());
			mWeek = CalendarDateUtil.getWeekDay(mYear, mMonth);
			mMonthDays = CalendarDateUtil.getMonthDays(mYear, mMonth);
			mDates = "";
			mDates = CalendarDateUtil.getDatas(mWeek, mMonthDays);
			checkup();
			break;
		}

	}
}
