/*
 * Loads the sign-ins of one day and lets the user approve or reject the ticked ones. mSignDate
 * holds that day as a string. It starts as today, and the left and right buttons move it by one
 * day. Each change reruns getNetData, which shows the date and fetches again. SetJsonData rebuilds
 * the shared list in place, and both the adapter and the select-all box work on that list. approve
 * sends the ticked entries with their confirmed wages and hours and, on success, reloads the same
 * day.
 */
package com.miretor.gomeet.activity.timesalary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.SignInStillAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.AuditInfo;
import com.miretor.gomeet.global.GlobalContants;
import com.miretor.gomeet.utils.DateToStringUtils;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到审核：某一天待确认的签到（◀ / ▶ 换一天），填写确认工资或工时，勾选后通过或拒绝
 */
public class SignInCalenDarActivity extends BaseActivity {

	private TextView tvDate, tvHint;
	private ListView listView;
	private CheckBox cbAll;
	/**
	 * Shared with SignInStillAdapter and refilled in place by SetJsonData, so the adapter, the
	 * select-all box and approve all see the same entries.
	 */
	private List<AuditInfo> list = new ArrayList<AuditInfo>();
	private SignInStillAdapter adapter;
	private DateToStringUtils mDateToStringUtils = new DateToStringUtils();
	/**
	 * The day being shown, in the string form that DateToStringUtils produces and later reads back
	 * when stepping one day forward or back.
	 */
	private String mSignDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin_still);
		((TextView) findViewById(R.id.center_view)).setText("签到审核");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		tvDate = (TextView) findViewById(R.id.tv_sign_in_still_date);
		tvHint = (TextView) findViewById(R.id.tv_sign_in_still_hint);
		listView = (ListView) findViewById(R.id.lv_sign_in_still_list_still);
		cbAll = (CheckBox) findViewById(R.id.cb_sign_in_still);
		adapter = new SignInStillAdapter(this, list, new BitmapUtils(this));
		listView.setAdapter(adapter);
		cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking sets checkState to 1 on every loaded entry and unticking sets it to 0;
				// approve sends only the entries whose state is 1.
				for (AuditInfo info : list) {
					info.setCheckState(isChecked ? 1 : 0);
				}
				adapter.notifyDataSetChanged();
			}
		});
		mSignDate = mDateToStringUtils.getString(new Date());
		getNetData();
	}

	private void getNetData() {
		// The display swaps every hyphen for a slash, while the request below keeps the original
		// string.
		tvDate.setText(mSignDate.replace("-", "/"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("signDate", mSignDate);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_GET);
		mRequestBase.setMap(map);
		mRequestBase.setUrl(GlobalContants.HTTP_ATTENDANCE_SIGN_LIST);
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						if (TextUtils.isEmpty(response)) {
							Toast.makeText(SignInCalenDarActivity.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						} else if (JsonUtils.getState(response, SignInCalenDarActivity.this)) {
							SetJsonData(response);
						}
					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void SetJsonData(String response) {
		// Cleared before parsing. If one entry lacks a key, the JSONException stops the loop, and
		// only the entries before that one stay in the list.
		list.clear();
		try {
			JSONArray ja = new JSONObject(response).getJSONObject("entry").getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				AuditInfo info = new AuditInfo();
				info.setAttendanceId(jo.getString("attendanceId"));
				info.setProjectName(jo.getString("projectName"));
				info.setName(jo.getString("name"));
				info.setSignType(jo.getString("signType"));
				info.setSignMode(jo.getString("signMode"));
				info.setDate(jo.getString("date"));
				info.setHeadImage(jo.getString("headImage"));
				info.setBindimg(jo.getString("bindimg"));
				info.setSignimg(jo.getString("signimg"));
				info.setSignoutimg(jo.getString("signoutimg"));
				info.setTeamLeaderName(jo.getString("teamLeaderName"));
				info.setWorkContent(jo.getString("workContent"));
				info.setCheckinTime(jo.getString("checkinTime"));
				info.setCheckoutTime(jo.getString("checkoutTime"));
				info.setSignWages(jo.getDouble("signWages"));
				info.setConfirmWages(jo.getDouble("confirmWages"));
				info.setSignHours(jo.getDouble("signHours"));
				info.setOvertime(jo.getDouble("overtime"));
				info.setPayPerWork(jo.getDouble("payPerWork"));
				info.setConfirmHours(jo.getDouble("confirmHours"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the select-all box was ticked, unticking it runs its listener and resets every new
		// entry to 0, so a tick from the previous day does not carry over.
		cbAll.setChecked(false);
		adapter.setList(list);
		// The hint shows only when the day has no sign-ins.
		tvHint.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
	}

	// 通过：勾选的签到连同确认的工资、工时交attendance/approve/list；拒绝：交attendance/approve
	private void approve(String url, String state) {
		// Collects only ticked entries, each as its attendanceId with confirmWages and
		// confirmHours. For example, ticking two rows out of five gives a two-element array.
		JSONArray ja = new JSONArray();
		try {
			for (AuditInfo info : list) {
				if (info.getCheckState() == 1) {
					ja.put(new JSONObject().put("attendanceId", info.getAttendanceId())
							.put("confirmWages", info.getConfirmWages()).put("confirmHours", info.getConfirmHours()));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When nothing is ticked, no request is sent and the user is asked to tick a sign-in.
		if (ja.length() == 0) {
			Toast.makeText(this, "请勾选签到", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The whole array goes as one string parameter, next to the state code that btnClick
		// picks.
		map.put("list", ja.toString());
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_POST);
		mRequestBase.setMap(map);
		mRequestBase.setUrl(url);
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						if (TextUtils.isEmpty(response)) {
							Toast.makeText(SignInCalenDarActivity.this, "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
						} else if (JsonUtils.getState(response, SignInCalenDarActivity.this)) {
							Toast.makeText(SignInCalenDarActivity.this, "审核成功", Toast.LENGTH_SHORT).show();
							// Reloads the same day after a successful review.
							getNetData();
						}
					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/**
	 * Dispatches on the clicked view's id. The arrows change mSignDate and reload; pass and cancel
	 * call approve, each with its own URL and state code. Any other id does nothing.
	 */
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_tv_sign_in_still_date_left:
			mSignDate = mDateToStringUtils.getYesterdayToString(mSignDate);
			getNetData();
			break;
		case R.id.btn_tv_sign_in_still_date_right:
			mSignDate = mDateToStringUtils.getTomorrowToString(mSignDate);
			getNetData();
			break;
		case R.id.tv_sign_in_still_pass:
			approve(GlobalContants.HTTP_ATTENDANCE_APPROVE_LIST, "3");
			break;
		case R.id.tv_sign_in_still_cancel:
			approve(GlobalContants.HTTP_WECHAT_TEAM_APPROVE, "4");
			break;
		}
	}
}
