/*
 * Fills the sub-project contract rows from SharingContractData: contact, phone, rounded project
 * pay, sub-project state, and an action label whose text and background follow the project and
 * parent project state codes. Another text view in each row opens SubContractorListActivity for
 * that item's sub-project and subcontractor. The role and monitor strings given at construction
 * hide the action label when either one equals "2".
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.myworker.SubContractorListActivity;
import com.miretor.gomeet.domain.SharingContractData;

import java.text.DecimalFormat;
import java.util.List;

public class AcceptProjectContractListAdapter extends BaseAdapter {
	private Context context;
	private List<SharingContractData> list;
	private String roleId;
	private String undertakeMonitor;

	public AcceptProjectContractListAdapter(Context context, List<SharingContractData> list, String roleId,
			String undertakeMonitor) {
		super();
		this.context = context;
		this.list = list;
		this.roleId = roleId;
		this.undertakeMonitor = undertakeMonitor;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.accept_project_contract_list_item, parent, false);
			viewHolder.itemTvPhone = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_contract_phone);
			viewHolder.itemTvstate = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_subproject_state);

			viewHolder.itemTvcontractNanme = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_contract_nanme);

			viewHolder.itemTvPay = (TextView) convertView.findViewById(R.id.tv_accet_project_contract_list_project_pay);
			viewHolder.itemTvProjectscope = (TextView) convertView
					.findViewById(R.id.tv_accet_project_contract_list_approval_state);
			viewHolder.itemTvapprovalState = (TextView) convertView
					.findViewById(R.id.tvbtn_accet_project_contract_list_item);
			viewHolder.itembtnworker = (TextView) convertView.findViewById(R.id.tvbtn_accet_project_contract_list_worker);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if ("2".equals(roleId) || "2".equals(undertakeMonitor)) {
			viewHolder.itemTvapprovalState.setVisibility(View.GONE);
		}
		viewHolder.itemTvcontractNanme.setText("联系人: " + list.get(position).getContractNanme());
		viewHolder.itemTvPhone.setText("联系电话: " + list.get(position).getContractPhone());
		// DecimalFormat "#0" drops the fraction with half-even rounding. For example, 1234.5 shows
		// as 1234 and 1235.5 shows as 1236.
		double pay = list.get(position).getProjectPay();
		String p = "";
		DecimalFormat df = new DecimalFormat("#0");
		p = df.format(pay);
		viewHolder.itemTvPay.setText("工程款: " + p);
		viewHolder.itemTvstate.setText("状态: " + list.get(position).getSubProjectState());
		// The scope text is replaced by the state block below when the project state is 01 to 05;
		// any other code leaves the scope showing.
		viewHolder.itemTvapprovalState.setText("工程范围: " + list.get(position).getProjectScope());
		// getParentProjectState and getProjectState must be non-null, since equals is called on
		// them. A parent state of 04 gives the label text_bg_gray; any other value gives
		// text_bg_ye.
		if (list.get(position).getParentProjectState().equals("04")) {
			viewHolder.itemTvapprovalState.setBackgroundResource(R.drawable.text_bg_gray);
		} else {
			viewHolder.itemTvapprovalState.setBackgroundResource(R.drawable.text_bg_ye);
		}
		// State 04 offers 恢复施工 (resume construction); states 01, 02, 03 and 05 offer 暂停施工 (pause
		// construction).
		if (list.get(position).getProjectState().equals("04")) {
			viewHolder.itemTvapprovalState.setText("恢复施工");
		} else if (list.get(position).getProjectState().equals("05")
				|| list.get(position).getProjectState().equals("01")
				|| list.get(position).getProjectState().equals("02")
				|| list.get(position).getProjectState().equals("03")) {
			viewHolder.itemTvapprovalState.setText("暂停施工");
		}

		// A new listener replaces the old one on each bind, so a recycled row opens the item at
		// its current position, which the final parameter captures.
		viewHolder.itembtnworker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SubContractorListActivity.class);
				intent.putExtra("subProjectId", list.get(position).getSubProjectId());
				intent.putExtra("subcontractorId", list.get(position).getSubcontractorId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView itemTvPhone;
		TextView itemTvcontractNanme;
		TextView itemTvPay;
		TextView itemTvProjectscope;
		TextView itemTvapprovalState;
		TextView itemTvstate;
		TextView itembtnworker;

	}

}
