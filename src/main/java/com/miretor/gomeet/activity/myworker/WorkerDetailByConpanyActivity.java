/*
 * Shows one worker's details on a company-side screen and lets the worker's sign mode and pay
 * settings be sent back to the server. onCreate sets up the title, binds views and click handlers
 * in initView, then initData reads the intent extras and starts loadData. loadData fetches the
 * worker record over HTTP on a background thread, fills the views and builds the worker object
 * that the attendance, salary and member handlers need before they open their screens.
 * netSetSignModle posts the sign mode plus the pay and hours typed into the edit fields and shows
 * the server's reply. The worker field stays null until a load succeeds, so taps before then show
 * a toast or do nothing.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerDetailByConpanyActivity extends BaseActivity {
	private LinearLayout lin_pay;
	private LinearLayout lin_workHours;
	private LinearLayout lin_halfHours;
	private LinearLayout lin_payPerWork;
	private BitmapUtils bu;
	private ImageView head;
	private TextView mMember;
	private TextView mAge;
	private TextView mSex;
	private TextView mIsWho;
	private TextView mAttend;
	private TextView mName;
	private TextView mIdeNum;
	private TextView mCCName;
	private TextView mCCNum;
	private TextView mPhone;
	/**
	 * Null until loadData parses a response with respCode 1; the click handlers test it to tell a
	 * loaded screen from a pending or failed one.
	 */
	private Worker worker;
	/**
	 * Taken from the "workerId" extra; it is the query parameter for both requests and is
	 * forwarded to the attendance and salary screens.
	 */
	private String mWorkId;
	private EditText mpay;
	private EditText mworkerHours;
	private EditText mhalfWorkHours;
	private TextView mSave, mRemoveLabour, mRemoveHead;
	private LinearLayout mPrevious;
	private Button mDetfind;
	/**
	 * Sent as the signMode parameter by netSetSignModle.
	 */
	private String msignModle;
	private TextView signtype;
	/**
	 * Forwarded unchanged to every screen opened from here.
	 */
	private String subId;
        /**
         * Only the exact value "yes" changes the screen; a missing extra or any other value leaves
         * every entry point visible.
         */
        private String subcontractorRole;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_bycompany_detail);
		// initView must run before initData, because initData hides views and loadData writes into
		// them; the reverse order would dereference unset view fields.
		buildTitleBar();
		initView();
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("人员明细");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initData() {
		mWorkId = getIntent().getStringExtra("workerId");
		subId = getIntent().getStringExtra("subId");
                subcontractorRole = getIntent().getStringExtra("subcontractorRole");
                // Hidden views are never made visible again later, so for this role the member
                // button stays hidden even when the worker turns out to be a team leader.
                if(subcontractorRole!=null && "yes".equals(subcontractorRole)){
                   mAttend.setVisibility(View.GONE);
                    mMember.setVisibility(View.GONE);
                    mDetfind.setVisibility(View.GONE);
                }
		System.out.println("工人列表界面id~~~~~~~~" + subId);
		// Returns at once; the views fill in only when the background request finishes.
		loadData();
	}

	private void initView() {
		lin_pay = (LinearLayout) findViewById(R.id.lin_pay_money_work);
		lin_workHours = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_workHours);
		lin_halfHours = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_halfWorkHours);
		lin_payPerWork = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_payPerWork);
		// Used in loadData to load the head image from its URL into the head view.
		bu = new BitmapUtils(this);
		head = (ImageView) findViewById(R.id.iv_head);
		mMember = (TextView) findViewById(R.id.tv_det_member);
		mAge = (TextView) findViewById(R.id.tv_det_age);
		mIsWho = (TextView) findViewById(R.id.tv_det_iswho);
		mAttend = (TextView) findViewById(R.id.tv_det_attend);
		mName = (TextView) findViewById(R.id.et_det_name);
		mSex = (TextView) findViewById(R.id.et_det_sex);
		mIdeNum = (TextView) findViewById(R.id.et_det_idenum);
		mCCName = (TextView) findViewById(R.id.et_det_ccname);
		mCCNum = (TextView) findViewById(R.id.et_det_ccnum);
		mPhone = (TextView) findViewById(R.id.et_det_phone);
		mpay = (EditText) findViewById(R.id.et_wo_detail_pay);
		mworkerHours = (EditText) findViewById(R.id.et_wo_detail_workHours);
		mhalfWorkHours = (EditText) findViewById(R.id.et_wo_detail_halfWorkHours);
		signtype = (TextView) findViewById(R.id.spinner_signtypes);
		mDetfind = (Button) findViewById(R.id.tv_det_find);
		// The attendance and salary handlers both require a non-empty id and a loaded worker;
		// otherwise they show the network toast, since a missing worker means the load failed or
		// has not finished.
		mAttend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					Intent intent = new Intent(
							WorkerDetailByConpanyActivity.this,
							WorkerAttendCalenDarActivity.class);
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("name", worker.getName());
					intent.putExtra("subId", subId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		mDetfind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mWorkId) && worker != null) {
					Intent intent = new Intent();
					intent.setClass(WorkerDetailByConpanyActivity.this,
							WorkerSalaryActivity.class);
					intent.putExtra("name", worker.getName());
					intent.putExtra("workerId", mWorkId);
					intent.putExtra("subId", subId);
					startActivity(intent);
				} else {
					Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Passes the worker id parsed from the response, not mWorkId, as teamLeaderId; loadData
		// leaves this button visible only for team leaders.
		mMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// worker details not loaded yet
				if (worker == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(WorkerDetailByConpanyActivity.this,
						MemberActivity.class);
				intent.putExtra("teamLeaderId", worker.getWorkerId());
				intent.putExtra("name", worker.getName());
				intent.putExtra("subId", subId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows a non-cancelable dialog, GETs worker/detail with the workerId, then parses the JSON on
	 * the UI thread and fills the views.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailByConpanyActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Each caught failure falls through to return null, which onPostExecute reports as
				// a network error.
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					return WebUtil.doGet("worker/detail", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// The dialog is dismissed before this check, so it closes on failure as well as on
				// success.
				if (result == null) {
					Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is tested, so a response without entry
						// throws JSONException and the screen stays empty with no message.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Any other respCode leaves the screen unchanged and shows nothing.
						if (respCode == 1) {
							JSONObject jsObj = jsonObj1.getJSONObject("workerInfo");
							String name = jsObj.getString("name");
							String sex = jsObj.getString("sex");
							String phone = jsObj.getString("phone");
							String idNumber = jsObj.getString("idNumber");
							String age = jsObj.getString("age");
							String bankName = jsObj.getString("bankName");
							String bankCardid = jsObj.getString("bankCardid");
							String isTeamLeader = jsObj.getString("isTeamLeader");
							String workerState = jsObj.getString("workerState");
							String teamLeaderId = jsObj.getString("teamLeaderId");
							String image = jsObj.getString("headImage");
							String signMode = jsObj.getString("signMode");
							// A missing or null numeric field stays 0.0 rather than throwing, so
							// the edit fields still get a number.
							double payPerWork = 0.0;
							double workHours = 0.0;
							double halfWorkHours = 0.0;
							if (!jsObj.isNull("payPerWork")) {
								payPerWork = jsObj.getDouble("payPerWork");
							}
							if (!jsObj.isNull("workHours")) {
								workHours = jsObj.getDouble("workHours");
							}
							if (!jsObj.isNull("halfWorkHours")) {
								halfWorkHours = jsObj
										.getDouble("halfWorkHours");
							}
							// signMode picks which pay rows show; a value other than the three
							// handled leaves the layout's visibility and the sign type text as
							// they were.
							if (signMode.equals("01")) {
								lin_pay.setVisibility(View.GONE);
								signtype.setText("金额签到");
							} else if (signMode.equals("02")) {
								lin_pay.setVisibility(View.VISIBLE);
								lin_workHours.setVisibility(View.GONE);
								lin_halfHours.setVisibility(View.GONE);
								// BigDecimal.valueOf reads the double's shortest text. For
								// example, 150.0 shows "150", 12.5 shows "12.5" and 0.1 shows
								// "0.1".
								mpay.setText(BigDecimal.valueOf(payPerWork)
										.stripTrailingZeros().toPlainString());
								signtype.setText("只签到");
							} else if (signMode.equals("03")) {
								lin_pay.setVisibility(View.VISIBLE);
								lin_halfHours.setVisibility(View.GONE);
								mworkerHours.setText(BigDecimal.valueOf(workHours)
										.stripTrailingZeros().toPlainString());
								mhalfWorkHours.setText(BigDecimal.valueOf(
										halfWorkHours).stripTrailingZeros().toPlainString());
								mpay.setText(BigDecimal.valueOf(payPerWork)
										.stripTrailingZeros().toPlainString());
								signtype.setText("签到签出");
							}

							// A fresh worker is built on each successful load, replacing any
							// earlier one.
							worker = new Worker();
							// An empty image or the literal text "null" stores an empty string so
							// no image load starts; any other value is appended to a fixed file
							// base URL.
							if(image==null || "".equals(image)|| "null".equals(image)){
								worker.setHeadImage("");
							}else{
								worker.setHeadImage("http://app.example/files/"+image);
							}
							worker.setWorkerId(jsObj.getString("workerId"));
							worker.setName(name);
							worker.setSex(sex);
							worker.setPhone(phone);
							worker.setIdNumber(idNumber);
							worker.setAge(age);
							worker.setBankName(bankName);
							worker.setBankCardid(bankCardid);
							worker.setWorkerState(workerState);
							worker.setIsTeamLeader(isTeamLeader);
							worker.setTeamLeaderId(teamLeaderId);
							mAge.setText(worker.getAge());
							mName.setText(worker.getName());
							mIdeNum.setText(worker.getIdNumber());
							mCCName.setText(worker.getBankName());
							mCCNum.setText(worker.getBankCardid());
							mPhone.setText(worker.getPhone());
							// Exactly "1" gets one label; any other value, including empty, gets
							// the other.
							if (worker.getSex().equals("1")) {
								mSex.setText("男");
							} else {
								mSex.setText("女");
							}
							// Only the non-leader case touches the member button, hiding it; the
							// leader case never shows it again.
							if (!worker.isTeamLeader()) {
								mIsWho.setText("工人");
								mMember.setVisibility(View.GONE);
							} else {
								mIsWho.setText("组长");
							}
							String header = worker.getHeadImage();
							// Loading runs only for a non-empty URL, which the head image check
							// above guarantees whenever an image name arrived.
							if (header != null && !"".equals(header)) {
								bu.display(head, header);
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * POSTs worker/setSignMode with workerId, signMode and the three numbers from the edit fields
	 * behind the same dialog as loadData.
	 */
	private void netSetSignModle() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailByConpanyActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {

				try {

					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("signMode", msignModle);
					String mmpayPerWork = mpay.getText().toString().trim();
					String mmWorkerHours = mworkerHours.getText().toString()
							.trim();
					String mmhalfHours = mhalfWorkHours.getText().toString()
							.trim();
					// Blank fields send "0.0", so the request always carries all three keys;
					// non-blank text is sent as typed, with no number check here.
					if (!"".equals(mmpayPerWork) && mmpayPerWork != null) {
						map.put("payPerWork", mmpayPerWork);
					} else {
						map.put("payPerWork", "0.0");
					}
					if (!"".equals(mmWorkerHours) && mmWorkerHours != null) {
						map.put("workHours", mmWorkerHours);
					} else {
						map.put("workHours", "0.0");
					}
					if (!"".equals(mmhalfHours) && mmhalfHours != null) {
						map.put("halfWorkHours", mmhalfHours);
					} else {
						map.put("halfWorkHours", "0.0");
					}
					System.out.println("工人明细map" + map);
					// An IO failure falls through to return null, which onPostExecute reports as a
					// network error.
					return WebUtil.doPost("worker/setSignMode", map);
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
					Toast.makeText(WorkerDetailByConpanyActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Both outcomes toast entry's respMsg, so the user sees the server's own
						// text whatever the code; a missing entry or respMsg goes to the catch and
						// shows nothing.
						if (respCode == 1) {
							Toast.makeText(WorkerDetailByConpanyActivity.this,
									jsonObj1.getString("respMsg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WorkerDetailByConpanyActivity.this,
									jsonObj1.getString("respMsg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
}
