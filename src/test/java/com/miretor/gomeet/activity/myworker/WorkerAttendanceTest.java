/*
 * Tests the attendance screens for worker 101. One is a month calendar whose cells carry a day, a
 * sign-in count badge and a background colour, with three counters above them. The other is a
 * day-detail list, reached by tapping a day. Static helpers build intents, read texts, and turn a
 * grid cell or list rows into joined strings. calendar() opens the screen and steps back to a
 * month, then waits for that month's counters.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;

import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A worker's attendance calendar and the sign-ins of one day (seed: stubs/seed/signs.json). */
@RunWith(AppTestRunner.class)
public class WorkerAttendanceTest {

	@Before
	public void setUp() throws Exception {
		// Only the server setup is needed here; no handle is kept because these tests change no
		// records.
		TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/**
	 * Extras are read as alternating keys and values, so their count must be even.
	 */
	public static Intent intent(Class<?> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The calendar opened for 王强 (101) and moved back to the month, with its counters loaded. */
	public static WorkerAttendCalenDarActivity calendar(YearMonth month, String counters) {
		WorkerAttendCalenDarActivity a = Robolectric.buildActivity(WorkerAttendCalenDarActivity.class,
				intent(WorkerAttendCalenDarActivity.class, "workerId", "101", "name", "王强")).setup().get();
		// Clicks the previous-month button once per whole month between the target and now, so a
		// target three months back gets three clicks. A target not before the current month gets
		// no clicks.
		for (long i = ChronoUnit.MONTHS.between(month, YearMonth.now()); i > 0; i--) {
			a.findViewById(R.id.btnPreMonth).performClick();
		}
		// The header is checked as year年month月 before the wait, so a wrong number of clicks fails
		// here and not as a timeout.
		assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(a.getWindow().getDecorView(), R.id.tvCurrentMonth));
		// The counters are joined as absentee|wait|complete, and the wait lets them catch up after
		// the month changes.
		TestSupport.waitFor(() -> counters.equals(text(a.getWindow().getDecorView(), R.id.tv_signin_calendar_absentee) + "|"
				+ text(a.getWindow().getDecorView(), R.id.tv_signin_calendar_wait) + "|"
				+ text(a.getWindow().getDecorView(), R.id.tv_signin_calendar_complete)));
		return a;
	}

	/** A grid cell as "day|badge or -|background colour". */
	private static String cell(GridView gv, int position) {
		// Passing null as the recycled view gives a fresh view, so the cell shows its own data and
		// not a reused one's.
		View v = gv.getAdapter().getView(position, null, gv);
		TextView count = (TextView) v.findViewById(R.id.tv_date_data_item_count);
		// The colour is the background's ARGB int in hex, so the background must be a
		// ColorDrawable.
		return text(v, R.id.tv_date_data_item_day) + "|" + (count.getVisibility() == View.VISIBLE ? count.getText() : "-") + "|"
				+ Integer.toHexString(((ColorDrawable) v.findViewById(R.id.rl_date_data_item_bg).getBackground()).getColor());
	}

	/** The rows a list shows, each as its texts joined by "|". */
	public static List<String> rows(ListView lv, int... ids) {
		ListAdapter adapter = lv.getAdapter();
		// A list with header views wraps its adapter, and unwrapping it leaves only the data rows
		// so headers are not read as rows.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		// Unlike the other rows() helper this does not wait, so callers poll with
		// TestSupport.waitFor until the expected rows appear.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			StringBuilder sb = new StringBuilder();
			for (int id : ids) {
				sb.append(sb.length() == 0 ? "" : "|").append(text(row, id));
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	@Test
	public void calendarColoursTheDaysCountsThemAndOpensADay() {
		// December 2026 starts on a Tuesday: two blanks, then 01 (two sign-ins, confirmed), 08 (refused only), 15 (waiting)
		WorkerAttendCalenDarActivity a = calendar(YearMonth.of(2026, 12), "27天|2天|1天");
		GridView gv = (GridView) a.findViewById(R.id.gv_signin_calendar);
		// Two leading blanks plus 31 days give 33 cells, and day d sits at position d + 1, so 01
		// is at 2, 08 at 9 and 15 at 16.
		assertEquals(33, gv.getAdapter().getCount());
		assertEquals(" |-|ffffffff", cell(gv, 0));
		assertEquals("01|2|fffc9418", cell(gv, 2));
		assertEquals("02|-|ffefefef", cell(gv, 3));
		assertEquals("08|1|ffffff99", cell(gv, 9));
		assertEquals("15|1|ff6699ff", cell(gv, 16));

		// Going back one more month reloads the counters, and complete reaching 2天 marks the new
		// month's data.
		a.findViewById(R.id.btnPreMonth).performClick();
		TestSupport.waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_signin_calendar_complete).equals("2天"));
		assertEquals("2026年11月", text(a.getWindow().getDecorView(), R.id.tvCurrentMonth));
		assertEquals("28天", text(a.getWindow().getDecorView(), R.id.tv_signin_calendar_absentee));
		assertEquals("03|1|fffc9418", cell(gv, 2));
		// Taps position 2, day 03 of this month, which should open the day detail with that date,
		// worker 101 and subId 1.
		gv.performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkerAttendSignDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2026-11-03|101|1", next.getStringExtra("date") + "|" + next.getStringExtra("workerId") + "|"
				+ next.getStringExtra("subId"));
	}

	@Test
	public void dayDetailShowsTheSignInsAndMovesByDays() {
		WorkerAttendSignDetailActivity a = Robolectric.buildActivity(WorkerAttendSignDetailActivity.class,
				intent(WorkerAttendSignDetailActivity.class, "subId", "1", "workerId", "101", "date", "2026-11-03")).setup().get();
		// Rows are read from the ListView inside the pull-to-refresh wrapper.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
		int[] ids = { R.id.tv_workersign_pro_name, R.id.tv_workersign_sucontracts_name, R.id.tv_workersign_money,
				R.id.tv_workersign_replace_money, R.id.tv_workersign_state };
		// Waits until one row shows, since reading at once could find none.
		TestSupport.waitFor(() -> rows(lv, ids).size() == 1);
		assertEquals("[海淀科技园一期|张三|300元|280元|已确认]", rows(lv, ids).toString());
		assertEquals("2026/11/03", text(a.getWindow().getDecorView(), R.id.tv_sign_in_still_date));

		// The right arrow moves to the following day, which has no sign-ins, so the wait is for an
		// empty list.
		a.findViewById(R.id.btn_tv_sign_in_still_date_right).performClick();
		TestSupport.waitFor(() -> rows(lv, ids).isEmpty());
		assertEquals("2026/11/04", text(a.getWindow().getDecorView(), R.id.tv_sign_in_still_date));

		// a refused sign-in
		a = Robolectric.buildActivity(WorkerAttendSignDetailActivity.class,
				intent(WorkerAttendSignDetailActivity.class, "subId", "1", "workerId", "101", "date", "2026-12-08")).setup().get();
		ListView lv2 = ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
		TestSupport.waitFor(() -> rows(lv2, ids).size() == 1);
		// The refused sign-in keeps its 300元 but shows 0元 in the replace column and state 已拒绝.
		assertEquals("[海淀科技园一期|张三|300元|0元|已拒绝]", rows(lv2, ids).toString());
	}
}
