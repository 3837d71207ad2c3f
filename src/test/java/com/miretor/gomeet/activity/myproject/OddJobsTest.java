/*
 * Drives the odd-job screens through Robolectric against the server from TestSupport.server(), and
 * setUp signs in before each test. The list screen loads the signed-in account's odd jobs, and a
 * row click hands that row's project name to the detail screen. A pull or a return from the
 * background reloads the list, and the tests check that a refused reload still ends the refresh
 * and leaves the shown rows usable. Publishing goes through fill, which picks both dates in the
 * dialog, types the fields and submits. The test then reads the stored row back from server.store.
 */
package com.miretor.gomeet.activity.myproject;

import static com.miretor.gomeet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.roster.CompanySideTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class OddJobsTest {
	/**
	 * Kept so tests can read the store. Later calls to TestSupport.server() inside a test are not
	 * assigned here.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	private static ListView list(PublishWorkActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_work_item)).getRefreshableView();
		// Waits until the adapter holds more than its header and footer views, that is, at least
		// one loaded row, so callers never click before the list request has answered.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		return lv;
	}

	@Test
	public void listShowsMyOddJobsAndARowOpensItsDetail() {
		PublishWorkActivity a = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		ListView lv = list(a);
		// The positions given to performItemClick include the list's header views, so 1 here is
		// the row whose project name is checked next, not position 0.
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("海淀科技园一期", detail.getStringExtra("projectName"));
		PublishDetailWorkActivity d = Robolectric.buildActivity(PublishDetailWorkActivity.class, detail).setup().get();
		assertEquals("2026-12-18 - 2026-12-20", ((TextView) d.findViewById(R.id.tv_start_end_data)).getText().toString());
		assertEquals("清理楼层建筑垃圾", ((TextView) d.findViewById(R.id.tv_work_content)).getText().toString());
	}

	@Test
	public void pullReloadsAndAFailedReloadStillEndsTheRefresh() throws Exception {
		PublishWorkActivity a = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		ListView lv = list(a);
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.lv_work_item);
		CompanySideTest.pull(p);
		waitFor(() -> !p.isRefreshing());
		// After a successful pull, exactly one data row is left once headers and footers are
		// subtracted.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		TestSupport.server(); // the session is gone: the list is refused
		CompanySideTest.pull(p);
		// Passes only if the refreshing state clears even though the server refuses the request. A
		// refresh left spinning would keep this wait from ending.
		waitFor(() -> !p.isRefreshing());
	}

	@Test
	public void aRowShownStillOpensAfterAFailedReload() throws Exception {
		ActivityController<PublishWorkActivity> c = Robolectric.buildActivity(PublishWorkActivity.class).setup();
		ListView lv = list(c.get());
		TestSupport.server(); // the session is gone: the reload on return is refused
		c.pause().stop().restart().start().resume();
		// Teplist is the activity's own list field, and the refused reload empties it. The
		// ListView lv still shows the earlier row, which the click below then opens.
		waitFor(() -> c.get().Teplist.isEmpty());
		lv.performItemClick(null, 1, 0);
		assertEquals("海淀科技园一期", shadowOf(c.get()).getNextStartedActivity().getStringExtra("projectName"));
	}

	private static void pickDate(PublishNewWorkActivity a, int view, int day) {
		a.findViewById(view).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so 11 gives month 12 in the text that the wait
		// below expects.
		dialog.updateDate(2026, 11, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ((TextView) a.findViewById(view)).getText().toString().equals("2026-12-" + day));
	}

	private static PublishNewWorkActivity fill(int startDay, int endDay) {
		PublishNewWorkActivity n = Robolectric.buildActivity(PublishNewWorkActivity.class).setup().get();
		Spinner projects = n.findViewById(R.id.spinner_new_project_name);
		// The spinner gets its adapter only after the project list has loaded, so picking and
		// submitting wait for it.
		waitFor(() -> projects.getAdapter() != null);
		pickDate(n, R.id.tv_new_start, startDay);
		pickDate(n, R.id.tv_new_end, endDay);
		((EditText) n.findViewById(R.id.et_new_reward)).setText("350");
		((EditText) n.findViewById(R.id.et_new_type)).setText("瓦工");
		((EditText) n.findViewById(R.id.et_new_num)).setText("2");
		((EditText) n.findViewById(R.id.et_new_content)).setText("砌隔墙");
		// The spinner is left at its initial selection, and that project goes with the submit.
		n.findViewById(R.id.tv_new_submit).performClick();
		return n;
	}

	@Test
	public void publishingAnOddJobAddsItToTheList() {
		PublishWorkActivity a = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		a.findViewById(R.id.right_view).performClick();
		assertEquals(PublishNewWorkActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// fill builds its own PublishNewWorkActivity rather than starting one from the intent
		// checked above.
		PublishNewWorkActivity n = fill(21, 23);
		waitFor(n::isFinishing);
		// The new row is read under id 1000, and its startDate carries the first picked day.
		assertEquals("2026-12-21", Store.str(server.store.byId("oddjobs", "1000"), "startDate"));
		assertEquals("301", Store.str(server.store.byId("oddjobs", "1000"), "projectId"));

		ListView lv = list(Robolectric.buildActivity(PublishWorkActivity.class).setup().get());
		// A freshly built list activity shows two data rows: the one already in the store and the
		// one just published.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
	}

	@Test
	public void anEndBeforeTheStartIsRefused() {
		PublishNewWorkActivity n = fill(23, 21);
		waitFor(() -> "结束日期不能早于开始日期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(n.isFinishing());
		// The table still holds only its single existing row, so nothing was stored for the
		// refused form.
		assertEquals(1, server.store.table("oddjobs").size());
	}
}
