/*
 * Robolectric tests of the screens a company account sees: the managers tab on the main page, a
 * manager's info, the manager's workers grouped by team leader, a read-only worker detail, and the
 * managers of a sub-contract. The tests sign in as the company in setUp. Each one opens a screen
 * with string extras, waits for rows or text to arrive, and compares rows as "/"-joined texts. It
 * then taps a row or button and checks the Intent of the next started activity through
 * assertStarts. The static helpers rows, list and pull are public, so other tests can reuse them.
 */
package com.miretor.gomeet.activity.roster;

import static com.miretor.gomeet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.myworker.MemberActivity;
import com.miretor.gomeet.activity.myworker.SubContractorListActivity;
import com.miretor.gomeet.activity.myworker.WorkerAttendCalenDarActivity;
import com.miretor.gomeet.activity.myworker.WorkerDetailByConpanyActivity;
import com.miretor.gomeet.activity.myworker.WorkerSalaryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The company's side: its project managers, their info and workers, a worker's detail, a sub-contract's managers. */
@RunWith(AppTestRunner.class)
public class CompanySideTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("jianan", "2");
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras alternate key and value; an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows a list shows (header and footer rows left out): the texts of each row's views with these ids, joined by "/". */
	public static List<String> rows(ListView lv, int... ids) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// Starts after the header rows and stops before the footer rows; with no adapter the loop
		// does not run and the result is empty.
		for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is freshly inflated with a null convertView, so it shows the adapter's
			// current data whether or not the list has been laid out.
			View row = adapter.getView(i, null, lv);
			List<String> texts = new ArrayList<String>();
			for (int id : ids) {
				TextView tv = row.findViewById(id);
				// A hidden view counts as "", so every field keeps its place in the joined text:
				// "name/" means the second view is hidden.
				texts.add(tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "");
			}
			rows.add(String.join("/", texts));
		}
		return rows;
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Pulls the list down by touch, far enough to let go into a refresh. */
	public static void pull(PullToRefreshListView p) {
		// Every event carries the same time t; only the y coordinate moves.
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Sixteen moves of 40 pixels each, from y 40 to 640, drag the list far past its top.
		for (int y = 40; y <= 640; y += 40) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the n-th row (0 = first below the refresh header) and gives back the screen it starts. */
	static Intent tap(Activity a, ListView lv, int n) {
		// The header count is added so that n = 0 is the first data row; the position is passed as
		// both position and id.
		int position = n + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// getNextStartedActivity takes the intent off the queue, so a second call returns the next
		// one or null.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertStarts(Class<?> screen, Intent intent, String... extras) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
		}
	}

	@Test
	public void managersPageListsTheBoundManagersAndReloadsOnPull() {
		MainActivity a = TestSupport.mainPage("工友");
		// The tab's list view exists only after the tab is shown, and its rows load
		// asynchronously, so the wait checks both.
		waitFor(() -> a.findViewById(R.id.fra_managers_lv) != null && rows(list(a, R.id.fra_managers_lv)).size() > 0);
		ListView lv = list(a, R.id.fra_managers_lv);
		assertEquals(List.of("张三/详情"), rows(lv, R.id.tv_manager_name, R.id.tv_manager_info));

		// Setting mountStat on account 3 to "1" binds a second manager, who appears only after the
		// pull reloads the list: one row becomes two.
		server.store.byId("accounts", "3").addProperty("mountStat", "1");
		pull((PullToRefreshListView) a.findViewById(R.id.fra_managers_lv));
		waitFor(() -> rows(lv).size() == 2);
		assertEquals(List.of("张三", "李四"), rows(lv, R.id.tv_manager_name));

		assertStarts(MyWokerActivity.class, tap(a, lv, 1), "name", "李四", "id", "3");
		// Raw position 2 is the refresh header plus one, the same row that tap(a, lv, 1) clicked;
		// its info view opens the manager's info instead.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_manager_info).performClick();
		assertStarts(ManagerInfoActivity.class, shadowOf(a).getNextStartedActivity(), "id", "3", "name", "李四");
	}

	@Test
	public void managerInfoShowsTheAccountAndOpensHisWorkers() {
		ManagerInfoActivity a = open(ManagerInfoActivity.class, "id", "1", "name", "张三");
		waitFor(() -> text(a, R.id.act_manager_info_nick).length() > 0);
		assertEquals("张三", text(a, R.id.center_view));
		// The five fields are nick, name, ID number, email and phone, joined by "|".
		assertEquals("zhangsan|张三|110101198001010019|zhangsan@example.com|13800000001", text(a,
				R.id.act_manager_info_nick) + "|" + text(a, R.id.act_manager_info_name) + "|" + text(a,
				R.id.act_manager_info_idnum) + "|" + text(a, R.id.act_manager_info_email) + "|" + text(a,
				R.id.act_manager_info_phone));
		a.findViewById(R.id.act_manager_info_workers).performClick();
		assertStarts(MyWokerActivity.class, shadowOf(a).getNextStartedActivity(), "name", "张三", "id", "1");
	}

	@Test
	public void managerInfoOfAManagerNotBoundToTheCompanyIsRefused() {
		ManagerInfoActivity a = open(ManagerInfoActivity.class, "id", "3", "name", "李四");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("项目经理不存在", ShadowToast.getTextOfLatestToast());
		// After the refusal the form stays empty.
		assertEquals("", text(a, R.id.act_manager_info_nick));
	}

	@Test
	public void managersPageLeftBeforeItsAnswerStaysQuiet() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Per its comment, this call drops the session, so the request for the managers' list is
		// refused.
		TestSupport.server(); // the session is gone: the managers' list is refused
		TestSupport.openTab(main.get(), "工友");
		main.pause().stop().destroy();
		// The refusal reaches a page that is already destroyed; the test passes as long as this
		// delivery throws nothing.
		TestSupport.finishRequests(); // the refusal reaches the page that has gone
	}

	@Test
	public void managersWorkersAreGroupedByLeaderAndSearchOpensTheWorkerFound() {
		MyWokerActivity a = open(MyWokerActivity.class, "name", "张三", "id", "1");
		ListView lv = list(a, R.id.act_worker_all_lv_list);
		waitFor(() -> rows(lv).size() > 0);
		assertEquals("张三的工友", text(a, R.id.center_view));
		// Within a team, only the first row shows the group label in tv_team and later rows show
		// "", and workers without a leader fall under the direct-workers group.
		assertEquals(List.of("王强/王强", "/刘军", "/陈刚", "直属工人/赵磊"), rows(lv, R.id.tv_team, R.id.tv_title));
		// Position 1 is the first data row (position 0 is the refresh header), and it marks the
		// team leader with an icon.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_leader).getVisibility());

		((EditText) a.findViewById(R.id.act_worker_all_et_serach)).setText("陈");
		// Typing filters the list at once, with no wait; only the worker whose name matches is
		// left, still under their team label.
		assertEquals(List.of("王强/陈刚"), rows(lv, R.id.tv_team, R.id.tv_title));
		assertStarts(WorkerDetailByConpanyActivity.class, tap(a, lv, 0), "workerId", "103", "subId", "1");
	}

	@Test
	public void workerDetailIsReadOnlyAndOpensAttendanceAndSalary() {
		WorkerDetailByConpanyActivity a = open(WorkerDetailByConpanyActivity.class, "workerId", "103", "subId", "1");
		waitFor(() -> text(a, R.id.et_det_name).length() > 0);
		// The read-only detail shows sex, role and sign mode as text: eight fields joined by "|".
		assertEquals("陈刚|男|工人|110101199001010015|13900000103|签到签出|9|320", text(a, R.id.et_det_name) + "|"
				+ text(a, R.id.et_det_sex) + "|" + text(a, R.id.tv_det_iswho) + "|" + text(a, R.id.et_det_idenum) + "|"
				+ text(a, R.id.et_det_phone) + "|" + text(a, R.id.spinner_signtypes) + "|" + text(a,
						R.id.et_wo_detail_workHours) + "|" + text(a, R.id.et_wo_detail_pay));
		// For this worker the half-day hours row and the member button are both hidden.
		assertEquals(View.GONE, a.findViewById(R.id.workerdetai_lin_pay_money_halfWorkHours).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_det_member).getVisibility());
		a.findViewById(R.id.tv_det_attend).performClick();
		assertStarts(WorkerAttendCalenDarActivity.class, shadowOf(a).getNextStartedActivity(), "workerId", "103",
				"name", "陈刚", "subId", "1");
		a.findViewById(R.id.tv_det_find).performClick();
		assertStarts(WorkerSalaryActivity.class, shadowOf(a).getNextStartedActivity(), "workerId", "103", "subId", "1");

		WorkerDetailByConpanyActivity leader = open(WorkerDetailByConpanyActivity.class, "workerId", "101", "subId", "1");
		waitFor(() -> text(leader, R.id.et_det_name).length() > 0);
		assertEquals("组长|金额签到", text(leader, R.id.tv_det_iswho) + "|" + text(leader, R.id.spinner_signtypes));
		// The leader's money sign mode hides the pay-per-work row.
		assertEquals(View.GONE, leader.findViewById(R.id.lin_pay_money_work).getVisibility());
		leader.findViewById(R.id.tv_det_member).performClick();
		assertStarts(MemberActivity.class, shadowOf(leader).getNextStartedActivity(), "teamLeaderId", "101", "subId", "1");
	}

	@Test
	public void subContractListsItsManagersAndTheirTeamsReadOnly() {
		// subcontractorId "3" names a sub-contract that the signed-in account is allowed to see.
		SubContractorListActivity a = open(SubContractorListActivity.class, "subProjectId", "203", "subcontractorId", "3");
		ListView lv = list(a, R.id.act_submanagers_lv);
		waitFor(() -> rows(lv).size() > 0);
		assertEquals(List.of("李四/"), rows(lv, R.id.tv_manager_name, R.id.tv_manager_info));
		Intent team = tap(a, lv, 0);
		assertStarts(MySubWokerActivity.class, team, "name", "李四");

		// The intent the tap produced is used directly, so the team screen gets exactly the extras
		// the list passed.
		MySubWokerActivity b = Robolectric.buildActivity(MySubWokerActivity.class, team).setup().get();
		ListView workers = list(b, R.id.act_worker_all_lv_list);
		waitFor(() -> rows(workers).size() > 0);
		assertEquals(List.of("吴斌/吴斌", "/郑凯"), rows(workers, R.id.tv_team, R.id.tv_title));
		((EditText) b.findViewById(R.id.act_worker_all_et_serach)).setText("郑");
		Intent detail = tap(b, workers, 0);
		// Opened from a sub-contract, the worker detail gets subcontractorRole "yes" instead of
		// subId.
		assertStarts(WorkerDetailByConpanyActivity.class, detail, "workerId", "112", "subcontractorRole", "yes");

		WorkerDetailByConpanyActivity c = Robolectric.buildActivity(WorkerDetailByConpanyActivity.class, detail).setup().get();
		waitFor(() -> text(c, R.id.et_det_name).length() > 0);
		// With subcontractorRole set, the attendance, salary and member buttons are all gone.
		for (int id : new int[] { R.id.tv_det_attend, R.id.tv_det_find, R.id.tv_det_member }) {
			assertEquals(View.GONE, c.findViewById(id).getVisibility());
		}
	}

	@Test
	public void aSubContractHeldByAnotherAccountIsRefused() {
		SubContractorListActivity a = open(SubContractorListActivity.class, "subProjectId", "203", "subcontractorId", "1");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A sub-contract that another account holds is refused with the parameter-error toast, and
		// the list stays empty.
		assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list(a, R.id.act_submanagers_lv)).size());
	}
}
