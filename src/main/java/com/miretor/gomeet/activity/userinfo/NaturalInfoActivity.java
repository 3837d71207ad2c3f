/*
 * Fetches the current account's details from subcontractor/myinfo/detail and copies them into the
 * User singleton. Only after that does it add BasInforFra as the whole content view, so the
 * fragment starts with User already filled. LegalInfoActivity inherits this behaviour unchanged.
 */
package com.miretor.gomeet.activity.userinfo;

import android.os.Bundle;
import android.widget.Toast;

import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.BasInforFra;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：取回当前账号的资料存入User，再显示BasInforFra
 */
public class NaturalInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here; the fragment added in the callback becomes the only content.
		super.onCreate(savedInstanceState);
		RequestBase request = new RequestBase();
		request.setUrl("subcontractor/myinfo/detail");
		request.setMood(RequestBase.MOOD_GET);
		DownLoadAllTask task = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				if (response == null) {
					Toast.makeText(NaturalInfoActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject entry = jsonObj.getJSONObject("entry");
					// A respCode other than 1 shows the server's message and leaves the screen
					// empty.
					if (jsonObj.getInt("respCode") != 1) {
						Toast.makeText(NaturalInfoActivity.this, entry.getString("respMsg"), Toast.LENGTH_SHORT).show();
						return;
					}
					User user = User.getInstance();
					user.setAccount(entry.getString("account"));
					user.setContractname(entry.getString("contractName"));
					user.setContractphone(entry.getString("contractPhone"));
					user.setContractemail(entry.getString("contractEmail"));
					user.setIdnumber(entry.getString("idNumber"));
					user.setSex(entry.getString("sex"));
					user.setCompanytype(entry.getString("companyType"));
					user.setOrganizationcode(entry.getString("organizationCode"));
					// companyName from the response is stored as the subcontractor name.
					user.setSubcontractorname(entry.getString("companyName"));
					// Added only after every User field is set. If any key is missing, the
					// JSONException jumps past this step and no fragment appears.
					getSupportFragmentManager().beginTransaction()
							.add(android.R.id.content, new BasInforFra()).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, this);
		setmDownLoadAllTask(task);
		task.execute(request);
	}
}
