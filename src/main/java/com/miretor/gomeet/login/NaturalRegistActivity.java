/*
 * Registration form for an individual account. It collects account, password, identity, contact
 * and sex fields, formats the phone field as it is typed, requests an SMS verification code and
 * submits the form. Every text field shares one watcher that enables the send button once the
 * phone is filled, and the submit button once the required fields are filled. The send button
 * posts the space-free phone number in a background task and starts the button's countdown when
 * the server answers respCode "1". Submitting first runs checkInfo and then posts all fields; a
 * success reply opens a dialog that leads to LoginActivity.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.CheckUtils;
import com.miretor.gomeet.utils.IDCard;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.TimeButton;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NaturalRegistActivity extends BaseActivity
{

	private ClearEditText mUserName;
	private ClearEditText mPsw;
	private ClearEditText mPswConf;
	private ClearEditText mName;
	private ClearEditText mIdeNum;
	private ClearEditText mEmail;
	private ClearEditText mPhone;
	private RadioGroup mSex;
	private EditText mVerificaCode;
	private TimeButton mSendBtn;
	private TextView mRegistBtn;
	/**
	 * Sex code sent as "sex": 1 for male and 0 for female. Only the radio group listener sets it,
	 * so it keeps the int default 0 until a button is checked.
	 */
	private int radionId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_natural_regist);
		buildTitlbar();
		init();
	}

	/**
	 * Sets the shared title bar's center text and hides its right-hand view.
	 */
	private void buildTitlbar()
	{
		((TextView) findViewById(R.id.center_view)).setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void init()
	{
		mUserName = (ClearEditText) findViewById(R.id.ce_webname);
		mPsw = (ClearEditText) findViewById(R.id.ce_psw);
		mPswConf = (ClearEditText) findViewById(R.id.ce_psw_conf);
		mName = (ClearEditText) findViewById(R.id.ce_name);
		mIdeNum = (ClearEditText) findViewById(R.id.ce_ide_num);
		mEmail = (ClearEditText) findViewById(R.id.ce_email);
		mPhone = (ClearEditText) findViewById(R.id.ce_phone);
		mSex = (RadioGroup) findViewById(R.id.rg_sex);
		mVerificaCode = (EditText) findViewById(R.id.et_receive_call);
		mSendBtn = (TimeButton) findViewById(R.id.tb_rece_call);
		mRegistBtn = (TextView) findViewById(R.id.tv_submit);

		// All eight watched fields share one watcher, so any edit re-evaluates both buttons.
		mUserName.addTextChangedListener(mFillWatcher);
		mPsw.addTextChangedListener(mFillWatcher);
		mPswConf.addTextChangedListener(mFillWatcher);
		mName.addTextChangedListener(mFillWatcher);
		mIdeNum.addTextChangedListener(mFillWatcher);
		mEmail.addTextChangedListener(mFillWatcher);
		mPhone.addTextChangedListener(mFillWatcher);
		mVerificaCode.addTextChangedListener(mFillWatcher);
		// The phone field gets a second watcher that inserts spaces, so every reader of mPhone
		// strips them with replace(" ", "") before use.
		phoneNumAddSpace(mPhone);
		mSendBtn.setOnClickListener(mSendListener);
		mRegistBtn.setOnClickListener(mRegistListener);
		mSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other id leaves radionId unchanged.
				switch (checkedId)
				{
				case R.id.rb_male:
					radionId = 1;
					break;
				case R.id.rb_female:
					radionId = 0;
					break;

				default:
					break;
				}
			}
		});
	}
