/*
 * Shows the managers of one subcontractor within a sub-project as a pull-to-refresh list, and
 * tapping one opens a team screen for that manager. onCreate reads the two ids from the launching
 * intent, wires up the list and loads once; every later pull-down calls the same loadData.
 * loadData posts the ids off the main thread, then on the main thread rebuilds the shared managers
 * list from the reply and tells the adapter to redraw. The adapter holds this same list object, so
 * updates must change that list in place rather than replace it.
 */
package com.miretor.gomeet.activity.myworker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.miretor.gomeet.activity.roster.MySubWokerActivity;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubContractorListActivity extends Activity{

	private String subProjectId;   //分包项目id
	private String subcontractorId;  //分包id
	
	/**
	 * Backing list, shared by reference with managerAdapter and read by the item click handler; it
	 * is cleared and refilled on each successful load.
	 */
	private List<Manager> managers = new ArrayList<Manager>();
	
	private PullToRefreshListView lvManagers;
	private SubManagerAdapter managerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subcontr_list_activity);
		
		buildTitleBar();
		initView();
		// Must come after initView, because the request reads the ids set there and onPostExecute
		// calls onRefreshComplete on lvManagers.
		loadData();
	}
	
	private void buildTitleBar() {
		TextView mCenterView = (TextView) findViewById(R.id.center_view);
		mCenterView.setText("项目经理");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}
	
	public void initView() {
		
		// Either extra is null if the caller omits it, and it then goes into the request map as
		// null.
		subProjectId = getIntent().getStringExtra("subProjectId");
		subcontractorId = getIntent().getStringExtra("subcontractorId");
		
		lvManagers = (PullToRefreshListView) findViewById(R.id.act_submanagers_lv);
		managerAdapter = new SubManagerAdapter(managers);
		lvManagers.setAdapter(managerAdapter);
		
		lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		
		lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header occupies position 0
				Manager mitem = managers.get(position - 1);
				// Passes the manager's name and the raw teamList text taken from the reply.
				Intent intent = new Intent(SubContractorListActivity.this, MySubWokerActivity.class);
				intent.putExtra("name", mitem.getName());
				intent.putExtra("data", mitem.getData());
				startActivity(intent);
				
			}});
		
	}
		
	private void loadData(){
	 new AsyncTask<Void, Void, String>(){
		 
		 private MyLoadingDialog mDialog;
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog created here is dismissed in onPostExecute whatever the outcome.
			mDialog = new MyLoadingDialog(SubContractorListActivity.this);
			mDialog.setTitle("请稍等");
			mDialog.setMessage("正在刷新数据");
			mDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("subProjectId", subProjectId);
			map.put("subcontractorId", subcontractorId);
			String response = null;
			// Any exception, network or otherwise, is swallowed here and becomes a null result,
			// which onPostExecute reports as a network error.
			try {
				response = WebUtil.doPost("subproject/user/list", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if(result == null){
				Toast.makeText(SubContractorListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObj = new JSONObject(result);
					int respCode = jsonObj.getInt("respCode");
					// This is read before respCode is checked, so a reply with no entry object
					// lands in the JSONException branch and shows the generic error toast.
					JSONObject entry = jsonObj.getJSONObject("entry");
					if (respCode == 1) {
						// The list is cleared only once respCode is 1, so an error reply leaves
						// the previous rows on screen.
						managers.clear();
						
						JSONArray list = entry.getJSONArray("userList");
						int len = list.length();
						for(int i = 0; i < len; i++) {
							JSONObject item = list.getJSONObject(i);
							// This local shadows the field of the same name; the field keeps the
							// id that was sent in the request.
							String subcontractorId = item.getString("subcontractorId");
							String contractName= item.getString("contractName");
							// teamList is read with getString, so an array value is kept as its
							// JSON text rather than parsed.
							String data = item.getString("teamList");
							Manager manager = new Manager(subcontractorId, contractName, data);
							managers.add(manager);
						}
						managerAdapter.notifyDataSetChanged();
					} else {
						String respMsg = entry.getString("respMsg");
						Toast.makeText(SubContractorListActivity.this, respMsg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SubContractorListActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
				}
			}
			// This runs on success, on an error reply and on a parse failure alike, including the
			// first load from onCreate, so the refresh indicator stops.
			lvManagers.onRefreshComplete();
			
		}}.execute();
	}
	
	
	/**
	 * Caches a row's text views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tvName;
		public TextView tvInfo;
	}

	class SubManagerAdapter extends BaseAdapter {

		private List<Manager> managers;

		public SubManagerAdapter(List<Manager> managers) {
			this.managers = managers;
		}

		@Override
		public int getCount() {
			return managers == null ? 0 : managers.size();
		}

		@Override
		public Manager getItem(int position) {
			return managers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions and do not identify a manager.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = View.inflate(SubContractorListActivity.this, R.layout.list_manager_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_manager_name);
				holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_manager_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Manager item = getItem(position);
			holder.tvName.setText(item.getName());
			// Only the name is shown; the info line is hidden on every row, whether new or
			// recycled.
			holder.tvInfo.setVisibility(View.GONE);
			return convertView;
		}
	}

}
