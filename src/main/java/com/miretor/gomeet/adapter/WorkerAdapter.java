/*
 * Adapter for the worker list. getView shows each worker's name, head image or a default portrait,
 * and a leader mark. It asks needTitle whether to show the team header above the row. A header
 * appears wherever the leader name differs from the previous row's, so a team shows as one group
 * only if its workers sit next to each other in dataList.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.Worker;

import java.util.List;

/**
 * 工友列表：按组长分组，每组第一行显示组名，组长带标记
 */
public class WorkerAdapter extends BaseAdapter {
	private Context context;
	private List<Worker> dataList;
	private BitmapUtils bu;

	public WorkerAdapter(Context context, List<Worker> dataList, BitmapUtils bu) {
		this.context = context;
		this.dataList = dataList;
		this.bu = bu;
	}

	@Override
	public int getCount() {
		// Reports zero rows while dataList is null.
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * 设置新的数据集合并刷新列表
	 */
	public void updateListView(List<Worker> filterDateList) {
		// Replaces the list used by getCount and getItem, then redraws.
		this.dataList = filterDateList;
		notifyDataSetChanged();
	}

	@Override
	public Worker getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_worker_item, null);
			holder = new ViewHolder();
			holder.tvTeam = (TextView) convertView.findViewById(R.id.tv_team);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.ivLeader = (ImageView) convertView.findViewById(R.id.iv_leader);
			holder.face = (ImageView) convertView.findViewById(R.id.iv_worker_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Worker item = getItem(position);
		holder.tvTitle.setText(item.name);
		String image = item.getHeadImage();
		if (image != null && !"".equals(image)) {
			// A non-empty image URL is loaded by BitmapUtils. Otherwise the default portrait is
			// set, so a recycled row does not keep the previous worker's face.
			bu.display(holder.face, image);
		} else {
			holder.face.setImageResource(R.drawable.portrait);
		}
		// A value of 1 shows the leader mark; 0 hides it but keeps its space in the row.
		if (item.getIsTeamLeader().equals("1")) {
			holder.ivLeader.setVisibility(View.VISIBLE);
		} else if (item.getIsTeamLeader().equals("0")) {
			holder.ivLeader.setVisibility(View.INVISIBLE);
		}
		// 每组第一行显示组名，没有组长的工人显示为直属工人
		if (needTitle(position)) {
			holder.tvTeam.setText(item.getLeaderName());
			// A leader name equal to the text null is shown as the direct-workers label instead.
			if (holder.tvTeam.getText().equals("null"))
				holder.tvTeam.setText("直属工人");
			holder.tvTeam.setVisibility(View.VISIBLE);
		} else {
			holder.tvTeam.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 第一行显示组名；其后组长名与上一行不同时显示
	 */
	public boolean needTitle(int position) {
		// The first row always starts a group.
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		Worker currentEntity = getItem(position);
		Worker previousEntity = getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTitle = currentEntity.getLeaderName();
		String previousTitle = previousEntity.getLeaderName();
		// Worked example: leader names A, A, B give headers at rows 0 and 2. If either name is
		// null, no header is shown, even when the other name is set.
		if (null != previousTitle && null != currentTitle) {
			return !currentTitle.equals(previousTitle);
		}
		return false;
	}

	static class ViewHolder {
		public TextView tvTeam;
		public TextView tvTitle;
		public ImageView ivLeader;
		public ImageView face;
	}
}
