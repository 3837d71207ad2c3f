/*
 * Lists a project's balance periods, one row per BalanceProItem, with start month, end month and a
 * state label. Rows are reused through a ViewHolder kept in the view tag. setData swaps the list
 * and redraws; a null list counts as empty.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.BalanceProItem;

import java.util.List;

public class BalanceProItemAdapter extends BaseAdapter {

	private Context context;
	private List<BalanceProItem> list;

	/**
	 * Leaves list null until setData is called, and getCount treats that as zero rows.
	 */
	public BalanceProItemAdapter(Context context) {
		super();
		this.context = context;
	}

	public BalanceProItemAdapter(Context context, List<BalanceProItem> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceProItem> list) {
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
					R.layout.list_balance_project_item, parent, false);
			vh = new ViewHolder();
			vh.tvSMonth = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_smonth);
			vh.tvEMonth = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_emonth);
			vh.tvState = (TextView) convertView
					.findViewById(R.id.balance_project_list_item_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BalanceProItem data = list.get(position);
		vh.tvSMonth.setText(data.getStartMonth());
		vh.tvEMonth.setText(data.getEndMonth());
		String state = data.getState();
		// With the constant first, a null state does not throw; like any code outside 00 to 03, it
		// sets no label. 02 reads 已支付 (paid), and 03 reads 驳回 (rejected).
		if ("00".equals(state)) {
			vh.tvState.setText("待提交");
		} else if ("01".equals(state)) {
			vh.tvState.setText("待审批");
		} else if ("02".equals(state)) {
			vh.tvState.setText("已支付");
		} else if ("03".equals(state)) {
			vh.tvState.setText("驳回");
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvSMonth;
		TextView tvEMonth;
		TextView tvState;
	}

}
