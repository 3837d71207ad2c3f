/*
 * Robolectric tests that drive the project page of MainActivity, plus MyProjectFra and
 * NewProjectListActivity on their own, against the server returned by TestSupport.server(). setUp
 * signs zhangsan in before each test. The helpers do the repeated work: list unwraps a
 * pull-to-refresh list, rows turns its data rows into text, pull drags it down, and next checks
 * which screen was started. Tests that change data edit server.store, so the next load or pull
 * shows the change.
 */
package com.miretor.gomeet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.myproject.AcceptProjectActivity;
import com.miretor.gomeet.activity.myproject.NewProjectActivity;
import com.miretor.gomeet.activity.myproject.NewProjectListActivity;
import com.miretor.gomeet.activity.myproject.ProjectNewListActivity2;
import com.miretor.gomeet.activity.timesalary.PutActivity;
import com.miretor.gomeet.activity.timesalary.SignInCalenDarActivity;
import com.miretor.gomeet.utils.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The project page (AccountBookFra in MainActivity), MyProjectFra's new-project icon, the registered twins. */
@RunWith(AppTestRunner.class)
public class ProjectPageTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Kept so a test can edit server.store in the middle of a run and change what the page
		// loads next.
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** MainActivity turned to its project page. */
	private static MainActivity projectPage() {
		return TestSupport.mainPage("项目");
	}

	private static ListView list(MainActivity m, int id) {
		// The wrapper holds the inner ListView, and that inner view owns the adapter, headers and
		// footers that rows() reads.
		return ((PullToRefreshListView) m.findViewById(id)).getRefreshableView();
	}

	/** The texts of a list's data rows: the views' texts joined by "|". */
	private static List<String> rows(ListView lv, int... ids) {
		List<String> rows = new ArrayList<String>();
		// Header and footer positions are skipped. With one header, one footer and an adapter
		// count of 3, only position 1 is read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so no row reuses
			// another's views.
			View row = lv.getAdapter().getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			for (int id : ids) {
				TextView tv = (TextView) row.findViewById(id);
				// A view that is not VISIBLE shows as "-", so a hidden field can be told apart
				// from an empty one. The "|" separator goes only between fields, never before the
				// first.
				sb.append(sb.length() == 0 ? "" : "|").append(tv.getVisibility() == View.VISIBLE ? tv.getText() : "-");
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	/** A finger pulling the list down from its top. */
	private static void pull(View v) {
		// Each pair is an action and a y position, all at x 100: down at 0, moves to 20, 30 and
		// 2000, then up at 2000, which is a long drag down from the top.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_MOVE, 30 },
				{ MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } };
		// Touches are sent only after layout has given the view a height.
		TestSupport.waitFor(() -> v.getHeight() > 0);
		for (int[] m : moves) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
		}
	}

	private static Intent next(FragmentActivity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call sees a later start.
		// If nothing was started it gives null, and getComponent then throws, which fails the
		// test.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void projectPageListsTheAcceptedProjectsAndOpensOne() {
		MainActivity m = projectPage();
		ListView accept = list(m, R.id.lv_my_project_accept);
		// The list fills after the server replies, so the test waits for an adapter before reading
		// rows.
		TestSupport.waitFor(() -> accept.getAdapter() != null);
		// 201 is zhangsan's, and lisi's contract 252 under it waits for his approval: the badge
		assertEquals("[海淀科技园一期|1|状态:  施工|工程款:  1200000]", rows(accept, R.id.tv_project_accept_name_item,
				R.id.tv_project_accept_approval_count_item, R.id.tv_project_accept_state_item,
				R.id.tv_project_accept_pay_item).toString());
		// Clicking at the header count hits the first data row.
		shadowOf(accept).performItemClick(accept.getHeaderViewsCount());
		Intent next = next(m, AcceptProjectActivity.class);
		// The three extras are joined so that one assertion checks them all together.
		assertEquals("201|301|1", next.getStringExtra("subProjectId") + "|" + next.getStringExtra("projectId") + "|"
				+ next.getStringExtra("undertakeMonitor"));
	}

	@Test
	public void radioButtonsSwitchToTheWaitingListAndPullReloads() throws Exception {
		// Signs lisi in, replacing the sign-in that setUp made.
		TestSupport.signIn("lisi", "3");
		MainActivity m = projectPage();
		ListView accept = list(m, R.id.lv_my_project_accept);
		ListView wait = list(m, R.id.lv_my_project_wait);
		TestSupport.waitFor(() -> wait.getAdapter() != null);
		assertEquals("[浦东滨江公寓]", rows(accept, R.id.tv_project_accept_name_item).toString());
		m.findViewById(R.id.rbtn_myac_project_right).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.lv_my_project_wait).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.lv_my_project_accept).getVisibility());
		assertEquals("[海淀科技园一期|张三]", rows(wait, R.id.tv_project_audit_project_name_item,
				R.id.tv_project_audit_par_contract_name_item).toString());

		// both of lisi's contracts refused (as subproject/manage/approval stores it): a pull shows both lists empty
		server.store.byId("projects", "252").addProperty("approvalState", "2");
		server.store.byId("projects", "203").addProperty("approvalState", "2");
		pull(m.findViewById(R.id.lv_my_project_wait));
		// A count equal to headers plus footers means the reloaded list has no data rows.
		TestSupport.waitFor(() -> wait.getAdapter().getCount() == wait.getHeaderViewsCount() + wait.getFooterViewsCount());
		m.findViewById(R.id.rbtn_myac_project_left).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_my_project_hint).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.lv_my_project_accept).getVisibility());

		// a pull that the server refuses (the session is gone) still ends
		TestSupport.server();
		// Switches back to the waiting list so that its view is the one being pulled.
		m.findViewById(R.id.rbtn_myac_project_right).performClick();
		PullToRefreshListView waiting = (PullToRefreshListView) m.findViewById(R.id.lv_my_project_wait);
		pull(waiting);
		TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh indicator must be off after the refused reply, or the list would stay stuck
		// refreshing.
		assertFalse(waiting.isRefreshing());
	}

	@Test
	public void panelsOpenTheirScreens() {
		MainActivity m = projectPage();
		m.findViewById(R.id.accoutbook_layout_newproject).performClick();
		next(m, ProjectNewListActivity2.class);
		m.findViewById(R.id.accoutbook_layout_signin).performClick();
		next(m, SignInCalenDarActivity.class);
		m.findViewById(R.id.accoutbook_layout_paymoney).performClick();
		next(m, PutActivity.class);
		m.findViewById(R.id.accoutbook_layout_acceptproject).performClick();
		// Both scan panels open CaptureActivity and differ only in this extra: "from_accept" here
		// and "from_modi" for the supervision panel.
		assertEquals("from_accept", next(m, CaptureActivity.class).getStringExtra("from_where_activity"));
		m.findViewById(R.id.accoutbook_layout_jianduproject).performClick();
		assertEquals("from_modi", next(m, CaptureActivity.class).getStringExtra("from_where_activity"));
	}

	@Test
	public void aCompanyScansOnlyWhenItHasBoundManagers() throws Exception {
		TestSupport.signIn("jianan", "2");
		MainActivity m = projectPage();
		// For this account, which signs in with "2" instead of "3", the sign-in and supervision
		// panels are hidden.
		assertEquals(View.GONE, m.findViewById(R.id.accoutbook_layout_signin).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.accoutbook_layout_jianduproject).getVisibility());
		m.findViewById(R.id.accoutbook_layout_acceptproject).performClick();
		// The start comes later here, unlike the immediate starts in panelsOpenTheirScreens, so
		// the test waits for it before checking.
		TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		assertEquals("from_accept", next(m, CaptureActivity.class).getStringExtra("from_where_activity"));

		TestSupport.signIn("hongda", "2");
		MainActivity h = projectPage();
		h.findViewById(R.id.accoutbook_layout_acceptproject).performClick();
		TestSupport.waitFor(() -> "没有项目经理，不能监督".equals(ShadowToast.getTextOfLatestToast()));
		// A null next start means the refusal toast was shown and no screen opened.
		assertEquals(null, shadowOf(h).getNextStartedActivity());
	}

	@Test
	public void myProjectFraNewProjectIconOpensTheForm() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyProjectFra()).commit();
		// Runs the commit now, so the fragment's views exist before findViewById looks for the
		// icon.
		a.getSupportFragmentManager().executePendingTransactions();
		a.findViewById(R.id.iv_newproject).performClick();
		next(a, ProjectNewListActivity2.class);
	}

	@Test
	public void projectListTwinOpensItsNewProjectScreen() {
		NewProjectListActivity a = Robolectric.buildActivity(NewProjectListActivity.class).setup().get();
		a.findViewById(R.id.iv_action).performClick();
		next(a, NewProjectActivity.class);
		// Opening the form also finishes the list screen.
		assertTrue(a.isFinishing());
	}
}
