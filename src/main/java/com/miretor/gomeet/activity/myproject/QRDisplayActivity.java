/*
 * Handles a scanned QR code. The text is split on # into a project name and two ids, and the user
 * confirms in a dialog. subdata then posts the ids to either the contract or the monitor endpoint,
 * depending on the from_where_activity extra. For role 2 users a subcontractor picker opens first,
 * and its result replaces childSubcontractorId, which is sent only with contract requests.
 */
package com.miretor.gomeet.activity.myproject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.CtractorListActivity;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.JsonUtils;
import com.miretor.gomeet.utils.RequestBase;
import com.miretor.gomeet.view.AcceptProjectAcceptDiaLog;
import com.miretor.gomeet.view.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**扫描后获取二维码信息界面
 *
 */
public class QRDisplayActivity extends BaseActivity{
	
	private String where_from;
	private String QRcoed[] ;
	private String roleId ;
	private String subProjectId;
	private String subcontractorId;
	private String childSubcontractorId;
	private ImageButton btnReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_2_code_project);
		// Read before initView so that showDiaLog and subdata can choose their wording and
		// endpoint.
		where_from = getIntent().getStringExtra("from_where_activity");
		roleId = User.getInstance().getRoleId();
		childSubcontractorId = User.getInstance().getSubcontractorid();
		initData();
		initView();
	}

	private void initView() {
		// Expects exactly three parts: for A#12#34 the dialog names project A, subProjectId is 12
		// and subcontractorId is 34. Any other count only shows a toast and opens no dialog.
		QRcoed = getIntent().getStringExtra("result_qrcode").split("#");
		if(QRcoed.length == 3){
			subProjectId = QRcoed[1];
			subcontractorId = QRcoed[2];
			showDiaLog(QRcoed[0]);
		}else {
			Toast.makeText(this, "二维码不正确,请扫描正确的二维码", Toast.LENGTH_SHORT).show();
		}
		
		btnReturn = (ImageButton) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QRDisplayActivity.this.finish();
			}
		});
		// Started after the dialog is shown; request code 1 is what onActivityResult matches.
		if("2".equals(roleId)){//承包商界面,选择子承包商
			Intent intentput = new Intent(this, CtractorListActivity.class);
			startActivityForResult(intentput, 1);
		}
	
	}

	private void initData() {
		
	}
	
	private void showDiaLog(String projectName) {
		AcceptProjectAcceptDiaLog  mAcceptProjectAcceptDiaLog = new AcceptProjectAcceptDiaLog(this, 0.85f, 0.35f);
		mAcceptProjectAcceptDiaLog.setEnterText("确定");
		// A from_where_activity value other than these two leaves the dialog's hint unset.
		if(where_from.equals("from_accept")){
			mAcceptProjectAcceptDiaLog.setHintText("是否确认承包"+projectName+"项目");
		}else if(where_from.equals("from_modi")){
			mAcceptProjectAcceptDiaLog.setHintText("是否确认监督"+projectName+"项目");
		}
		mAcceptProjectAcceptDiaLog.setConfirmListener(new BaseDialog.onDoneListener() {
			
			@Override
			public void DoneClick(View v) {
				// subdata reads childSubcontractorId only when the click happens, so a picker
				// choice that arrived earlier is included.
				subdata(subProjectId, subcontractorId);	
			}

		});
		mAcceptProjectAcceptDiaLog.show();
		
	}
	
	public void subdata(String subProjectId, String subcontractorId) {
		Map map = new HashMap();
		map.put("subProjectId", subProjectId);// 二维码上的id
		map.put("subcontractorId", subcontractorId);// 二维码上的id
		RequestBase mRequestBase = new RequestBase();//定义一个基础请求
		mRequestBase.setMood(RequestBase.MOOD_POST);
		if(where_from.equals("from_accept")){//这里判断用户点击的是承接
			mRequestBase.setUrl("https://app.service.example/gomeet/webapi/subproject/new/contract");//访问承接项目的网址
			// Only contract requests carry the child subcontractor, which starts as the logged-in
			// user's own id.
			map.put("childSubcontractorId", childSubcontractorId);
			System.out.println("进入承接工程扫一扫");
		}else if(where_from.equals("from_modi")){//这里判断用户点击的是"监督"
			mRequestBase.setUrl("https://app.service.example/gomeet/webapi/subproject/monitor");//访问监督项目的网址
			System.out.println("进入监督工程扫一扫");
		}
		mRequestBase.setMap(map);
		
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(
				new DownLoadAllTask.DownLoadAllTaskCallBack2() {
					@Override
					public void getData(String response) {
						// An empty response leaves the screen open. Any non-empty one closes it,
						// with a success toast only when JsonUtils.getState reports success.
						if (!TextUtils.isEmpty(response)) {//有返回值的时候
							boolean success = JsonUtils.getState(response,QRDisplayActivity.this);//看返回值是否成功
							if (success) {
								Toast.makeText(QRDisplayActivity.this, "成功", Toast.LENGTH_SHORT).show();
							}
							QRDisplayActivity.this.finish();
						}
					}
				}, this);
		setmDownLoadAllTask(mDownLoadAllTask);// 保存到基类中
		mDownLoadAllTask.execute(mRequestBase);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 from the picker counts as a choice; any other code keeps the user's
		// own subcontractor id.
		if(resultCode == 3 && requestCode == 1){
			String id = data.getStringExtra("id");
			data.getStringExtra("name");
			childSubcontractorId = id;
		}
	}
}
