/*
 * Feeds a ListView with one row per sign-in record, inflating the row layout only when no recycled
 * view is given and filling every text field on each call so no value from an earlier row is left
 * behind. The list reference is shared with the caller and swapped by setDatas, which triggers a
 * redraw. The status column turns the record's state code into one of three labels.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.WorkerAttentDeatilData;

import java.util.ArrayList;
import java.util.List;

/**
 * 工人一天的签到记录：工程、分包、申请工资、确认工资、状态
 */
public class WorkerAttenDetailAdapter extends BaseAdapter {

	private Context context;
	private List<WorkerAttentDeatilData> list;

	public WorkerAttenDetailAdapter(Context context, ArrayList<WorkerAttentDeatilData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the reference rather than copying it, then notifyDataSetChanged makes the list call
	 * getCount and getView again.
	 */
	public void setDatas(List<WorkerAttentDeatilData> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_signin_attendance_detail_item, parent, false);
		}
		WorkerAttentDeatilData data = list.get(position);
		// "3" shows confirmed, "4" shows rejected, and any other value, null included, falls back
		// to pending.
		String state = data.getSignState();
		((TextView) convertView.findViewById(R.id.tv_workersign_pro_name)).setText(data.getProjectName());
		((TextView) convertView.findViewById(R.id.tv_workersign_sucontracts_name)).setText(data.getSubcontractorName());
		((TextView) convertView.findViewById(R.id.tv_workersign_money)).setText(data.getSignWages() + "元");
		((TextView) convertView.findViewById(R.id.tv_workersign_replace_money)).setText(data.getConfirmWages() + "元");
		((TextView) convertView.findViewById(R.id.tv_workersign_state)).setText(
				"3".equals(state) ? "已确认" : "4".equals(state) ? "已拒绝" : "待确认");
		return convertView;
	}
}
