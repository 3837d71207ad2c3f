/*
 * Exercises the project form ProjectNewListActivity2 in create and modify modes, together with the
 * address search screen and the manager picker that it opens for results. form builds the activity
 * from pairs of string extras. A new form fills its address from the location fix, and map taps
 * and searches move its single marker and rewrite the address. Each submit is checked by reading
 * the last row, or a given row, from server.store. Picked results are passed back with
 * receiveResult by hand, since each screen is built as its own activity. Accounts are switched
 * with TestSupport.signIn, and some tests edit store rows before building the form.
 */
package com.miretor.gomeet.activity.myproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.fragment.CtractorListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** Creating and editing a project: the form with its map, the address search, the manager picker. */
@RunWith(AppTestRunner.class)
public class ProjectFormTest {
	/**
	 * The server from setUp. Tests read its store after a submit and sometimes change it before
	 * building a screen.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** The texts of a list's rows (view id in each row), headers and footers left out. */
	static List<String> rows(ListView lv, int id) {
		List<String> rows = new ArrayList<String>();
		// Adapter positions include header views, so the loop starts after them and stops before
		// the footers. For example, with 1 header, 2 rows and 1 footer the count is 4 and i takes
		// the values 1 and 2.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// getView with a null convertView is asked for a fresh row view at each position, so
			// each row is read from a view of its own.
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return rows;
	}

	/** A finger down and up on the view. */
	static void touch(View v) {
		// The arguments of MotionEvent.obtain are downTime, eventTime, action, x, y and metaState,
		// so this sends a down at (1,1) at time 0 and an up 10 ms later. It is used on the fields
		// that the tests drive by touch rather than by performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static String text(ProjectNewListActivity2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ProjectNewListActivity2 form(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectNewListActivity2.class);
		// Extras are key/value pairs, so their count must be even. An odd count throws
		// ArrayIndexOutOfBoundsException on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start and resume, so the form's loads have
		// begun by the time it returns.
		return Robolectric.buildActivity(ProjectNewListActivity2.class, intent).setup().get();
	}

