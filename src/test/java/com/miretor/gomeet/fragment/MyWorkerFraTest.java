/*
 * Exercises a project manager's workers tab in MainActivity: the team-grouped list, name search,
 * and the panels and menu that lead to new workers. setUp opens the tab and waits until the
 * pull-to-refresh list holds rows. list is its inner ListView, whose adapter is a
 * HeaderViewListAdapter wrapping the page's own adapter. Rows are flattened into text that marks
 * team headings and leader badges. started() drains the queue of started screens, so each check
 * sees only the latest one.
 */
package com.miretor.gomeet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.myworker.NewWorkerActivity;
import com.miretor.gomeet.activity.myworker.RecruitWokerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The 工友 page of a project manager: his workers by team, search, and the ways to new workers. */
@RunWith(AppTestRunner.class)
public class MyWorkerFraTest {
	private ActivityController<MainActivity> main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.openTab(main.get(), "工友");
		TestSupport.waitFor(() -> main.get().findViewById(R.id.lv_list) != null);
		// getRefreshableView gives the plain ListView inside the pull-to-refresh wrapper.
		list = ((PullToRefreshListView) main.get().findViewById(R.id.lv_list)).getRefreshableView();
		TestSupport.waitFor(() -> workers().getCount() > 0);
	}

	private BaseAdapter workers() {
		// Unwrapping leaves out the header, so counts and positions cover worker rows only.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Each row as "[heading] name*" (heading when shown, * for the leader's badge). */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < workers().getCount(); i++) {
			View row = workers().getView(i, null, list);
			TextView team = (TextView) row.findViewById(R.id.tv_team);
			// A heading shows only on a team's first row, so the expected lists read as team
			// heading, leader with *, then members.
			rows.add((team.getVisibility() == View.VISIBLE ? "[" + team.getText() + "] " : "")
					+ ((TextView) row.findViewById(R.id.tv_title)).getText()
					+ (row.findViewById(R.id.iv_leader).getVisibility() == View.VISIBLE ? "*" : ""));
		}
		return rows;
	}

	/** The screen the page started last. */
	private String started() {
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// next is used before the loop, so this throws if nothing was started.
		String name = next.getComponent().getClassName();
		// Drains the queue while keeping the last name, so starts left from one check cannot reach
		// the next.
		while ((next = shadowOf(main.get()).getNextStartedActivity()) != null) {
			name = next.getComponent().getClassName();
		}
		// Returns the simple name after the last dot.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	@Test
	public void listsTheWorkersUnderTheirLeadersWithTheirFaces() {
		assertEquals("[[王强] 王强*, 刘军, 陈刚, [直属工人] 赵磊]", rows().toString());
		ImageView face = (ImageView) workers().getView(0, null, list).findViewById(R.id.iv_worker_face);
		// the portrait placeholder is 48 px wide, 王强's face (w101.png) 32
		TestSupport.waitFor(() -> ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 32);
	}

	@Test
	public void searchesByNameAndOpensTheWorkerTapped() {
		((EditText) main.get().findViewById(R.id.et_name_serach)).setText("刘");
		// Filtering keeps the team heading above the matching worker.
		assertEquals("[[王强] 刘军]", rows().toString());
		// Position 1 because the list's header takes position 0; the tapped worker's id travels as
		// workerId.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("WorkerDetailActivity|102", detail.getComponent().getShortClassName().replaceAll(".*\\.", "") + "|"
				+ detail.getStringExtra("workerId"));
		((EditText) main.get().findViewById(R.id.et_name_serach)).setText("");
		// Clearing the text restores all four rows.
		assertEquals(4, workers().getCount());
	}

	@Test
	public void panelsAndTheMenuOpenTheirScreens() {
		int[] panels = { R.id.iv_recruit_worker, R.id.iv_new_worker, R.id.iv_regist_agent, R.id.iv_chare };
		String[] screens = { "RecruitWokerActivity", "NewWorkerActivity", "ScanIdNumberFrontActivity", "PublishWorkActivity" };
		for (int i = 0; i < panels.length; i++) {
			main.get().findViewById(panels[i]).performClick();
			assertEquals(screens[i], started());
		}
		String[] items = { "招募工人", "新工友", "代注册" };
		for (int i = 0; i < items.length; i++) {
			main.get().findViewById(R.id.iv_action).performClick();
			// The action button shows a popup whose items lead to the first three panel screens,
			// in the same order.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView menu = (ListView) popup.getContentView().findViewById(R.id.title_list);
			View item = menu.getAdapter().getView(i, null, menu);
			assertEquals(items[i], ((TextView) item).getText().toString());
			menu.performItemClick(item, i, i);
			// Picking an item dismisses the popup.
			assertFalse(popup.isShowing());
			assertEquals(screens[i], started());
		}
	}

	@Test
	public void recruitShowsTheCodeThatWorkersScan() throws Exception {
		main.get().findViewById(R.id.iv_recruit_worker).performClick();
		RecruitWokerActivity a = Robolectric.buildActivity(RecruitWokerActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_recruit_worker_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The QR image is decoded from its pixels with ZXing and compared with the expected code;
		// the bitmap must be 600 px wide.
		assertEquals("1#3", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
		assertEquals(600, code.getWidth());
	}

	@Test
	public void aWorkerPassedOnTheNewWorkersScreenJoinsTheList() {
		main.get().findViewById(R.id.iv_new_worker).performClick();
		NewWorkerActivity a = Robolectric.buildActivity(NewWorkerActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		ListView newList = (ListView) a.findViewById(R.id.lv_newlist);
		TestSupport.waitFor(() -> newList.getChildCount() == 2);
		((CheckBox) newList.getChildAt(1).findViewById(R.id.cb_select)).setChecked(true);
		// Passing the second new worker removes it from that screen's list.
		a.findViewById(R.id.tv_pass).performClick();
		TestSupport.waitFor(() -> newList.getAdapter().getCount() == 1);
		// Pausing and resuming reloads the workers page, which then has five rows.
		main.pause().resume();
		TestSupport.waitFor(() -> workers().getCount() == 5);
		assertEquals("[[王强] 王强*, 刘军, 陈刚, 周丽, [直属工人] 赵磊]", rows().toString());
	}
}
