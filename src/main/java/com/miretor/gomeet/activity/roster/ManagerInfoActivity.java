/*
 * Shows one subcontractor's profile. onCreate reads the name and id extras and titles the screen
 * with the name. A background task then posts the id to worker/subcontractorInfo and copies the
 * account, contact name, ID number, email and phone from the reply into the form fields. The
 * workers button passes the same name and id on to MyWokerActivity. The extras must be read first,
 * because both the title and the request use them.
 */
package com.miretor.gomeet.activity.roster;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerInfoActivity extends Activity {
	private String name;
	private String id;
	private EditText etNick;
	private EditText etName;
	private EditText etEmail;
	private EditText etIdNum;
	private EditText etSex;
	private EditText etAge;
	private EditText etBank;
	private EditText etBankNum;
	private EditText etPhone;
	private EditText etPost;
	private TextView btWorkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_info);
		// getExtraInfo must run before buildTitle and initData, since both read name and id.
		// initView must run before initData so that the fields and button exist by the time the
		// reply is shown.
		getExtraInfo();
		buildTitle();
		initView();
		initData();

	}

	private void getExtraInfo() {
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
	}

	private void buildTitle() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText(name);
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		etNick = (EditText) findViewById(R.id.act_manager_info_nick);
		etName = (EditText) findViewById(R.id.act_manager_info_name);
		etIdNum = (EditText) findViewById(R.id.act_manager_info_idnum);
		etEmail = (EditText) findViewById(R.id.act_manager_info_email);
		etPhone = (EditText) findViewById(R.id.act_manager_info_phone);
		btWorkers = (TextView) findViewById(R.id.act_manager_info_workers);

		btWorkers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagerInfoActivity.this,
						MyWokerActivity.class);
				// MyWokerActivity reads these same two extras and sends the id as subcontractorId,
				// so it lists this subcontractor's workers.
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				startActivity(intent);

			}
		});

	}

	private void initData() {
		// The dialog is shown on the UI thread in onPreExecute. The request runs off that thread
		// in doInBackground, and the reply comes back to the UI thread in onPostExecute, where the
		// dialog is closed.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ManagerInfoActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Any failure in the request leaves data null, which onPostExecute reports as a
				// network error rather than a parse error.
				String data = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", id);
					data = WebUtil.doPost("worker/subcontractorInfo", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A screen already destroyed has lost the dialog's window with it.
				if (isDestroyed()) {
					return;
				}
				mDialog.dismiss();
				System.out.println("公司项目经理个人详情" + result);
				if (result == null) {
					Toast.makeText(ManagerInfoActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked because both branches need it:
						// the success branch takes subcontractorInfo from it and the failure
						// branch takes respMsg. A reply without entry throws and ends in the
						// generic error toast.
						JSONObject entry = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject subcontractorInfo = entry
									.getJSONObject("subcontractorInfo");

							// getString throws on any missing key, so one absent field stops the
							// whole form from being filled and shows the generic error toast
							// instead.
							String account = subcontractorInfo
									.getString("account");
							String contractName = subcontractorInfo
									.getString("contractName");
							String sex = subcontractorInfo.getString("sex");
							int age = 1;
							String idNumber = subcontractorInfo
									.getString("idNumber");
							String contractEmail = subcontractorInfo
									.getString("contractEmail");
							String contractPhone = subcontractorInfo
									.getString("contractPhone");

							show(account, contractName, sex, idNumber, "", "",
									contractEmail, contractPhone, age);

						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(ManagerInfoActivity.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ManagerInfoActivity.this, "出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}.execute();

	}

	private void show(String account, String contractName, String sex,
			String idNumber, String bankName, String bankCardid,
			String contractEmail, String contractPhone, int age) {

		etNick.setText(account);
		etName.setText(contractName);
		etEmail.setText(contractEmail);
		etIdNum.setText(idNumber);
		etPhone.setText(contractPhone);

	}
}
