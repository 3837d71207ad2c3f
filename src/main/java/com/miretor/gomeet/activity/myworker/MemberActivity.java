/*
 * Fetches the full worker list of a subcontractor and keeps only the names in the group led by the
 * worker given as teamLeaderId. The header shows the leader's name from the name extra, and the
 * list is set once per response.
 */
package com.miretor.gomeet.activity.myworker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.DownLoadAllTask;
import com.miretor.gomeet.utils.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members of a team leader's team, by name: the worker/list group whose leader is the
 * "teamLeaderId" extra, without the leader himself.
 */
public class MemberActivity extends BaseActivity {
	private String teamLeaderId;
	private ListView lvMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member);
		((TextView) findViewById(R.id.center_view)).setText("成员");
		findViewById(R.id.right_view).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_header)).setText("组长：" + getIntent().getStringExtra("name"));
		lvMember = (ListView) findViewById(R.id.lv_list_member);
		teamLeaderId = getIntent().getStringExtra("teamLeaderId");
		getNetData();
	}

	private void getNetData() {
		Map<String, String> map = new HashMap<String, String>();
		// Role "2" looks up another subcontractor given by the subId extra; other roles use the
		// logged-in user's own subcontractor.
		map.put("subcontractorId", "2".equals(User.getInstance().getRoleId()) ? getIntent().getStringExtra("subId")
				: User.getInstance().getSubcontractorid());
		RequestBase mRequestBase = new RequestBase();
		mRequestBase.setMap(map);
		mRequestBase.setUrl("worker/list");
		DownLoadAllTask mDownLoadAllTask = new DownLoadAllTask(new DownLoadAllTask.DownLoadAllTaskCallBack2() {
			@Override
			public void getData(String response) {
				if (TextUtils.isEmpty(response)) {
					Toast.makeText(MemberActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				List<String> names = new ArrayList<String>();
				try {
					JSONArray groups = new JSONObject(response).getJSONObject("entry").getJSONArray("list");
					for (int i = 0; i < groups.length(); i++) {
						JSONArray workers = groups.getJSONObject(i).getJSONArray("workerList");
						List<String> team = new ArrayList<String>();
						// A group counts as the leader's only if the leader's own row in it
						// carries isTeamLeader "1".
						boolean led = false;
						for (int j = 0; j < workers.length(); j++) {
							JSONObject jo = workers.getJSONObject(j);
							// Example: a group [L (id matches, isTeamLeader "1"), A, B] gives led
							// true and team [A, B], so the list shows A and B.
							if (teamLeaderId.equals(jo.getString("workerId"))) {
								led = "1".equals(jo.getString("isTeamLeader"));
							} else {
								team.add(jo.getString("name"));
							}
						}
						if (led) {
							// If several groups match, the last one wins; if none does, the list
							// stays empty.
							names = team;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even after a parse error, showing whatever names were chosen before it.
				lvMember.setAdapter(new ArrayAdapter<String>(MemberActivity.this, R.layout.list_member_item,
						R.id.tv_member_name, names));
			}
		}, this);
		setmDownLoadAllTask(mDownLoadAllTask);
		mDownLoadAllTask.execute(mRequestBase);
	}
}
