/*
 * Extends the attendance-setting screen to apply one sign mode and pay setting to many workers at
 * once. It swaps in its own layout and a checkbox list in initView, replaces the default query
 * with a worker-list fetch in loadData, and on submit sends the inherited signMap plus the ticked
 * worker ids. names and workerIds are filled in the same order, so one position indexes both lists
 * and the checked flags.
 */
package com.miretor.gomeet.activity.mine;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.global.GlobalContants;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量签字设置：勾选多个工友，一次设置签到方式和计薪
 */
public class ModifySign extends SignSetting {
	private List<String> names = new ArrayList<String>();
	private List<String> workerIds = new ArrayList<String>();
	private SparseBooleanArray checked = new SparseBooleanArray();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initView(int layout, String title) {
		// The layout and title passed in by the base onCreate are ignored; this screen always uses
		// its own.
		super.initView(R.layout.mine_act_modify_more_sign, "批量签字设置");
		adapter = new ArrayAdapter<String>(this, R.layout.list_mine_modify_setting, R.id.mine_list_modify_text, names) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select);
				// Tick state lives in checked by position, so a recycled row shows its own state
				// rather than the previous row's; a position never touched reads as false.
				cb.setChecked(checked.get(position));
				cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checked.put(position, ((CheckBox) v).isChecked());
					}
				});
				return view;
			}
		};
		((ListView) findViewById(R.id.lv_list_modify)).setAdapter(adapter);
	}

	/** 本项目经理的工友 */
	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("subcontractorId", User.getInstance().getSubcontractorid());
		request(GlobalContants.WORKER_LIST, RequestBase.MOOD_GET, map);
	}

	@Override
	protected void onResult(String url, JSONObject entry) throws JSONException {
		if (GlobalContants.WORKER_LIST.equals(url)) {
			// 工友按组长分组，这里逐组展开
			JSONArray groups = entry.getJSONArray("list");
			for (int i = 0; i < groups.length(); i++) {
				JSONArray workers = groups.getJSONObject(i).getJSONArray("workerList");
				for (int j = 0; j < workers.length(); j++) {
					names.add(workers.getJSONObject(j).getString("name"));
					workerIds.add(workers.getJSONObject(j).getString("workerId"));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void submit(View v) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < workerIds.size(); i++) {
			if (checked.get(i)) {
				ids.add(workerIds.get(i));
			}
		}
		// Nothing is sent when no box is ticked.
		if (ids.size() == 0) {
			Toast.makeText(this, "请选择工友", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = signMap();
		// The ids go as one JSON array string, for example ["w1","w3"] when rows 0 and 2 are
		// ticked.
		map.put("workerIds", new Gson().toJson(ids));
		request(GlobalContants.MINE_MORE_SIGN_TYPE, RequestBase.MOOD_POST, map);
	}
}
