/*
 * Lets the user view and change the default sign mode and pay values. onCreate calls initView and
 * then loadData, both overridable; request sends to the server through DownLoadAllTask and passes
 * successful answers to onResult, which here fills the form from the query. signMode is the shared
 * state: the radio listener sets it, and signMap reads it together with the three pay fields when
 * building a request body.
 */
package com.miretor.gomeet.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.GlobalContants;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出勤设置：项目经理的默认签到方式和计薪，新工友按此默认
 */
public class SignSetting extends BaseActivity {
	private RadioGroup rg_setting;
	private LinearLayout lin_money, lin_pertime, lin_halftime;
	private EditText et_money, et_pertime, et_halftime;
	/**
	 * Matches the money option; it changes only through the radio listener.
	 */
	private String signMode = "01";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.mine_act_setting, "出勤设置");
		loadData();
	}

	/** 设置布局和标题，签到方式决定显示哪些计薪项 */
	protected void initView(int layout, String title) {
		setContentView(layout);
		((TextView) findViewById(R.id.center_view)).setText(title);
		findViewById(R.id.right_view).setVisibility(View.GONE);
		rg_setting = (RadioGroup) findViewById(R.id.mine_rg_setting);
		lin_money = (LinearLayout) findViewById(R.id.mine_setting_layout_money);
		lin_pertime = (LinearLayout) findViewById(R.id.mine_setting_layout_pertime);
		lin_halftime = (LinearLayout) findViewById(R.id.mine_setting_layout_halftime);
		et_money = (EditText) findViewById(R.id.et_money);
		et_pertime = (EditText) findViewById(R.id.et_pertime);
		et_halftime = (EditText) findViewById(R.id.et_halftime);
		rg_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 01金额签到由工人报工资，02只签到按每工工资，03签到签出另有工时
				signMode = checkedId == R.id.mine_radiobtn_money ? "01"
						: checkedId == R.id.mine_radiobtn_onlysign ? "02" : "03";
				// Trace: money mode hides all pay rows, only-sign shows the pay-per-work row
				// alone, and sign in and out shows all three.
				lin_money.setVisibility("01".equals(signMode) ? View.GONE : View.VISIBLE);
				lin_pertime.setVisibility("03".equals(signMode) ? View.VISIBLE : View.GONE);
				// The half-day row always follows the hours row.
				lin_halftime.setVisibility(lin_pertime.getVisibility());
			}
		});
	}

	protected void loadData() {
		request(GlobalContants.MINE_SIGN_TYPE_QUERY, RequestBase.MOOD_GET, null);
	}

	/** 签到方式和计薪，空项按0 */
	protected Map<String, String> signMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("signMode", signMode);
		map.put("payPerWork", number(et_money));
		map.put("workHours", number(et_pertime));
		map.put("halfWorkHours", number(et_halftime));
		return map;
	}

	/**
	 * Empty or whitespace-only input becomes "0"; any other text is sent trimmed as it is, so "
	 * 150 " becomes "150".
	 */
	private static String number(EditText et) {
		String s = et.getText().toString().trim();
		return "".equals(s) ? "0" : s;
	}

	public void submit(View v) {
		request(GlobalContants.MINE_SIGN_TYPE, RequestBase.MOOD_POST, signMap());
	}

	/** 发出请求并提示respMsg；respCode为1时把entry交给onResult */
	protected void request(final String url, int mood, Map<String, String> map) {
		RequestBase request = new RequestBase();
		request.setUrl(url);
		request.setMood(mood);
		request.setMap(map);
		DownLoadAllTask task = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				// A null response is treated as a network failure and nothing else runs.
				if (response == null) {
					Toast.makeText(SignSetting.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject entry = jsonObj.getJSONObject("entry");
					// respMsg is shown for every parsed reply, success or not; a JSONException
					// here or inside onResult is only printed.
					Toast.makeText(SignSetting.this, entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
					if (jsonObj.getInt("respCode") == 1) {
						onResult(url, entry);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this);
		setmDownLoadAllTask(task);
		task.execute(request);
	}

	/** 查询到的默认签到方式和计薪填入界面 */
	protected void onResult(String url, JSONObject entry) throws JSONException {
		if (GlobalContants.MINE_SIGN_TYPE_QUERY.equals(url)) {
			String mode = entry.optString("signMode");
			// check fires the radio listener when the selection changes, which also updates
			// signMode and the visible rows; any other mode value falls back to the money option.
			rg_setting.check("02".equals(mode) ? R.id.mine_radiobtn_onlysign
					: "03".equals(mode) ? R.id.mine_radiobtn_signinandout : R.id.mine_radiobtn_money);
			et_money.setText(entry.optString("payPerWork"));
			et_pertime.setText(entry.optString("workHours"));
			et_halftime.setText(entry.optString("halfWorkHours"));
		}
	}
}
