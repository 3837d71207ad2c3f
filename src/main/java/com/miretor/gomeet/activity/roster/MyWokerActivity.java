/*
 * Shows the workers of one subcontractor, grouped by leader. onCreate reads the name and id
 * extras, sets the title and builds the list and search box. A background task then sends the id
 * as subcontractorId in a GET to worker/list. A reply with respCode 1 carries entry.list, an array
 * of groups that each hold a leader name and a workerList; these become Worker objects, team
 * leaders first within each group, joined in dataList and handed to the adapter. The search box
 * filters by name, and a tapped row opens the worker detail screen with the worker id and
 * subcontractor id.
 */
package com.miretor.gomeet.activity.roster;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivity;
import com.miretor.gomeet.adapter.WorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWokerActivity extends BaseActivity {
	private String name;
	private String mid;
	private PullToRefreshListView lvWorkers;
	private EditText etSearch;
	private BitmapUtils bu;
	protected List<Worker> dataList = new ArrayList<Worker>();
	private Worker worker;
	/**
	 * Scratch list for one group at a time. It is created in initView, which runs before the task
	 * is started.
	 */
	private LinkedList<Worker> dataListTemp;
	private WorkerAdapter myWorkerAdapter;
	private List<Worker> filterDateList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_worker_all);
		getExtraInfo();
		buildTitlbar();
		initView();
		initData();
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(MyWokerActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在获取数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Any exception in the request leaves data null, which onPostExecute reports as a
				// network error.
				String data = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subcontractorId", mid);
					data = WebUtil.doGet("worker/list", map);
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

				// dataList is replaced, not cleared, so filterData searches the new list once it
				// is filled. Before any reply arrives, it searches the empty initial list.
				dataList = new ArrayList<Worker>();
				if (result == null) {
					Toast.makeText(MyWokerActivity.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a reply without it goes to
						// the error toast whatever its respCode.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						// Any respCode other than 1 leaves the list and the refresh state
						// unchanged and shows no message.
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name = jsObj.getString("name");
								JSONArray jsonArray = jsObj
										.getJSONArray("workerList");
								// Cleared for each group, so it holds only the current group
								// before that group is copied into dataList.
								dataListTemp.clear();
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObj2 = jsonArray
											.getJSONObject(j);
									String wokerName = jsonObj2
											.getString("name");
									String workerId = jsonObj2
											.getString("workerId");
									String isTeamLeader = jsonObj2
											.getString("isTeamLeader");
									String image = jsonObj2
											.getString("headImage");

									worker = new Worker();
									// org.json gives the text "null" for a JSON null, so that text
									// counts as no image. Any other value is appended to the fixed
									// image host.
									if (image == null || "".equals(image)
											|| "null".equals(image)) {
										worker.setHeadImage("");
									} else {
										worker.setHeadImage("http://app.example/gomeet/"
												+ image);
									}

									worker.setLeaderName(name);
									worker.setWorkerId(workerId);
									worker.setName(wokerName);
									worker.setIsTeamLeader(isTeamLeader);

									// team leaders are listed first in their group
									if ("1".equals(isTeamLeader)) {
										// Example: A (member), B (leader) and C (leader), read in
										// that order, become C, B, A. Later leaders go in front of
										// earlier ones, while members keep their order.
										dataListTemp.addFirst(worker);
									} else {
										dataListTemp.add(worker);
									}

								}
								if (dataListTemp.size() != 0) {
									int len = dataListTemp.size();
									for (int k = 0; k < len; k++) {
										dataList.add(dataListTemp.get(k));
									}
								}

							}
							myWorkerAdapter.updateListView(dataList);
							lvWorkers.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error the refresh is still completed and a generic toast is
						// shown. Entries parsed before the error stay in dataList but are never
						// passed to the adapter.
						lvWorkers.onRefreshComplete();
						Toast.makeText(MyWokerActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}.execute();
	}

	private void getExtraInfo() {
		name = getIntent().getStringExtra("name");
		mid = getIntent().getStringExtra("id");

	}

	private void initView() {
		bu = new BitmapUtils(this);
		dataListTemp = new LinkedList<Worker>();
		lvWorkers = (PullToRefreshListView) findViewById(R.id.act_worker_all_lv_list);
		myWorkerAdapter = new WorkerAdapter(this, dataList, bu);
		lvWorkers.setAdapter(myWorkerAdapter);
		etSearch = (EditText) findViewById(R.id.act_worker_all_et_serach);
		lvWorkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("被点击" + position);
				Intent intent = new Intent();
				intent.setClass(MyWokerActivity.this,
						WorkerDetailByConpanyActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("workerId",
						(myWorkerAdapter.getItem(position - 1).getWorkerId()));
				// Unlike MySubWokerActivity, this screen sends no subcontractorRole extra, only
				// the worker id and subcontractor id.
				intent.putExtra("subId",mid);
				System.out.println("工人列表界面id~~~~~~~~" + id);

				startActivity(intent);
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private void buildTitlbar() {
		TextView tvTitle = (TextView) findViewById(R.id.center_view);
		tvTitle.setText(name + "的工友");
		findViewById(R.id.right_view).setVisibility(View.GONE);

	}

	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<Worker>();
		// An empty query restores the full dataList. Otherwise a worker stays when the query is a
		// case-sensitive substring of its name, so "Li" keeps "Li Wei" and drops "li wei".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = dataList;
		} else {
			filterDateList.clear();
			for (Worker workerModel : dataList) {
				String name = workerModel.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(workerModel);
				}
			}
		}
		myWorkerAdapter.updateListView(filterDateList);
	}

}
