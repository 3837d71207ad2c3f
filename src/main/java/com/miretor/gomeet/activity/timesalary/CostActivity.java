/*
 * One activity serves three levels of the labor-cost report, chosen by which intent extras are
 * present, and starts itself for the next level on item clicks. onCreate sets up the adapters and
 * controls for the level; onResume calls load, which picks the URL for that level; request runs it
 * and, for a successful GET, show parses the list with Gson into that level's adapter. Because
 * loading happens in onResume, a level refreshes whenever the user returns from the one below it.
 */
package com.miretor.gomeet.activity.timesalary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.BalanceDetailAdapter;
import com.miretor.gomeet.adapter.BalanceGeneralAdapter;
import com.miretor.gomeet.adapter.BalanceProItemAdapter;
import com.miretor.gomeet.adapter.BalanceWorkerAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.BalanceDetail;
import com.miretor.gomeet.domain.BalanceGeneral;
import com.miretor.gomeet.domain.BalanceProItem;
import com.miretor.gomeet.domain.BalanceWorker;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成本分析：一个项目的劳务费申报。没有launchId时列出项目的申报，未结算的和已结算的分开；
 * 有launchId时列出这一期各分包商的申报（可驳回）；再有subcontractorId时列出这个分包商各工人的金额，可改时可保存。
 */
