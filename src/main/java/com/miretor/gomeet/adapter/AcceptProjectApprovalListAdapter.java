/*
 * Binds SharingContractData rows to the approval list layout, showing each contact's name and
 * phone in a recycled row. The role and monitor strings are set once, at construction, and decide
 * for every row whether the action text view is hidden.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.SharingContractData;

import java.util.List;

public class AcceptProjectApprovalListAdapter extends BaseAdapter {
	private Context context;
	private List<SharingContractData> list;
	// 用户角色
	private String roleId;
	/**
	 * Checked against "2" together with roleId; if either one equals "2", the row button is
	 * hidden.
	 */
	private String undertakeMonitor;

	public AcceptProjectApprovalListAdapter(Context context, List<SharingContractData> list, String roleId,
			String undertakeMonitor) {
		super();
		this.context = context;
		this.list = list;
		this.roleId = roleId;
		this.undertakeMonitor = undertakeMonitor;
	}

	/**
	 * list must be non-null, because size is called on it with no check.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * When convertView is given, the ViewHolder is read back from its tag, so findViewById runs
	 * only when a row is first inflated.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.accept_project_approval_list_item, parent, false);
			viewHolder.itemTvcontractNanme = (TextView) convertView
					.findViewById(R.id.tv_accet_project_approval_list_name);

			viewHolder.itemTvphone = (TextView) convertView.findViewById(R.id.tv_accet_project_approval_list_phone);
			viewHolder.itemTvbtn = (TextView) convertView.findViewById(R.id.tvbtn_accet_project_approval_list_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if ("2".equals(roleId) || "2".equals(undertakeMonitor)) {
			viewHolder.itemTvbtn.setVisibility(View.GONE);
		}
		viewHolder.itemTvcontractNanme.setText(list.get(position).getContractNanme());
		viewHolder.itemTvphone.setText(list.get(position).getContractPhone());
		return convertView;
	}

	class ViewHolder {
		TextView itemTvcontractNanme;
		TextView itemTvphone;
		TextView itemTvbtn;

	}

}
