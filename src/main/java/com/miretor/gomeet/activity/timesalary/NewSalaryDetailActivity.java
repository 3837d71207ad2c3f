package com.miretor.gomeet.activity.timesalary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.WageDetailAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.PutPayersData;
import com.miretor.gomeet.domain.WageDetail;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;
import com.miretor.gomeet.view.NonScrollListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen for a subcontract payoff, in modes chosen by the "from" extra: generating a new one
 * from a reply passed in, and viewing a pending or a sent one fetched by processId. Every network
 * call runs on an AsyncTask. The request runs in doInBackground; onPreExecute and onPostExecute
 * update the UI on the main thread.
 */
public class NewSalaryDetailActivity extends BaseActivity implements View.OnClickListener {

    private String from, data, mprojectId,who;
    private WageDetailAdapter adapter;
    private List<WageDetail> dataList;
    private List<Map<String, String>> workerInfo;
    private TextView tvuppeople, tvPayId, tvPeople, tvPayType, tvState, tvMonth, tvDate, tvProject, tvSum;
    private LinearLayout lin_payid, lin_people, lin_state, lin_paytype, lin_bottom;
    private NonScrollListView mListView;
    private TextView btSave, btPush, btCancle, btRefus, btHePay, btEmail;
    private String processId, payId, applyState;
    /**
     * Filled by queryPaymentUsers and indexed by the tapped dialog row.
     */
    private List<PutPayersData> payUsers_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_salary_detail);
        // from must be read before the title bar, which picks its text from it. initView must run
        // before the show methods, which touch the bound views.
        getFrom();
        buildTitleBar();
        initView();
        // With no from extra, the title and views are set up but nothing is loaded and no button
        // is hidden.
        if (from == null || "".equals(from)) {
            return;
        } else if (from.equals("PutActivityYes"))//已发
        {
            showYes();
            getData2();
            loadData2();
        } else if (from.equals("PutActivityNo"))//待发
        {
            showNODown();
             getData2();
            loadData2();
        } else if (from.equals("AddNewSalaryActivity"))//新建工资
        {
            showCreate();
            getData();
            loadData();
        } else {
            getData2();
            loadData2();
        }
    }

    /**
     * A sent payoff loses the bottom bar. Save and delete go INVISIBLE, so they still hold their
     * place in the layout.
     */
    private void showYes() {
        lin_bottom.setVisibility(View.GONE);
        btSave.setVisibility(View.INVISIBLE);
        btCancle.setVisibility(View.INVISIBLE);
    }

    /**
     * A pending payoff keeps the bottom bar but not save and delete. loadData2 may hide delete
     * again from isDel.
     */
    private void showNODown() {
        btSave.setVisibility(View.INVISIBLE);
        btCancle.setVisibility(View.INVISIBLE);
    }

    /**
     * Create mode removes the pay id, payer, state and pay style rows, which only loadData2 fills,
     * and hides refuse.
     */
    private void showCreate() {
        lin_payid.setVisibility(View.GONE);
        lin_people.setVisibility(View.GONE);
        lin_state.setVisibility(View.GONE);
        lin_paytype.setVisibility(View.GONE);
        btRefus.setVisibility(View.INVISIBLE);
    }

    private void getFrom() {
        from = getIntent().getStringExtra("from");
        who = getIntent().getStringExtra("who");
    }

    private void buildTitleBar() {
        TextView title = (TextView) findViewById(R.id.center_view);
        if (from != null && from.equals("AddNewSalaryActivity"))
            title.setText("工资生成");
        else
            title.setText("工资明细");
        findViewById(R.id.right_view).setVisibility(View.GONE);
    }

    private void initView() {
        payUsers_list = new ArrayList<>();
        lin_payid = (LinearLayout) findViewById(R.id.lin_new_salary_detail_payid);
        lin_people = (LinearLayout) findViewById(R.id.lin_new_salary_detail_people);
        lin_state = (LinearLayout) findViewById(R.id.lin_new_salary_detail_state);
        lin_paytype = (LinearLayout) findViewById(R.id.lin_new_salary_detail_paytype);
        lin_bottom = (LinearLayout) findViewById(R.id.lin_layout_bottom);
        tvuppeople = (TextView) findViewById(R.id.activity_new_salary_detail_tv_uppeople);
        tvPayId = (TextView) findViewById(R.id.activity_new_salary_detail_tv_payid);
        tvPeople = (TextView) findViewById(R.id.activity_new_salary_detail_tv_people);
        tvPayType = (TextView) findViewById(R.id.activity_new_salary_detail_tv_paytype);
        tvState = (TextView) findViewById(R.id.activity_new_salary_detail_tv_state);
        tvMonth = (TextView) findViewById(R.id.activity_new_salary_detail_tv_month);
        tvDate = (TextView) findViewById(R.id.activity_new_salary_detail_tv_date);
        tvProject = (TextView) findViewById(R.id.activity_new_salary_detail_tv_project);
        tvSum = (TextView) findViewById(R.id.activity_new_salary_detail_tv_sum);
        mListView = (NonScrollListView) findViewById(R.id.activity_new_salary_detail_lv);
        btSave = (TextView) findViewById(R.id.activity_new_salary_detail_bt_save);
        btPush = (TextView) findViewById(R.id.activity_new_salary_detail_bt_push);
        btCancle = (TextView) findViewById(R.id.activity_new_salary_detail_bt_del);
        btRefus = (TextView) findViewById(R.id.activity_new_salary_detail_bt_refus);
        btHePay = (TextView) findViewById(R.id.activity_new_salary_detail_bt_hepush);
        btEmail = (TextView) findViewById(R.id.activity_new_salary_detail_bt_sendemail);
        btSave.setOnClickListener(this);
        btPush.setOnClickListener(this);
        btCancle.setOnClickListener(this);
        btRefus.setOnClickListener(this);
        btHePay.setOnClickListener(this);
        btEmail.setOnClickListener(this);
    }

    /**
     * In create mode, data holds the whole server reply as JSON text passed in the intent.
     * loadData parses it without making another request.
     */
    private void getData() {//工资生成获取data
        data = getIntent().getStringExtra("data");
        mprojectId = getIntent().getStringExtra("projectId");
    }

    //工资明细获取processId
    private void getData2() {
        // The detail modes fetch by processId. A missing extra is put into the request map as
        // null.
        processId = getIntent().getStringExtra("processId");
        mprojectId = getIntent().getStringExtra("projectId");
    }

    /**
     * An empty or missing data string leaves the list on an empty adapter and shows no message.
     */
    private void loadData() {//工资生成数据展示并计算
        System.out.println("工资详情who~~~~~~~"+who);
        // "he" builds the adapter with false; every other value, including null, builds it with
        // true.
        if (who!=null&&"he".equals(who)){
            adapter = new WageDetailAdapter(this,false);
        }else adapter = new WageDetailAdapter(this,true);
        mListView.setAdapter(adapter);
        if (data != null && !"".equals(data)) {
            try {
                JSONObject jsonObj = new JSONObject(data);
                int respCode = jsonObj.getInt("respCode");
                // entry is fetched before respCode is tested. A reply without an entry object
                // falls into the catch, even when it reports a failure.
                JSONObject entry = jsonObj.getJSONObject("entry");
                if (respCode == 1) {
                    JSONObject detail = entry.getJSONObject("wagePayoffDetail");
                    tvMonth.setText(detail.getString("payMonth"));
                    tvDate.setText(detail.getString("payDate"));
                    tvProject.setText(detail.getString("projectName"));
                    // DecimalFormat("0") drops the fraction with half-even rounding: 1234.4 gives
                    // "1234元", 1234.5 gives "1234元", 1235.5 gives "1236元". Only this label is
                    // rounded; the row amounts keep their double values.
                    tvSum.setText(new DecimalFormat("0").format(detail.getDouble("payoffAmt")) + "元");
                    payId = detail.getString("payId");
                    // In create mode processId comes only from this reply. save() and push() post
                    // whatever it holds, which is null if parsing never reached this line.
                    processId = detail.getString("processId");
                    dataList = new ArrayList<WageDetail>();
                    JSONArray jsonArry = detail.getJSONArray("attMonthList");
                    int len = jsonArry.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsObj = jsonArry.getJSONObject(i);
                        WageDetail wageDetail = new WageDetail();
                        wageDetail.setName(jsObj.getString("name"));
                        wageDetail.setDays(jsObj.getInt("attendanceDays"));
                        wageDetail.setHaspay(jsObj.getDouble("haspay"));
                        wageDetail.setNopay(jsObj.getDouble("nopay"));
                        wageDetail.setPayAmt(jsObj.getDouble("payAmt"));
                        wageDetail.setWages(jsObj.getDouble("wages"));
                        wageDetail.setWorkerId(jsObj.getString("workerId"));
                        wageDetail.setPayingAmt(jsObj.getDouble("payingAmt"));
                        dataList.add(wageDetail);
                    }
                    adapter.setData(dataList);
                } else {
                    String respMsg = entry.getString("respMsg");
                    Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "出现异常", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The adapter is set before the request, so the list stays empty until the reply arrives.
     */
    private void loadData2() {
        System.out.println("工资详情who~~~~~~~"+who);
        if (who!=null&&"he".equals(who)){
            adapter = new WageDetailAdapter(this,false);
        }else adapter = new WageDetailAdapter(this,true);
        mListView.setAdapter(adapter);

        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                Map<String, String> map = new HashMap<>();
                map.put("processId", processId);
                try {
                    // Any exception from the request is swallowed here and reaches onPostExecute
                    // as a null result, which is reported as a server failure.
                    s = WebUtil.doGet("payoff/subcontr/detail", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result == null || "".equals(result)) {
                    Toast.makeText(NewSalaryDetailActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        JSONObject detail = entry.getJSONObject("wagePayoffDetail");
                        payId = detail.getString("payId");
                        tvPayId.setText(detail.getString("payId"));
                        tvPeople.setText(detail.getString("subcontractorName"));
                        // payStyle and parentSubcontractorName may be JSON null. getString would
                        // return the text "null", so 无 is shown instead.
                        if (!detail.isNull("payStyle")) {
                            tvPayType.setText(detail.getString("payStyle"));
                        } else {
                            tvPayType.setText("无");
                        }
                        if (!detail.isNull("parentSubcontractorName")) {
                            tvuppeople.setText(detail.getString("parentSubcontractorName"));
                        } else {
                            tvuppeople.setText("无");
                        }
                        applyState = detail.getString("applyState");
                        tvState.setText(detail.getString("applyStateName"));
                        tvMonth.setText(detail.getString("payMonth"));
                        tvDate.setText(detail.getString("payDate"));
                        tvProject.setText(detail.getString("projectName"));
                        tvSum.setText(new DecimalFormat("0").format(detail.getDouble("payoffAmt")) + "元");
                        // An absent or JSON-null isDel counts as 0, which hides the delete button.
                        // The button stays visible only for a nonzero value, and only if the mode
                        // has not already hidden it.
                        int isDel = 0;
                        if (!detail.isNull("isDel")) {
                            isDel = detail.getInt("isDel");
                        }
                        if (isDel == 0) {
                            btCancle.setVisibility(View.INVISIBLE);
                        }

                        dataList = new ArrayList<WageDetail>();
                        JSONArray jsonArry = detail.getJSONArray("attMonthList");
                        for (int i = 0; i < jsonArry.length(); i++) {
                            JSONObject jsObj = jsonArry.getJSONObject(i);
                            WageDetail wageDetail = new WageDetail();
                            wageDetail.setName(jsObj.getString("name"));
                            wageDetail.setDays(jsObj.getInt("attendanceDays"));
                            wageDetail.setHaspay(jsObj.getDouble("haspay"));
                            wageDetail.setNopay(jsObj.getDouble("nopay"));
                            wageDetail.setPayAmt(jsObj.getDouble("payAmt"));
                            wageDetail.setWorkerId(jsObj.getString("workerId"));
                            wageDetail.setWages(jsObj.getDouble("wages"));
                            wageDetail.setPayingAmt(jsObj.getDouble("payingAmt"));
                            dataList.add(wageDetail);
                        }
                        adapter.setData(dataList);
                    } else {
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_salary_detail_bt_save:
                System.err.println("保存");
                save();
                break;
            case R.id.activity_new_salary_detail_bt_push:
                // Pushing always asks how to pay first; only the offline choice sends anything.
                String[] s_Dialog = {"我已线下付款", "在线付款"};
                new AlertDialog.Builder(this)
                        .setTitle("付款方式")
                        .setItems(s_Dialog, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("代付对话框位置"+which);
                                // Offline payment branches on who: "he" goes through myPayNoLine
                                // and "me" through push. Any other value, including null, does
                                // nothing once the dialog closes.
                                if (which == 0) {//线下付款
                                    if ("he".equals(who)){
                                        System.out.println("我已经进来了~~~~~~~~~~~~~~~~~he");
                                        myPayNoLine();
                                    }else if ("me".equals(who)){
                                        push();
                                    }

                                } else {//在线付款
                                    // The online choice only shows a notice; nothing is sent.
                                    Toast.makeText(NewSalaryDetailActivity.this, "线上付款暂未开通，敬请期待！！！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();

                break;
            case R.id.activity_new_salary_detail_bt_del:
                delete();
                break;
            case R.id.activity_new_salary_detail_bt_sendemail://推动邮箱
                sendEmail();
                break;
            case R.id.activity_new_salary_detail_bt_refus://拒绝工资发放
                refuse();
                break;
            case R.id.activity_new_salary_detail_bt_hepush:
                queryPaymentUsers();
                break;
        }
    }

    /**
     * Deletes this payoff by processId and closes the screen on respCode 1.
     */
    private void delete() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在删除");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                Map<String, String> map = new HashMap<>();
                map.put("processId", processId);
                try {
                    s = WebUtil.doPost("payoff/subcontr/detail/del", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                // A null result means the request failed and shows a network error. An empty
                // string fails parsing and shows the generic error instead.
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        int respCode = jsonObj.getInt("respCode");
                        JSONObject entry = jsonObj.getJSONObject("entry");
                        if (respCode == 1) {
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewSalaryDetailActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
                }


            }
        }.execute();
    }

    private void push() {
        // The adapter's current rows are what gets sent, not a fresh copy of the parsed reply.
        dataList = adapter.getData();
        workerInfo = new ArrayList<>();
        for (WageDetail item : dataList) {
            Map<String, String> map = new HashMap<>();
            map.put("workerId", item.getWorkerId());
            // String concatenation gives Java's double text, so 300 is sent as "300.0" and 1234.56
            // as "1234.56".
            map.put("payAmt", item.getPayAmt() + "");
            workerInfo.add(map);
        }
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // These buttons stay unclickable while the request runs, so a second tap cannot
                // post the payment again. onPostExecute re-enables them whatever the outcome.
                btSave.setClickable(false);
                btPush.setClickable(false);
                btCancle.setClickable(false);
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {

                String s = null;
                try {
                    Map<String, String> map = new HashMap<>();
                    Gson gson = new Gson();
                    // Gson turns the list of maps into a JSON array of objects, e.g.
                    // [{"workerId":"w1","payAmt":"300.0"}]. Key order inside each object follows
                    // HashMap and is not fixed.
                    String gg = gson.toJson(workerInfo);
                    map.put("processId", processId);
                    map.put("payoffDetail",gg);
                    s = WebUtil.doPost("payoff/subcontr/detail/pay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                btSave.setClickable(true);
                btPush.setClickable(true);
                btCancle.setClickable(true);
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        // Read as a string so it can be compared with "1" and "2211". Android's
                        // org.json getString also turns a numeric 1 into "1".
                        String respCode = jo.getString("respCode");
                        JSONObject entry = jo.getJSONObject("entry");
                        // respMsg is read before the branch; a reply without entry.respMsg still
                        // follows its respCode.
                        String respMsg = entry.optString("respMsg");
                        if (respCode.equals("1")) {
                            Toast.makeText(NewSalaryDetailActivity.this, "发放成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (respCode.equals("2211")) {
                            Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(NewSalaryDetailActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Stores the rows as a draft at the temp endpoint, using the same payload as push. Unlike
     * push, it leaves the buttons clickable while the request runs.
     */
    private void save() {
        dataList = adapter.getData();
        workerInfo = new ArrayList<>();
        for (WageDetail item : dataList) {
            Map<String, String> map = new HashMap<>();
            map.put("workerId", item.getWorkerId());
            map.put("payAmt", item.getPayAmt() + "");
            workerInfo.add(map);
        }
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    Map<String, String> map = new HashMap<>();
                    Gson gson = new Gson();
                    String gg = gson.toJson(workerInfo);
                    map.put("processId", processId);
                    map.put("payoffDetail",gg);
                    s = WebUtil.doPost("payoff/subcontr/detail/temp", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String respCode = jo.getString("respCode");
                        JSONObject entry = jo.getJSONObject("entry");
                        if (respCode.equals("1")) {
                            Toast.makeText(NewSalaryDetailActivity.this, "暂存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(NewSalaryDetailActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Rejects this payoff. The endpoint takes a JSON array of process ids, here always a single
     * element, plus the project id.
     */
    private void refuse() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在提交数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                try {
                    String[] processIds = new String[1];
                    processIds[0] = processId;
                    Gson gson = new Gson();
                    String gg = gson.toJson(processIds);
                    Map<String, String> map = new HashMap<>();
                    map.put("processIds", gg);
                    map.put("projectId", mprojectId);
                    s = WebUtil.doPost("payoff/subcontr/detail/payment/refuse", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                mDialog.dismiss();
                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String respCode = jo.getString("respCode");
                        JSONObject entry = jo.getJSONObject("entry");
                        if (respCode.equals("1")) {
                            Toast.makeText(NewSalaryDetailActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String respMsg = entry.getString("respMsg");
                            Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(NewSalaryDetailActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Asks the server to email this payoff. The screen stays open on both success and failure.
     */
    protected void sendEmail() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                // A one-element array. Gson writes a null processId as [null].
                String[] processIds = new String[1];
                processIds[0] = processId;

                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                // The id array is sent in a GET query; WebUtil.getParams encodes its quotes and
                // brackets there, so it is handed over as written, like the POST calls elsewhere.
                Map<String, String> map = new HashMap<>();
                map.put("processIds", gg);
                map.put("projectId", mprojectId);
                System.out.println("推动邮箱map" + map);
                try {
                    s = WebUtil.doGet("payoff/subcontr/detail/email", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("推送邮箱" + result);
                mDialog.dismiss();

                if (result == null || "".equals(result)) {
                    Toast.makeText(NewSalaryDetailActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        Toast.makeText(NewSalaryDetailActivity.this, "邮件发送成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                }


            }
        }.execute();

    }

    /**
     * Fetches the project's possible payers and lets the user pick one. The choice is sent on by
     * queryPaymentApply.
     */
    protected void queryPaymentUsers() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                Map<String, String> map = new HashMap<>();
                map.put("projectId", mprojectId);
                System.out.println("工资发放代付人员列表map" + map);
                try {
                    s = WebUtil.doPost("payoff/subcontr/detail/payment/user", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                System.out.println("工资发放代付人员列表" + result);
                mDialog.dismiss();
                // Cleared before parsing so that a second tap does not append a repeat of the
                // previous list. The list is also left empty when the request fails.
                payUsers_list.clear();
                if (result == null || "".equals(result)) {
                    Toast.makeText(NewSalaryDetailActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        JSONArray entrylist = entry.getJSONArray("list");
                        if (entrylist != null && entrylist.length() > 0) {
                            int len = entrylist.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObjentry = entrylist.getJSONObject(i);
                                PutPayersData putData = new PutPayersData();
                                putData.setContractName(jsonObjentry.getString("contractName"));
                                putData.setSubcontractor_id(jsonObjentry.getString("subcontractorId"));
                                putData.setCompanyType(jsonObjentry.getString("companyType"));
                                payUsers_list.add(putData);

                            }
                            // The dialog items are built in the same order as payUsers_list, so
                            // the tapped index "which" picks the matching subcontractorId.
                            String[] s_Dialog = new String[payUsers_list.size()];
                            for (int i = 0; i < s_Dialog.length; i++) {
                                s_Dialog[i] = payUsers_list.get(i).getContractName();
                            }
                            new AlertDialog.Builder(NewSalaryDetailActivity.this)
                                    .setTitle("付款方式")
                                    .setItems(s_Dialog, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            System.out.println("代付对话框位置"+which);
                                            queryPaymentApply(payUsers_list.get(which).getSubcontractor_id());
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                }


            }
        }.execute();

    }

    /**
     * Asks the chosen subcontractor to pay this payoff. subCId is final so the background task can
     * read it. Both outcomes show the server's respMsg and leave the screen open.
     */
    protected void queryPaymentApply(final String subCId) {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                String[] processIds = new String[1];
                processIds[0] = processId;

                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<>();
                map.put("projectId", mprojectId);
                map.put("processIds", gg);
                map.put("subcontractorId", subCId);
                System.out.println("工资发放代付申请map" + map);
                try {
                    s = WebUtil.doPost("payoff/subcontr/detail/payment/apply", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                System.out.println("工资发放代付申请" + result);
                // The candidate list is dropped once the apply request returns, whatever the
                // result. The next tap on the button fetches it again.
                payUsers_list.clear();
                if (result == null || "".equals(result)) {
                    Toast.makeText(NewSalaryDetailActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        Toast.makeText(NewSalaryDetailActivity.this, entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                }


            }
        }.execute();

    }

    /**
     * Marks this payoff as paid offline and closes the screen on respCode 1.
     */
    protected void myPayNoLine() {
        new AsyncTask<Void, Void, String>() {
            private MyLoadingDialog mDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mDialog = new MyLoadingDialog(NewSalaryDetailActivity.this);
                mDialog.setTitle("请稍等");
                mDialog.setMessage("正在获取数据");
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String s = null;
                String[] processIds = new String[1];
                processIds[0] = processId;

                Gson gson = new Gson();
                String gg = gson.toJson(processIds);
                Map<String, String> map = new HashMap<>();
                map.put("processIds", gg);
                map.put("projectId", mprojectId);
                System.out.println("线下发放map" + map);
                try {
                    s = WebUtil.doPost("payoff/subcontr/detail/payment/pay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("线下发放" + result);
                mDialog.dismiss();
                if (result == null || "".equals(result)) {
                    Toast.makeText(NewSalaryDetailActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int respCode = jsonObj.getInt("respCode");
                    JSONObject entry = jsonObj.getJSONObject("entry");
                    if (respCode == 1) {
                        // finish() only schedules the close, so the toast raised after it still
                        // appears.
                        finish();
                        Toast.makeText(NewSalaryDetailActivity.this, "线下发放成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String respMsg = entry.getString("respMsg");
                        Toast.makeText(NewSalaryDetailActivity.this, respMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewSalaryDetailActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                }


            }
        }.execute();
    }

}
