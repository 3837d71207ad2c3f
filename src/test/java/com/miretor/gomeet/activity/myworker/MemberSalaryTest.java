/*
 * Drives the member list and salary detail screens under Robolectric, signing in before each test
 * and using the server object from TestSupport.server() for its data. Each test builds an activity
 * from an intent with string extras, reads the rows it shows through rows(), and compares them as
 * one joined string. Two tests first change the store so the screen has to reflect that change:
 * one clears a worker's team leader, the other inserts payoff records.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.domain.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(AppTestRunner.class)
public class MemberSalaryTest {
	/**
	 * Kept so tests can edit or add records in server.store before they open a screen.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** The rows a list shows, each as its texts joined by "|", once the list has its adapter. */
	static List<String> rows(final ListView lv, int... ids) {
		// The adapter may not be set right after setup, and reading it earlier would give null, so
		// this polls first.
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing null as the recycled view inflates each row fresh, so rows are read even if
			// the list never laid them out.
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			for (int id : ids) {
				// The separator is added only once the builder holds text, so two ids showing 5600
				// and 3000 give 5600|3000.
				sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	/**
	 * Extras are read as key, value pairs, so ("workerId", "102", "name", "刘军") puts two string
	 * extras; the count must be even.
	 */
	private static Intent intent(Class<?> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	@Test
	public void memberListsTheLeadersTeam() {
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class,
				intent(MemberActivity.class, "teamLeaderId", "101", "name", "王强")).setup().get();
		assertEquals("[刘军, 陈刚]", rows((ListView) a.findViewById(R.id.lv_list_member), R.id.tv_member_name).toString());
		assertEquals("组长：王强", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
	}

	@Test
	public void memberOfAMovedTeamAndOfAnotherManagersList() {
		// 陈刚 now works for the manager directly; a company looks at lisi's (3) leader 吴斌 through subId
		server.store.byId("workers", "103").addProperty("teamLeaderId", "");
		// Reopening the same leader's list after 103's teamLeaderId is cleared should leave only
		// 刘军.
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class,
				intent(MemberActivity.class, "teamLeaderId", "101", "name", "王强")).setup().get();
		assertEquals("[刘军]", rows((ListView) a.findViewById(R.id.lv_list_member), R.id.tv_member_name).toString());
		// The role is set on the signed-in user before the second activity is built, so it is in
		// place from that screen's first load; subId 3 is passed as an extra.
		User.getInstance().setRoleId("2");
		a = Robolectric.buildActivity(MemberActivity.class,
				intent(MemberActivity.class, "teamLeaderId", "111", "name", "吴斌", "subId", "3")).setup().get();
		assertEquals("[郑凯]", rows((ListView) a.findViewById(R.id.lv_list_member), R.id.tv_member_name).toString());
	}

	@Test
	public void salaryShowsTheWorkersPayoffsOfHisManager() {
		// Payoffs 501 and 502 share managerId 1 and are expected in the list, while 503 has
		// managerId 3 and is expected to be left out. The assertion below expects state 02 to show
		// 已发放 and state 01 to show 待发放.
		payoff("501", "1", "2024-04", "02", "[{'workerId':'102','workerName':'刘军','days':20,'shouldPay':'5600','actualPay':'5600'},"
				+ "{'workerId':'103','workerName':'陈刚','days':18,'shouldPay':'5760','actualPay':'5000'}]");
		payoff("502", "1", "2024-05", "01", "[{'workerId':'102','workerName':'刘军','days':21,'shouldPay':'5880','actualPay':'3000'}]");
		payoff("503", "3", "2024-05", "02", "[{'workerId':'102','workerName':'刘军','days':2,'shouldPay':'560','actualPay':'560'}]");
		WorkerSalaryActivity a = Robolectric.buildActivity(WorkerSalaryActivity.class,
				intent(WorkerSalaryActivity.class, "workerId", "102", "name", "刘军")).setup().get();
		// Each row joins project, month, should pay, actual pay and settle state. The first row
		// comes from payoff 501's project name and month and from 刘军's item amounts 5600 and 5600.
		assertEquals("[城南花园一期|2024-04|5600|5600|已发放, 城南花园一期|2024-05|5880|3000|待发放]",
				rows((ListView) a.findViewById(R.id.lv_salary_detail), R.id.tv_project, R.id.tv_month, R.id.tv_should_salary,
						R.id.tv_actual_salary, R.id.tv_settle).toString());
		assertEquals("刘军的薪酬", ((TextView) a.findViewById(R.id.center_view)).getText().toString());
	}

	/**
	 * Inserts one payoff with a fixed subproject and project, plus the given id, month and state.
	 * The managerId is copied into payerId, and items is parsed as a JSON array of per-worker
	 * entries.
	 */
	private void payoff(String id, String managerId, String month, String state, String items) {
		// Single quotes work here because Gson's JsonParser.parseString reads leniently.
		JsonObject p = JsonParser.parseString("{'subProjectId':'201','projectId':'301','projectName':'城南花园一期'}").getAsJsonObject();
		p.addProperty("id", id);
		p.addProperty("managerId", managerId);
		p.addProperty("payerId", managerId);
		p.addProperty("month", month);
		p.addProperty("state", state);
		p.add("items", JsonParser.parseString(items));
		server.store.insert("payoffs", p);
	}
}