/**
 * 注册成功弹框
 */
	private void success()
	{
		// The message repeats the e-mail as typed. The only button opens LoginActivity and
		// finishes this screen, so going back does not return to the filled form.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher).setTitle("提示")
				.setMessage("恭喜你注册成功！请到邮箱" + mEmail.getText().toString() + "中接收系统邮件，完成邮箱验证！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						startActivity(new Intent(NaturalRegistActivity.this, LoginActivity.class));
						finish();
					}
				});
		builder.show();
	}

	private View.OnClickListener mSendListener = new View.OnClickListener()
	{
		// Shared by each task this listener starts: onPreExecute assigns it and onPostExecute
		// dismisses the same instance.
		private MyLoadingDialog mDialog;

		@Override
		public void onClick(View v)
		{
			// Spaces from the 3-4-4 formatting are removed before validation, so "138 1234 5678"
			// is checked as "13812345678".
			boolean phoneOk = CheckUtils.checkMobileNumber(mPhone.getText().toString().replace(" ", ""));
			if (!phoneOk)
			{
				Toast.makeText(NaturalRegistActivity.this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			} else
			{
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
				{

					@Override
					protected void onPreExecute()
					{
						mDialog = new MyLoadingDialog(NaturalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params)
					{
						try
						{
							Map<String, String> map = new HashMap<String, String>();
							String phone = mPhone.getText().toString().replace(" ", "");
							map.put("phone", phone);
							// Returns the raw response body. A ClientProtocolException or
							// IOException falls through to null, which onPostExecute reports as a
							// send failure.
							return WebUtil.doPost("subcontractor/register/getVerCode", map);
						} catch (ClientProtocolException e)
						{
							e.printStackTrace();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(String result)
					{
						super.onPostExecute(result);
						// Dismissed before parsing, so the dialog closes on every outcome,
						// including a null result.
						mDialog.dismiss();
						if (result == null)
						{
							Toast.makeText(NaturalRegistActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
						} else
						{
							try
							{

								JSONObject jo = new JSONObject(result);
								String code = jo.getString("respCode");
								// Only respCode "1" starts the countdown; any other code shows the
								// message under entry.respMsg. A JSON error is only printed, with
								// no toast.
								if (code.equals("1"))
								{
									Toast.makeText(NaturalRegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									mSendBtn.startTiming();

								} else
								{
									String msg = jo.getJSONObject("entry").getString("respMsg");
									Toast.makeText(NaturalRegistActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}

					};
				};

				task.execute();
			}

		}
	};

	private TextWatcher mFillWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

			// Recomputed after each edit. Sending needs only a phone, and submitting needs the
			// listed fields to be non-empty; format checks wait for checkInfo.
			mSendBtn.setEnabled(isFilled(mPhone));
			mRegistBtn.setEnabled(isFilled(mUserName) && isFilled(mEmail) && isFilled(mPsw) && isFilled(mPhone)
					&& isFilled(mPswConf) && isFilled(mVerificaCode) && isFilled(mIdeNum));
		}
	};



	/**
	 * True when the field text is not empty; text made only of spaces counts as filled.
	 */
	private boolean isFilled(TextView v)
	{
		return v.getText().toString() != null && !"".equals(v.getText().toString());
	}

	/**
	 * 手机号码按3-4-4格式加空格
	 * 
	 * @param editText
	 */
	private void phoneNumAddSpace(EditText editText)
	{
		final EditText mEditText = editText;
		mEditText.addTextChangedListener(new TextWatcher()
		{
			// The watcher keeps state across the three callbacks of one edit. beforeTextChanged
			// records the old length and space count, onTextChanged copies the new text into
			// buffer and decides whether to reformat, and afterTextChanged rebuilds the text.
			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				beforeTextLength = s.length();
				// Cleared on each edit so that buffer holds only the text appended in
				// onTextChanged.
				if (buffer.length() > 0)
				{
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++)
				{
					if (s.charAt(i) == ' ')
						konggeNumberB++;

				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips edits that keep the length, texts of three characters or fewer, and the
				// nested call caused by setText below. During that call isChanged is still true,
				// so it is reset and the rebuilt text is left alone.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged)
				{
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			public void afterTextChanged(Editable s)
			{
				if (isChanged)
				{
					// Cursor position before the rebuild, used as the base for the shifted
					// position.
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Removes every space so that formatting starts again from bare digits.
					while (index < buffer.length())
					{
						if (buffer.charAt(index) == ' ')
						{
							buffer.deleteCharAt(index);
						} else
						{
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Inserts a space at index 3 and, counting that insert, at index 8, which
					// gives 3-4-4: "13812345678" becomes "138 1234 5678". A short text such as
					// "1381" becomes "138 1" with one space.
					while (index < buffer.length())
					{
						if (index == 3 || index == 8)
						{
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;

					}

					// The cursor moves right by the number of added spaces. Typing "1381" after
					// "138" gives konggeNumberC 1 and konggeNumberB 0, so the cursor goes from 4
					// to 5. When no spaces are added it stays put and is clamped below.
					if (konggeNumberC > konggeNumberB)
					{
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length())
					{
						location = str.length();
					} else if (location < 0)
					{
						location = 0;
					}

					// setText fires this watcher again; the isChanged check in onTextChanged makes
					// that nested pass do nothing.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}

			}
		});
	}

	private View.OnClickListener mRegistListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The request is sent only when checkInfo passes; checkInfo shows its own toast on
			// failure.
			if (checkInfo())
			{
				AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
				{
					private ProgressDialog mDialog;

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						mDialog = new ProgressDialog(NaturalRegistActivity.this);
						mDialog.setTitle("请稍等");
						mDialog.setMessage("正在获取数据");
						mDialog.show();
					}

					@Override
					protected String doInBackground(Void... params)
					{
						try
						{
							System.out.println(radionId);
							Map<String, String> map = new HashMap<String, String>();
							// Spaces are removed from account, name and phone. E-mail and ID number
							// are trimmed as checkInfo checked them. Password and code are sent as
							// typed.
							map.put("account", mUserName.getText().toString().replace(" ", ""));
							map.put("password", mPsw.getText().toString());
							map.put("contractEmail", mEmail.getText().toString().trim());
							map.put("contractName", mName.getText().toString().replace(" ", ""));
							map.put("idNumber", mIdeNum.getText().toString().trim());
							map.put("sex", radionId + "");
							map.put("contractPhone", mPhone.getText().toString().replace(" ", ""));
							map.put("verCode", mVerificaCode.getText().toString());
							// Same failure handling as the code request: any IOException yields
							// null and the failure toast.
							return WebUtil.doPost("subcontractor/register", map);
						} catch (ClientProtocolException e)
						{
							e.printStackTrace();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(String result)
					{
						super.onPostExecute(result);
						mDialog.dismiss();
						if (result == null)
						{
							Toast.makeText(NaturalRegistActivity.this, "注册失败，请重新尝试", Toast.LENGTH_SHORT).show();
						} else
						{
							try
							{
								System.out.println(result);
								JSONObject jo = new JSONObject(result);

								String code = jo.getString("respCode");
								// respCode "1" opens the success dialog. "912" and "910" are
								// reported as an expired and a wrong code, "-1" as a network
								// error, and any other code shows the server's entry.respMsg.
								if (code.equals("1"))
								{
									success();

								}  else if(code.equals("912"))
								{
									Toast.makeText(NaturalRegistActivity.this, "验证码失效", Toast.LENGTH_SHORT).show();
								}
								else if(code.equals("910"))
								{
									Toast.makeText(NaturalRegistActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
								}

								else if(code.equals("-1"))
								{
									Toast.makeText(NaturalRegistActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
								}else{
									String msg = jo.getJSONObject("entry").getString("respMsg");
									Toast.makeText(NaturalRegistActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e)
							{
								e.printStackTrace();
							}

						}

					};
				};

				task.execute();
			}
		}
	};

	/**
	 * 核对信息
	 * 
	 * @return 是否有效
	 */
	protected boolean checkInfo()
	{
		// Checks run in a fixed order and stop at the first failure, so only one toast appears:
		// password match, code present, phone, e-mail, then ID number.
		boolean valid = true;
		String psw = mPsw.getText().toString();
		String pswConf = mPswConf.getText().toString();
		String phone = mPhone.getText().toString().replace(" ", "");
		String receCall = mVerificaCode.getText().toString().trim();
		String ideNum = mIdeNum.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		if (!psw.equals(pswConf))
		{
			Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
			valid = false;
		} else if (receCall == null || "".equals(receCall))
		{
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			valid = false;
		} else if (!CheckUtils.checkMobileNumber(phone))
		{
			Toast.makeText(this, "您填写的手机号码有问题，请检查", Toast.LENGTH_SHORT).show();
			valid = false;
		} else if (!CheckUtils.checkEmail(email))
		{
			Toast.makeText(this, "您填写的邮箱地址有问题，请检查", Toast.LENGTH_SHORT).show();
			valid = false;
		}
		else
		{
			String iddCheck = "";
			try
			{
				// IDCardValidate returns an empty string for a valid number and otherwise a
				// message, which is shown as is. A ParseException also fails the check.
				iddCheck = IDCard.IDCardValidate(ideNum);
				if(!"".equals(iddCheck))
				{
					Toast.makeText(this, iddCheck, Toast.LENGTH_SHORT).show();
					valid = false;
				}
			} catch (ParseException e)
			{
				e.printStackTrace();
				valid = false;
			}
		}
		return valid;
	}
	
}
