/*
 * Checks MainActivity's home page: the six reminder badges the server counts, and the panels and
 * rows that start other screens. Each test builds MainActivity through an ActivityController kept
 * in main and waits until no loading dialog is showing. Badges are then read as one string. To see
 * recounting, tests pause the controller, change server data by posting through WebUtil or by
 * editing the store, and resume, after which the counts load again. setUp sets two odd-job end
 * dates relative to today, so the odd-job count does not depend on the run date.
 */
package com.miretor.gomeet.fragment;

import static com.miretor.gomeet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.home.CheckActivity;
import com.miretor.gomeet.activity.mine.ContractorBindActivity;
import com.miretor.gomeet.activity.myproject.PublishWorkActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.activity.timesalary.PutActivity;
import com.miretor.gomeet.activity.timesalary.SignInCalenDarActivity;
import com.miretor.gomeet.utils.WebUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The home page (HomeFra2, MainActivity's first page): its reminder badges from the stand-in and its shortcuts. */
@RunWith(AppTestRunner.class)
public class HomePageTest {
	/**
	 * This order fixes the badge string: new workers, contract requests, payoffs, sign-ins, odd
	 * jobs, bind requests.
	 */
	private static final int[] BADGES = { R.id.tv_matter_newworker_count, R.id.tv_matter_newproject_count,
			R.id.tv_matter_newpay_count, R.id.tv_matter_sign_count, R.id.tv_matter_newodd_count,
			R.id.tv_matter_newcontra_count };
	private StandInServer server;
	/**
	 * Kept so tests can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
		// 张三's odd job 701 ends today (still counts), one of his ended yesterday (does not)
		server.store.byId("oddjobs", "701").addProperty("endDate", LocalDate.now().toString());
		server.store.insert("oddjobs", StandInServer.obj("publisherId", "1", "projectId", "301", "endDate",
				LocalDate.now().minusDays(1).toString()));
	}

	private MainActivity home() {
		return loaded(main = Robolectric.buildActivity(MainActivity.class).setup());
	}

	/** Waits until the page's loads (each GET home/remind behind a loading dialog) have answered. */
	private static MainActivity loaded(ActivityController<MainActivity> main) {
		// Shown dialogs pile up in the list, so the wait is for none still showing rather than for
		// any count.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return main.get();
	}

	/** Each badge's count, "-" where it is hidden. */
	private static String badges(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int id : BADGES) {
			TextView tv = (TextView) a.findViewById(id);
			// Hidden badges become '-', so "21-51-" reads 2, 1, hidden, 5, 1, hidden.
			s.append(tv.getVisibility() == View.VISIBLE ? tv.getText() : "-");
		}
		return s.toString();
	}

	/** Which of the views are shown: "v" visible, "g" gone. */
	private static String shown(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "v" : "g");
		}
		return s.toString();
	}

	/**
	 * Same alternating key/value convention as intent extras; an odd count fails at the last key.
	 */
	private static String post(String action, String... kv) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return WebUtil.doPost(action, map);
	}

	@Test
	public void badgesCountWhatWaitsForTheManager() {
		MainActivity a = home();
		// new workers 105, 106; contract 252 taken from his 201; sign-ins 406 407 409 411 412; odd job 701;
		// no pending payoff (hidden); the bind row is a company's
		assertEquals("21-51-", badges(a));
		// For a manager the bind row is gone and the other six are visible.
		assertEquals("vvvvvvg", shown(a, R.id.home_ll_check, R.id.home_ll_pay, R.id.home_ll_odd,
				R.id.home_layout_new_work, R.id.home_layout_new_project, R.id.home_layout_new_sign,
				R.id.home_layout_new_contra));
	}

	@Test
	public void auditingANewWorkerFromTheRowLowersItsBadgeOnReturn() {
		MainActivity a = home();
		a.findViewById(R.id.home_layout_new_work).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NewWorkerActivity.class.getName(), intent.getComponent().getClassName());

		// Pausing here and resuming after the audit is what makes the page reload its counts.
		main.pause();
		NewWorkerActivity w = Robolectric.buildActivity(NewWorkerActivity.class, intent).setup().get();
		ListView list = (ListView) w.findViewById(R.id.lv_newlist);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb_select)).setChecked(true);
		// Reset so the wait below can match only this audit's toast.
		ShadowToast.reset();
		w.findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));

		loaded(main.resume());
		// One of the two new workers was audited, so the first badge drops from 2 to 1.
		assertEquals("11-51-", badges(a));
	}

	@Test
	public void eachCountFollowsWhatWasDoneElsewhere() throws Exception {
		MainActivity a = home();
		main.pause();
		// the contract 252 approved; a payoff of December made for 201; sign-in 407 refused; odd job 701 ended
		post("subproject/manage/approval", "subProjectId", "252", "state", "1", "projectPay", "50000", "projectScope", "x");
		post("payoff/subcontr/generate", "projectId", "201", "payMonth", "2026-12");
		post("attendance/approve", "state", "4", "list", "[{\"attendanceId\":\"407\"}]");
		server.store.byId("oddjobs", "701").addProperty("endDate", LocalDate.now().minusDays(1).toString());
		loaded(main.resume());
		// New workers stay 2; the approved contract hides its badge; the new payoff makes 1;
		// sign-ins go from 5 to 4 after one refusal; the ended job and bind stay hidden.
		assertEquals("2-14--", badges(a));
	}

	@Test
	public void panelsAndRowsOpenTheirScreens() {
		MainActivity a = home();
		List<String> opened = new ArrayList<String>();
		for (int id : new int[] { R.id.home_ll_check, R.id.home_ll_pay, R.id.home_ll_odd, R.id.home_layout_new_work,
				R.id.home_layout_new_money, R.id.home_layout_new_sign, R.id.home_layout_new_oll }) {
			a.findViewById(id).performClick();
			// Each click's intent is taken at once, so one queued start matches one click.
			opened.add(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(List.of(CheckActivity.class.getName(), PutActivity.class.getName(),
				PublishWorkActivity.class.getName(), NewWorkerActivity.class.getName(), PutActivity.class.getName(),
				SignInCalenDarActivity.class.getName(), PublishWorkActivity.class.getName()), opened);
		// the contract-request row only shows its count
		a.findViewById(R.id.home_layout_new_project).performClick();
		// getNextStartedActivity gives null when nothing was started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aCompanySeesOnlyPayAndTheManagersAskingToBind() throws Exception {
		TestSupport.signIn("jianan", "2");
		MainActivity a = home();
		// A company sees only the bind badge, with one manager asking.
		assertEquals("-----1", badges(a));
		assertEquals("gvgggvggv", shown(a, R.id.home_ll_check, R.id.home_ll_pay, R.id.home_ll_odd,
				R.id.home_layout_new_work, R.id.home_layout_new_project, R.id.home_layout_new_money,
				R.id.home_layout_new_sign, R.id.home_layout_new_oll, R.id.home_layout_new_contra));
		a.findViewById(R.id.home_layout_new_contra).performClick();
		assertEquals(ContractorBindActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent()
				.getClassName());

		main.pause();
		// Approving that manager empties the bind count, hiding its badge.
		post("subcontractor/mount/auditSubcontractor", "subcontractorIds", "[\"3\"]", "auditState", "1");
		loaded(main.resume());
		assertEquals("------", badges(a));
	}

	@Test
	public void aSessionTheServerDoesNotKnowGetsItsMessage() throws Exception {
		// The fresh server does not know the session from setUp, so the load shows the sign-in
		// message and every badge stays hidden.
		StandInServer.fresh();
		MainActivity a = home();
		assertTrue(ShadowToast.showedToast("请先登录"));
		assertEquals("------", badges(a));
	}

	@Test
	public void earlierTwinHomeFraListsTheCountsAsRowsOnceEachLoad() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFra f = new HomeFra();
		// HomeFra is hosted in a bare FragmentActivity; executePendingTransactions creates its
		// views before findViewById runs.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView lv = (ListView) host.findViewById(R.id.home_lv_matter);
		// shown twice (as on each return to the page): the counts replace the seed row and the last load's rows
		for (int load = 0; load < 2; load++) {
			// Each hint starts one load, and waiting between them keeps the two loads from
			// overlapping.
			f.setUserVisibleHint(true);
			waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(((TextView) row.findViewById(R.id.tv_matter_content)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_matter_count)).getText());
		}
		// Four rows after two loads means the second load replaced the first's rows instead of
		// appending; the counts match the badges.
		assertEquals(List.of("新工友 2", "新的承包申请 1", "新的签到审核 5", "新的零活申请 1"), rows);
		// a row has no screen of its own: tapping it opens nothing and the page stays
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
