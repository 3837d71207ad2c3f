/*
 * Fragment for the "my projects" account book page. It shows two pull-to-refresh lists, accepted
 * projects and projects awaiting audit, switched by two radio buttons, with tiles that open the
 * scan, new project, sign-in and pay screens. onCreateView stores the role id and wires the views.
 * Data is loaded by initData when the page becomes visible, on resume while it is visible, or on a
 * pull-to-refresh. initData fetches one response, and SetJosonData turns it into both lists and
 * their adapters. Role "2" hides two tiles and must pass a subcontractor check before the accept
 * tile opens the scanner.
 */
package com.miretor.gomeet.fragment;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.myproject.AcceptProjectActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.timesalary.PutActivity;
import com.miretor.gomeet.activity.timesalary.SignInCalenDarActivity;
import com.miretor.gomeet.adapter.ProjectAcceptListAdapter2;
import com.miretor.gomeet.adapter.ProjectAuditListAdapter2;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.SubProjectData;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.CaptureActivity;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工程（记账本）
 */
public class AccountBookFra extends BaseFragment implements View.OnClickListener {

    /**
     * Extra key put on every intent to CaptureActivity; its value is FROMACCEPT from the accept
     * tile or after the role "2" check, and FROMMODI from the supervise tile.
     */
    public static final String INTENT_KEY_FROM = "from_where_activity";
    public static final String INTENT_VALUE_FROMACCEPT = "from_accept";
    public static final String INTENT_VALUE_FROMMODI = "from_modi";
    private LinearLayout ly_acceptproject;
    private LinearLayout ly_jianduproject;
    private LinearLayout ly_newproject;
    private RadioButton rbtn_left;// 承接工程

    private RadioButton rbtn_right;// 待审核工程
    private RadioButton rbAudit;// 待审核工程

    private PullToRefreshListView lvAccept;
    private PullToRefreshListView lvWait;

    /**
     * Backing lists for the two list views. SetJosonData clears and refills them in place, and the
     * item click handler indexes acceptList directly.
     */
    private List<SubProjectData> acceptList = new ArrayList<SubProjectData>();
    private List<SubProjectData> auditList = new ArrayList<SubProjectData>();

    private ProjectAcceptListAdapter2 acceptAdapter;
    private ProjectAuditListAdapter2 auditAdapter;

    private TextView tvHint;

    private LinearLayout ly_paymoney;
    /**
     * Read once in onCreateView from the User singleton. initView calls equals on it, so it must
     * not be null by then. It is also handed to the accept list adapter.
     */
    private String roleId;

    // 签到
    private LinearLayout accoutbook_layout_signin;

