/*
 * Tests CheckActivity, the roll call, against the server's seeded store. Each test edits the
 * store, opens the screen, chooses a project through pick and then waits for the counts and rows
 * that the activity fetches in the background.
 */
package com.miretor.gomeet.activity.home;

import static com.miretor.gomeet.activity.myworker.WorkerAttendanceTest.rows;
import static com.miretor.gomeet.activity.myworker.WorkerAttendanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Roll call: today's sign-ins on a project of the signed-in manager. */
@RunWith(AppTestRunner.class)
public class CheckActivityTest {
	/**
	 * Kept so tests can edit the store before the screen loads.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Each test starts from the seed data with a role 3 manager signed in.
		TestSupport.signIn("zhangsan", "3");
	}

	/** Opens the roll call and picks the first project of the chooser, which offers that one alone. */
	private CheckActivity pick(String project) {
		CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
		// The chooser dialog appears only once the project list has been fetched, hence the wait
		// that follows.
		a.findViewById(R.id.btn_rel_layout).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one offered project, so item 0 is the one expected.
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(project, text(a.getWindow().getDecorView(), R.id.tv_check_projtitle));
		return a;
	}

	@Test
	public void rollCallCountsTodaysSignInsOfTheProject() {
		// 王强 signed in on project 301 today; lisi's workers are not on it, his sub-contract 252 still waits
		server.store.byId("signs", "407").addProperty("date", LocalDate.now().toString());
		// With record 407 dated today, one of the four rows counts as signed in: one signed, three
		// not.
		CheckActivity a = pick("海淀科技园一期");
		// Waits on the text because the counts arrive after pick returns.
		TestSupport.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_check_signcount).equals("总签到人数：1"));
		assertEquals("未签到人数：3", text(a.getWindow().getDecorView(), R.id.tv_check_nosigncount));
		// Each row reads as name, sign mode and state joined by a vertical bar, in the order the
		// list shows them.
		assertEquals("[王强|金额签到|已签到, 刘军|只签到|未签到, 陈刚|签到签出|未签到, 赵磊|金额签到|未签到]",
				rows((ListView) a.findViewById(R.id.lv_check_work), R.id.tv_home_check_name, R.id.tv_home_check_signmode,
						R.id.tv_home_check_state).toString());
		// The hint stays hidden while the list has rows.
		assertEquals(View.GONE, a.findViewById(R.id.tv_home_check_hint).getVisibility());
	}

	@Test
	public void rollCallOfAProjectWithoutWorkersShowsTheHint() {
		// With every worker's state set to 3, the project is expected to list no workers.
		for (JsonObject w : server.store.table("workers")) {
			w.addProperty("state", "3");
		}
		CheckActivity a = pick("海淀科技园一期");
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_home_check_hint).getVisibility() == View.VISIBLE);
		assertEquals("总签到人数：0", text(a.getWindow().getDecorView(), R.id.tv_check_signcount));
		// The empty list is hidden and the hint shown in its place.
		assertEquals(View.GONE, a.findViewById(R.id.lv_check_work).getVisibility());
	}

	@Test
	public void chooserOffersOnlyApprovedProjects() throws Exception {
		// lisi's request 252 for 海淀科技园一期 still waits for its owner's approval
		TestSupport.signIn("lisi", "3");
		pick("浦东滨江公寓");
	}
}
