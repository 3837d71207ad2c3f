/*
 * Login screen that prefills stored credentials and sends the username, the Base64-encoded
 * password and a role id to the server in a background task. On success it stores the credentials,
 * fills the User singleton and opens MainActivity. The role radio group sets roleId, and a watcher
 * enables the login button only when both fields have text. Other links open registration choice,
 * password recovery and the phone dialer.
 */
package com.miretor.gomeet.login;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.service.LoginServer2;
import com.miretor.gomeet.utils.AppUtils;
import com.miretor.gomeet.utils.NetUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	private ClearEditText mNameView;
	private ClearEditText mPwdView;
	private Button mLogin;
	private TextView mRegis;
	private TextView mFogPsw;
	private TextView mVersi;
	private TextView mPhone;
	private String enToStr;
	private RadioGroup rgRoleType;
	/**
	 * Role sent with the login request: "3" for the first radio option, which is the default, and
	 * "2" for any other.
	 */
	private String roleId = "3";
	/**
	 * Index of the selected role, updated together with roleId in the radio listener.
	 */
	private int roleNum = 0;
	
	private CheckBox rb_rmb_password;	//记住密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);	
		init();
		//不是任务栈根且由启动器打开时直接关闭
		if (!isTaskRoot()) { 
			// Finishing here leaves the already running task's current screen showing instead of
			// stacking a second login screen on top of it.
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) { 
				finish(); 
			} 
		}
	}

	private void init() {
		mNameView = (ClearEditText) findViewById(R.id.ce_name);
		mPwdView = (ClearEditText) findViewById(R.id.ce_pwd);
		mLogin = (Button) findViewById(R.id.btn_login);
		mRegis = (TextView) findViewById(R.id.tv_register);
		mFogPsw = (TextView) findViewById(R.id.tv_forget_psw);
		mVersi = (TextView) findViewById(R.id.tv_version);
		mPhone = (TextView) findViewById(R.id.tv_phone);
		rb_rmb_password = (CheckBox) findViewById(R.id.rb_rmb_password); 
		
		LoginServer2 ls = new LoginServer2();
		// The name and password saved by an earlier saveUserInfo prefill the fields; when remember
		// was unchecked, the saved password is empty.
		Map<String, String> info = ls.getUserInfo(this);
		this.mNameView.setText(info.get("name").toString()); 
		this.mPwdView.setText(info.get("password").toString());
		rb_rmb_password.setChecked(ls.isChecked(this));
		
		String version = AppUtils.getVersionName(this);
		if(version != null && !"".equals(version)){
			mVersi.setText("版本："+version);
		}
		
		// The watchers are attached after the prefill setText calls, so the prefill does not run
		// them.
		mNameView.addTextChangedListener(mFillWatcher);
		mPwdView.addTextChangedListener(mFillWatcher);
		
		mLogin.setOnClickListener(mLoginListener);
		mRegis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, RegistChoiceActivity.class));
			}
		});
		mFogPsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
			}
		});
		
		mPhone.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				call();
			}
		});
		
		rgRoleType=(RadioGroup) findViewById(R.id.act_login_role);
		//默认选中第一项
		((RadioButton)rgRoleType.getChildAt(0)).setChecked(true);
		rgRoleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the first child maps to role "3"; every other child maps to role "2".
				if(checkedId==group.getChildAt(0).getId()){
					roleId="3";
					roleNum = 0;
				}else{
					roleId="2";	
					roleNum = 1;
				}
			}
		});
	}
	
	private View.OnClickListener mLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//检查登录是有网络
			if(!NetUtils.isConnection(LoginActivity.this)){
				Toast.makeText(LoginActivity.this, "您还没有联网", Toast.LENGTH_SHORT).show();
				return;
			}
			new AsyncTask<Void, Void, String>() {
				private MyLoadingDialog mDialog;

				@Override
				protected void onPreExecute() {
					mDialog = new MyLoadingDialog(LoginActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}

				@Override
				protected String doInBackground(Void... params) {String result = null;
					try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("username",mNameView.getText().toString());
					// Base64.DEFAULT inserts line breaks and ends the output with a newline, so
					// the encoded password sent to the server carries a trailing newline.
					enToStr = Base64.encodeToString(mPwdView.getText().toString().getBytes(), Base64.DEFAULT);
					map.put("password", enToStr);
					map.put("roleId", roleId);
					
						// Any exception leaves result null, which onPostExecute reports as a login
						// failure.
						result = WebUtil.doLogin("subcontractor/login",  map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
				
				@Override
				protected void onPostExecute(String resut) {
					super.onPostExecute(resut);
					mDialog.dismiss();
					if(resut == null){
						Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						try {
							System.out.println("登录返回信息~~~~~~~~~~~~~~~~~~~~~"+resut);
							JSONObject jo = new JSONObject(resut);
							String respCode = jo.getString("respCode");
							// entry and respMsg are read before respCode is checked, so success
							// and failure replies both need them; otherwise the JSONException is
							// printed and no toast appears.
							JSONObject entry = jo.getJSONObject("entry");
							String respMsg = entry.getString("respMsg");
							if(respCode.equals("1")){
								//登录成功
								String userId = entry.getString("userId");
								System.out.println("项目经理id"+userId);
								// Credentials are saved only after the server accepts them, so a
								// failed login never overwrites the stored values.
								saveUserInfo();
								User.getInstance().setRoleId(roleId);
								User.getInstance().setSubcontractorid(userId);
								Toast.makeText(LoginActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								System.out.println("新的登录返回信息"+resut);
								startActivity(new Intent(LoginActivity.this,MainActivity.class));
								// Finishing removes the login screen from the back stack, so back
								// from MainActivity does not return here.
								finish();
							}else{
								Toast.makeText(LoginActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}.execute();
		}
	};
	
	private TextWatcher mFillWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Login is enabled only while both the name and the password field contain text.
			mLogin.setEnabled(isFilled(mNameView) && isFilled(mPwdView));
		}
	};
	
	private boolean isFilled(TextView v) {
		return v.getText().toString() != null && !"".equals(v.getText().toString());
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
	 * call.
	 */
	private  void call() {
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	/**
	 * With remember checked, the name and password are stored with flag true. Otherwise the name
	 * is kept and an empty password is stored, which init later restores as an empty field.
	 */
	private void saveUserInfo() {	
		LoginServer2 ls = new LoginServer2(); 
		String name = this.mNameView.getText().toString(); 
		String password = this.mPwdView.getText().toString(); 
		if (this.rb_rmb_password.isChecked()) { 
			ls.saveUserInfo(this, name, password, true); 
		} else {
			ls.saveUserInfo(this, name, "", false); 
		} 
	}
}