    /**
     * Last visibility hint received. onResume reloads only while this is true, so coming back from
     * another screen refreshes the page only when it is the visible one.
     */
    private boolean flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fra_accountbook_all, null);

        // Must be set before initView, which uses it to hide tiles.
        roleId = User.getInstance().getRoleId();

        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 记录当前页是否可见，可见时加载数据
        flag = isVisibleToUser;
        Log.i("TAG", "记账本---->setUserVisibleHint方法执行了...." + isVisibleToUser);
        // Every switch to visible starts a new request, each with its own loading dialog.
        if (isVisibleToUser) {
            initData();
        }
    }

    // 页面可见时，回到此页也重新加载数据
    @Override
    public void onResume() {
        Log.i("reurn", "abc");
        // Checked before super.onResume. Together with setUserVisibleHint, one return to the page
        // can start two requests.
        if (flag) initData();
        super.onResume();
    }

    public void showLeft() {// 显示承接工程
        // With no accepted projects, both lists are hidden and only the hint shows.
        if (acceptList.size() == 0) { // 承接工程队列为空，显示提示

            lvAccept.setVisibility(View.GONE);
            lvWait.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
        } else {
            lvAccept.setVisibility(View.VISIBLE);
            lvWait.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        }
    }

    public void showRight() {
        // 显示待审核工程
        if (auditList.size() == 0) {
            lvAccept.setVisibility(View.GONE);
            lvWait.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        } else {
            System.out.println("待审核工程不是空，要显示了");
            lvWait.setVisibility(View.VISIBLE);
            lvAccept.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.accoutbook_layout_acceptproject:// 承接工程
                System.out.println("承接工程");

                // For role "2" the scanner opens only after queryctraloadData finds at least one
                // subcontractor. Other roles go straight to the scanner.
                if ("2".equals(roleId)) {// 角色2需先查询项目经理
                    queryctraloadData();
                } else {
                    Intent intentPut = new Intent(getActivity(), CaptureActivity.class);
                    intentPut.putExtra(INTENT_KEY_FROM, INTENT_VALUE_FROMACCEPT);
                    startActivity(intentPut);
                }

                break;
            case R.id.accoutbook_layout_jianduproject:// 监督工程
                System.out.println("监督工程");
                Intent intentPut1 = new Intent(getActivity(), CaptureActivity.class);
                intentPut1.putExtra(INTENT_KEY_FROM, INTENT_VALUE_FROMMODI);
                startActivity(intentPut1);
                break;
            case R.id.accoutbook_layout_newproject:// 新建工程
                System.out.println("新建工程");
                startActivity(new Intent(getActivity(), ProjectNewListActivity2.class));
                break;
            case R.id.accoutbook_layout_signin:// 签到
                System.out.println("签到审核");
                Intent intentSign = new Intent(getActivity(), SignInCalenDarActivity.class);
                startActivity(intentSign);
                break;
            case R.id.accoutbook_layout_paymoney:// 工资发放
                System.out.println("工资发放");
                Intent intentPutpay = new Intent(getActivity(), PutActivity.class);
                startActivity(intentPutpay);
                break;

            // The radio buttons only switch visibility. They never reload, so each list shows
            // whatever the last initData put into it.
            case R.id.rbtn_myac_project_left:
                System.out.println("左");
                showLeft();
                break;
            case R.id.rbtn_myac_project_right:
                System.out.println("右");
                showRight();
                break;
            default:
                break;
        }

    }

    private void initView(View v) {
        rbtn_left = (RadioButton) v.findViewById(R.id.rbtn_myac_project_left);
        rbtn_right = (RadioButton) v.findViewById(R.id.rbtn_myac_project_right);
        rbtn_left.setOnClickListener(this);
        rbtn_right.setOnClickListener(this);

        // 两个列表，通过RadioButton切换显示
        lvAccept = (PullToRefreshListView) v.findViewById(R.id.lv_my_project_accept);
        // Only pull-down refresh is enabled, with no load-more. Both lists' listeners call
        // initData, which reloads both lists from one response.
        lvAccept.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvAccept.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("进入工程刷新页面了");
                initData();
            }
        });
        lvWait = (PullToRefreshListView) v.findViewById(R.id.lv_my_project_wait);
        lvWait.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvWait.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("进入工程刷新页面了");
                initData();
            }
        });

        tvHint = (TextView) v.findViewById(R.id.tv_my_project_hint);

        accoutbook_layout_signin = (LinearLayout) v.findViewById(R.id.accoutbook_layout_signin);

        ly_acceptproject = (LinearLayout) v.findViewById(R.id.accoutbook_layout_acceptproject);
        ly_jianduproject = (LinearLayout) v.findViewById(R.id.accoutbook_layout_jianduproject);
        ly_newproject = (LinearLayout) v.findViewById(R.id.accoutbook_layout_newproject);
        ly_paymoney = (LinearLayout) v.findViewById(R.id.accoutbook_layout_paymoney);

        accoutbook_layout_signin.setOnClickListener(this);
        ly_acceptproject.setOnClickListener(this);
        ly_jianduproject.setOnClickListener(this);
        ly_newproject.setOnClickListener(this);
        ly_paymoney.setOnClickListener(this);

        lvAccept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras passed on are the sub-project id, project id and supervising party of
                // the tapped item.
                SubProjectData mSubProjectData = acceptList.get(position - 1);// 列表带有头部视图，位置需减一
                Intent intent = new Intent(getActivity(), AcceptProjectActivity.class);
                intent.putExtra("subProjectId", mSubProjectData.getSubProjectId());
                intent.putExtra("projectId", mSubProjectData.getProjectId());
                intent.putExtra("undertakeMonitor", mSubProjectData.getUndertakeMonitor());
                startActivity(intent);

            }
        });

        // The page starts on the accepted list with the hint hidden, even before any data has
        // arrived.
        lvAccept.setVisibility(View.VISIBLE);
        lvWait.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);

        if (roleId.equals("2")) {
            accoutbook_layout_signin.setVisibility(View.GONE);
            ly_jianduproject.setVisibility(View.GONE);
        }

    }

    /**
     * Asks "worker/subcontractorList" whether this user has any subcontractor before allowing the
     * accept scan. A null result gives a network toast. respCode 1 with a non-empty list opens the
     * scanner. An empty list or another code gives a toast. JSON errors are only printed, with no
     * message to the user.
     */
    private void queryctraloadData() {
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
                String result = null;
                try {
                    // Any exception leaves result null, which onPostExecute reports as a network
                    // problem.
                    result = WebUtil.doGet("worker/subcontractorList", null);

                } catch (Exception e) {
                    e.printStackTrace();

                }

                return result;

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Dismissed first, so the dialog closes on every path, including a JSON error.
                mDialog.dismiss();
                if (result == null) {
                    Toast.makeText(getActivity(), "网络异常，请检查网络，查不到项目经理", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        // "entry" is read before respCode is checked, so a reply without it throws
                        // JSONException and shows no toast at all.
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {

                            JSONArray list = entry.getJSONArray("list");
                            int len = list.length();
                            if (len > 0) {
                                // 跳到二维码

                                Intent intentPut = new Intent(getActivity(), CaptureActivity.class);
                                intentPut.putExtra(INTENT_KEY_FROM, INTENT_VALUE_FROMACCEPT);
                                startActivity(intentPut);

                            } else {
                                Toast.makeText(getActivity(), "没有项目经理，不能监督", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // On failure the message is taken from entry.respMsg, not from the top
                            // level.
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(getActivity(), respMsg + ",查不到项目经理", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }.execute();

    }

    /**
     * Loads "subproject/list" off the main thread and fills both lists on it. Calls are not
     * deduplicated, so overlapping triggers run parallel requests, and the last one to finish
     * wins.
     */
    private void initData() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(getActivity());
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    result = WebUtil.doGet("subproject/list", null);
                } catch (NetworkErrorException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Both lists stop refreshing because either one's pull may have started this
                // request.
                mDialog.cancel();
                // 结束两个列表的下拉刷新状态
                lvAccept.onRefreshComplete();
                lvWait.onRefreshComplete();

                // A null or empty body gives a network toast. Otherwise the lists are rebuilt only
                // when JsonUtils.getState accepts the reply, and the old data stays on screen if
                // it does not.
                if (!TextUtils.isEmpty(result)) {
                    if (JsonUtils.getState(result, getActivity())) {
                        SetJosonData(result);
                    }
                } else {
                    Toast.makeText(getActivity(), "网络异常,请保持网络畅通", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Extracts the payload object, then its "acceptList" and "auditList" arrays, and parses each
     * one only if its string is non-empty; a missing array leaves the old list and adapter
     * untouched. Each list is cleared before parsing. A JSONException partway through leaves only
     * the items before the bad one, and the adapter is not replaced, so the view can hold a list
     * that changed without notice.
     */
    private void SetJosonData(String json) {
        String jsonobject = JsonUtils.getJSONObject(json, getActivity());
        if (jsonobject == null || "".equals(jsonobject)) return;
        String acceptJson = JsonUtils.getJSONArray(jsonobject, "acceptList", getActivity());
        String auditJson = JsonUtils.getJSONArray(jsonobject, "auditList", getActivity());
        if (!TextUtils.isEmpty(acceptJson)) {
            try {
                acceptList.clear();
                JSONArray ja = new JSONArray(acceptJson);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsObj = ja.getJSONObject(i);
                    SubProjectData mSubProjectData = new SubProjectData();

                    // getString and getInt throw on missing keys, so one incomplete item aborts
                    // the whole accepted list. Only projectPay, parContractName and projectScope
                    // tolerate null.
                    mSubProjectData.setProjectName(jsObj.getString("projectName"));
                    mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
                    mSubProjectData.setProjectId(jsObj.getString("projectId"));
                    mSubProjectData.setContractNanme(jsObj.getString("contractName"));

                    mSubProjectData.setNewSubprojects(jsObj.getInt("newSubprojects"));
                    // 母合同名称
                    mSubProjectData.setParContractName(jsObj.optString("parContractName"));

                    // 后台可能返回null，此时按0处理
                    if (!jsObj.isNull("projectPay")) {
                        mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
                    } else {
                        mSubProjectData.setProjectPay(0.0);
                    }
                    // 监督建设方
                    mSubProjectData.setUndertakeMonitor(jsObj.getString("undertakeMonitor"));
                    mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));

                    // This replaces the optString value set above, so a JSON null ends up as an
                    // empty string rather than optString's result.
                    if (!jsObj.isNull("parContractName")) {
                        mSubProjectData.setParContractName(jsObj.getString("parContractName"));
                    } else {
                        mSubProjectData.setParContractName("");
                    }

                    mSubProjectData.setApprovalState(jsObj.getString("approvalState"));
                    if (!jsObj.isNull("projectScope")) {
                        mSubProjectData.setProjectScope(jsObj.getString("projectScope"));// 工程的范围
                    } else {
                        mSubProjectData.setProjectScope("");
                    }

                    mSubProjectData.setProjectCode(jsObj.getString("projectCode"));

                    acceptList.add(mSubProjectData);
                }
                // A fresh adapter is built on every parse around the same acceptList, with the
                // role id. For example, three items give three rows below the refresh header.
                acceptAdapter = new ProjectAcceptListAdapter2(getActivity(), acceptList, roleId);
                lvAccept.setAdapter(acceptAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Audit items are parsed with fewer fields than accepted ones: no newSubprojects,
        // undertakeMonitor, projectScope or projectCode.
        if (!TextUtils.isEmpty(auditJson)) {
            System.out.println("待审核工程信息" + auditJson);

            try {

                auditList.clear();
                JSONArray ja = new JSONArray(auditJson);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsObj = ja.getJSONObject(i);
                    SubProjectData mSubProjectData = new SubProjectData();

                    mSubProjectData.setProjectName(jsObj.getString("projectName"));
                    mSubProjectData.setSubProjectId(jsObj.getString("subProjectId"));
                    mSubProjectData.setProjectId(jsObj.getString("projectId"));

                    mSubProjectData.setContractNanme(jsObj.getString("contractName"));

                    if (!jsObj.isNull("projectPay")) {
                        mSubProjectData.setProjectPay(jsObj.getDouble("projectPay"));
                    } else {
                        mSubProjectData.setProjectPay(0.0);
                    }

                    mSubProjectData.setSubProjectState(jsObj.getString("subProjectState"));

                    if (!jsObj.isNull("parContractName")) {
                        mSubProjectData.setParContractName(jsObj.getString("parContractName"));
                    } else {
                        mSubProjectData.setParContractName("");
                    }

                    mSubProjectData.setApprovalState(jsObj.getString("approvalState"));

                    auditList.add(mSubProjectData);
                    System.out.println("auditList信息" + auditList);
                }

                // Like the accept list, the adapter is recreated on each load rather than notified
                // of changes.
                auditAdapter = new ProjectAuditListAdapter2(getActivity(), auditList);
                lvWait.setAdapter(auditAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