public class CostActivity extends BaseActivity {
	/**
	 * Fixed for the screen's life; whether launchId and subcontractorId are null decides the level
	 * throughout the class.
	 */
	private String projectId, projectName, launchId, subcontractorId;
	private ListView lvBalance;
	private TextView tvHeader;
	/**
	 * Only the adapters of the current level are created; the others stay null, and show touches
	 * only those of the same level.
	 */
	private BalanceGeneralAdapter generalAdapter;
	private BalanceProItemAdapter proItemAdapter;
	private BalanceDetailAdapter detailAdapter;
	private BalanceWorkerAdapter workerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_balance);
		projectId = getIntent().getStringExtra("projectId");
		projectName = getIntent().getStringExtra("projectName");
		launchId = getIntent().getStringExtra("launchId");
		subcontractorId = getIntent().getStringExtra("subcontractorId");
		((TextView) findViewById(R.id.center_view)).setText(launchId == null ? "成本分析" : "劳务费申报");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		tvHeader = (TextView) findViewById(R.id.act_balance_detail_lv_header_tv_project);
		lvBalance = (ListView) findViewById(R.id.lv_balance_open);
		if (launchId == null) {
			tvHeader.setText(projectName);
			generalAdapter = new BalanceGeneralAdapter(this);
			proItemAdapter = new BalanceProItemAdapter(this);
			lvBalance.setAdapter(generalAdapter);
			RadioGroup rgTop = (RadioGroup) findViewById(R.id.rg_balance_top);
			rgTop.setVisibility(View.VISIBLE);
			rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The left button shows the open list and any other checked button the closed
					// one; show fills both adapters on each load.
					lvBalance.setAdapter(checkedId == R.id.rbtn_balance_left ? generalAdapter : proItemAdapter);
				}
			});
		} else if (subcontractorId == null) {
			detailAdapter = new BalanceDetailAdapter(this);
			// Lets the adapter trigger a reload of this level through load.
			detailAdapter.setRefreshListener(new BalanceDetailAdapter.RefreshListener() {
				@Override
				public void refresh() {
					load();
				}
			});
			lvBalance.setAdapter(detailAdapter);
		} else {
			workerAdapter = new BalanceWorkerAdapter(this);
			lvBalance.setAdapter(workerAdapter);
			View tvSave = findViewById(R.id.act_balance_detail_item_header_tv_submit);
			tvSave.setVisibility(View.VISIBLE);
			tvSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("launchId", launchId);
					map.put("subcontractorId", subcontractorId);
					// The adapter's current rows are serialized to one JSON string.
					map.put("workers", new Gson().toJson(workerAdapter.getData()));
					request("apply/detail/save", RequestBase.MOOD_POST, map);
				}
			});
		}
		// 申报打开它的各分包商，分包商打开它的工人
		lvBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dispatch is by item type: open and closed reports pass their launchId, a
				// subcontractor row passes the current launchId plus its own subcontractor id, and
				// any other type, such as a worker row, opens nothing. projectId and projectName
				// are not forwarded.
				Object item = parent.getItemAtPosition(position);
				Intent intent = new Intent(CostActivity.this, CostActivity.class);
				if (item instanceof BalanceGeneral) {
					intent.putExtra("launchId", ((BalanceGeneral) item).getLaunchId());
				} else if (item instanceof BalanceProItem) {
					intent.putExtra("launchId", ((BalanceProItem) item).getLaunchId());
				} else if (item instanceof BalanceDetail) {
					intent.putExtra("launchId", launchId);
					intent.putExtra("subcontractorId", ((BalanceDetail) item).getSubcontractorId());
				} else {
					return;
				}
				startActivity(intent);
			}
		});
	}

	/** 从下一层回来时重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display, since onResume follows onCreate, so this is the only initial
		// load.
		load();
	}

	private void load() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", projectId);
		map.put("launchId", launchId);
		map.put("subcontractorId", subcontractorId);
		// Trace: no launchId uses apply/list, a launchId alone apply/detail/item, and both
		// apply/detail. Absent extras go into the map as null values.
		request(launchId == null ? "apply/list" : subcontractorId == null ? "apply/detail/item" : "apply/detail",
				RequestBase.MOOD_GET, map);
	}

	/** GET显示回复的列表；POST（保存）提示结果，成功时回到上一层 */
	private void request(String url, final int mood, Map<String, String> map) {
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setUrl(url);
		mRequestBase.setMap(map);
		mRequestBase.setMood(mood);
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(CostActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jo = new JSONObject(response);
					JSONObject entry = jo.getJSONObject("entry");
					boolean ok = jo.getInt("respCode") == 1;
					// Errors are always shown; on success respMsg is shown only for the save POST.
					if (!ok || mood == RequestBase.MOOD_POST) {
						Toast.makeText(CostActivity.this, entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
					}
					if (ok && mood == RequestBase.MOOD_POST) {
						// A successful save closes this level, and the previous level, now on top
						// again, reloads in its onResume.
						finish();
					} else if (ok) {
						show(entry);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	private void show(JSONObject entry) throws JSONException {
		Gson gson = new Gson();
		String list = entry.getJSONArray("list").toString();
		// The top level reads two arrays, list for the open reports and closedList for the closed
		// ones, and writes no header summary.
		if (launchId == null) {
			generalAdapter.setData(gson.<List<BalanceGeneral>>fromJson(list, new TypeToken<List<BalanceGeneral>>() {
			}.getType()));
			proItemAdapter.setData(gson.<List<BalanceProItem>>fromJson(entry.getJSONArray("closedList").toString(),
					new TypeToken<List<BalanceProItem>>() {
					}.getType()));
			return;
		}
		// Example: project P, months 01 to 06, no subcontractorName and applyAmt 1234.56 give "P
		// 01~06 申报合计1235元"; the "0" pattern rounds to a whole number and optString leaves an empty
		// name.
		tvHeader.setText(entry.getString("projectName") + " " + entry.getString("startMonth") + "~"
				+ entry.getString("endMonth") + " " + entry.optString("subcontractorName") + "申报合计"
				+ new DecimalFormat("0").format(entry.getDouble("applyAmt")) + "元");
		if (subcontractorId == null) {
			// Both lower levels give the report state to the adapter before the data.
			detailAdapter.setState(entry.getString("state"));
			detailAdapter.setData(gson.<List<BalanceDetail>>fromJson(list, new TypeToken<List<BalanceDetail>>() {
			}.getType()));
		} else {
			workerAdapter.setState(entry.getString("state"));
			workerAdapter.setData(gson.<List<BalanceWorker>>fromJson(list, new TypeToken<List<BalanceWorker>>() {
			}.getType()));
		}
	}
}
