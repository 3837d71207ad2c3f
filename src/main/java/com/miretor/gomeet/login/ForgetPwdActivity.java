/*
 * Implements the forgot-password screen: the user picks a role, enters a phone number, requests a
 * verification code, then enters the new password twice. The send listener checks the phone
 * format, posts to the verification-code path in an AsyncTask and starts the TimeButton countdown
 * when respCode is 1. The submit listener compares the two passwords locally, then posts the
 * phone, code, roleType and the Base64-encoded passwords to FORGET_UPDATE, and turns known
 * respCode values into messages. roleType is the state shared between the radio-group listener and
 * the submit request.
 */
package com.miretor.gomeet.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.MsgResult;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.global.GlobalContants;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
@SuppressLint("NewApi")
public class ForgetPwdActivity extends BaseActivity {

	private TextView mSubmit;
	private ClearEditText mPhone;
	private EditText mVerCode;
	private TimeButton mSendBtn;
	private ClearEditText mPassword;
	private ClearEditText mPswConf;
	/**
	 * Starts as "1" to match the first radio button. init checks that button before attaching the
	 * change listener, so the initial check never fires the listener.
	 */
	private String roleType="1";//0：总承包 1：分包商
	private RadioGroup rgRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forget_pwd);
		buildTitlbar();
		// init must run after setContentView, because it looks up every view by id.
		init();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view))
				.setText("忘记密码");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	public void submit(View v) {
	};


	private void init() {
		mPhone = (ClearEditText) findViewById(R.id.ce_phone);
		mVerCode = (EditText) findViewById(R.id.et_verCode);
		mSendBtn = (TimeButton) findViewById(R.id.tb_send_btn);
		mPassword = (ClearEditText) findViewById(R.id.ce_password);
		mPswConf = (ClearEditText) findViewById(R.id.ce_psw_conf);
		mSubmit = (TextView) findViewById(R.id.tv_submit);
		
		mSendBtn.setOnClickListener(mSendListener);
		mSubmit.setOnClickListener(mRegistListener);
		
		// 角色选择
		rgRole = (RadioGroup) findViewById(R.id.act_fgpwd_role);
		RadioButton rb = (RadioButton) rgRole.getChildAt(0);
		rb.setChecked(true);    
		rgRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps by position, not by id: the first child gives "1" and any other child gives
				// "0", so reordering the buttons in the layout changes which role is sent.
				roleType=group.indexOfChild(group.findViewById(checkedId))==0?"1":"0";
			}
		});
	}

	private TextWatcher mFillWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Send needs only the phone; submit also needs the code and both password fields to be
			// non-empty.
			mSendBtn.setEnabled(isFilled(mPhone));
			mSubmit.setEnabled(isFilled(mPhone) && isFilled(mVerCode)
					&& isFilled(mPassword) && isFilled(mPswConf));
		}
	};

	private boolean isFilled(TextView view) {
		// toString() of the text is not null here, so this works as a non-empty check; a field
		// holding only spaces counts as filled.
		return view.getText().toString() != null
				&& !"".equals(view.getText().toString());
	}

	private android.view.View.OnClickListener mRegistListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 判断两次密码是否相同
			String ps = mPassword.getText().toString();
			String conf = mPswConf.getText().toString();
			// Compared as typed, with no trimming; a mismatch shows a toast and nothing is sent.
			if (ps.equals(conf)) {
				// 与服务器交互，修改密码
				new AsyncTask<Void, Void, String>() {
					private ProgressDialog mDialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(ForgetPwdActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String, String> map = new HashMap<String, String>();
							// 手机号码
							map.put("phone", mPhone.getText().toString().replace(" ", ""));
							map.put("verCode", mVerCode.getText().toString().replace(" ", ""));
							map.put("roleType",roleType);
							// Base64编码
							String enToStr = Base64.encodeToString((""+mPassword.getText()
									.toString()).getBytes(), Base64.DEFAULT);
							String enToStrConf = Base64.encodeToString((""+mPswConf
									.getText().toString()).getBytes(),
									Base64.DEFAULT);
							map.put("password", enToStr);
							map.put("confirmPassword",
									enToStrConf);

							return WebUtil.doPost(
									GlobalContants.FORGET_UPDATE, map);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Reached only when the post throws; onPostExecute turns null into a
						// failure toast.
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						mDialog.dismiss();
						if (result == null) {
							Toast.makeText(
									ForgetPwdActivity.this,
									"注册失败，请重新尝试",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								Log.d("devlog", result);
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								// entry is read before respCode is checked, so a reply without it
								// goes to the JSONException branch whatever its code.
								JSONObject object = jo.getJSONObject("entry");
								// Only code 1 closes the screen; 877, 910, 912 and 878 get fixed
								// messages, and any other code shows entry's respMsg.
								if (respCode.equals("1")) {
									Toast.makeText(ForgetPwdActivity.this, "修改成功",
											Toast.LENGTH_SHORT).show();
									ForgetPwdActivity.this.finish();
								}else if(respCode.equals("877")){
									Toast.makeText(ForgetPwdActivity.this, "手机号不存在",
											Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("910")){
									Toast.makeText(ForgetPwdActivity.this, "验证码不正确",
											Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("912")){
									Toast.makeText(ForgetPwdActivity.this, "验证码失效",
											Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("878")){
									Toast.makeText(ForgetPwdActivity.this, "两次输入密码不一致",
											Toast.LENGTH_SHORT).show();
								}else {
									String respMsg = object
											.getString("respMsg");
									Toast.makeText(ForgetPwdActivity.this,
											respMsg, Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(ForgetPwdActivity.this, "出现异常",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}.execute();
			} else {
				Toast.makeText(ForgetPwdActivity.this, "两次密码不相同",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private android.view.View.OnClickListener mSendListener = new android.view.View.OnClickListener() {

		// Shared by every send task started from this listener; each task's onPreExecute replaces
		// it with a new dialog.
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View v) {
			final String phone = mPhone.getText().toString().replace(" ", "");
			// 检测手机号码格式
			if (CheckUtils.checkMobileNumber(phone)) {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						mDialog = new MyLoadingDialog(ForgetPwdActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... arg0) {
						try {
							Map<String, String> map = new HashMap<String, String>();
							// Reads the field again instead of using the phone checked above, so
							// this posts whatever the field holds when the background work runs.
							String phone=mPhone.getText().toString().replace(" ", "");
							map.put("phone", phone);
							return WebUtil.doPost(
									"subcontractor/forget/getVerCode", map);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						mDialog.dismiss();
						if (result == null) {
							Toast.makeText(
									ForgetPwdActivity.this,
									"验证码发送失败",
									Toast.LENGTH_SHORT).show();
						} else {
							MsgResult msgResult = new MsgResult();
							try {
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								if (respCode.equals("1")) {
									Toast.makeText(ForgetPwdActivity.this, "发送成功",
											Toast.LENGTH_SHORT).show();
									// The countdown starts only on respCode 1; other codes show
									// entry's respMsg instead.
									mSendBtn.startTiming();
								} else {
									String msg = jo.getJSONObject("entry")
											.getString("respMsg");
									Toast.makeText(ForgetPwdActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed reply is only logged here, with no toast, unlike the
								// submit task.
								e.printStackTrace();
							}
						}
					}
				}.execute();

			} else {
				Toast.makeText(
						ForgetPwdActivity.this,
						"您填写的手机号码有问题，请检查",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

}
