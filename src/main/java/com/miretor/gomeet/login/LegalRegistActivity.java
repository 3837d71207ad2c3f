/*
 * Collects a construction company's registration form, requests an SMS verification code for the
 * contact phone, and submits the form to the server. Text watchers enable the two buttons based on
 * whether fields are non-empty. A second watcher on the phone field regroups its digits 3-4-4 with
 * spaces, so every place that reads the phone strips spaces first. The send button runs a
 * background POST to the code endpoint and calls startTiming on success. The register button must
 * first pass checkInfo, then POSTs all fields; on success it shows a dialog that opens
 * LoginActivity and closes this screen.
 */
package com.miretor.gomeet.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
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
 * 建筑公司注册
 */
public class LegalRegistActivity extends BaseActivity{
	
	private ClearEditText mAccount;
	private ClearEditText mPassword;
	private ClearEditText mPswConf;
	private ClearEditText mSubconName;
	private ClearEditText mOrgCode;
	private ClearEditText mContEmail;
	private ClearEditText mContName;
	private ClearEditText mContPhone;
	/**
	 * The verification code field has no fill watcher, so it never affects button state; checkInfo
	 * checks it at submit time instead.
	 */
	private EditText mVerCode;
	private TimeButton mSendBtn;
	private TextView mRegistBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_legal_regist);
		buildTitlbar();
		init();
	}

	private void buildTitlbar() {
		((TextView)findViewById(R.id.center_view)).setText("建筑公司");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void init() {
		mAccount = (ClearEditText)findViewById(R.id.ce_account);
		mPassword = (ClearEditText)findViewById(R.id.ce_password);
		mPswConf = (ClearEditText)findViewById(R.id.ce_psw_conf);
		mSubconName = (ClearEditText)findViewById(R.id.ce_subcontractorName);
		mOrgCode = (ClearEditText)findViewById(R.id.ce_organizationCode);
		mContEmail = (ClearEditText)findViewById(R.id.ce_contractEmail);
		mContName = (ClearEditText)findViewById(R.id.ce_contractName);
		mContPhone = (ClearEditText)findViewById(R.id.ce_contractPhone);
		mVerCode = (EditText)findViewById(R.id.et_verCode);
		mSendBtn = (TimeButton)findViewById(R.id.tb_send_btn);
		mRegistBtn = (TextView)findViewById(R.id.tv_submit);
		
		// All eight form fields share one watcher, so any edit in any of them re-evaluates both
		// buttons together.
		mAccount.addTextChangedListener(mFillWatcher);
		mPassword.addTextChangedListener(mFillWatcher);
		mPswConf.addTextChangedListener(mFillWatcher);
		mSubconName.addTextChangedListener(mFillWatcher);
		mOrgCode.addTextChangedListener(mFillWatcher);
		mContEmail.addTextChangedListener(mFillWatcher);
		mContName.addTextChangedListener(mFillWatcher);
		mContPhone.addTextChangedListener(mFillWatcher);
		
		// The phone field ends up with two watchers, mFillWatcher first and then the space
		// formatter, and both run on every edit.
		phoneNumAddSpace(mContPhone);
		mSendBtn.setOnClickListener(mSendListener);
		mRegistBtn.setOnClickListener(mRegistListener);
	}
	
	private View.OnClickListener mSendListener = new View.OnClickListener() {
		// Loading dialog for the code request, created in onPreExecute and dismissed in
		// onPostExecute.
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View v) {
			// Spaces added by the formatter are removed before validation, so "123 4567 8901" is
			// checked as "12345678901".
			if(CheckUtils.checkMobileNumber(mContPhone.getText().toString().replace(" ", ""))){
				new AsyncTask<Void, Void, String>() {
					
					@Override
					protected void onPreExecute() {
						mDialog = new MyLoadingDialog(LegalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}
					
					@Override
					protected String doInBackground(Void... params) {
						try {
							Map<String, String> map = new HashMap<String, String>();
							String phone = mContPhone.getText().toString().replace(" ", "");
							map.put("phone", phone);
							// Returns the raw response body; a network failure falls through to
							// null, which onPostExecute reports as a send failure.
							return WebUtil.doPost("company/register/getVerCode", map);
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
						if(result == null){
							Toast.makeText(LegalRegistActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONObject jo = new JSONObject(result);
								// getString throws if respCode is absent, and the JSONException is
								// only printed, so the user then sees no toast.
								String respCode = jo.getString("respCode");
								if(respCode.equals("1")){
									Toast.makeText(LegalRegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									// startTiming is reached only on respCode "1"; a null
									// response, a listed error code or any other code leaves the
									// button as it was.
									mSendBtn.startTiming();
								}else if(respCode.equals("871")){
									Toast.makeText(LegalRegistActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("873")){
									Toast.makeText(LegalRegistActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("874")){
									Toast.makeText(LegalRegistActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}else{
				Toast.makeText(LegalRegistActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private View.OnClickListener mRegistListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// checkInfo shows its own toast on failure, so a false result needs no further
			// handling here.
			if(checkInfo()){
				new AsyncTask<Void, Void,String>() {

					private ProgressDialog mDialog;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mDialog = new ProgressDialog(LegalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						Map<String, String> map = new HashMap<String, String>();
						try {
							// Password and email are sent exactly as typed; the other text fields
							// have spaces removed, which also undoes the phone grouping.
							map.put("account", mAccount.getText().toString().replace(" ", ""));
							map.put("password", mPassword.getText().toString());
							map.put("companyName", mSubconName.getText().toString().replace(" ", ""));
							map.put("organizationCode", mOrgCode.getText().toString().replace(" ", ""));
							map.put("contractEmail", mContEmail.getText().toString());
							map.put("contractName", mContName.getText().toString().replace(" ", ""));
							map.put("contractPhone", mContPhone.getText().toString().replace(" ", ""));
							map.put("verCode", mVerCode.getText().toString());
							
							return WebUtil.doPost("company/register", map);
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
						if(result == null){
							Toast.makeText(LegalRegistActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
						}else{
							try {
								System.out.println(result);
								JSONObject jo = new JSONObject(result);
								String respCode = jo.getString("respCode");
								// "1" means success, 912 and 910 are verification code errors and
								// -1 is a network error; any other code takes its text from
								// entry.respMsg, which must exist or the JSONException is printed
								// without a toast.
								if(respCode.equals("1")){
									success();
								}else if(respCode.equals("912")){
									Toast.makeText(LegalRegistActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("910")){
									Toast.makeText(LegalRegistActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
								}else if(respCode.equals("-1")){
									Toast.makeText(LegalRegistActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}else{
									String respMsg = jo.getJSONObject("entry").getString("respMsg");
									Toast.makeText(LegalRegistActivity.this, respMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}.execute();
			}
		}
	};
	
	/**
	 * The dialog message embeds the entered email; pressing its button opens LoginActivity and
	 * finishes this activity, so back does not return to the filled form.
	 */
	private void success() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher).setTitle("提示").setMessage("恭喜你注册成功！请到邮箱"+ mContEmail.getText().toString() +"中接收系统邮件，完成邮箱验证！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(LegalRegistActivity.this,LoginActivity.class));
						finish();
					}
				});
		builder.show();
	}

	private TextWatcher mFillWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// Send needs only a non-empty phone; whether the number is valid is checked when the
			// button is clicked.
			mSendBtn.setEnabled(isFilled(mContPhone));
			// Register is enabled only when all eight watched fields are non-empty; the
			// verification code is not part of this test.
			mRegistBtn.setEnabled(isFilled(mAccount) && isFilled(mPassword) && isFilled(mPswConf)
					&& isFilled(mSubconName)&& isFilled(mOrgCode) && isFilled(mContEmail)
					&& isFilled(mContName)&& isFilled(mContPhone));
		}
	};

	/**
	 * True when the text is not the empty string; text made only of spaces counts as filled.
	 */
	private boolean isFilled(TextView view) {
		return view.getText().toString() != null && !"".equals(view.getText().toString());
	}
	
	//电话号码加空格
	private void phoneNumAddSpace(EditText mEditText){
		// Rebuilds the text on each qualifying length change. beforeTextChanged records the old
		// length and space count and clears the buffer. onTextChanged copies the new text into the
		// buffer. afterTextChanged strips the spaces, reinserts them, and resets the text and
		// cursor.
		mEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;// 标记改变前字符串的长度
			int onTextLength = 0;// 标记改变后字符串的长度
			boolean isChanged = false;// 是否有改动
			
			int location = 0;// 标记光标的位置
			private char[] tempChar;// 存放时时改变的字符
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;// 记录空格数

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// isChanged turns true only when the length changed, exceeds 3 and was false. The
				// setText in afterTextChanged re-enters this watcher while isChanged is still
				// true, so this branch resets it to false and the nested afterTextChanged does
				// nothing, which stops the recursion.
				if (onTextLength != beforeTextLength && onTextLength > 3 && isChanged == false) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				// Counts the spaces before the edit; this is compared later with the number of
				// spaces inserted to decide how far the cursor moves.
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();// 获取输入框中的光标所在位置
					int index = 0;
					// The index advances only when no character was deleted, so runs of
					// consecutive spaces are all removed.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Inserting at index 3 and then at 8 gives 3-4-4 groups because the first
					// insert shifts later digits right. With 11 digits, a space at 3 makes length
					// 12, and a second space at 8 gives "123 4567 8901". With four digits only
					// index 3 is reached, so "1234" becomes "123 4".
					while (index < buffer.length()) {
						if (index == 3 || index == 8) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					// The cursor moves right by the number of added spaces. Typing the fourth
					// digit of "1234" with the cursor at 4 adds one space, so the cursor lands at
					// 5, after the "4". If there are now fewer spaces than before, the cursor
					// stays where it was.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// The clamp keeps the cursor inside the rebuilt text before setSelection is
					// called.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure with a toast: password
	 * match, non-empty code, phone format, then email format. Returns true only when all four
	 * pass; for example, mismatched passwords are reported even when the phone is also invalid.
	 */
	protected boolean checkInfo() {
		boolean isOk = false;
		String newPhone = mContPhone.getText().toString().replace(" ", "");
		String verCode = mVerCode.getText().toString().trim();
		String newEmail = mContEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		String passwordConfirm = mPswConf.getText().toString();
		if(!password.equals(passwordConfirm)){
			Toast.makeText(LegalRegistActivity.this,"两次密码不相同",Toast.LENGTH_SHORT).show();
		}
		else if(verCode == null || "".equals(verCode)){
			Toast.makeText(LegalRegistActivity.this,"请填写验证码", Toast.LENGTH_SHORT).show();
		}
		else if(!CheckUtils.checkMobileNumber(newPhone)){
			Toast.makeText(LegalRegistActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
		}
		else if(!CheckUtils.checkEmail(newEmail)){
			Toast.makeText(LegalRegistActivity.this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
		}else{
			isOk = true;
		}
		return isOk;
	}
}
