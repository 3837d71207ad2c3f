/*
 * Lists the current subcontractor's workers, grouped by team, with a live name search. loadData
 * fetches "worker/list" for the subcontractor id held by User, flattens each team into dataList
 * with leaders first, and then passes that list through filterData, which gives the adapter either
 * dataList itself or a filtered copy. The adapter shows a team header wherever the leader name
 * changes from the row above. Data is reloaded when the fragment becomes visible, on resume while
 * it is visible, and on pull-down. The action icon opens a popup whose three items go through the
 * same onClick as the matching buttons.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.ScanIdNumberFrontActivity;
import com.miretor.gomeet.activity.TitlePopup;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.activity.myworker.RecruitWokerActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.ActionItem;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.domain.Worker;
import com.miretor.gomeet.domain.WorkerData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkerFra extends BaseFragment implements View.OnClickListener {
    private WorkerData mWorkerData;
    /**
     * The full, unfiltered result of the last load; onPostExecute replaces it with a new
     * LinkedList each time, and filterData reads from it.
     */
    private LinkedList<Worker> dataList;
    /**
     * A scratch buffer for one team, cleared before each team so that leaders can be put at its
     * front.
     */
    private LinkedList<Worker> dataListTemp;
    private WorkerAdapter myWorkerAdapter;
    private PullToRefreshListView mListView;
    private LinearLayout iv_chare;
    
    private LinearLayout newWorker;
    private LinearLayout recruitWorker;
    private LinearLayout registAgent;
    /**
     * The last visibility hint received, which decides whether onResume reloads.
     */
    private boolean flag;
    
    /**
     * The list the adapter currently shows: either dataList itself when the search is empty, or a
     * new list of the matches.
     */
    private List<Worker> filterDateList;

    class WorkerAdapter extends BaseAdapter {
    	/**
    	 * Stays null until the first updateListView, so getCount returns zero before any load.
    	 */
    	private List<Worker> dataList;//定义集合对象

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }
        /**
         * 设置新的数据集合并刷新列表
         * @param filterDateList 集合对象
         */
        public void updateListView(List<Worker> filterDateList) {
        	// Keeps the passed list itself, so later changes to that list appear on the next
        	// notify.
        	this.dataList = filterDateList;
        	notifyDataSetChanged();//刷新数据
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
            	 convertView = View.inflate(getActivity(), R.layout.list_worker_item, null);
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
            // An empty string means the worker has no image, which onPostExecute sets for missing
            // images, so the default portrait is shown.
            if (image != null && !"".equals(image)) {
                bu.display(holder.face, image);

			} else {
                holder.face.setImageResource(R.drawable.portrait);
            }
            // Only the values "1" and "0" change the badge; any other value leaves the visibility
            // from the recycled row.
            if (item.getIsTeamLeader().equals("1")) {
				holder.ivLeader.setVisibility(View.VISIBLE);
			} else if (item.getIsTeamLeader().equals("0")) {
				holder.ivLeader.setVisibility(View.INVISIBLE);
			}
            // For leader names A, A, B the headers appear at rows 0 and 2 only, which relies on
            // each team's rows being adjacent in the list.
            if (needTitle(position)) {
                holder.tvTeam.setText(item.getLeaderName());
                // A group name that arrives as the text "null" is shown with a fixed label
                // instead.
                if(holder.tvTeam.getText().equals("null"))holder.tvTeam.setText("直属工人");
                holder.tvTeam.setVisibility(View.VISIBLE);
            } else {
                holder.tvTeam.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * 1、第一个item肯定是需要显示组名的
         * 2、根据当前的组长名和上一条数据的组长名做比较，如果不同就需要显示组名否则隐藏
         *
         * @param position
         * @return
         */
        public boolean needTitle(int position) {
            // 第一个肯定返回true
            if (position == 0) {
                return true;
            }
            // Runs for positions below zero because the position == 0 case has already returned
            // true.
            if (position < 0) {
                return false;
            }
            Worker currentEntity = getItem(position);
            Worker previousEntity = getItem(position - 1);
            // 其中一个为null就不用比了
            if (null == currentEntity || null == previousEntity) {
                return false;
            }
            String currentTitle = currentEntity.getLeaderName();
            String previousTitle = previousEntity.getLeaderName();
            // If either leader name is null, no header is shown, even when the other name differs.
            if (null != previousTitle && null != currentTitle) {
                if (currentTitle.equals(previousTitle)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    static class ViewHolder {
        public TextView tvTeam;
        public TextView tvTitle;
        public ImageView ivLeader;
        public ImageView face;
    }

    /**
     * The xUtils loader that fetches each worker's head image address into the row's face view.
     */
    private BitmapUtils bu;
    private int mIndex = 0;
    private String mContractName;
    private EditText mNameSearch;
	private ImageView ivAction;
	private TitlePopup titlePopup;
	/**
	 * A scratch holder reused during parsing; each worker gets a fresh instance before it is
	 * added.
	 */
	private Worker worker;

	private TextView ibRecWor;

	private TextView ibRegAud;

	private TextView ibNewWork;

	private TextView ibRepReg;

	private ListView lvList;

	private WorkerAdapter mAdapter;

	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_worker_all, null);
        // initView must run first, because initData adds actions to the titlePopup that initView
        // creates.
        initView(view);
        initData();
        return view;
    }
    
    //Fragment可见性变化时回调，可见时加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// Remembered so that onResume, for example after returning from an opened activity,
    	// reloads only while this page is the visible one.
    	flag = isVisibleToUser;
    	Log.i("TAG", "FragmentThree---->setUserVisibleHint方法执行了...." + isVisibleToUser);
    	if (isVisibleToUser) {//当Fragment可见时为true
    		// Each change to visible starts a new load with its own loading dialog.
    		loadData();
		}
    }

    @Override
    public void onResume() {
    	Log.i("reurn", "abc");
    	// The load is started before super.onResume, and only when the last visibility hint was
    	// true.
    	if (flag) {
    		loadData();
		}
		super.onResume();
    }

    private void initView(View view) {
        bu = new BitmapUtils(getActivity());
        dataListTemp = new LinkedList<Worker>();
        recruitWorker = (LinearLayout) view.findViewById(R.id.iv_recruit_worker);
        newWorker = (LinearLayout) view.findViewById(R.id.iv_new_worker);
        iv_chare = (LinearLayout) view.findViewById(R.id.iv_chare);
        registAgent = (LinearLayout) view.findViewById(R.id.iv_regist_agent);
        mNameSearch = (EditText) view.findViewById(R.id.et_name_serach);
        ivAction = (ImageView) view.findViewById(R.id.iv_action);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_list);
        // Created with no list, so it shows zero rows until the first load calls filterData.
        myWorkerAdapter= new WorkerAdapter();
        mListView.setAdapter(myWorkerAdapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				System.out.println("进入工人刷新页面了");
				// Both branches reload; clearing empties a list the adapter may share, so the
				// adapter is told, and onPostExecute installs a fresh list anyway.
				if (dataList!=null&&dataList.size()!= 0) {
					dataList.clear();
					myWorkerAdapter.notifyDataSetChanged();
					loadData();
				} else {
					loadData();
				}
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent intent = new Intent();
			intent.setClass(getActivity(),
					WorkerDetailActivity.class);
			// List positions are one ahead of the adapter's rows, so position 1 opens the
			// adapter's first worker.
			intent.putExtra("workerId", myWorkerAdapter.getItem(position-1).getWorkerId());
			getActivity().startActivity(intent);
		}
	});
        mNameSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every text change, so each keystroke rebuilds the list shown.
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        ivAction.setOnClickListener(this);
        titlePopup = new TitlePopup(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        recruitWorker.setOnClickListener(this);
        iv_chare.setOnClickListener(this);
        newWorker.setOnClickListener(this);
        registAgent.setOnClickListener(this);
    }

    //实现根据名字来搜索功能，根据输入关键字查询出list不同的结果来，实时显示更改的显示结果
	protected void filterData(String filterStr) {
		filterDateList = new ArrayList<Worker>();
		//filterStr根据输入的过来的字符串，dataList查询后的数据
		if (TextUtils.isEmpty(filterStr)) {//判断filterStr长度为0或者为null
			// An empty search shows the full list itself, not a copy.
			filterDateList = dataList;
		} else {
			filterDateList.clear();
			for(Worker workerModel:dataList){
				//I.workerModel.getName() 根据名字
				String name = workerModel.getName();
				//判断name是否包含filterStr
				if(name.indexOf(filterStr.toString())!=-1){
					filterDateList.add(workerModel);
				}
			}
			
		}
		//II.调用适配器，更改数据
		myWorkerAdapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action:
			titlePopup.show(v);
			break;
			
		case R.id.iv_chare:
			Intent intent4=new Intent(getActivity(),PublishWorkActivity.class);
			startActivity(intent4);
			break;
			
		case R.id.iv_recruit_worker://招聘工人页面
			Intent intent1 = new Intent(getActivity(), RecruitWokerActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.iv_new_worker://新工页面
			Intent intent2=new Intent(getActivity(),NewWorkerActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.iv_regist_agent://代注册界面
			Intent intent3=new Intent(getActivity(),ScanIdNumberFrontActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

	private void initData() {
        titlePopup.addAction(new ActionItem(getActivity(), "招募工人",
				R.drawable.mm_title_btn_compose_normal));
		titlePopup.addAction(new ActionItem(getActivity(), "新工友",
				R.drawable.mm_title_btn_receiver_normal));
		titlePopup.addAction(new ActionItem(getActivity(), "代注册",
				R.drawable.mm_title_btn_keyboard_normal));
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Popup positions 0, 1 and 2 map to these views in the same order as the addAction
				// calls, and onClick then dispatches on each view's id, so the two orders must
				// change together.
				onClick(new View[] { recruitWorker, newWorker, registAgent }[position]);
			}
		});
	}

	private void loadData() {
		new AsyncTask<Void, Void, String>() {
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
				try {
					Map<String, String> map = new HashMap<String, String>();
					// The subcontractor id comes from the shared User instance and is sent as the
					// request's only parameter.
					map.put("subcontractorId", User.getInstance()
							.getSubcontractorid());
					return WebUtil.doGet("worker/list", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				// Any of the caught failures ends here with null, which onPostExecute shows as a
				// network error.
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				 // This list is replaced before the result is checked, so after a failure it is
				 // empty while the adapter still holds the previous list.
				 dataList = new LinkedList<Worker>();
				if (result == null) {
					Toast.makeText(getActivity(), "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// "entry" is read before respCode is checked, so a reply without it goes
						// to the general error toast.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							JSONArray jsonArry = jsonObj1.getJSONArray("list");
							for (int i = 0; i < jsonArry.length(); i++) {
								JSONObject jsObj = jsonArry.getJSONObject(i);
								String name1 = jsObj.getString("name");
								JSONArray jsonArray1 = jsObj
										.getJSONArray("workerList");
								//对数据进行排序处理，对应图标
								dataListTemp.clear();
								for (int j = 0; j < jsonArray1.length(); j++) {
									JSONObject jsonObj2 = jsonArray1
											.getJSONObject(j);
									String name2 = jsonObj2.getString("name");
									String workerId = jsonObj2
											.getString("workerId");
									String isTeamLeader = jsonObj2
											.getString("isTeamLeader");
									String image = jsonObj2
											.getString("headImage");
										worker = new Worker();
										// The text "null", as well as an empty value, counts as no
										// image; any other path is prefixed with the fixed server
										// base address.
										if (image != null && !"".equals(image)&&!"null".equals(image)) {
											worker.setHeadImage("http://app.example/gomeet/"+image);
										}else{
											worker.setHeadImage("");
										}
										// Each worker takes its team's name as the leader name,
										// which needTitle compares to decide where team headers
										// go.
										worker.setLeaderName(name1);
										worker.setWorkerId(workerId);
										worker.setName(name2);
										worker.setIsTeamLeader(isTeamLeader);
										 //工头排在本组最前
				                         if("1".equals(isTeamLeader)) {
				                         	dataListTemp.addFirst(worker);
				                         }else {
				                        	 dataListTemp.add(worker);
				                         }
									
								}
								//遍历放进dataList
								if (dataListTemp.size() != 0) {
									int len = dataListTemp.size();
									for (int k = 0; k < len; k++) {
										dataList.add(dataListTemp.get(k));
									}
								}

							}
							// Only a respCode of 1 updates the list, filtered by the search text
							// still shown; other codes show nothing and keep the old rows.
							filterData(mNameSearch.getText().toString());
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Stops the pull-down indicator after every outcome, including errors and codes
				// other than 1.
				mListView.onRefreshComplete();

			}
		}.execute();
	}

}
