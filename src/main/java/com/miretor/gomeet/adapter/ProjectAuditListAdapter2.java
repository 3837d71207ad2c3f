/*
 * Adapter for SubProjectData rows that shows each project's name and its parent contract name. A
 * ViewHolder is stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.SubProjectData;

import java.util.List;

/**
 * 待审核工程：工程名称和母合同名称
 */
public class ProjectAuditListAdapter2 extends BaseAdapter {

    private Context context;
    private List<SubProjectData> list;

    public ProjectAuditListAdapter2(Context context, List<SubProjectData> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root element's layout_ attributes are dropped and the list
            // applies its defaults.
            convertView = View.inflate(context, R.layout.project_audit_list_adapter, null);
            holder = new ViewHolder();
            holder.itemTvname = (TextView) convertView
                    .findViewById(R.id.tv_project_audit_project_name_item);
            holder.itemTvParContractName = (TextView) convertView
                    .findViewById(R.id.tv_project_audit_par_contract_name_item);
            // The holder travels with the view, so a recycled row comes back with its TextViews
            // already found.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemTvname.setText(list.get(position).getProjectName());
        holder.itemTvParContractName.setText(list.get(position).getParContractName());
        return convertView;
    }

    /**
     * Holds the two TextViews of one row.
     */
    class ViewHolder {
        TextView itemTvname;
        TextView itemTvParContractName;
    }
}
