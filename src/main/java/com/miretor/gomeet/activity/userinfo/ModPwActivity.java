/*
 * Changes the account password. submit Base64-encodes the three input fields, posts them to
 * subcontractor/myinfo/updatePassword and shows the server's message. The screen closes only when
 * respCode is 1.
 */
package com.miretor.gomeet.activity.userinfo;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：当前密码、新密码、确认密码，同登录一样Base64后提交
 */
public class ModPwActivity extends BaseActivity {
	private EditText etCurrent, etNew, etConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mod_password);
		((TextView) findViewById(R.id.center_view)).setText("修改密码");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		etCurrent = (EditText) findViewById(R.id.mod_pw_current);
		etNew = (EditText) findViewById(R.id.mod_pw_new);
		etConfirm = (EditText) findViewById(R.id.mod_pw_confirm);
	}

	private static String encode(EditText et) {
		// Encodes the field's text bytes in the platform charset. With Base64.DEFAULT the encoded
		// text ends with a line break.
		return Base64.encodeToString(et.getText().toString().getBytes(), Base64.DEFAULT);
	}

	public void submit(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldPassword", encode(etCurrent));
		map.put("password", encode(etNew));
		map.put("confirmPassword", encode(etConfirm));
		RequestBase request = new RequestBase();
		request.setUrl("subcontractor/myinfo/updatePassword");
		request.setMood(RequestBase.MOOD_POST);
		request.setMap(map);
		DownLoadAllTask task = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				// Only a null response counts as a network failure; text that cannot be parsed
				// ends in the JSONException catch, and no message is shown.
				if (response == null) {
					Toast.makeText(ModPwActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(response);
					// The message is shown for every respCode, so the server's reason reaches the
					// user on failure too.
					Toast.makeText(ModPwActivity.this, jsonObj.getJSONObject("entry").getString("respMsg"),
							Toast.LENGTH_SHORT).show();
					// Only respCode 1 closes the screen; otherwise the fields stay filled for
					// another try.
					if (jsonObj.getInt("respCode") == 1) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this);
		setmDownLoadAllTask(task);
		task.execute(request);
	}
}
