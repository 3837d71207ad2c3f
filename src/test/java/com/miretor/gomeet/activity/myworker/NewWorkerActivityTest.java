/*
 * Checks the screen that lists workers for the signed-in manager. Each row shows personal data, a
 * sign-mode spinner and a pay field, and the pass and cancel buttons act on the ticked rows. setUp
 * opens the activity and waits until two rows are laid out. The helpers read a row as one joined
 * string and read a worker's state, signMode and payPerWork back from the store after a button is
 * clicked.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;

import java.time.LocalDate;
import java.time.Period;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.miretor.gomeet.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class NewWorkerActivityTest {
	private StandInServer server;
	private NewWorkerActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
		activity = Robolectric.buildActivity(NewWorkerActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_newlist);
		// This waits on getChildCount and not only on the adapter, because row() reads laid-out
		// children with getChildAt, which gives null until they exist.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
	}

	private View row(int i) {
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String shown(int i) {
		View r = row(i);
		// Pay is read only while its field's parent is visible and is otherwise "-", so a row set
		// to 金额签到 ends in |金额签到|-.
		return text(r, R.id.tv_name) + "|" + text(r, R.id.tv_sex) + "|" + text(r, R.id.tv_age) + "|" + text(r, R.id.tv_phone) + "|"
				+ text(r, R.id.tv_method) + "|" + ((Spinner) r.findViewById(R.id.spinner_signtypes)).getSelectedItem() + "|"
				+ (((View) r.findViewById(R.id.et_newworker_signpay).getParent()).getVisibility() == View.VISIBLE
						? text(r, R.id.et_newworker_signpay) : "-");
	}

	private static String age(String birthday) {
		// Counts completed years up to today so expected ages stay right as time passes; a
		// birthday one day short of 30 years back gives 29.
		return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
	}

	private String state(String id) {
		JsonObject w = server.store.byId("workers", id);
		// After a rejection the tests expect empty segments for the missing sign mode and pay, as
		// in 2||.
		return Store.str(w, "state") + "|" + Store.str(w, "signMode") + "|" + Store.str(w, "payPerWork");
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Waits for a toast whose text is not the bare 成功, so a toast with that text does not end
		// the wait. Callers reset ShadowToast when an older toast would otherwise satisfy the
		// wait.
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && !"成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void passesTheTickedWorkersWithTheirSignModeAndPay() {
		// the manager's defaults (只签到, 300) come first; 周丽 scanned the code of 王强's team
		assertEquals("孙涛|男|" + age("1993-11-11") + "|13900000105||只签到|300.0", shown(0));
		assertEquals("周丽|女|" + age("1994-02-14") + "|13900000106|王强|只签到|300.0", shown(1));
		((Spinner) row(0).findViewById(R.id.spinner_signtypes)).setSelection(0);
		((EditText) row(1).findViewById(R.id.et_newworker_signpay)).setText("."); // on the way to a number
		((EditText) row(1).findViewById(R.id.et_newworker_signpay)).setText("350");
		// Runs the main looper's queued work so the spinner selection and text changes take effect
		// before the row is read again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("孙涛|男|" + age("1993-11-11") + "|13900000105||金额签到|-", shown(0));
		// a row of 周丽's recycled for 孙涛 shows neither her leader nor her pay, nor gives him her pay
		View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// The recycled row must show position 0's empty leader text and 300.0, not the 王强 and 350
		// that belong to row 1.
		assertEquals("|300.0", text(recycled, R.id.tv_method) + "|" + text(recycled, R.id.et_newworker_signpay));
		((CheckBox) activity.findViewById(R.id.tv_selectall)).setChecked(true);
		click(R.id.tv_pass);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		// 孙涛, switched to 金额签到, is stored with signMode 01 and pay 300.0; 周丽 kept 只签到 and is
		// stored with 02 and her typed 350.
		assertEquals("1|01|300.0", state("105"));
		assertEquals("1|02|350.0", state("106"));
		assertEquals("4.0", Store.str(server.store.byId("workers", "106"), "halfWorkHours")); // the manager's default
	}

	@Test
	public void rejectsOnlyTheTickedWorker() {
		click(R.id.tv_cancel);
		assertEquals("您还没有选择任何一位工人", ShadowToast.getTextOfLatestToast());
		((CheckBox) row(0).findViewById(R.id.cb_select)).setChecked(true);
		// Clears the warning toast so the next click waits for the answer to this second cancel
		// instead of returning at once.
		ShadowToast.reset();
		click(R.id.tv_cancel);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		// Lets the list refresh after the rejection before its rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("周丽", text(row(0), R.id.tv_name));
		// Only the ticked 孙涛 moves to state 2, while 周丽 stays at 0.
		assertEquals("2||", state("105"));
		assertEquals("0||", state("106"));
	}

	@Test
	public void aManagerWithoutDefaultsGetsSignInByAmount() throws Exception {
		// Moving 孙涛 under managerId 3 makes him the only row once lisi signs in, hence the wait
		// for one child.
		server.store.byId("workers", "105").addProperty("managerId", "3");
		TestSupport.signIn("lisi", "3");
		activity = Robolectric.buildActivity(NewWorkerActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_newlist);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
		// With no manager defaults the spinner starts on 金额签到 and the pay field stays hidden.
		assertEquals("孙涛|男|" + age("1993-11-11") + "|13900000105||金额签到|-", shown(0));
	}
}