	private static BaiduMap map(ProjectNewListActivity2 a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	private static void waitForCentre(BaiduMap map, double latitude) {
		// The centre stays null until the map has one. Latitudes are compared within 1e-9 so that
		// a value stored as a double still matches the literal.
		TestSupport.waitFor(() -> map.getCenter() != null && Math.abs(map.getCenter().latitude - latitude) < 1e-9);
	}

	private JsonObject lastProject() {
		// Rows come back in store order, and the tests take the last one as the project just
		// submitted.
		List<JsonObject> rows = server.store.table("projects");
		return rows.get(rows.size() - 1);
	}

	@Test
	public void newProjectStartsAtTheFixTakesATappedPointAndIsStored() {
		ProjectNewListActivity2 a = form();
		BaiduMap map = map(a);
		// The address field fills only after the location fix has been turned into an address, so
		// the asserts wait for non-empty text.
		TestSupport.waitFor(() -> text(a, R.id.ce_place).length() > 0);
		assertEquals("北京市海淀区中关村大街27号", text(a, R.id.ce_place));
		assertEquals(39.9836, map.getCenter().latitude, 1e-9);
		assertEquals(1, map.getMarkers().size());
		// The company row stays hidden for the account signed in by setUp.
		// companyPicksOneOfItsBoundManagers shows it visible for a company account.
		assertEquals(View.GONE, a.findViewById(R.id.tr_layout_company).getVisibility());

		// The tap moves the marker to the tapped point, and the address comes from a lookup of
		// that point.
		map.performMapClick(new LatLng(39.9150, 116.4170));
		TestSupport.waitFor(() -> text(a, R.id.ce_place).contains("王府井"));
		assertEquals("北京市东城区王府井大街138号", text(a, R.id.ce_place));
		// There is still exactly one marker, now moved, so get(0) sits at the tapped latitude.
		assertEquals(39.9150, map.getMarkers().get(0).getPosition().latitude, 1e-9);

		((TextView) a.findViewById(R.id.ce_project_name)).setText("王府井商场改造");
		// With no amount typed, the submit stops at the amount check with a toast and the activity
		// keeps running.
		a.findViewById(R.id.tv_submit).performClick(); // no amount yet
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((TextView) a.findViewById(R.id.ce_project_money)).setText("2500000.5");
		((TextView) a.findViewById(R.id.ce_range)).setText("拆除 与 装修");
		a.findViewById(R.id.tv_submit).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JsonObject p = lastProject();
		// The spaces in the typed scope are gone in the stored value. ownerId and managerId are
		// both 1, the account signed in by setUp.
		assertEquals("王府井商场改造|北京市东城区王府井大街138号|2500000.5|拆除与装修|1|1", Store.str(p, "projectName") + "|"
				+ Store.str(p, "address") + "|" + Store.str(p, "projectPay") + "|" + Store.str(p, "projectScope") + "|"
				+ Store.str(p, "ownerId") + "|" + Store.str(p, "managerId"));
		// The stored coordinates are those of the tapped point, not of the first fix.
		assertEquals(39.9150, Store.num(p, "latitude"), 1e-9);
		assertEquals(116.4170, Store.num(p, "longitude"), 1e-9);
	}

	@Test
	public void addressIsFoundByTheSearchButtonAndByTheSearchScreen() {
		ProjectNewListActivity2 a = form();
		BaiduMap map = map(a);
		TestSupport.waitFor(() -> text(a, R.id.ce_place).length() > 0);
		((TextView) a.findViewById(R.id.ce_place)).setText("建国路88号");
		a.findViewById(R.id.tv_search_submit).performClick();
		// The search button geocodes the typed text and re-centres the map at 39.9087 with one
		// marker.
		waitForCentre(map, 39.9087);
		assertEquals(1, map.getMarkers().size());

		// an address the places do not know: the toast, and the map stays
		((TextView) a.findViewById(R.id.ce_place)).setText("火星路1号");
		a.findViewById(R.id.tv_search_submit).performClick();
		TestSupport.waitFor(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// A failed search keeps the centre set by the previous successful one.
		assertEquals(39.9087, map.getCenter().latitude, 1e-9);

		// Touching the address field, not clicking it, starts SearchAdrr for a result and passes a
		// city extra.
		touch(a.findViewById(R.id.ce_place));
		Intent search = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SearchAdrr.class.getName(), search.getComponent().getClassName());
		assertEquals("北京市", search.getStringExtra("city"));
		SearchAdrr s = Robolectric.buildActivity(SearchAdrr.class, search).setup().get();
		ListView lv = (ListView) s.findViewById(R.id.search_listview);
		((TextView) s.findViewById(R.id.search_textview)).setText("路");
		TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
		// Typing in the search box is enough to load suggestions, and each of the three expected
		// matches contains the typed character.
		assertEquals("[学院路30号, 建国路88号, 丽泽路16号]", rows(lv, R.id.add_s).toString());
		// Position 2 of this plain ListView is the third suggestion, and it becomes the form's
		// address.
		shadowOf(lv).performItemClick(2);
		assertTrue(s.isFinishing());
		// Robolectric does not pass results between activities built separately, so the search
		// screen's result code and intent are handed to the form by hand.
		shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("丽泽路16号", text(a, R.id.ce_place));
		waitForCentre(map, 39.8657);
		assertEquals(116.3173, map.getMarkers().get(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void modifyLoadsTheProjectAndSavesIt() {
		// Modify mode loads project 301 by its id. The test waits on the amount field before
		// checking the others.
		ProjectNewListActivity2 a = form("from", "modifyNewProject", "projectId", "301");
		TestSupport.waitFor(() -> text(a, R.id.ce_project_money).length() > 0);
		assertEquals("海淀科技园一期", text(a, R.id.ce_project_name));
		// The name field is disabled in modify mode.
		assertFalse(a.findViewById(R.id.ce_project_name).isEnabled());
		assertEquals("1200000", text(a, R.id.ce_project_money));
		assertEquals("主体结构木工、钢筋工程", text(a, R.id.ce_range));
		TestSupport.waitFor(() -> map(a).getCenter() != null);
		assertEquals("北京市海淀区中关村大街27号", text(a, R.id.ce_place));

		map(a).performMapClick(new LatLng(39.9920, 116.3555));
		TestSupport.waitFor(() -> text(a, R.id.ce_place).contains("学院路"));
		((TextView) a.findViewById(R.id.ce_project_money)).setText("1500000");
		a.findViewById(R.id.tv_submit).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The saved values land on store row 201 even though the form was opened with projectId
		// 301. Store.num prints the pay as a double, giving 1500000.0, and prints the latitude
		// 39.9920 as 39.992.
		JsonObject p = server.store.byId("projects", "201");
		assertEquals("1500000.0|北京市海淀区学院路30号|39.992", Store.num(p, "projectPay") + "|" + Store.str(p, "address")
				+ "|" + Store.num(p, "latitude"));
		// the project's other contracts move with it
		assertEquals("北京市海淀区学院路30号", Store.str(server.store.byId("projects", "251"), "address"));
	}

	@Test
	public void onlyTheProjectsMakerMayModifyIt() {
		ProjectNewListActivity2 a = form("from", "modifyNewProject", "projectId", "302");
		// The load of 302 is refused for this account with a toast, and the name field stays
		// empty.
		TestSupport.waitFor(() -> "工程不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.ce_project_name));
	}

	@Test
	public void companyPicksOneOfItsBoundManagers() throws Exception {
		// Account 3 is given mountStat 1 before the company signs in. That account is later stored
		// as the picked manager, managerId 3.
		server.store.byId("accounts", "3").addProperty("mountStat", "1");
		TestSupport.signIn("jianan", "2");
		ProjectNewListActivity2 a = form();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tr_layout_company).getVisibility());
		TestSupport.waitFor(() -> text(a, R.id.ce_place).length() > 0);
		touch(a.findViewById(R.id.ce_project_contractor));
		// The picker starts only after the form has done its own checks, so the test waits for the
		// pending start before taking it.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CtractorListActivity.class.getName(), pick.getComponent().getClassName());

		CtractorListActivity c = Robolectric.buildActivity(CtractorListActivity.class, pick).setup().get();
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.fra_managers_lv)).getRefreshableView();
		TestSupport.waitFor(() -> rows(lv, R.id.tv_manager_name).size() > 0);
		assertEquals("[张三, 李四]", rows(lv, R.id.tv_manager_name).toString());
		((TextView) c.findViewById(R.id.et_name_serach)).setText("李");
		// The name filter applies synchronously: the rows are read right after typing, with no
		// wait.
		assertEquals("[李四]", rows(lv, R.id.tv_manager_name).toString());
		// The pull-to-refresh list counts its header views, so position 1 here is the row left by
		// the filter.
		shadowOf(lv).performItemClick(1);
		assertEquals(3, shadowOf(c).getResultCode());
		// The picker finishes with result code 3, and the form accepts that code as a manager
		// pick.
		shadowOf(a).receiveResult(pick, 3, shadowOf(c).getResultIntent());
		assertEquals("李四", text(a, R.id.ce_project_contractor));

		((TextView) a.findViewById(R.id.ce_project_name)).setText("中关村地下车库");
		((TextView) a.findViewById(R.id.ce_project_money)).setText("300000");
		a.findViewById(R.id.tv_submit).performClick();
		TestSupport.waitFor(a::isFinishing);
		// The company's account is stored as owner 2 and the picked manager as manager 3.
		assertEquals("2|3", Store.str(lastProject(), "ownerId") + "|" + Store.str(lastProject(), "managerId"));
	}

	@Test
	public void aCompanyWithNoBoundManagerCannotPick() throws Exception {
		TestSupport.signIn("hongda", "2");
		ProjectNewListActivity2 a = form();
		touch(a.findViewById(R.id.ce_project_contractor));
		// With no manager bound to the company, touching the field ends the form instead of
		// opening the picker.
		TestSupport.waitFor(a::isFinishing);
		assertEquals("没有项目经理，不能监督", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
