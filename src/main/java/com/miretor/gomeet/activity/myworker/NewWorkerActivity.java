/*
 * Fetches a subcontractor's pending new workers and lets the user approve or reject the checked
 * ones. onCreate starts netGetSignType, which loads default pay settings into the *_temp fields
 * and, only on respCode 1, calls loadData. loadData stamps those defaults onto each parsed Worker,
 * then show() binds the adapter. The pass and cancel buttons set auditType, checkSelected turns
 * the checked rows into idList and workerIds, and postApproval posts idList as JSON, then removes
 * the submitted rows from the adapter on success. These methods share list, adapter, idList,
 * workerIds and auditType, so the call order above matters.
 */
package com.miretor.gomeet.activity.myworker;

import android.accounts.NetworkErrorException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.NewWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWorkerActivity extends BaseActivity implements View.OnClickListener{
	private ListView mNewList;
	private NewWorkerAdapter adapter;
	private ArrayList<Worker> list;
	private TextView mPass;
	private TextView mCancel;
	private BitmapUtils bu;
	/**
	 * Set to PASS or REGECT by the last button click and read later by the background task in
	 * postApproval.
	 */
	private String auditType;
	private CheckBox all;
	String[] sign_spinner;
	/**
	 * Array copy of idList, used only to test whether anything is selected; null until
	 * checkSelected runs or while the list is not loaded. The request body is built from idList,
	 * not from this array.
	 */
	private WorkerData[] workerIds;
	private ArrayList<WorkerData> idList;
	
	/**
	 * Filled by netGetSignType before loadData runs, then copied into every Worker, so every
	 * listed worker starts with the same mode and pay values.
	 */
	private String signMode_temp;
	private double payPerWork_temp;
	private double workHours_temp;
	private double halfWorkHours_temp;
	public static final String PASS = "1";
	public static final String REGECT = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_worker);
		buildTitlbar();
		initView();
		sign_spinner = this.getResources().getStringArray(R.array.signtypes);
		initData();
		
	}
	private void buildTitlbar() {
		TextView title = (TextView) findViewById(R.id.center_view);
		title.setText("新工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	private void initView() {
		bu = new BitmapUtils(this);
		mPass = (TextView) findViewById(R.id.tv_pass);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		mNewList = (ListView) findViewById(R.id.lv_newlist);
		mPass.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		all = (CheckBox) findViewById(R.id.tv_selectall);
	}

	private void initData() {
		list = new ArrayList<Worker>();
		netGetSignType();
	}

	/**
	 * Creates the adapter over list; until this runs adapter is null, which checkSelected guards
	 * against.
	 */
	private void show(){
		adapter = new NewWorkerAdapter(this, list,bu);
		mNewList.setAdapter(adapter);
		mNewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		// Select-all sets every row's check flag through configCheckMap, then refreshes so the row
		// checkboxes redraw.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					adapter.configCheckMap(true);
					adapter.notifyDataSetChanged();
				}else {
					adapter.configCheckMap(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void loadData(){
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(NewWorkerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					// Any of the caught exceptions leaves result null, which onPostExecute reports
					// as a failed fetch.
					result = WebUtil.doGet("worker/new/list", null);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if (null == result || "".equals(result)) {
					Toast.makeText(NewWorkerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObj = new JSONObject(result);
						// A missing respCode or entry throws JSONException, caught below, so
						// nothing is shown. Note that entry is read before respCode is tested.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = entry.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String image = jsObj.getString("headImage");
								Worker worker = new Worker();
								// getString returns the text "null" for a JSON null, so that case
								// is treated like an empty value. Any other value is a relative
								// path, and the server base is prefixed to it.
								if (image != null && !"".equals(image) && !"null".equals(image)) {
									worker.setHeadImage("http://app.example/app/"+image);
								}else{
									worker.setHeadImage("");
								}
								String name = jsObj.getString("name");
								String sex = jsObj.getString("sex");
								String phone = jsObj.getString("phone");
								String age = jsObj.getString("age");
								String workerId = jsObj.getString("workerId");
								String teamLeaderName = jsObj.getString("teamLeaderName");
								worker.setWorkerId(workerId);
								worker.setName(name);
								worker.setSex(sex);
								worker.setPhone(phone);
								worker.setAge(age);
								worker.setTeamLeaderName(teamLeaderName);
								// These values are set by netGetSignType, which is the only caller
								// of loadData, so they are already filled here.
								worker.setSignmodle(signMode_temp);
								worker.setSignpay(payPerWork_temp);
								worker.setWorkHours(workHours_temp);
								worker.setHalfWorkHours(halfWorkHours_temp);
								list.add(worker);
							}
							// Called only after all rows are added; when respCode is not 1 the
							// adapter is never created and the list stays blank.
							show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pass:
			auditType = PASS;
			checkSelected();
			break;
		case R.id.tv_cancel:
			auditType = REGECT;
			checkSelected();
			break;
		}
		// Runs after either branch; if no worker is selected it only shows a toast.
		postApproval();
	}
	
	private void checkSelected(){
		// 列表尚未加载时没有可选的工人
		if (adapter == null) {
			workerIds = null;
			return;
		}
		idList = new ArrayList<WorkerData>();
		Map<Integer, Boolean> map = adapter.getCheckMap();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// The check map is keyed by row position, and a missing key counts as unchecked.
			// Example: with rows 0 to 3 and rows 1 and 3 checked, idList holds workers 1 and 3 in
			// that order.
			if (map.get(i)!= null && map.get(i)){
				WorkerData wData = new WorkerData();
				wData.setWorkerId(list.get(i).getWorkerId());
				wData.setSignMode(list.get(i).getSignmodle());
				wData.setPayPerWork(list.get(i).getSignpay());
				wData.setWorkHours(list.get(i).getWorkHours());
				wData.setHalfWorkHours(list.get(i).getHalfWorkHours());
				idList.add(wData);
			}
		}
		workerIds = idList.toArray(new WorkerData[idList.size()]);//将arraylist转换为object[]
	}
	
	//提交审批
	private void postApproval(){
		if (workerIds!= null && workerIds.length>0) {
			new AsyncTask<Void, Void, String>(){
				private MyLoadingDialog mDialog;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mDialog = new MyLoadingDialog(NewWorkerActivity.this);
					mDialog.setTitle("请稍等");
					mDialog.setMessage("正在提交数据");
					mDialog.show();
				}
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						Map<String, String> map = new HashMap<String, String>();
						Gson gson = new Gson();
						// Gson writes each WorkerData's fields as JSON keys, so renaming those
						// fields changes the request body.
						String workerIdsJson = gson.toJson(idList);
						System.out.println("待审批新工友~~~~~~~~~~~~~~~~~~~~~"+workerIdsJson);
						map.put("auditType", auditType);
						map.put("workerIds", workerIdsJson);
						result = WebUtil.doPost("worker/new/audit", map);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mDialog.dismiss();
					System.out.println("新工友审批"+result);
					if (null == result) {
						Toast.makeText(NewWorkerActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
					}else{
						try {
							JSONObject jo = new JSONObject(result);
							// Read as a string here, while the other requests read respCode as an
							// int; org.json converts a numeric value to its text, so "1" still
							// matches.
							String respCode = jo.getString("respCode");
							JSONObject jo1 = jo.getJSONObject("entry");
							String respMsg = jo1.getString("respMsg");
							Toast.makeText(NewWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
							if (respCode.equals("1")) {
								Map<Integer, Boolean> map = adapter.getCheckMap();
								int count = adapter.getCount();
								// 已移除的条目会使后面条目的位置前移，需按已移除数量修正位置
								for (int i = 0; i < count; i++) {
									// Example: count is 4 and rows 1 and 3 are checked. At i=1 the
									// position is 1; after that removal the adapter holds 3 rows.
									// At i=3 the position is 3-(4-3)=2, which is the old row 3's
									// new index.
									int position = i-(count-adapter.getCount());
									if (map.get(i)!= null && map.get(i)){
										adapter.getCheckMap().remove(i);
										adapter.remove(position);
									}
								}
								list = adapter.getDatas();//adapter删除list元素后，在进行checkbox操作时没有找到相应的元素，都是list中删除前存在的，需要重新将list更新为adapter操作后的list，这样才可以删除指定元素
								// Cleared so the next click builds a fresh selection through
								// checkSelected.
								idList = null;
								adapter.notifyDataSetChanged();//刷新
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}else{
			Toast.makeText(this, "您还没有选择任何一位工人", Toast.LENGTH_SHORT).show();
		}
	}
	
	//获取分包商计薪信息
		public void netGetSignType(){
			new AsyncTask<Void, Void, String>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected String doInBackground(Void... params) {
					String result = null;
					try {
						result = WebUtil.doGet("subcontractor/myinfo/defaultSignMode", null);
					} catch (NetworkErrorException e) {//注意是android的NetworkErrorException，不是别的
						e.printStackTrace();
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
					// Only a null body counts as a network error. A respCode other than 1 leaves
					// the defaults unset, and loadData never runs.
					if (result != null) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								int respCode = jsonObj.getInt("respCode");
								JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
								if (respCode == 1) {
									String respMsg = jsonObj1.getString("respMsg");
									Toast.makeText(NewWorkerActivity.this, respMsg, Toast.LENGTH_SHORT).show();
									// A missing or null field falls back to "01" for signMode and
									// to 0 for the numeric settings.
									if (!jsonObj1.isNull("signMode")) {//解析每项字段前须进行判断是否存在
										signMode_temp = jsonObj1.getString("signMode");
									}else{
										signMode_temp = "01";
									}
									if (!jsonObj1.isNull("payPerWork")) {
										payPerWork_temp = jsonObj1.getDouble("payPerWork");
									}else{
										payPerWork_temp = 0;
									}
									if (!jsonObj1.isNull("workHours")) {
										workHours_temp = jsonObj1.getDouble("workHours");
									}else{
										workHours_temp = 0;
									}
									if (!jsonObj1.isNull("halfWorkHours")) {
										halfWorkHours_temp = jsonObj1.getDouble("halfWorkHours");
									}else{
										halfWorkHours_temp = 0;
									}
									loadData();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}else{
						Toast.makeText(NewWorkerActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
		
		//异步请求参数
		class WorkerData{
			/**
			 * One entry of the workerIds request parameter, copied from a checked Worker. The
			 * Number fields receive the Worker's double values through autoboxing.
			 */
			private String workerId;
			private String signMode;
			private Number payPerWork;
			private Number workHours;
			private Number halfWorkHours;
			
			public String getWorkerId() {
				return workerId;
			}
			public void setWorkerId(String workerId) {
				this.workerId = workerId;
			}
			public String getSignMode() {
				return signMode;
			}
			public void setSignMode(String signMode) {
				this.signMode = signMode;
			}
			public Number getWorkHours() {
				return workHours;
			}
			public void setWorkHours(Number workHours) {
				this.workHours = workHours;
			}
			public Number getHalfWorkHours() {
				return halfWorkHours;
			}
			public void setHalfWorkHours(Number halfWorkHours) {
				this.halfWorkHours = halfWorkHours;
			}
			public Number getPayPerWork() {
				return payPerWork;
			}
			public void setPayPerWork(Number payPerWork) {
				this.payPerWork = payPerWork;
			}
		}
}
