/*
 * Shows and edits one worker's details, fetched from the server by the id in the "workerId" intent
 * extra. loadData fills the form and builds the worker field, and most buttons do nothing but show
 * an error toast until that succeeds. The sign-mode spinner sets msignModle and shows or hides the
 * pay rows, and save posts that mode with the pay fields. Appointing or relieving a team leader,
 * or ending a labour contract, each runs its own AsyncTask. Every network call runs in
 * doInBackground, and all results are handled in onPostExecute on the UI thread.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.MainActivity;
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

public class WorkerDetailActivity extends BaseActivity{

	private TextView mRemoveHead;
	private TextView mRemoveLabour;
	private TextView mSave;
	private TextView mMember;
	private TextView mAge;
	private TextView mAttend;
	private EditText mName;
	private EditText mIdeNum;
	private EditText mCCName;
	private EditText mCCNum;
	private EditText mPhone;
	private RadioButton mRbMale;
	private RadioButton mRbFemale;
	private Button mDetfind;
	/**
	 * Comes only from the "workerId" extra, read in initData. The detail load, appointment,
	 * contract and save requests send it as "workerId".
	 */
	private String mWorkId;
	private ImageView head;
	private LinearLayout mPrevious;
	private BitmapUtils bu;
	/**
	 * Stays null until loadData gets respCode 1 with a full workerInfo. The click handlers treat
	 * null as "not loaded" and show the network-error toast.
	 */
	private Worker worker;
	private EditText mpay;
	private EditText mworkerHours;
	private EditText mhalfWorkHours;
	/**
	 * The spinner listener is the only place this is assigned, so it is null until the spinner
	 * reports a selection. netSetSignModle sends it as "signMode".
	 */
	private String msignModle;

	private LinearLayout lin_payPerWork;
	private LinearLayout lin_workHours;
	private LinearLayout lin_halfHours;
	private LinearLayout lin_pay;
	private Spinner signtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_detail);

		// initView must run before initData, because loadData's result handler writes into the
		// views that initView looks up.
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
		loadData();
	}

	private void initView() {

		lin_pay = (LinearLayout) findViewById(R.id.lin_pay_money_work);
		lin_workHours = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_workHours);
		lin_halfHours = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_halfWorkHours);
		lin_payPerWork = (LinearLayout) findViewById(R.id.workerdetai_lin_pay_money_payPerWork);
		bu = new BitmapUtils(this);
		head = (ImageView) findViewById(R.id.iv_head);
		mPrevious = (LinearLayout) findViewById(R.id.ll_det_previous);
		mRemoveHead = (TextView) findViewById(R.id.tv_det_remove_head);
		mSave = (TextView) findViewById(R.id.tv_det_save);
		mMember = (TextView) findViewById(R.id.tv_det_member);
		mAge = (TextView) findViewById(R.id.tv_det_age);
		mAttend = (TextView) findViewById(R.id.tv_det_attend);
		mRemoveLabour = (TextView) findViewById(R.id.tv_det_remove_labour);
		mName = (EditText) findViewById(R.id.et_det_name);
		mIdeNum = (EditText) findViewById(R.id.et_det_idenum);
		mCCName = (EditText) findViewById(R.id.et_det_ccname);
		mCCNum = (EditText) findViewById(R.id.et_det_ccnum);
		mPhone = (EditText) findViewById(R.id.et_det_phone);
		mpay = (EditText) findViewById(R.id.et_wo_detail_pay);
		mworkerHours = (EditText) findViewById(R.id.et_wo_detail_workHours);
		mhalfWorkHours = (EditText) findViewById(R.id.et_wo_detail_halfWorkHours);
		signtype = (Spinner) findViewById(R.id.spinner_signtypes);

		mRbMale = (RadioButton) findViewById(R.id.rb_male);
		mRbFemale = (RadioButton) findViewById(R.id.rb_female);
		mDetfind = (Button) findViewById(R.id.tv_det_find);

		signtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each spinner position maps to one sign-mode code. Position 0 hides the whole pay
				// block, position 1 shows only the pay row, and position 2 also shows the
				// work-hours row. Any other position leaves both the views and msignModle as they
				// were.
				if (position == 0) {
					lin_pay.setVisibility(View.GONE);
					msignModle = "01";
				} else if (position == 1) {
					lin_pay.setVisibility(View.VISIBLE);
					lin_workHours.setVisibility(View.GONE);
					lin_halfHours.setVisibility(View.GONE);
					msignModle = "02";
				} else if (position == 2) {
					lin_pay.setVisibility(View.VISIBLE);
					lin_workHours.setVisibility(View.VISIBLE);
					lin_halfHours.setVisibility(View.GONE);
					msignModle = "03";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAttend.setOnClickListener(new View.OnClickListener() { // 考勤

					@Override
					public void onClick(View arg0) {
						// mWorkId comes only from the "workerId" extra; when it is empty, or the
						// detail has not loaded, every action here shows the network-error toast
						// instead.
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							Intent intent = new Intent(WorkerDetailActivity.this, WorkerAttendCalenDarActivity.class);
							intent.putExtra("workerId", mWorkId);
							intent.putExtra("name", worker.getName());
							startActivity(intent);
						} else {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

		mSave.setOnClickListener(new View.OnClickListener() { // 保存

					@Override
					public void onClick(View v) {
						// Unlike the other actions, only mWorkId is checked here, so saving can
						// run before the detail has loaded.
						if (!TextUtils.isEmpty(mWorkId)) {
							netSetSignModle();
						} else {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

		mDetfind.setOnClickListener(new View.OnClickListener() { // 薪酬

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							Intent intent = new Intent();
							intent.setClass(WorkerDetailActivity.this, WorkerSalaryActivity.class);
							intent.putExtra("name", worker.getName());
							intent.putExtra("workerId", mWorkId);
							startActivity(intent);
						} else {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

		mRemoveHead.setOnClickListener(new View.OnClickListener() { // 任命或解除组长

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							// A worker who is not a leader is appointed at once, with no prompt.
							// Relieving a current leader goes through a confirm dialog first.
							if (!worker.getIsTeamLeader().equals("1")) {
								distruteLeader();
							} else {
								dialogLeader();
							}
						} else {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

		mRemoveLabour.setOnClickListener(new View.OnClickListener() { // 解除指定的工人的劳务关系

					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(mWorkId) && worker != null) {
							// The leader flag picks the dialog, and each dialog passes its own
							// flag value, "1" or "0", to relieveContract.
							if (worker.getIsTeamLeader().equals("1")) {
								dialogHeader();
							} else {
								dialogMember();
							}
						} else {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					}
				});

		mMember.setOnClickListener(new View.OnClickListener() { // 成员

					@Override
					public void onClick(View v) {
						if (worker == null) {
							Toast.makeText(WorkerDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent();
						intent.setClass(WorkerDetailActivity.this, MemberActivity.class);
						// The worker's own id is passed as the team-leader id, so MemberActivity
						// is opened for the team that this worker leads.
						intent.putExtra("teamLeaderId", worker.getWorkerId());
						intent.putExtra("name", worker.getName());
						startActivity(intent);
					}
				});
	}

	// 解除 劳务关系
	protected void relieveContract(final String leader) {
		// Sends workerId and the isTeamLeader flag given by the caller. Unlike the leader calls,
		// it leaves worker and the screen unchanged on success. The callers start MainActivity
		// right after execute, so this result arrives after navigation has already begun.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					map.put("isTeamLeader", leader);
					// Protocol and IO failures fall through to return null, and onPostExecute
					// turns that null into the network-error toast.
					return WebUtil.doPost("worker/relieveContract", map);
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
					Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						// respCode is compared as a string here. A code other than "1" or "899"
						// shows nothing, and a reply that is not valid JSON is only logged.
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
							
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	// 解除组长
	protected void relieveLeader() {
		// Relieves the leader role, then updates the local flag and redraws. The request is
		// identified by worker.getWorkerId() rather than mWorkId, so it needs worker to be loaded.
		// The click handler checks this before the dialog opens.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// worker is read here on the background thread.
					map.put("teamLeaderId", worker.getWorkerId());
					return WebUtil.doPost("worker/team/relieveLeader", map);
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
					Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailActivity.this, "解除成功", Toast.LENGTH_SHORT).show();
							// The local flag is changed only after the server confirms, so the
							// screen does not flip on a failed call.
							worker.setIsTeamLeader("0");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	// 任命为组长
	protected void distruteLeader() {
		// Appoints the worker as leader, keyed by mWorkId. On success it sets the local flag to
		// "1" and redraws the leader controls.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("workerId", mWorkId);
					return WebUtil.doPost("worker/team/distributeLeader", map);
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
					Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						String respCode = jo.getString("respCode");
						if (respCode.equals("1")) {
							Toast.makeText(WorkerDetailActivity.this, "任命成功", Toast.LENGTH_SHORT).show();
							worker.setIsTeamLeader("1");
							reDraw();
						} else if (respCode.equals("899")) {
							Toast.makeText(WorkerDetailActivity.this, "参数异常", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Rebuilds the leader controls from worker.isTeamLeader(). The callers change the flag through
	 * setIsTeamLeader just before this runs. INVISIBLE, not GONE, keeps the space that mPrevious
	 * takes up in the layout.
	 */
	private void reDraw() {
		if (!worker.isTeamLeader()) {
			mPrevious.setVisibility(View.INVISIBLE);
			mRemoveHead.setText("任命组长");
		} else {
			mPrevious.setVisibility(View.VISIBLE);
			mRemoveHead.setText("解除组长任命");
		}
	}

	/**
	 * Fetches worker/detail with a GET and, on respCode 1, fills every form field, picks the
	 * spinner position and builds the worker field. A failed load leaves worker null, which keeps
	 * the action buttons blocked.
	 */
	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Tapping outside cannot dismiss the dialog, so it stays up until the load
				// finishes.
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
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
				if (result == null) {
					Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						// Unlike the other handlers, respCode is read here as an int. A non-1 code
						// skips filling the form and shows no message.
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a reply without entry
						// throws into the catch below. The form is then left unfilled and a
						// general error is shown.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject jsObj = jsonObj1.getJSONObject("workerInfo");
							// getString throws if any of these keys is missing. One absent field
							// aborts the whole fill and leads to the catch toast.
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
							// The three pay numbers default to 0.0 when the key is missing or JSON
							// null, since isNull is true in both cases.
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
								halfWorkHours = jsObj.getDouble("halfWorkHours");
							}

							// Each sign-mode code selects the spinner position that matches it. An
							// unknown code leaves the spinner and the pay rows as they were.
							if (signMode.equals("01")) {
								lin_pay.setVisibility(View.GONE);
								// Passing true to setSelection with a new position makes the
								// spinner report the selection, which sets msignModle to match the
								// loaded mode.
								signtype.setSelection(0, true);
							} else if (signMode.equals("02")) {
								lin_pay.setVisibility(View.VISIBLE);
								lin_workHours.setVisibility(View.GONE);
								lin_halfHours.setVisibility(View.GONE);
								// BigDecimal.valueOf reads the double's shortest text, so 150.0
								// shows as "150" and 0.1 as "0.1".
								BigDecimal bd = BigDecimal.valueOf(payPerWork).stripTrailingZeros();
								mpay.setText(bd.toPlainString());
								signtype.setSelection(1, true);
							} else if (signMode.equals("03")) {
								lin_pay.setVisibility(View.VISIBLE);
								// Mode "03" fills all three numbers, for example workHours 8.5
								// shows as "8.5". Whether the hour rows are visible is left to the
								// spinner listener.
								BigDecimal bd = BigDecimal.valueOf(workHours).stripTrailingZeros();
								mworkerHours.setText(bd.toPlainString());

								BigDecimal hbd = BigDecimal.valueOf(halfWorkHours).stripTrailingZeros();
								mhalfWorkHours.setText(hbd.toPlainString());
								BigDecimal pbd = BigDecimal.valueOf(payPerWork).stripTrailingZeros();
								mpay.setText(pbd.toPlainString());
								signtype.setSelection(2, true);
							}

							worker = new Worker();
							// Android's org.json returns a JSON null from getString as the text
							// "null", so that text is treated as no image. Otherwise the relative
							// path is prefixed with the server's base address.
							if (!(image == null) && !"".equals(image) && !"null".equals(image)) {
								worker.setHeadImage("http://app.example/gomeet/" + image);
							} else {
								worker.setHeadImage("");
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
							// Sex "1" checks the male button, and any other value checks the
							// female one.
							if (worker.getSex().equals("1")) {
								mRbMale.setChecked(true);
							} else {
								mRbFemale.setChecked(true);
							}
							// Same leader-control logic as reDraw.
							if (!worker.isTeamLeader()) {
								mPrevious.setVisibility(View.INVISIBLE);
								mRemoveHead.setText("任命组长");
							} else {
								mPrevious.setVisibility(View.VISIBLE);
								mRemoveHead.setText("解除组长任命");
							}
							String header = worker.getHeadImage();
							// An empty head-image value skips the download, so the ImageView keeps
							// whatever its layout set.
							if (header != null && !"".equals(header)) {
								bu.display(head, header);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WorkerDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute();
	}

	/**
	 * Posts the spinner's current mode along with all three pay fields, whatever the mode. Hidden
	 * rows still send their text. For example, if mode "03" was loaded and the user switches to
	 * position 1, the hour fields still hold the loaded numbers, and those numbers are sent with
	 * "02".
	 */
	private void netSetSignModle() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(WorkerDetailActivity.this);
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
					// The EditText contents are read inside doInBackground, so they reflect the
					// fields at the moment the task runs.
					String mmpayPerWork = mpay.getText().toString().trim();
					String mmWorkerHours = mworkerHours.getText().toString()
							.trim();
					String mmhalfHours = mhalfWorkHours.getText().toString()
							.trim();
					// An empty field is sent as "0.0", so the server always gets all three keys.
					// Non-empty text is sent as typed, with no check that it is a number.
					if (!"".equals(mmpayPerWork) && mmpayPerWork != null) {
						map.put("payPerWork",mmpayPerWork);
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
					Toast.makeText(WorkerDetailActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// If the reply has no entry or respMsg, the JSONException is only logged
						// and the user sees no message.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// The server's respMsg is shown for both outcomes.
						if (respCode == 1) {
							Toast.makeText(WorkerDetailActivity.this,
									jsonObj1.getString("respMsg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WorkerDetailActivity.this,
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

	/**
	 * Asks for confirmation before relieveLeader. The message warns that the workers this leader
	 * managed move under the subcontractor. Cancel only closes the dialog.
	 */
	private void dialogLeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WorkerDetailActivity.this);
		builder.setTitle("提示")
				.setMessage("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						relieveLeader();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Confirms ending a leader's contract, sending "1" as the leader flag. MainActivity is started
	 * straight after the request is queued, without waiting for its result.
	 */
	private void dialogHeader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WorkerDetailActivity.this);
		builder.setTitle("提示")
				.setMessage("解除组长劳务关系后，原管辖工人会自动划分至分包商下。是否还要继续解除劳务关系？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						relieveContract("1");
						 startActivity(new Intent(WorkerDetailActivity.this,MainActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Confirms ending an ordinary worker's contract with flag "0", then opens MainActivity in the
	 * same way as dialogHeader.
	 */
	private void dialogMember() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WorkerDetailActivity.this);
		builder.setTitle("提示").setMessage("确定要解除劳务关系吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						relieveContract("0");
						startActivity(new Intent(WorkerDetailActivity.this,MainActivity.class));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
