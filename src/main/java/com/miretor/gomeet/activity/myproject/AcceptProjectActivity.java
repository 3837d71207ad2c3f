/*
 * Shows the detail of one sub-project and lets the user change its state, pause or resume the
 * sub-projects below it, and accept or refuse the manager set above it. onCreate reads the ids and
 * role flags from the launching intent in initView, then initData fetches the detail, and
 * SetJosonData fills the shared fields (subProjectState, QRcode, upprojectid, mSubcontractorId and
 * the two lists) that the click handlers read later. Each state-changing request (subSetState,
 * subStateOther, netApproverUpmodi) calls initData again on success, so the screen is rebuilt from
 * the server's answer rather than patched locally. onResume also reloads, which covers returning
 * from the edit, cost and approval screens.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.timesalary.CostActivity;
import com.miretor.gomeet.adapter.AcceptProjectApprovalListAdapter;
import com.miretor.gomeet.adapter.AcceptProjectContractListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.SharingContractData;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.DownLoadAllTask.DownLoadAllTaskCallBack2;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.AcceptProjectAcceptDiaLog;
import com.miretor.gomeet.view.BaseDialog.onDoneListener;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程详情
 */
public class AcceptProjectActivity extends BaseActivity implements
		OnClickListener {
	private AcceptProjectContractListAdapter contractAdapter;
	/**
	 * Sub-projects directly below this one, rebuilt from contractList of the detail on each load;
	 * click positions in lvAccept index straight into it, so it must stay the list the current
	 * adapter was built from.
	 */
	private List<SharingContractData> contractList = new ArrayList<SharingContractData>();
	private NonScrollListView lvAccept;
	/**
	 * Pending sub-projects read from approvalList; each entry also carries this project's name so
	 * the approval screen can show it.
	 */
	private List<SharingContractData> approvalList = new ArrayList<SharingContractData>();
	private AcceptProjectApprovalListAdapter approvalAdapter;
	private NonScrollListView lvWait;
	private TextView tvbtn_accept_project_modify;
	private TextView tvbtn_accept_project_state;
	/**
	 * Target state for a child, chosen in the lvAccept click handler: "04" to pause it, "05" to
	 * resume it. Being a field, it is read by the confirm listener at the moment the dialog is
	 * confirmed.
	 */
	private String ProjectState;
	public static final String MODIFYNEWPROJECT = "modifyNewProject";
	private ImageButton ibtnQR;
	/**
	 * Built as projectName#subProjectId#subcontractorId after each detail load; it is null until
	 * then, so the QR screen opened before the first load receives no code.
	 */
	private String QRcode;
	private TextView tvapproveup;
	private TextView tvupContractName;
	private TextView tvupcontrctphone;
	private TextView tvProjectName;
	private TextView tvProjectPay;
	private TextView tvProjectState;
	private TextView tvApprovalState;
	private TextView tvAcceptHint;
	private TextView tvWaitHint;
	private TextView tvupconctractHint;
	private TextView chenbenfx; // 成本分析
	/**
	 * This project's own state, copied from projectState of the detail (not the subProjectState
	 * text that is displayed). Null until the first load; "04" means paused by the parent.
	 */
	private String subProjectState;
	private String subProjectId;
	private String up_contract_phone;
	private String upContract_name;
	private String projectId;
	private String undertakeMonitor;
	private String isAllowModify;
	private String roleId;
	private RelativeLayout up_contract_layout;
	/**
	 * Taken from parApprovalState, or "" when the JSON value is null; "01" hides the
	 * confirm-superior button.
	 */
	private String parApprovalState;
	/**
	 * parentProjectId of the detail; netApproverUpmodi sends it as subProjectId, so the approval
	 * is made against the parent project.
	 */
	private String upprojectid;
	private String mSubcontractorId;
	private String mProjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_alread_wait_project);
		buildTitleBar();
		// roleId must be set before initView, which compares it to "2" to hide the state and
		// modify buttons.
		roleId = User.getInstance().getRoleId();
		initView();
		// onResume also calls initData, so on first display the detail is requested both from here
		// and from onResume.
		initData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("工程详细");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	/**
	 * GETs the detail of subProjectId and hands a successful response to SetJosonData.
	 * subProjectId comes from the intent in initView, so initView must have run first.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_GET);
		mRequestBase.setMap(map);
		mRequestBase
				.setUrl("https://app.service.example/gomeet/webapi/subproject/detail");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						// An empty response is reported as a network failure; a non-empty one that
						// fails JsonUtils.getState is left to that call, and the screen keeps its
						// previous contents.
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response,
									AcceptProjectActivity.this)) {
								System.out.println("工程详情~~" + response);
								SetJosonData(response);
							}
						} else {
							Toast.makeText(AcceptProjectActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, this);
		this.setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);

	}

	private void initView() {

		tvbtn_accept_project_modify = (TextView) findViewById(R.id.tvbtn_accept_project_modify);
		tvbtn_accept_project_state = (TextView) findViewById(R.id.tvbtn_accept_project_state);
		tvupContractName = (TextView) findViewById(R.id.tv_accept_project_up_name);
		tvupcontrctphone = (TextView) findViewById(R.id.tv_accept_project_up_phone);
		up_contract_layout = (RelativeLayout) findViewById(R.id.rlayout_up_contacts);
		// All three extras come from the launching screen; undertakeMonitor is dereferenced just
		// below, so it must be present.
		subProjectId = this.getIntent().getStringExtra("subProjectId");
		undertakeMonitor = this.getIntent().getStringExtra("undertakeMonitor");

		System.out.println("工程详情中的分包单位id" + subProjectId);
		projectId = this.getIntent().getStringExtra("projectId");

		// undertakeMonitor "2" hides both edit controls; SetJosonData honours this later when
		// isAllowModify is "1".
		if (undertakeMonitor.equals("2")) {
			tvbtn_accept_project_modify.setVisibility(View.GONE);
			tvbtn_accept_project_state.setVisibility(View.GONE);
		}
		ibtnQR = (ImageButton) this.findViewById(R.id.ibtn_accept_project_code);
		ibtnQR.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// QRcode is read at click time, so the code shown is the one from the latest
				// detail load.
				Intent intent = new Intent(AcceptProjectActivity.this,
						ShowQRDActivity.class);
				intent.putExtra("QRcode", QRcode);
				startActivityForResult(intent, 1);
			}

		});
		tvProjectName = (TextView) findViewById(R.id.tv_accept_project_project_name);
		chenbenfx = (TextView) findViewById(R.id.tvbtn_accept_project_fenxi);
		chenbenfx.setOnClickListener(this);

		tvbtn_accept_project_modify.setOnClickListener(this);// 修改按钮的监听
		tvProjectPay = (TextView) findViewById(R.id.tv_accept_project_project_pay);
		tvProjectState = (TextView) findViewById(R.id.tv_accept_project_sub_project_state);
		tvApprovalState = (TextView) findViewById(R.id.tv_accept_project_sub_approval_state);
		tvAcceptHint = (TextView) findViewById(R.id.tv_accept_project_accept_hint);
		tvWaitHint = (TextView) findViewById(R.id.tv_accept_project_wait_hint);
		tvupconctractHint = (TextView) findViewById(R.id.tv_up_contacts_hint);

		tvapproveup = ((TextView) this
				.findViewById(R.id.tvbtn_accept_up_approve));
		tvapproveup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks whether to accept upContract_name as superior manager: confirm sends "1",
				// refuse sends "2", both through netApproverUpmodi against the parent project.
				final AcceptProjectAcceptDiaLog mAcceptProjectAcceptDiaLog = new AcceptProjectAcceptDiaLog(
						AcceptProjectActivity.this, 0.85f, 0.40f);
				mAcceptProjectAcceptDiaLog.setHintText("确定" + upContract_name
						+ "成为上级经理吗？");
				mAcceptProjectAcceptDiaLog.setEnterText("确定");
				mAcceptProjectAcceptDiaLog.setCancelText("拒绝");
				mAcceptProjectAcceptDiaLog
						.setConfirmListener(new onDoneListener() {

							@Override
							public void DoneClick(View v) {
								netApproverUpmodi("1");
							}
						});
				mAcceptProjectAcceptDiaLog
						.setCancelListener(new onDoneListener() {

							@Override
							public void DoneClick(View v) {
								netApproverUpmodi("2");
							}
						});
				mAcceptProjectAcceptDiaLog.show();

			}
		});
		tvbtn_accept_project_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// State "04" can only be cleared by the parent, so no choice dialog is offered
				// while it holds, nor before the detail has told the state.
				if (subProjectState == null) {
					return;
				}
				if (subProjectState.equals("04")) {
					Toast.makeText(AcceptProjectActivity.this, "需上级恢复状态后方可继续操作",
							Toast.LENGTH_SHORT).show();
				} else {
					// The three buttons map to states: 施工 "01", 暂停 "02", 结束 "03". Each handler
					// re-reads subProjectState and sends a request only when the chosen state
					// differs from the current one.
					AlertDialog alertDialog1 = new AlertDialog.Builder(
							AcceptProjectActivity.this)
							// 设置正面按钮
							.setPositiveButton("施工",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (subProjectState.equals("01")) {
												Toast.makeText(
														AcceptProjectActivity.this,
														"已是施工状态",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												subSetState("01");
											}
										}
									})
							// 设置反面按钮
							.setNegativeButton("暂停",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (subProjectState.equals("02")) {
												Toast.makeText(
														AcceptProjectActivity.this,
														"已是暂停状态",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												subSetState("02");
											}
										}
									})
							// 设置中间按钮
							.setNeutralButton("结束",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (subProjectState.equals("03")) {
												Toast.makeText(
														AcceptProjectActivity.this,
														"已是结束状态",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												subSetState("03");
											}
										}
									}).create();
					alertDialog1.show();
				}
			}
		});

		lvAccept = (NonScrollListView) findViewById(R.id.lv_accept_project_accept);
		lvAccept.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes contractList directly, so the adapter must have been built from
				// the current list.
				final SharingContractData mcontractData = contractList
						.get(position);
				// While this project is paused by its parent ("04"), its children cannot be paused
				// or resumed from here, so the click does nothing.
				if (subProjectState.equals("04")) {
				} else {
					String hint = "";
					String btnText = "";
					// Child states "01", "02", "03" and "05" all lead to a pause by the parent
					// ("04"); a child in "04" can only be resumed, to "05".
					if (mcontractData.getProjectState().equals("05")
							|| mcontractData.getProjectState().equals("01")
							|| mcontractData.getProjectState().equals("02")
							|| mcontractData.getProjectState().equals("03")) {
						ProjectState = "04";
						hint = "暂停后分包单位及其所有下级分包单位工人都无法签到。是否暂停？";
						btnText = "暂停施工";

					} else if (mcontractData.getProjectState().equals("04")) {
						ProjectState = "05";
						hint = "恢复后分包单位及其所有下级分包单位工人都可以签到。是否恢复施工？";
						btnText = "恢复施工";

					}
					final AcceptProjectAcceptDiaLog mAcceptProjectAcceptDiaLog = new AcceptProjectAcceptDiaLog(
							AcceptProjectActivity.this, 0.85f, 0.40f);
					mAcceptProjectAcceptDiaLog.setHintText(hint);
					mAcceptProjectAcceptDiaLog.setEnterText(btnText);
					mAcceptProjectAcceptDiaLog
							.setConfirmListener(new onDoneListener() {

								@Override
								public void DoneClick(View v) {
									// Sends the child's own subProjectId, not this project's, to
									// the state/other endpoint.
									subStateOther(
											mcontractData.getSubProjectId(),
											ProjectState);
								}
							});
					mAcceptProjectAcceptDiaLog.show();
				}
			}
		});
		lvWait = (NonScrollListView) findViewById(R.id.lv_accept_project_wait);
		lvWait.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the approval screen for one pending sub-project, passing the whole item as
				// the data extra.
				SharingContractData mSharingContractData = approvalList
						.get(position);
				System.out.println(mSharingContractData);
				Intent intent = new Intent(AcceptProjectActivity.this,
						AcceptProjectWaitActivity.class);
				intent.putExtra("data", mSharingContractData);// 传递分包单位数据
				startActivity(intent);

			}
		});
		// Role "2" loses the state and modify buttons whatever undertakeMonitor says.
		if (roleId.equals("2")) {
			tvbtn_accept_project_state.setVisibility(View.GONE);
			tvbtn_accept_project_modify.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the detail response into the shared fields and views. The subproject object supplies
	 * this project's data, and contractList and approvalList are read from inside that same
	 * object. A null or empty payload leaves everything as it was.
	 */
	private void SetJosonData(String str) {
		String s = JsonUtils.getJSONObject(str, this);
		String projectName = null;
		if (s == null || "".equals(s)) { // 有源数据就设置，没有暂不设置

		} else {
			// j1 and j2 are taken from s1, so both lists depend on the subproject object being
			// present.
			String s1 = JsonUtils.getJSONObject(s, "subproject", this);
			String j1 = JsonUtils.getJSONArray(s1, "contractList", this);
			String j2 = JsonUtils.getJSONArray(s1, "approvalList", this);

			if (!TextUtils.isEmpty(s1)) {
				SubProjectData mSubProjectData = new SubProjectData();
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(s1);
					// getString throws on a missing key; the catch below then leaves the remaining
					// fields unset, while the QR code and labels are still built from what was
					// read.
					projectName = jsObj.getString("projectName");
					mSubProjectData
							.setProjectName(jsObj.getString("projectName"));
					mSubProjectData.setSubProjectId(jsObj
							.getString("subProjectId"));
					mSubProjectData.setSubcontractorId(jsObj
							.getString("subcontractorId"));
					mSubcontractorId = jsObj.getString("subcontractorId");
					mSubProjectData.setContractNanme(jsObj
							.getString("contractName"));
					mSubProjectData.setParContractName(jsObj
							.getString("parContractName"));
					upprojectid = jsObj.getString("parentProjectId");
					mSubProjectData.setParentProjectId(upprojectid);
					mSubProjectData.setParContractCmp(jsObj
							.getString("parCompanyName"));
					// JSON null becomes "" here so the equals checks below never meet a null.
					if (!jsObj.isNull("parApprovalState")) {
						parApprovalState = jsObj.getString("parApprovalState");
					} else {
						parApprovalState = "";
					}
					isAllowModify = jsObj.getString("isAllowModify");
					// Shown only where initView did not hide it: roleId "2" and undertakeMonitor
					// "2" keep it hidden here.
					if (isAllowModify.equals("0")) {
						tvbtn_accept_project_modify.setVisibility(View.GONE);
					} else if (isAllowModify.equals("1")
							&& !"2".equals(roleId) && !"2".equals(undertakeMonitor)) {
						tvbtn_accept_project_modify.setVisibility(View.VISIBLE);
					}
					mSubProjectData.setParContractPhone(jsObj
							.getString("parContractPhone"));
					up_contract_phone = jsObj.getString("parContractPhone");
					// getString turns a JSON null into the text "null", which is why the check
					// below compares against "null" as well as "": with parContractName null, the
					// contact layout is hidden and the hint shown.
					upContract_name = jsObj.getString("parContractName");
					tvupContractName.setText(upContract_name);
					tvupcontrctphone.setText(up_contract_phone);
					if (upContract_name != null
							&& !upContract_name.equals("null")
							&& !upContract_name.equals("")) {
						up_contract_layout.setVisibility(View.VISIBLE);
						tvupconctractHint.setVisibility(View.GONE);
					} else {
						up_contract_layout.setVisibility(View.GONE);
						tvupconctractHint.setVisibility(View.VISIBLE);
					}
					// Once hidden, the confirm button is not made visible again by this method,
					// even if a later load brings another state.
					if (!parApprovalState.equals("") && parApprovalState != null
							&& parApprovalState.equals("01")) {
						// 隐藏掉确认按钮
						tvapproveup.setVisibility(View.GONE);
					}
					System.out.println("parApprovalState" + parApprovalState);
					System.out.println(upContract_name);
					// projectPay defaults to 0.0 when null, so the label then reads 0.
					if (!jsObj.isNull("projectPay")) {
						mSubProjectData.setProjectPay(jsObj
								.getDouble("projectPay"));
					} else {
						mSubProjectData.setProjectPay(0.0);
					}
					mSubProjectData.setSubProjectState(jsObj
							.getString("subProjectState"));
					if (!jsObj.isNull("projectScope")) {
						mSubProjectData.setProjectScope(jsObj
								.getString("projectScope"));
					} else {
						mSubProjectData.setProjectScope("");
					}
					mSubProjectData.setProjectState(jsObj
							.getString("projectState"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// subProjectState comes from projectState; the state dialog, the child-list
				// listener and each child's parent state all use it.
				subProjectState = mSubProjectData.getProjectState();
				// Example: project name A, sub-project 12, subcontractor 7 give "A#12#7".
				QRcode = mSubProjectData.getProjectName() + "#"
						+ mSubProjectData.getSubProjectId() + "#"
						+ mSubProjectData.getSubcontractorId();
				System.out.println("工程详细中的二维码" + QRcode);
				try {
					ibtnQR.setImageBitmap(BarCodeUtil.createQRCode(QRcode, 120));
				} catch (WriterException e) {
					e.printStackTrace();
				}
				mProjectName = mSubProjectData.getProjectName();
				tvProjectName.setText(mSubProjectData.getProjectName());
				double d = mSubProjectData.getProjectPay();
				// Pattern "#0" formats to a whole number with at least one digit: 1234.56 shows as
				// 1235 and 0.4 as 0.
				DecimalFormat df = new DecimalFormat("#0");
				String ss = df.format(d) + "";
				tvProjectPay.setText("工程款:  " + ss);
				// The status label shows the subProjectState text, while the state logic uses
				// projectState.
				tvProjectState.setText("状态:  "
						+ mSubProjectData.getSubProjectState());
				tvApprovalState.setText("工程范围:  "
						+ mSubProjectData.getProjectScope());
			}

			if (!TextUtils.isEmpty(j1)) {
				try {
					JSONObject jsObj;
					// The list is cleared only when the array text is non-empty; if contractList
					// is absent, the old items and adapter remain.
					contractList.clear();
					JSONArray ja = new JSONArray(j1);
					for (int i = 0; i < ja.length(); i++) {
						jsObj = ja.getJSONObject(i);
						SharingContractData mSharingContractData = new SharingContractData();
						mSharingContractData.setSubcontractorName(jsObj
								.getString("subcontractorName"));
						mSharingContractData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSharingContractData.setContractNanme(jsObj
								.getString("contractName"));
						mSharingContractData.setContractPhone(jsObj
								.getString("contractPhone"));
						mSharingContractData.setSubcontractorId(jsObj
								.getString("subcontractorId"));
						if (!jsObj.isNull("projectPay")) {
							mSharingContractData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {
							mSharingContractData.setProjectPay(0.0);
						}
						mSharingContractData.setSubProjectState(jsObj
								.getString("subProjectState"));
						if (!jsObj.isNull("projectScope")) {
							mSharingContractData.setProjectScope(jsObj
									.getString("projectScope"));
						} else {
							mSharingContractData.setProjectScope("");
						}
						mSharingContractData.setProjectState(jsObj
								.getString("projectState"));
						// Each child is given this project's state as its parent state, and the
						// adapter built below receives it with each item.
						mSharingContractData.setParentProjectState(subProjectState);
						contractList.add(mSharingContractData);
					}
					// An empty array hides the list and shows the hint instead; the adapter is
					// rebuilt on each load rather than notified of changes.
					if (contractList.size() == 0) {
						lvAccept.setVisibility(View.GONE);
						tvAcceptHint.setVisibility(View.VISIBLE);
					} else {
						lvAccept.setVisibility(View.VISIBLE);
						tvAcceptHint.setVisibility(View.GONE);
						contractAdapter = new AcceptProjectContractListAdapter(
								AcceptProjectActivity.this, contractList,
								roleId, undertakeMonitor);
						lvAccept.setAdapter(contractAdapter);
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(j2)) {
				try {
					approvalList.clear();
					JSONArray ja = new JSONArray(j2);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsObj = ja.getJSONObject(i);
						SharingContractData mSharingContractData = new SharingContractData();
						// projectName is the value read from the subproject object above, or null
						// if that object had none.
						mSharingContractData.setProjectName(projectName);
						mSharingContractData.setSubcontractorName(jsObj
								.getString("subcontractorName"));
						mSharingContractData.setSubProjectId(jsObj
								.getString("subProjectId"));
						mSharingContractData.setContractNanme(jsObj
								.getString("contractName"));
						mSharingContractData.setContractPhone(jsObj
								.getString("contractPhone"));
						if (!jsObj.isNull("projectPay")) {
							mSharingContractData.setProjectPay(jsObj
									.getDouble("projectPay"));
						} else {
							mSharingContractData.setProjectPay(0.0);
						}
						mSharingContractData.setSubProjectState(jsObj
								.getString("subProjectState"));

						if (!jsObj.isNull("projectScope")) {
							mSharingContractData.setProjectScope(jsObj
									.getString("projectScope"));
						} else {
							mSharingContractData.setProjectScope("");
						}
						approvalList.add(mSharingContractData);
					}
					// Same empty-versus-filled switch as for the contract list, applied to the
					// pending list and its hint.
					if (approvalList.size() == 0) {
						lvWait.setVisibility(View.GONE);
						tvWaitHint.setVisibility(View.VISIBLE);
					} else {
						approvalAdapter = new AcceptProjectApprovalListAdapter(
								this, approvalList, roleId, undertakeMonitor);
						lvWait.setAdapter(approvalAdapter);
						lvWait.setVisibility(View.VISIBLE);
						tvWaitHint.setVisibility(View.GONE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Answers the request to become superior manager: POSTs upprojectid and the state ("1" accept,
	 * "2" refuse) to subproject/monitorApprove on a background thread, with a loading dialog shown
	 * from onPreExecute until onPostExecute.
	 */
	private void netApproverUpmodi(final String state) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(AcceptProjectActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// result stays null on any transport exception, which onPostExecute reports as a
				// network error.
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subProjectId", upprojectid);
					map.put("state", state);

					System.out.println("工程详情审批上级map" + map);
					result = WebUtil.doPost("subproject/monitorApprove", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(AcceptProjectActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked; if it is missing, the
						// JSONException skips every message below.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// Only respCode 1 reloads the detail.
						if (respCode == 1) {
							initData();
							Toast.makeText(AcceptProjectActivity.this,
									jsonObj1.getString("respMsg"),
									Toast.LENGTH_SHORT).show();

						}
						if (respCode == 899) {
							Toast.makeText(AcceptProjectActivity.this, "参数异常",
									Toast.LENGTH_SHORT).show();
						}
						if (respCode == 2101) {
							Toast.makeText(AcceptProjectActivity.this, "工程信息异常",
									Toast.LENGTH_SHORT).show();
						}
						if (respCode == 2104) {
							Toast.makeText(AcceptProjectActivity.this, "工程已经被监督",
									Toast.LENGTH_SHORT).show();
						}
						if (respCode == 2105) {
							Toast.makeText(AcceptProjectActivity.this,
									"监督失败，你已经监督过该工程", Toast.LENGTH_SHORT)
									.show();
						}
						// This if/else runs for every code: anything but 3 also shows entry's
						// respMsg, so respCode 1 shows respMsg twice, and 899 shows 参数异常 followed
						// by respMsg.
						if (respCode == 3) {
							Toast.makeText(AcceptProjectActivity.this, "修改工程",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AcceptProjectActivity.this,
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
	 * Changes this project's own state through state/self and reloads the detail on success, so
	 * subProjectState and the labels follow the server.
	 */
	private void subSetState(String state) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_POST);
		mRequestBase.setMap(map);
		mRequestBase
				.setUrl("https://app.service.example/gomeet/webapi/subproject/manage/state/self");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response,
									AcceptProjectActivity.this)) {
								initData();
							}
						} else {
							Toast.makeText(AcceptProjectActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, this);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/**
	 * Sets a child sub-project's state through state/other; the parameter subProjectId shadows the
	 * field, so the child's id is what gets sent. Reloads the detail on success.
	 */
	private void subStateOther(String subProjectId, String state) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subProjectId", subProjectId);
		map.put("state", state);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMood(RequestBase.MOOD_POST);
		mRequestBase.setMap(map);
		mRequestBase
				.setUrl("https://app.service.example/gomeet/webapi/subproject/manage/state/other");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTaskCallBack2() {

					@Override
					public void getData(String response) {
						if (!TextUtils.isEmpty(response)) {
							if (JsonUtils.getState(response,
									AcceptProjectActivity.this)) {
								initData();
							}
						} else {
							Toast.makeText(AcceptProjectActivity.this,
									"网络异常,请保持网络畅通", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, this);
		mDownLoadAllTask.execute(mRequestBase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so changes made in the edit, cost or approval
		// screens show up here.
		initData();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Edit opens ProjectNewListActivity2 with the top-level projectId from the intent, not
		// subProjectId.
		case R.id.tvbtn_accept_project_modify:
			Intent intentnewproject = new Intent(AcceptProjectActivity.this,
					ProjectNewListActivity2.class);
			intentnewproject.putExtra("from", MODIFYNEWPROJECT);
			intentnewproject.putExtra("projectId", projectId);
			startActivity(intentnewproject);
			break;
		case R.id.tvbtn_accept_project_fenxi: // 成本分析
			// mSubcontractorId and mProjectName are set by SetJosonData; before the first load
			// they are sent as null.
			Intent intentCost = new Intent(AcceptProjectActivity.this,
					CostActivity.class);
			System.out.println("工程详情id" + projectId);
			intentCost.putExtra("SubcontractorId", mSubcontractorId);
			intentCost.putExtra("projectId", projectId);
			intentCost.putExtra("projectName", mProjectName);
			startActivity(intentCost);

			break;
		default:
			break;
		}

	}

}
