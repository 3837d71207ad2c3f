/*
 * Shows one row per SubProjectData entry with only its project name and contract name, inflating
 * the audit row layout once per recycled view and keeping its two text views in a holder stored as
 * the tag.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.SubProjectData;

import java.util.List;

public class ProjectAuditListAdapter extends BaseAdapter{

	private Context context;
	private List<SubProjectData> list;
	

	public ProjectAuditListAdapter(Context context, List<SubProjectData> list) {
		this.context = context;
		this.list = list;
		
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
		// Row ids are list positions, so an entry's id changes if entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_audit_list_adapter, parent, false);
			holder = new ViewHolder();
			holder.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_project_audit_project_name_item);
			holder.itemTvContractName = (TextView) convertView
					.findViewById(R.id.tv_project_audit_par_contract_name_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.itemTvname.setText(list.get(position).getProjectName());
		// This line uses getContractNanme, while the accept adapters show getParContractName.
		holder.itemTvContractName.setText(list.get(position).getContractNanme());

		return convertView;
	}

	class ViewHolder {
		ImageView itemIv;
		TextView itemTvname;
		TextView itemTvContractName;
	
	}
}
