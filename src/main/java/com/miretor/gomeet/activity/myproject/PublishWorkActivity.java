/*
 * Lists the odd jobs returned by the subproject/oddjob/list endpoint in a pull-to-refresh list,
 * and lets the user open one job or add a new one. loadData runs the GET off the main thread.
 * onPostExecute then parses the JSON into TemporaryInfo objects in Teplist and hands that list to
 * WorAdapter, which draws each row through a ViewHolder. Loading starts in onStart, so the list
 * reloads each time the screen becomes visible again, including after returning from the add or
 * detail screens. A pull-down gesture triggers the same load, and tapping a row copies its fields
 * into extras for PublishDetailWorkActivity.
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.TemporaryInfo;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 发布通知
 *
 */
public class PublishWorkActivity extends BaseActivity {
	/**
	 * Created once in initView; it receives each freshly parsed list through updateListView.
	 */
	private WorAdapter myWorAdapter;
	/**
	 * Replaced with a new list at every completed load. After a successful parse the adapter holds
	 * this same object, so clearing it also empties what the adapter shows.
	 */
	public List<TemporaryInfo> Teplist;
	private PullToRefreshListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_work_list);
		buildTitlbar();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start rather than once in onCreate, so jobs added on
		// PublishNewWorkActivity appear when the user comes back.
		initData();
	}

	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("发布零活");
		// The right title-bar button is made visible and reused as the add button that opens the
		// new-job form.
		findViewById(R.id.right_view).setVisibility(View.VISIBLE);
		ImageButton ibAdd = (ImageButton) findViewById(R.id.right_view);
		ibAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PublishWorkActivity.this, PublishNewWorkActivity.class));
			}
		});
	}

	private void initData() {
		loadData();
	}

	private void initView() {
		mList = (PullToRefreshListView) findViewById(R.id.lv_work_item);
		// 设置适配器
		myWorAdapter = new WorAdapter();
		mList.setAdapter(myWorAdapter);

		// 设置上拉或下拉
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 设置刷新监听
		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//刷新更新数据
				if(Teplist == null || Teplist.size() == 0){
					PublishWorkActivity.this.loadData();
				} else {
					// Clearing and notifying first removes the old rows while the reload dialog is
					// up; when this is the adapter's list, both change together.
					Teplist.clear();
					myWorAdapter.notifyDataSetChanged();
					PublishWorkActivity.this.loadData();
				}		
			}

		});
		// 设置列表条目的监听
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("被点击" + position);
				// Positions from PullToRefreshListView count its refresh header as row 0, so
				// subtracting one gives the adapter index: tapping the first job gives position 1
				// and item 0.
				TemporaryInfo mTempInfo = myWorAdapter.getItem(position - 1);
				System.out.println(mTempInfo.getJobId());// 零活条目id

				Intent intent = new Intent();
				intent.setClass(PublishWorkActivity.this, PublishDetailWorkActivity.class);
				// 跳转传递信息
				intent.putExtra("jobId", mTempInfo.getJobId());
				intent.putExtra("workRequire", mTempInfo.getWorkRequire());
				intent.putExtra("pay", mTempInfo.getPay());
				intent.putExtra("workType", mTempInfo.getWorkType());
				intent.putExtra("startDate", mTempInfo.getStartDate());
				intent.putExtra("endDate", mTempInfo.getEndDate());
				intent.putExtra("createTime", mTempInfo.getCreateTime());
				intent.putExtra("projectName", mTempInfo.getProjectName());// 项目名称
				
				startActivity(intent);

			}
		});
	}

	/**
	 * 获取数据，加载列表
	 */
	private void loadData() {
		// A new anonymous task is started on each call, and its loading dialog lives only as long
		// as that task.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(PublishWorkActivity.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {

				// Stays null when any of the three network exceptions is caught, which
				// onPostExecute treats as a network error.
				String response = null;
				try {

					response = WebUtil.doGet("subproject/oddjob/list", null);

				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (NetworkErrorException e) {

					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				// Ends the pull-to-refresh animation whatever the result turns out to be.
				mList.onRefreshComplete();
				// A new empty list is made before parsing. On a null result or a respCode other
				// than 1 it is never given to the adapter, which keeps showing its previous list.
				Teplist = new ArrayList<TemporaryInfo>();
				if (result == null) {
					Toast.makeText(PublishWorkActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");

						// entry is read before respCode is checked, so a reply without an entry
						// object raises JSONException and shows the error toast even when respCode
						// is not 1.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("acceptList");

							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);

								// Each getString throws JSONException when its key is absent, so
								// one incomplete entry abandons the whole parse and the adapter is
								// not updated.
								jsObj.getString("id");
								String jobId = jsObj.getString("jobId");// 编号
								String projectId = jsObj.getString("projectId");// 项目id
								String projectName = jsObj.getString("projectName");// 项目名称
								String address = jsObj.getString("address");// 工作地点
								String workType = jsObj.getString("workType");// 工种类型
								String workNum = jsObj.getString("workNum");// 工人人数

								String startDate = jsObj.getString("startDate");// 开始日期
								String endDate = jsObj.getString("endDate");// 结束日期
								String createTime = jsObj.getString("createTime");// 通知发布时间
								String pay = jsObj.getString("pay");// 零活报酬
								String workRequire = jsObj.getString("workRequire");// 零活工作要求
								
								
								// 封装数据
								TemporaryInfo temp = new TemporaryInfo();
								temp.setJobId(jobId);
								temp.setProjectId(projectId);
								temp.setProjectName(projectName);
								temp.setAddress(address);
								temp.setWorkType(workType);
								temp.setWorkNum(workNum);
								temp.setStartDate(startDate);
								temp.setEndDate(endDate);
								temp.setCreateTime(createTime);
								temp.setPay(pay);
								temp.setWorkRequire(workRequire);
								
								Teplist.add(temp);

							}
							// Passing Teplist itself makes the activity field and the adapter
							// share one list object.
							myWorAdapter.updateListView(Teplist);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PublishWorkActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
					}

				}

			}

		}.execute();

	}

	/**
	 * 优化一
	 */
	static class ViewHolder {// 条目控件
		/**
		 * Filled once per inflated row and stored as the row's tag, so recycled rows skip the four
		 * findViewById lookups.
		 */
		public TextView tvProjectName;
		public TextView tvPublishData;
		public TextView tvEndData;
		public TextView tvReward;
	}

	class WorAdapter extends BaseAdapter {
		/**
		 * Null until the first updateListView call. getCount treats null as zero rows, so the
		 * adapter can be attached before any data arrives.
		 */
		private List<TemporaryInfo> Teplist;

		@Override
		public int getCount() {
			return Teplist == null ? 0 : Teplist.size();
		}

		public void updateListView(List<TemporaryInfo> filterDateList) {
			Teplist = filterDateList;

			// adapter提供的通知数据刷新的方法
			notifyDataSetChanged();
		}

		@Override
		public TemporaryInfo getItem(int position) {
			return Teplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;// 控件的优化效果
			View view;

			if (convertView == null) { // 如果缓存为空，则创建缓存

				// Inflates only when the list offers no recycled row; otherwise the holder stored
				// in the recycled row's tag is reused.
				convertView = view = View.inflate(PublishWorkActivity.this, R.layout.list_new_work, null);

				holder = new ViewHolder();
				holder.tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
				holder.tvPublishData = (TextView) view.findViewById(R.id.tv_publish_data);
				holder.tvEndData = (TextView) view.findViewById(R.id.tv_end_data);
				holder.tvReward = (TextView) view.findViewById(R.id.tv_reward);

				convertView.setTag(holder); // 把holder绑定给了空视图,找到了列表条目需要展示的内容控件，方便之后拿取
			} else {
				holder = (ViewHolder) convertView.getTag(); // 有缓存
			}

			final TemporaryInfo tpi = getItem(position);

			holder.tvProjectName.setText(tpi.getProjectName());// 项目名称
			// Dashes become slashes, so a value like a-b-c shows as a/b/c. The next row joins the
			// start and end values with a spaced hyphen.
			holder.tvPublishData.setText(tpi.getCreateTime().replace("-", "/"));// 发布时间
			holder.tvEndData.setText(tpi.getStartDate().replace("-", "/") + " - " + tpi.getEndDate().replace("-", "/"));// 起止日期
			holder.tvReward.setText(tpi.getPay());// 零活报酬

			return convertView;
		}
	}
}
