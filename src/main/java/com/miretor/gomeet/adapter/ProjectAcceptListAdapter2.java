/*
 * Shows the same SubProjectData row as ProjectAcceptListAdapter from the same layout, plus a badge
 * with the count of new subprojects whose display depends on the role id given at construction.
 * Rows are inflated with View.inflate and no parent, and a holder saved as the tag avoids repeated
 * view lookups on reuse. Every text and the badge's visibility are set on each bind.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.SubProjectData;

import java.text.DecimalFormat;
import java.util.List;

public class ProjectAcceptListAdapter2 extends BaseAdapter {

    private Context context;
    private List<SubProjectData> list;
    /**
     * Role id compared against "2" in getView: "2" never shows the badge, and any other value,
     * null included, allows it.
     */
    private String rolrId;


    public ProjectAcceptListAdapter2(Context context, List<SubProjectData> list,String rolrId) {
        this.context = context;
        this.list = list;
        this.rolrId = rolrId;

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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.project_accept_list_adapter, null);
            holder = new ViewHolder();
            holder.itemTvname = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_name_item);
            holder.itemTvstate = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_state_item);
            holder.itemTvcontractNanme = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_contract_nanme_item);
            holder.itemTvPay = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_pay_item);
            holder.itemTvapprovalState = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_approval_state_item);
            holder.itemTvapprovalCode = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_approval_code_item);
            holder.itemTvCount = (TextView) convertView
                    .findViewById(R.id.tv_project_accept_approval_count_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is fetched once and reused for every field below.
        SubProjectData sProjectData = list.get(position);

        holder.itemTvname.setText(sProjectData.getProjectName());
        holder.itemTvstate.setText("状态:  " + sProjectData.getSubProjectState());
        holder.itemTvcontractNanme.setText(sProjectData.getParContractName());
        // "#0" drops the fraction with half-even rounding, e.g. 99.5 gives "100" and 98.5 gives
        // "98".
        double d = sProjectData.getProjectPay();
        DecimalFormat df = new DecimalFormat("#0");
        String s = df.format(d) + "";
        holder.itemTvPay.setText("工程款:  " + s);
        holder.itemTvapprovalState.setText("工程范围:  " + sProjectData.getProjectScope());
        holder.itemTvapprovalCode.setText("工程代码:  "+ sProjectData.getProjectCode());
        // Calling equals on the literal keeps a null rolrId from throwing; e.g. role "1" with 3
        // new subprojects shows "3", while role "2" or a count of 0 hides the badge with GONE.
        if (!"2".equals(rolrId)&&sProjectData.getNewSubprojects()>0) {
			holder.itemTvCount.setText(""+sProjectData.getNewSubprojects());
			holder.itemTvCount.setVisibility(View.VISIBLE);
		} else {
			holder.itemTvCount.setVisibility(View.GONE);
		}
        return convertView;
    }

    class ViewHolder {
        ImageView itemIv;
        TextView itemTvname;
        TextView itemTvPay;
        TextView itemTvapprovalState;
        TextView itemTvstate;
        TextView itemTvcontractNanme;
        TextView itemTvapprovalCode;
        TextView itemTvCount;
    }
}
