/*
 * Shows the current subcontractor's wage gists grouped by project in an expandable list, fetched
 * from payoff/subcontr/list for the pay state chosen in the radio group. getNetData sends
 * payState, replaces projects with the parsed list, refreshes PutAdapter and expands every group.
 * PutAdapter reads the projects field at draw time, so whichever list was assigned last is the one
 * shown. The first load comes from onResume, which Android runs after onCreate, and every return
 * to this screen reloads. A child click opens NewSalaryDetailActivity with extras built from the
 * tapped gist and the current payState.
 */
package com.miretor.gomeet.activity.timesalary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.ProjectWageGist;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.WageGist;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资发放：按项目列出自己做的（me）和别人请自己代付的（he）工资单，待发放和已发放分开。
 * 点一张工资单打开工资明细；右上角生成新的工资单。
 */
public class PutActivity extends BaseActivity {
	private ExpandableListView lvPut;
	/**
	 * Created with the field so the list view can be bound in onCreate before any data arrives;
	 * until then it reports zero groups.
	 */
	private PutAdapter adapter = new PutAdapter();
	private List<ProjectWageGist> projects = new ArrayList<ProjectWageGist>();
	/**
	 * Starts on the unpaid tab. The radio group switches it, and every load sends it as the
	 * payState parameter, so it must be set before getNetData runs.
	 */
	private String payState = WageGist.unPayed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_put_salary);
		((TextView) findViewById(R.id.center_view)).setText("工资发放");
		TextView tvNew = (TextView) findViewById(R.id.right_view);
		tvNew.setText("生成工资");
		tvNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PutActivity.this, AddNewSalaryActivity.class));
			}
		});
		lvPut = (ExpandableListView) findViewById(R.id.main_expandablelistview);
		lvPut.setAdapter(adapter);
		lvPut.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				WageGist gist = projects.get(groupPosition).getList().get(childPosition);
				Intent intent = new Intent(PutActivity.this, NewSalaryDetailActivity.class);
				// Tells the detail screen which tab the gist came from: the unpaid tab sends
				// PutActivityNo, the paid tab PutActivityYes.
				intent.putExtra("from", WageGist.unPayed.equals(payState) ? "PutActivityNo" : "PutActivityYes");
				intent.putExtra("processId", gist.getProcessId());
				intent.putExtra("projectId", gist.getProjectId());
				// Compares the logged-in user's subcontractor id with the gist's. Equal means the
				// gist is the user's own (me); any other id gives he.
				intent.putExtra("who", User.getInstance().getSubcontractorid().equals(gist.getSubcontractorId()) ? "me" : "he");
				startActivity(intent);
				// Returning true marks the click as handled.
				return true;
			}
		});
		((RadioGroup) findViewById(R.id.rg_myac_project_top)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the left button selects unpaid; any other checked id selects paid. The list
				// then reloads for that state.
				payState = checkedId == R.id.rbtn_myac_put_left ? WageGist.unPayed : WageGist.hasPayed;
				getNetData();
			}
		});
	}

	/** 从明细或生成工资回来时重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		getNetData();
	}

	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("payState", payState);
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMap(map);
		mRequestBase.setUrl("payoff/subcontr/list");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				// On an empty or missing response the old projects stay on screen and nothing is
				// refreshed.
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(PutActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Takes entry.list from the response and lets Gson map each element to a
					// ProjectWageGist. A missing key throws JSONException, which leaves projects
					// as it was before the call.
					String list = new JSONObject(response).getJSONObject("entry").getJSONArray("list").toString();
					projects = new Gson().fromJson(list, new TypeToken<List<ProjectWageGist>>() {
					}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// Opens every group so each project's gists show without a tap; with 3 projects,
				// groups 0, 1 and 2 are expanded.
				for (int i = 0; i < projects.size(); i++) {
					lvPut.expandGroup(i);
				}
			}
		}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}

	/** 组是项目（put_salary_list_layout），子项是它的工资单（wagegist_list_item） */
	private class PutAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return projects.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group's child count is the size of that project's gist list.
			return projects.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projects.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return projects.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which shift whenever projects is replaced, so they are
			// reported as unstable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PutActivity.this).inflate(R.layout.put_salary_list_layout, parent, false);
			}
			ProjectWageGist project = projects.get(groupPosition);
			((TextView) convertView.findViewById(R.id.put_tv_projectname_item)).setText(project.getProjectName());
			((TextView) convertView.findViewById(R.id.put_tv_paysum_item)).setText(new DecimalFormat("0").format(project.getTotalAmt()) + "元");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PutActivity.this).inflate(R.layout.wagegist_list_item, parent, false);
			}
			WageGist gist = projects.get(groupPosition).getList().get(childPosition);
			((TextView) convertView.findViewById(R.id.wagegist_list_item_contractname)).setText(gist.getContractName());
			((TextView) convertView.findViewById(R.id.wagegist_list_item_date)).setText(gist.getPayMonth());
			((TextView) convertView.findViewById(R.id.wagegist_list_item_sum)).setText(new DecimalFormat("0").format(gist.getPayoffAmt()) + "元");
			((TextView) convertView.findViewById(R.id.wagegist_list_item_state)).setText(
					WageGist.unPayed.equals(gist.getPayState()) ? WageGist.STATE_UNPAYED : WageGist.STATE_HASPAYED);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or ExpandableListView does not pass child clicks to the listener
			// set in onCreate.
			return true;
		}
	}
}
