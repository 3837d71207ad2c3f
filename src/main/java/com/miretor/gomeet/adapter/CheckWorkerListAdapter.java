/*
 * Shows one row per CheckWorkerData entry, filling three text views with its name, sign mode type
 * and sign state type. The list passed in at construction is read on every call, so its current
 * size and order are what the list view shows.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.CheckWorkerData;

import java.util.List;

public class CheckWorkerListAdapter extends BaseAdapter{

	private Context context;
	private List<CheckWorkerData> list;

	public CheckWorkerListAdapter(Context context, List<CheckWorkerData> list) {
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
		// A row view is inflated only when no recycled view is offered; the holder saved as its
		// tag lets a reused view skip the three findViewById lookups.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_home_check_item, parent, false);
			holder = new ViewHolder();
			holder.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_home_check_name);
			holder.itemTvsignmode = (TextView) convertView
					.findViewById(R.id.tv_home_check_signmode);
			holder.itemTvstate = (TextView) convertView
					.findViewById(R.id.tv_home_check_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so a recycled row never keeps another worker's
		// values.
		holder.itemTvname.setText(list.get(position).getName());
		holder.itemTvsignmode.setText(list.get(position).getSignModeType());
		holder.itemTvstate.setText(list.get(position).getSignStateType());
		return convertView;
	}

	class ViewHolder {
		TextView itemTvname;
		TextView itemTvsignmode;
		TextView itemTvstate;

	}
}
