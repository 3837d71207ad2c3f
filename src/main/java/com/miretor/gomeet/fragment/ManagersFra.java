/*
 * Shows a pull-to-refresh list of managers fetched from the "worker/subcontractorList" endpoint. A
 * background task downloads the reply, and on success the reply's "list" entries are rebuilt into
 * one shared managers list, which the inner adapter reads by reference. A pull-down runs the same
 * load again. Tapping a row opens MyWokerActivity for that manager, and tapping a row's info text
 * opens ManagerInfoActivity.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.roster.ManagerInfoActivity;
import com.miretor.gomeet.activity.roster.MyWokerActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagersFra extends BaseFragment {
	private PullToRefreshListView lvManagers;
	private ManagerAdapter managerAdapter;
	/**
	 * Shared with ManagerAdapter by reference and refilled in place, so notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private List<Manager> managers = new ArrayList<Manager>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_managers, null);
		// initView must run before initData, because the load's onPostExecute uses managerAdapter
		// and lvManagers.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is built on the UI thread before the request starts, and
				// onPostExecute dismisses it.
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// Any exception leaves s null, which onPostExecute reports as a network error.
					s = WebUtil.doGet("worker/subcontractorList", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A page whose screen has gone shows nothing more.
				if (getActivity() == null) {
					return;
				}
				mDialog.dismiss();
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a reply without "entry"
						// throws and ends with a general error.
						JSONObject entry = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// The list is cleared only on a success code, so a failed reload keeps
							// the rows already shown.
							managers.clear();
							JSONArray list = entry.getJSONArray("list");
							int len = list.length();
							for (int i = 0; i < len; i++) {
								JSONObject item = list.getJSONObject(i);
								// A missing key makes getString throw, which jumps to the general
								// error toast.
								String subcontractorId = item
										.getString("subcontractorId");
								String contractName = item
										.getString("contractName");
								Manager manager = new Manager(subcontractorId,
										contractName);
								managers.add(manager);
							}
							managerAdapter.notifyDataSetChanged();
						} else {
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}
				// This runs after every outcome except a detached fragment, so the pull-down
				// indicator stops even on errors.
				lvManagers.onRefreshComplete();
			}
		}.execute();
	}

	private void initView(View view) {
		lvManagers = (PullToRefreshListView) view
				.findViewById(R.id.fra_managers_lv);
		managerAdapter = new ManagerAdapter(managers);
		lvManagers.setAdapter(managerAdapter);
		lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvManagers
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadData();
					}
				});
		lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of the managers list here, so position 1 maps to
				// index 0.
				Manager mitem = managers.get(position - 1);
				Intent intent = new Intent(getActivity(), MyWokerActivity.class);
				intent.putExtra("name", mitem.getName());
				intent.putExtra("id", mitem.getId());
				System.out.println("项目经理列表界面id~~~~~~~~" + mitem.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Keeps the fragment's own managers list rather than a copy, so it sees every clear and add.
	 */
	class ManagerAdapter extends BaseAdapter {
		private List<Manager> managers;

		public ManagerAdapter(List<Manager> managers) {
			this.managers = managers;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of an exception.
			return managers == null ? 0 : managers.size();
		}

		@Override
		public Manager getItem(int position) {
			return managers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled, and its views are cached in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.list_manager_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_manager_name);
				holder.tvInfo = (TextView) convertView
						.findViewById(R.id.tv_manager_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listener can capture it; the listeners are set again on
			// each bind, so a recycled row opens its current manager.
			final Manager item = getItem(position);
			holder.tvName.setText(item.getName());
			holder.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			holder.tvInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ManagerInfoActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("name", item.getName());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's two text views so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView tvName;
		public TextView tvInfo;
	}

}
