/*
 * Shows a home screen with three shortcut entries and a list of reminder rows whose counts come
 * from the server. loadData runs each time setUserVisibleHint reports the fragment visible, and
 * again on each onResume while that hint still holds. It runs an AsyncTask that shows a loading
 * dialog, calls home/remind off the UI thread, and parses the reply back on the UI thread. The
 * parsed counts replace the contents of reminds, which MatterAdapter also holds, and the adapter
 * then redraws the NonScrollListView. Shortcut taps open other activities, and a roleId of "2"
 * hides two of the shortcuts.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.home.CheckActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.Remind;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFra extends BaseFragment implements View.OnClickListener{
	/**
	 * Holds the latest visibility hint. onResume reloads only while it is true, so a fragment last
	 * hinted as hidden does not refetch on resume.
	 */
	private boolean flag ;
	private LinearLayout llCheck;
	private LinearLayout llPay;
	private LinearLayout llOdd;
	//我的事物
	private NonScrollListView lvMatter;
	/**
	 * These are the rows the list shows. MatterAdapter holds this same list object, so changes
	 * made here appear after notifyDataSetChanged without a new adapter.
	 */
	private List<Remind> reminds = new ArrayList<Remind>();
	private MatterAdapter adapter;
	private PullToRefreshScrollView mListView;
	private String roleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_home, null);
		// roleId is read only once, when the view is built, so a role change shows only after the
		// view is created again.
		roleId = User.getInstance().getRoleId();
		initView(view);
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		flag =isVisibleToUser;
		if(flag){
			loadData();
		}
	}
	@Override
	public void onResume() {
		Log.i("reurn", "abc");
		if(flag){
			loadData();
		}
		super.onResume();
	}
	
	private void initView(View view) {
		llCheck = (LinearLayout) view.findViewById(R.id.home_ll_check);
		llPay = (LinearLayout) view.findViewById(R.id.home_ll_pay);
		llOdd = (LinearLayout) view.findViewById(R.id.home_ll_odd);
		llCheck.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llOdd.setOnClickListener(this);
		
		lvMatter = (NonScrollListView) view.findViewById(R.id.home_lv_matter);
		//虚构数据
		Remind aRemind = new Remind(); 
		// This seed row has type 6 and count 1. It is shown until a successful load clears the
		// list.
		aRemind.setType(6); aRemind.setCount(1); reminds.add(aRemind);
		adapter = new MatterAdapter(reminds);
		lvMatter.setAdapter(adapter);
		//条目点击监听器
		lvMatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int type = reminds.get(position).getType();
				Intent intent = new Intent();
				switch (type) {
				default:
					break;
				}
				// No row type has a screen of its own yet, so an intent without one is not started.
				if (intent.getComponent() != null) {
					startActivity(intent);
				}
			}
		});
		mListView = (PullToRefreshScrollView) view.findViewById(R.id.lv_list);
		// DISABLED turns off the pull gestures, so this view only scrolls. Refreshes come from the
		// visibility and resume callbacks instead.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// A roleId of "2" hides the check and odd shortcuts. INVISIBLE keeps their space, so the
		// pay shortcut stays where it is.
		if(roleId.equals("2")){
			llCheck.setVisibility(View.INVISIBLE);
			llOdd.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_ll_check:
			Intent intent = new Intent(getActivity(),CheckActivity.class);
			startActivity(intent);
			break;
		case R.id.home_ll_pay:
			Intent intent2 = new Intent(getActivity(),NewWorkerActivity.class);
			startActivity(intent2);
			break;
		case R.id.home_ll_odd:
			Intent intent3 = new Intent(getActivity(),PublishWorkActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Each call builds a new task with its own dialog. The dialog is shown in onPreExecute and
		// dismissed in onPostExecute, and both run on the UI thread.
		new AsyncTask<Void, Void, String>(){

			private MyLoadingDialog mDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(getActivity());
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				mDialog.show();
			}
			

			@Override
			protected String doInBackground(Void... params) {
				String s = null;
				try {
					// This runs off the UI thread. If doGet throws, s stays null and onPostExecute
					// reports a network failure.
					s = WebUtil.doGet("home/remind", null);
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				
				super.onPostExecute(result);
				mDialog.dismiss();
				if(result==null){
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						//解析json取出其中的msgInfo
						JSONObject jsonObj = new JSONObject(result);
						// The expected reply has respCode and entry at the top, with entry holding
						// msgInfo when the code is 1 and respMsg otherwise. All six counts are
						// read before reminds is cleared, so a missing key throws JSONException,
						// which is only printed, and the rows stay as they were.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						
						if(respCode==1){
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							int newWorks =  msgInfo.getInt("newWorks");
							int newSubprojects =  msgInfo.getInt("newSubprojects");
							int newPays =  msgInfo.getInt("newPays");
							int newSigns =  msgInfo.getInt("newSigns");
							int newOddJobs =  msgInfo.getInt("newOddJobs");
							int newManagers =  msgInfo.getInt("newManagers");
							// Only positive counts become rows, in place of those of the last load
							// and the seed row. The type numbers 1 to 6 must match the cases in
							// getView. For example, newPays of 4 adds Remind(3, 4), which is shown
							// as a pay row with the count 4.
							reminds.clear();
							if(newWorks>0){
								Remind rWorks = new Remind(1,newWorks);reminds.add(rWorks);
							}
							if(newSubprojects>0){
								Remind rSubprojects = new Remind(2,newSubprojects);reminds.add(rSubprojects);
							}
							if(newPays>0){
								Remind rPays = new Remind(3,newPays);reminds.add(rPays);
							}
							if(newSigns>0){
								Remind rSigns = new Remind(4,newSigns);reminds.add(rSigns);
							}
							if(newOddJobs>0){
								Remind rOddJobs = new Remind(5,newOddJobs);reminds.add(rOddJobs);
							}
							if(newManagers>0){
								Remind rManagers = new Remind(6,newManagers);reminds.add(rManagers);
							}
							adapter.notifyDataSetChanged();
							
						}else{
							//查询数据失败会走这里
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}}.execute();
	}
	//我的事物的适配器
	class MatterAdapter extends BaseAdapter{

		/**
		 * This is null only when the no-argument constructor is used, and then getCount reports 0
		 * rows.
		 */
		private List<Remind> dataList;
		
		public MatterAdapter() {
		}
		public MatterAdapter(List<Remind> list) {
			dataList = list;
		}
		
		@Override
		public int getCount() {
			return dataList==null?0:dataList.size();
		}

		@Override
		public Remind getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids follow row order and change when a reload
			// adds or drops rows.
			return position ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.list_matter_item, null);
				holder = new ViewHolder();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_matter_img);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_matter_content);
				holder.tvCount = (TextView) convertView.findViewById(R.id.tv_matter_count);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}			

			Remind item = getItem(position);
			
			//设置图片以及类型信息
			int type = item.getType();
			// Types 1 to 6 match the numbers assigned in loadData. Any other type matches no case,
			// so the row keeps the image and label already in the view, while the count is still
			// updated.
			switch (type) {
			case 1://新工友
				holder.ivPic.setImageResource(R.drawable.img_newworker);
				holder.tvType.setText("新工友");
				break;
			case 2://新的承包申请
				holder.ivPic.setImageResource(R.drawable.img_newproject);
				holder.tvType.setText("新的承包申请");
				break;
			case 3://新的工资支付申请
				holder.ivPic.setImageResource(R.drawable.img_newpay);
				holder.tvType.setText("新的工资支付申请");
				break;
			case 4://新的签到审核
				holder.ivPic.setImageResource(R.drawable.img_newsign);
				holder.tvType.setText("新的签到审核");
				break;
			case 5://新的零活申请
				holder.ivPic.setImageResource(R.drawable.img_newodd);
				holder.tvType.setText("新的零活申请");
				break;
			case 6://新的项目经理绑定申请
				holder.ivPic.setImageResource(R.drawable.img_newodd);
				holder.tvType.setText("新的项目经理绑定申请");
				break;
			}
			
			//设置数量信息
			holder.tvCount.setText(item.getCount()+"");
			
			return convertView;
		}

	}
	/**
	 * Being static, a holder keeps no reference to the fragment. One is made per inflated row and
	 * stored in that row's tag.
	 */
	static class ViewHolder {
		public ImageView ivPic;
		public TextView tvType;
		public TextView tvCount;
	}
}
