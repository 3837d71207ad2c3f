/*
 * Lists balance applications, with project name, start month, end month and a state label, reusing
 * rows through a ViewHolder kept in the view tag. setData swaps the list and redraws; a null list
 * shows as empty.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.BalanceGeneral;

import java.util.List;

public class BalanceGeneralAdapter extends BaseAdapter {

	private Context context;
	private List<BalanceGeneral> list;

	public BalanceGeneralAdapter() {
		super();
	}

	public BalanceGeneralAdapter(Context context) {
		super();
		this.context = context;
	}

	public BalanceGeneralAdapter(Context context, List<BalanceGeneral> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceGeneral> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_open_item, parent, false);
			vh = new ViewHolder();
			vh.tvProject = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_project);
			vh.tvSMonth = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_smonth);
			vh.tvEMonth = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_emonth);
			vh.tvState = (TextView) convertView
					.findViewById(R.id.balance_open_list_item_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps the views of an earlier position, so the text fields are set again
		// here for the current item.
		BalanceGeneral data = list.get(position);
		vh.tvProject.setText(data.getProjectName());
		vh.tvSMonth.setText(data.getStartMonth());
		vh.tvEMonth.setText(data.getEndMonth());

		// state must be non-null, because equals is called on it. Only 00 (待提交, pending submit),
		// 01 (审核中, under review) and 03 (驳回, rejected) set a label; other codes leave tvState
		// untouched.
		String state = data.getState();
		if (state.equals("00")) {
			vh.tvState.setText("待提交");
		} else if (state.equals("01")) {
			vh.tvState.setText("审核中");
		} else if (state.equals("03")) {
			vh.tvState.setText("驳回");
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvProject;
		TextView tvSMonth;
		TextView tvEMonth;
		TextView tvState;
	}

}
