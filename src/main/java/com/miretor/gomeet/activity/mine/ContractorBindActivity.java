/*
 * Lists project managers for review and applies bind, reject or unbind to the checked ones. isLeft
 * picks which server list loadData fetches (mountStat "0" or "1"), and the two tabs in myclick
 * switch it, relabel the pass button and reload. The pass and cancel buttons first run
 * checkSelected, which copies checked rows' ids into subcontractorIds. They then start
 * auditContractor or unbindContractor, which send those ids and call loadData again whatever the
 * result. The inner adapter keeps check states in a map keyed by position, which each reload
 * resets to unchecked.
 */
package com.miretor.gomeet.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明： 经理绑定
 */
public class ContractorBindActivity extends BaseActivity {

	/**
	 * true for the first tab (mountStat "0"), false for the second (mountStat "1"); read on
	 * loadData's background thread.
	 */
	private boolean isLeft = true;
	private TextView tv_pass, tv_cancle;
	private CheckBox all;
	private PullToRefreshListView mListView;
	private ModifySignAdapter modifyAdapter;
	private ArrayList<Worker> dataList;
	/**
	 * Written by checkSelected and read by auditContractor and unbindContractor on their
	 * background threads, so checkSelected must run first each time.
	 */
	private String[] subcontractorIds;
	/**
	 * "1" from the pass button, "0" from the cancel button; only auditContractor sends it.
	 */
	private String auditState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_contract_bind);
		buildTitleBar();
		initView();
		loadData();
	}

	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView() {
		tv_pass = (TextView) findViewById(R.id.tvbtn_contra_bind_pass);
		tv_cancle = (TextView) findViewById(R.id.tvbtn_contra_bind_cancle);
		all = (CheckBox) findViewById(R.id.tv_selectall);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_list_contr_bind);
		modifyAdapter = new ModifySignAdapter();
		// The adapter has no list until loadData's first success hands it this one through
		// updateListView; until then its getCount is 0.
		dataList = new ArrayList<Worker>();
		mListView.setAdapter(modifyAdapter);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});

		// Checking or unchecking select-all overwrites the state of every current row; the
		// setChecked(false) in myclick fires this only when the box was checked.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					modifyAdapter.configCheckMap(true);
					modifyAdapter.notifyDataSetChanged();
				} else {

					modifyAdapter.configCheckMap(false);
					modifyAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	// Collects the checked ids; returns false when nothing is selected
	private boolean checkSelected() {
		ArrayList<String> idList = new ArrayList<String>();
		Map<Integer, Boolean> map = modifyAdapter.getIsCheckMap();
		// Walks adapter positions but reads the activity's dataList, which lines up because after
		// a load both refer to the same list; with three rows and map {0:true, 1:false, 2:true},
		// the ids of rows 0 and 2 are collected.
		int count = modifyAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A position never drawn and never touched by select-all has no entry and counts as
			// unchecked.
			if (map.get(i) != null) {
				if (map.get(i)) {
					System.out.println(dataList.get(i).getWorkerId());
					idList.add(dataList.get(i).getWorkerId());
				}
			}
		}
		if (idList.size() == 0) {
			Toast.makeText(this, "请一个项目经理", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			subcontractorIds = idList.toArray(new String[idList.size()]);
		}
		return true;
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				if (isLeft) {
					map.put("mountStat", "0");
				} else {
					map.put("mountStat", "1");
				}
				try {
					return WebUtil.doPost(
							"subcontractor/mount/querySubcontractor", map);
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
				if (result == null) {
					// onRefreshComplete is called on each branch below, so the pull indicator is
					// released whatever the outcome.
					mListView.onRefreshComplete();
					Toast.makeText(ContractorBindActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// This clears the list the adapter is showing, and tells the adapter.
					if (dataList != null && dataList.size() != 0) {
						dataList.clear();
						modifyAdapter.notifyDataSetChanged();
					}
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						// respMsg is read before the code check, so a response without it fails
						// into the catch even on success.
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							Toast.makeText(ContractorBindActivity.this,respMsg,Toast.LENGTH_SHORT).show();

							// Each row maps contractName to the worker name and subcontractorId to
							// its id, the value later sent by audit and unbind.
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);

								String name1 = jsObj
										.getString("contractName");
								String 	subcontractorId = jsObj.getString("subcontractorId");
								Worker worker = new Worker();
								worker.setWorkerId(subcontractorId);
								worker.setName(name1);
								dataList.add(worker);
							}
							// updateListView also sets the reloaded rows to unchecked, so earlier
							// selections do not carry over to new rows at the same positions.
							modifyAdapter.updateListView(dataList);
							mListView.onRefreshComplete();
						} else {
							Toast.makeText(ContractorBindActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mListView.onRefreshComplete();
						Toast.makeText(ContractorBindActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();

	}

	private void auditContractor() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Gson gson = new Gson();
				// Gson turns the id array into a JSON array string, e.g. {"12","34"} becomes
				// ["12","34"], sent as a single form value.
				String gg = gson.toJson(subcontractorIds);
				map.put("subcontractorIds", gg);
				map.put("auditState", auditState);

				try {
					return WebUtil.doPost(
							"subcontractor/mount/auditSubcontractor", map);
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
				if (result == null) {
					Toast.makeText(ContractorBindActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// The list is reloaded on both success and failure so it matches the
							// server; sucessNum is read only on success, and if it is missing the
							// catch skips the toast after the reload has already started.
							loadData();
							Toast.makeText(
									ContractorBindActivity.this,
									respMsg + ","
											+ "成功审批"
											+ jsonObj1.getInt("sucessNum")
											+ "个项目经理", Toast.LENGTH_SHORT)
									.show();
						} else {
							loadData();
							Toast.makeText(ContractorBindActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	private void unbindContractor() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				Gson gson = new Gson();
				String gg = gson.toJson(subcontractorIds);
				map.put("subcontractorIds", gg);

				try {
					return WebUtil.doPost(
							"subcontractor/mount/unbindSubcontractor", map);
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
				if (result == null) {
					Toast.makeText(ContractorBindActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						String respMsg = jsonObj1.getString("respMsg");
						if (respCode == 1) {
							// Same pattern as the audit result: reload either way, and count
							// unbound managers from sucessNum on success.
							loadData();
							Toast.makeText(
									ContractorBindActivity.this,
									respMsg + "," + "成功解除"
											+ jsonObj1.getInt("sucessNum")
											+ "个项目经理", Toast.LENGTH_SHORT)
									.show();
						} else {
							loadData();
							Toast.makeText(ContractorBindActivity.this,
									respMsg, Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/**
	 * Empties the shared list and resets checks before a tab switch, so rows of the old tab cannot
	 * be shown or selected while the new load runs.
	 */
	public void cleanAdapter() {
		if (dataList != null && dataList.size() != 0) {
			dataList.clear();
			modifyAdapter.updateListView(dataList);
		}
	}

	public void myclick(View v) {
		switch (v.getId()) {
		case R.id.rbtn_myac_put_left:
			isLeft = true;
			tv_cancle.setVisibility(View.VISIBLE);
			tv_pass.setText("绑定");
			// Clears select-all so it does not appear checked over the fresh, unchecked list.
			all.setChecked(false);
			cleanAdapter();
			loadData();

			break;
		case R.id.rbtn_myac_put_right:
			isLeft = false;
			// Hiding cancel leaves only the pass button, which on this tab unbinds.
			tv_cancle.setVisibility(View.INVISIBLE);
			tv_pass.setText("解除绑定");
			all.setChecked(false);
			cleanAdapter();
			loadData();
			break;
		case R.id.tvbtn_contra_bind_pass:
			auditState = "1";
			if (!checkSelected()) {
				break;
			}
			// The action is chosen from the label the tab cases set, so these strings must match
			// those exactly; any other label sends nothing.
			if ("绑定".equals(tv_pass.getText().toString().trim())) {
				auditContractor();
			} else {
				if ("解除绑定".equals(tv_pass.getText().toString().trim())) {
					unbindContractor();
				}
			}

			break;

		case R.id.tvbtn_contra_bind_cancle:
			auditState = "0";
			if (!checkSelected()) {
				break;
			}
			auditContractor();
			break;
		}
	}

	class ModifySignAdapter extends BaseAdapter {
		/**
		 * Separate from the activity's field of the same name; set only by updateListView and null
		 * until then.
		 */
		private List<Worker> dataList;
		private TextView tv;

		/**
		 * Keyed by row position, not by worker, so it only fits the list it was built for;
		 * updateListView resets it for each new list.
		 */
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public ModifySignAdapter() {
		}

		public void configCheckMap(boolean bool) {
			if (dataList == null) {
				return;
			}
			for (int i = 0; i < dataList.size(); i++) {

				isCheckMap.put(i, bool);
			}
		}

		@Override
		public int getCount() {

			return dataList == null ? 0 : dataList.size();
		}

		public void updateListView(List<Worker> filterDateList) {
			this.dataList = filterDateList;
			configCheckMap(false);
			notifyDataSetChanged();
		}

		@Override
		public Worker getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(ContractorBindActivity.this)
						.inflate(R.layout.list_mine_modify_setting, null);
			}
			tv = (TextView) convertView
					.findViewById(R.id.mine_list_modify_text);

			final Worker item = getItem(position);
			tv.setText(item.name);

			final CheckBox cbCheck = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			// The listener is replaced before setChecked, so when a recycled row is rebound, the
			// callback fired by setChecked writes to this position, not to the row's previous one.
			cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isCheckMap.put(position, isChecked);
				}
			});
			// A row drawn for the first time defaults to unchecked, which also keeps setChecked
			// from unboxing a null.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);

			}
			cbCheck.setChecked(isCheckMap.get(position));

			return convertView;
		}

		public Map<Integer, Boolean> getIsCheckMap() {
			return isCheckMap;
		}

		/**
		 * Replaces the whole map; checkSelected reads whichever map is current through
		 * getIsCheckMap.
		 */
		public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
			this.isCheckMap = isCheckMap;
		}

	}

}
