/*
 * Robolectric tests of WorkerDetailActivity, the screen where a signed-in manager views one
 * worker, edits the worker's sign mode and pay, appoints or relieves a team leader, and ends a
 * worker's contract. Each test signs in during setUp, opens the screen through open with a
 * workerId extra, and then drives its views. It checks the results in two places: the toasts and
 * dialogs the screen shows, and the worker records held in server.store. clickAndWait, answer and
 * confirm reset the toast state before each action, so a check only ever sees the toast that this
 * action caused.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class WorkerDetailActivityTest {
	private StandInServer server;
	/**
	 * The activity under test; each call to open replaces it, and every helper reads whichever
	 * screen was opened last.
	 */
	private WorkerDetailActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** Opens the detail of a worker as MyWorkerFra does and waits until the form is filled. */
	private void open(String workerId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerDetailActivity.class);
		intent.putExtra("workerId", workerId);
		a = Robolectric.buildActivity(WorkerDetailActivity.class, intent).setup().get();
		// The detail arrives asynchronously, so an empty name field means the form is not filled
		// yet and any check made before this would read blanks.
		TestSupport.waitFor(() -> text(R.id.et_det_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the toast that the answer brings. */
	private void clickAndWait(int id, String toast) {
		// Clearing the last toast first is what lets answer wait for a new one instead of matching
		// a toast left over from an earlier step.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		answer(toast);
	}

	private static void answer(String toast) {
		// Waits only until some toast exists, so callers must reset ShadowToast beforehand or a
		// stale text would satisfy the wait.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The reset comes before pressing OK so that a following answer waits for the toast that
		// the confirmed request brings.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main thread, so the request is actually
		// sent before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject worker(String id) {
		return server.store.byId("workers", id);
	}

	private String pay(String id) {
		JsonObject w = worker(id);
		// Reads back as "signMode|payPerWork|workHours|halfWorkHours", for example "02|280|8|4"
		// for worker 102 before the save test changes it.
		return Store.str(w, "signMode") + "|" + Store.str(w, "payPerWork") + "|" + Store.str(w, "workHours") + "|"
				+ Store.str(w, "halfWorkHours");
	}

	@Test
	public void showsTheWorkersDetail() {
		open("103");
		assertEquals("陈刚", text(R.id.et_det_name));
		assertEquals("110101199001010015", text(R.id.et_det_idenum));
		assertEquals("13900000103", text(R.id.et_det_phone));
		assertEquals(true, ((RadioButton) a.findViewById(R.id.rb_male)).isChecked());
		// Spinner position 2 is the mode that savesSignModeAndPay stores as "03".
		assertEquals(2, ((Spinner) a.findViewById(R.id.spinner_signtypes)).getSelectedItemPosition());
		assertEquals("320|9|4.5", text(R.id.et_wo_detail_pay) + "|" + text(R.id.et_wo_detail_workHours) + "|"
				+ text(R.id.et_wo_detail_halfWorkHours));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_pay_money_work).getVisibility());
		assertEquals("任命组长", text(R.id.tv_det_remove_head));
		// The row hidden here for a plain worker is shown for a team leader, as
		// relievesAndAppointsATeamLeader checks.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_det_previous).getVisibility());
		assertEquals(true, text(R.id.tv_det_age).matches("\\d{2}"));
		TestSupport.waitFor(() -> ((ImageView) a.findViewById(R.id.iv_head)).getDrawable() != null);
	}

	@Test
	public void savesSignModeAndPay() {
		open("102");
		((Spinner) a.findViewById(R.id.spinner_signtypes)).setSelection(2, true);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.et_wo_detail_pay)).setText(".");
		// A pay field holding only "." is refused with the parameter-error toast, and the next
		// line proves nothing was written.
		clickAndWait(R.id.tv_det_save, "参数异常");
		assertEquals("02|280|8|4", pay("102"));
		((EditText) a.findViewById(R.id.et_wo_detail_pay)).setText("350");
		((EditText) a.findViewById(R.id.et_wo_detail_workHours)).setText("9");
		((EditText) a.findViewById(R.id.et_wo_detail_halfWorkHours)).setText("4.5");
		clickAndWait(R.id.tv_det_save, "设置成功");
		// The spinner choice saved at position 2 turns into signMode "03", and the three typed
		// fields are stored exactly as entered.
		assertEquals("03|350|9|4.5", pay("102"));
		// Opening the screen again reloads from the store, which proves the saved values
		// round-trip back into the form.
		open("102");
		assertEquals(2, ((Spinner) a.findViewById(R.id.spinner_signtypes)).getSelectedItemPosition());
		assertEquals("350|9|4.5", text(R.id.et_wo_detail_pay) + "|" + text(R.id.et_wo_detail_workHours) + "|"
				+ text(R.id.et_wo_detail_halfWorkHours));
	}

	@Test
	public void relievesAndAppointsATeamLeader() {
		open("101");
		assertEquals("解除组长任命", text(R.id.tv_det_remove_head));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_det_previous).getVisibility());
		a.findViewById(R.id.tv_det_remove_head).performClick();
		confirm("解除组长任命后，原管辖工人会自动划分至分包商下。是否还要继续解除任命？");
		answer("解除成功");
		// After the leader is relieved, "0||" means the leader flag is cleared and both team
		// members have an empty teamLeaderId.
		assertEquals("0||", Store.str(worker("101"), "isTeamLeader") + "|" + Store.str(worker("102"), "teamLeaderId") + "|"
				+ Store.str(worker("103"), "teamLeaderId"));
		assertEquals("任命组长", text(R.id.tv_det_remove_head));
		// Appointing runs straight from the click; unlike relieving, it shows no confirmation
		// dialog.
		clickAndWait(R.id.tv_det_remove_head, "任命成功");
		assertEquals("1", Store.str(worker("101"), "isTeamLeader"));
		assertEquals("解除组长任命", text(R.id.tv_det_remove_head));
	}

	@Test
	public void endsALeadersContract() {
		open("101");
		a.findViewById(R.id.tv_det_remove_labour).performClick();
		confirm("解除组长劳务关系后，原管辖工人会自动划分至分包商下。是否还要继续解除劳务关系？");
		// Ending the contract starts MainActivity; the toast is checked only after that.
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		answer("解除成功");
		// Reads as "state|isTeamLeader|member's teamLeaderId": the contract state becomes "3", the
		// leader flag drops, and the member is detached.
		assertEquals("3|0|", Store.str(worker("101"), "state") + "|" + Store.str(worker("101"), "isTeamLeader") + "|"
				+ Store.str(worker("102"), "teamLeaderId"));
	}

	@Test
	public void opensAttendanceSalaryAndMembers() {
		open("101");
		String[] screens = { WorkerAttendCalenDarActivity.class.getName(), WorkerSalaryActivity.class.getName(),
				MemberActivity.class.getName() };
		int[] buttons = { R.id.tv_det_attend, R.id.tv_det_find, R.id.tv_det_member };
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i], started.getComponent().getClassName());
			// Index 2 is the member screen, which receives the leader's id as teamLeaderId instead
			// of workerId.
			assertEquals("王强|101", started.getStringExtra("name") + "|"
					+ started.getStringExtra(i == 2 ? "teamLeaderId" : "workerId"));
		}
	}

	@Test
	public void buttonsNeedTheLoadedDetail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkerDetailActivity.class);
		intent.putExtra("workerId", "999"); // no such worker: the detail is refused
		a = Robolectric.buildActivity(WorkerDetailActivity.class, intent).setup().get();
		// Waits until every shown dialog is closed, meaning the refused detail request has
		// finished.
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		for (int id : new int[] { R.id.tv_det_attend, R.id.tv_det_find, R.id.tv_det_member, R.id.tv_det_remove_head,
				R.id.tv_det_remove_labour }) {
			ShadowToast.reset();
			a.findViewById(id).performClick();
			answer("网络异常");
		}
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void refusesWorkersNotOnTheManagersList() {
		open("111"); // lisi's worker
		// This worker belongs to another manager, so saving is refused and the stored pay stays
		// "01|310|8|4".
		clickAndWait(R.id.tv_det_save, "参数异常");
		assertEquals("01|310|8|4", pay("111"));
		open("104");
		// The store changes after the screen has loaded, so the screen still offers to appoint a
		// leader and only the server refuses it.
		worker("104").addProperty("state", "3"); // his contract ended meanwhile
		clickAndWait(R.id.tv_det_remove_head, "参数异常");
		assertEquals("0", Store.str(worker("104"), "isTeamLeader"));
		assertEquals("任命组长", text(R.id.tv_det_remove_head));
		a.findViewById(R.id.tv_det_remove_labour).performClick();
		// For a worker who is not a leader, the confirmation shows the shorter message, without
		// the part about reassigning team members.
		confirm("确定要解除劳务关系吗？");
		answer("参数异常");
	}
}
