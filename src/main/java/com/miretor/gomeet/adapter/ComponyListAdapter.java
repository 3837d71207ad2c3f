/*
 * Fills one list_compony_item row per CompanyData with its company name, reusing any row the list
 * hands back.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.CompanyData;

import java.util.List;

/**
 * 公司列表：每行显示公司名称
 */
public class ComponyListAdapter extends BaseAdapter {

	private Context context;
	private List<CompanyData> list;

	public ComponyListAdapter(Context context, List<CompanyData> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps in a new list and triggers a redraw at once, unlike the constructor, which only stores
	 * the list.
	 */
	public void setDatas(List<CompanyData> list) {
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
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_compony_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_compony_list))
				.setText(list.get(position).getCompanyName());
		return convertView;
	}
}
