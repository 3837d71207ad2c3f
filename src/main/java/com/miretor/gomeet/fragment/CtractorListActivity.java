/*
 * Shows the list of units (subcontractors) fetched from the server, lets the user narrow it by
 * name, and returns the chosen unit to the caller. onCreate runs initView, which sets up the
 * adapter, pull-to-refresh, row taps and the search watcher, and then initData, which starts
 * loadData. loadData fetches in the background, rebuilds the managers list on the main thread and
 * reapplies the current search text through filterData. filterData points the adapter at either
 * managers itself or a new list of matches. A row tap sends the unit's name and id back with
 * result code 3 and finishes the activity.
 */
package com.miretor.gomeet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.roster.ManagerInfoActivity;
import com.miretor.gomeet.activity.roster.MyWokerActivity;
import com.miretor.gomeet.domain.Manager;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位列表
 */
public class CtractorListActivity extends Activity {

    private EditText mNameSearch;
    private PullToRefreshListView lvManagers;
    private ManagerAdapter managerAdapter;
    /**
     * Master list of all loaded units. Only loadData fills it, and the adapter holds this same
     * list object until the first filter run.
     */
    private List<Manager> managers = new ArrayList<Manager>();
    /**
     * Either the managers list itself, when the search text is empty, or a new list holding only
     * the matching units.
     */
    private List<Manager> filterDateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_contrlist_activity);
        initView();
        initData();
    }

    private void initData() {
        loadData();
    }

    /**
     * 功能：加载单位列表数据
     */
    private void loadData() {

        // A new task is built on each call. onPreExecute and onPostExecute run on the UI thread
        // and doInBackground runs on a worker thread, so the lists and views are touched only
        // after the fetch.
        new AsyncTask<Void, Void, String>() {

            // Each task has its own dialog: it is created in onPreExecute and dismissed in
            // onPostExecute.
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(CtractorListActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在刷新数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays null if doGet throws, and onPostExecute treats null as a network failure.
                String result = null;
                try {
                    result = WebUtil.doGet("worker/subcontractorList", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result == null) {

                    Toast.makeText(CtractorListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(result);
                        // The response is expected to carry an int respCode and an entry object.
                        // entry is read before respCode is checked, so a reply without entry
                        // throws JSONException, which is only printed.
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        // respCode 1 means success; for any other code the message in
                        // entry.respMsg is shown as a toast and the current list is left
                        // unchanged.
                        if (respCode == 1) {
                            // 本次刷新数据成功，清除原有数据
                            managers.clear();
                            // Each item needs subcontractorId and contractName. getString throws
                            // on a missing key, which ends the loop and skips the refilter below.
                            JSONArray list = entry.getJSONArray("list");
                            int len = list.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject item = list.getJSONObject(i);
                                String subcontractorId = item.getString("subcontractorId");
                                String contractName = item.getString("contractName");
                                Manager manager = new Manager(subcontractorId, contractName);
                                managers.add(manager);
                            }
                            // The adapter may hold a filtered copy, so the search text is applied
                            // again.
                            filterData(mNameSearch.getText().toString());
                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(CtractorListActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every path, including errors, so the pull-to-refresh header is reset
                // however the request ended.
                lvManagers.onRefreshComplete();
            }

        }.execute();
    }

    /**
     * 按名称过滤单位列表
     * @param filterStr 名称关键字，为空时显示全部
     */
    protected void filterData(String filterStr) {

        // Null or empty text shows every unit. Otherwise the match is a case-sensitive substring
        // test: with units "North Works" and "South Yard", the filter "Works" keeps only "North
        // Works", and "works" keeps none.
        filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = managers;
        } else {
            filterDateList.clear();
            for (Manager managerModel : managers) {
                String name = managerModel.getName();
                if (name.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(managerModel);
                }
            }
        }
        // Swaps the adapter's list object and redraws; no copy is made.
        managerAdapter.updateListView(filterDateList);
    }

    private void initView() {

        // Must run before loadData, since onPostExecute uses mNameSearch, managerAdapter and
        // lvManagers.
        mNameSearch = (EditText) findViewById(R.id.et_name_serach);
        lvManagers = (PullToRefreshListView) findViewById(R.id.fra_managers_lv);
        managerAdapter = new ManagerAdapter(managers);
        lvManagers.setAdapter(managerAdapter);
        // 设置下拉刷新模式
        lvManagers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvManagers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        lvManagers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新头部占用一个位置
                Manager mitem = managerAdapter.getItem(position - 1);
                // For example, the first unit row arrives as position 1 and is read from adapter
                // index 0.
                Intent intent = new Intent(CtractorListActivity.this, MyWokerActivity.class);
                intent.putExtra("name", mitem.getName());
                intent.putExtra("id", mitem.getId());
                // Nothing is started here: the intent only carries "name" and "id" back to the
                // caller's onActivityResult with result code 3.
                setResult(3, intent);
                finish();
            }
        });
        mNameSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke, using the full current text.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows whichever list it was last given: first the managers list passed to the constructor,
     * then each list from updateListView.
     */
    class ManagerAdapter extends BaseAdapter {

        private List<Manager> managers;

        public ManagerAdapter(List<Manager> managers) {
            this.managers = managers;
        }

        public void updateListView(List<Manager> filterDateList) {
            this.managers = filterDateList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            // Inflates a row only when no recycled view is offered and keeps its text views in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(CtractorListActivity.this, R.layout.list_manager_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_manager_name);
                holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_manager_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Manager item = getItem(position);
            holder.tvName.setText(item.getName());

            holder.tvName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            // The info text is hidden on every row.
            holder.tvInfo.setVisibility(View.GONE);
            // The listener is set again on every getView call, so a recycled row opens
            // ManagerInfoActivity with the id and name of the unit it now shows.
            holder.tvInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CtractorListActivity.this, ManagerInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the two text views of one row, stored as the row view's tag.
     */
    static class ViewHolder {
        public TextView tvName;
        public TextView tvInfo;
    }

}
