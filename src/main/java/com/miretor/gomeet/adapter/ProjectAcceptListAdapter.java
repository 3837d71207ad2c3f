/*
 * Shows one row per SubProjectData entry with its project name, state, parent contract name, pay,
 * scope and code, the labelled lines carrying Chinese prefixes. Rows are recycled through a holder
 * stored as the view's tag, and every text is set on each bind, so a reused row shows nothing of
 * its previous entry.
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

import java.text.DecimalFormat;
import java.util.List;

public class ProjectAcceptListAdapter extends BaseAdapter {

    private Context context;
    private List<SubProjectData> list;


    public ProjectAcceptListAdapter(Context context, List<SubProjectData> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list is read live on every call, so a null list passed to the constructor makes
        // these methods throw.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row's layout parameters
            // without adding it to the list yet.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.project_accept_list_adapter, parent, false);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemTvname.setText(list.get(position).getProjectName());
        holder.itemTvstate.setText("状态:  " + list.get(position).getSubProjectState());
        holder.itemTvcontractNanme.setText(list.get(position).getParContractName());
        // The pay is printed with no fraction digits using DecimalFormat's default half-even
        // rounding, e.g. 1234.6 gives "1235" and 2.5 gives "2".
        double d = list.get(position).getProjectPay();
        DecimalFormat df = new DecimalFormat("#0");
        String s = df.format(d) + "";
        holder.itemTvPay.setText("工程款:  " + s);
        // The view named for approval state is given the project scope.
        holder.itemTvapprovalState.setText("工程范围:  " + list.get(position).getProjectScope());
        holder.itemTvapprovalCode.setText("工程代码:  "+list.get(position).getProjectCode());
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
    }
}
