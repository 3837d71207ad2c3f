/*
 * Shows a home screen of fixed shortcut entries and reminder rows, each row with a count badge
 * filled from the server. loadData runs each time setUserVisibleHint reports the fragment visible,
 * and again on each onResume while that hint holds. It shows a loading dialog, calls home/remind
 * off the UI thread and, back on the UI thread, writes each count into its badge or hides the
 * badge. initView binds the views and hides the rows that do not apply to the user's roleId.
 * onClick maps each tapped entry to the activity it opens.
 */
package com.miretor.gomeet.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.activity.home.CheckActivity;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.activity.timesalary.PutActivity;
import com.miretor.gomeet.activity.timesalary.SignInCalenDarActivity;
import com.miretor.gomeet.base.BaseFragment;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFra2 extends BaseFragment implements View.OnClickListener{
	/**
	 * Holds the latest visibility hint. onResume reloads only while it is true.
	 */
	boolean flag ;
	private LinearLayout llCheck;
	private LinearLayout llPay;
	private LinearLayout llOdd;
	private RelativeLayout home_layout_new_work;
	private RelativeLayout home_layout_new_project;
	private RelativeLayout home_layout_new_sign;
	private RelativeLayout home_layout_new_money;
	private RelativeLayout home_layout_new_oll;
	private RelativeLayout home_layout_new_contra;
	//我的事物
	private TextView tv_worker;
	private TextView tv_project;
	private TextView tv_pay;
	private TextView tv_sign;
	private TextView tv_odd;
	private TextView tv_contra;
	private String roleId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_home2, null);
		// roleId is read only once, when the view is built, so the rows hidden in initView follow
		// the role held at that moment.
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
		home_layout_new_work = (RelativeLayout) view.findViewById(R.id.home_layout_new_work);
		home_layout_new_project = (RelativeLayout) view.findViewById(R.id.home_layout_new_project);
		home_layout_new_sign = (RelativeLayout) view.findViewById(R.id.home_layout_new_sign);
		home_layout_new_money = (RelativeLayout) view.findViewById(R.id.home_layout_new_money);
		home_layout_new_oll = (RelativeLayout) view.findViewById(R.id.home_layout_new_oll);
		home_layout_new_contra = (RelativeLayout) view.findViewById(R.id.home_layout_new_contra);
		tv_worker = (TextView) view.findViewById(R.id.tv_matter_newworker_count);
		tv_project = (TextView) view.findViewById(R.id.tv_matter_newproject_count);
		tv_pay = (TextView) view.findViewById(R.id.tv_matter_newpay_count);
		tv_sign = (TextView) view.findViewById(R.id.tv_matter_sign_count);
		tv_odd = (TextView) view.findViewById(R.id.tv_matter_newodd_count);
		tv_contra = (TextView) view.findViewById(R.id.tv_matter_newcontra_count);
		
		// Each registered entry uses this fragment as its listener, and onClick tells them apart
		// by view id.
		llCheck.setOnClickListener(this);
		llPay.setOnClickListener(this);
		llOdd.setOnClickListener(this);
		home_layout_new_work.setOnClickListener(this);
		home_layout_new_sign.setOnClickListener(this);
		home_layout_new_money.setOnClickListener(this);
		home_layout_new_oll.setOnClickListener(this);
		home_layout_new_contra.setOnClickListener(this);
		
		// GONE, unlike INVISIBLE, frees the space so the remaining rows close up. For roleId "2",
		// only the pay shortcut, the money row and the contra row stay visible.
		if(roleId.equals("2")){//点工
			llCheck.setVisibility(View.GONE);
			llOdd.setVisibility(View.GONE);
			home_layout_new_work.setVisibility(View.GONE);
			home_layout_new_project.setVisibility(View.GONE);
			home_layout_new_sign.setVisibility(View.GONE);
			home_layout_new_oll.setVisibility(View.GONE);
		}else{//项目经理
			home_layout_new_contra.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_ll_check:
			Intent intent = new Intent(getActivity(),CheckActivity.class);
			startActivity(intent);
			break;
		// The pay shortcut and the money row both open PutActivity.
		case R.id.home_ll_pay:
			//工资进入工资领取界面
			Intent intentPutpay = new Intent(getActivity(),PutActivity.class);
			startActivity(intentPutpay);
			break;
		case R.id.home_ll_odd:
			Intent intent3 = new Intent(getActivity(),PublishWorkActivity.class);
			startActivity(intent3);
			break;
		case R.id.home_layout_new_work:
			// Prints the label of the tapped row to standard output before opening its screen.
			System.out.println("新工友");
			Intent intentneworker = new Intent(getActivity(),NewWorkerActivity.class);
			startActivity(intentneworker);
			break;
		case R.id.home_layout_new_money:
			System.out.println("新工资");
			Intent intentPutpay1 = new Intent(getActivity(),PutActivity.class);
			startActivity(intentPutpay1);
			
			break;
		case R.id.home_layout_new_sign:
			System.out.println("新签到审核");
			Intent intentSign = new Intent(getActivity(),SignInCalenDarActivity.class);
			startActivity(intentSign);
			break;
		case R.id.home_layout_new_oll:
			System.out.println("新零活");
			Intent intentoll = new Intent(getActivity(),PublishWorkActivity.class);
			startActivity(intentoll);
			break;
		case R.id.home_layout_new_contra:
			System.out.println("绑定新项目经理");
			Intent intent88 = new Intent(getActivity(),ContractorBindActivity.class);
			startActivity(intent88);
			break;
		}
	}
	/**
	 * 加载数据
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>(){

			// Each call makes its own dialog. It is shown before the request and dismissed once
			// the reply, or null, comes back.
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
					// shows the network error toast.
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
				// Prints the raw reply to standard output, including when it is null.
				System.out.println("首页提醒~~~"+result);
				if(result==null){
					Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					try {
						//解析json取出其中的msgInfo
						JSONObject jsonObj = new JSONObject(result);
						// The expected reply has respCode and entry at the top, with entry holding
						// msgInfo when the code is 1 and respMsg otherwise.
						int respCode = jsonObj.getInt("respCode");
						JSONObject entry = jsonObj.getJSONObject("entry");
						
						if(respCode==1){
							JSONObject msgInfo = entry.getJSONObject("msgInfo");
							int newWorks =  msgInfo.getInt("newWorks");
							int newSubprojects =  msgInfo.getInt("newSubprojects");//新的项目申请
							int newPays =  msgInfo.getInt("newPays");
							int newSigns =  msgInfo.getInt("newSigns");
							int newOddJobs =  msgInfo.getInt("newOddJobs");
							// The contra badge reads the key newSubContractorMount, while the
							// local variable keeps the name newManagers.
							int newManagers =  msgInfo.getInt("newSubContractorMount");
							// Each badge is set on both branches, so a count that falls to zero
							// hides a badge left visible by an earlier load. For example, newWorks
							// of 3 shows "3", and a later 0 hides it.
							if(newWorks>0){
								// Joining the count to an empty string makes setText take a
								// CharSequence rather than read the int as a resource id.
								tv_worker.setText(newWorks+"");
								tv_worker.setVisibility(View.VISIBLE);
								
							}else{
								tv_worker.setVisibility(View.GONE);
							}
							if(newSubprojects>0){
								tv_project.setText(newSubprojects+"");
								tv_project.setVisibility(View.VISIBLE);
							}else{
								tv_project.setVisibility(View.GONE);
							}
							if(newPays>0){
								tv_pay.setText(newPays+"");
								tv_pay.setVisibility(View.VISIBLE);
							}else{
								tv_pay.setVisibility(View.GONE);
							}
							if(newSigns>0){
								tv_sign.setText(newSigns+"");
								tv_sign.setVisibility(View.VISIBLE);
							}else{
								tv_sign.setVisibility(View.GONE);
							}
							if(newOddJobs>0){
								tv_odd.setText(newOddJobs+"");
								tv_odd.setVisibility(View.VISIBLE);
							}else{
								tv_odd.setVisibility(View.GONE);
							}
							if(newManagers>0){
								tv_contra.setText(newManagers+"");
								tv_contra.setVisibility(View.VISIBLE);
							}else{
								tv_contra.setVisibility(View.GONE);
							}
							
						}else{
							//查询数据失败会走这里
							String respMsg = entry.getString("respMsg");
							Toast.makeText(getActivity(), respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// All counts are read before any badge is touched, so a missing or
						// malformed key leaves every badge as the last good load set it.
						e.printStackTrace();
					}
				}
			}}.execute();
	}
	
}
