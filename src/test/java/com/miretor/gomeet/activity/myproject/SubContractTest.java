/*
 * Covers the sub-contract flow across several screens. ShowQRDActivity and the detail screen draw
 * a project's code as a QR bitmap, and CaptureActivity reads it back from camera frames.
 * QRDisplayActivity confirms taking on or supervising the scanned project, and
 * AcceptProjectActivity lists contracts and waiting requests and changes states. decode and frame
 * join the two ends, so a bitmap drawn by the app can be decoded by zxing or fed through the
 * camera shadow. Every action is checked by reading rows from server.store. Tests switch accounts
 * with TestSupport.signIn or edit store rows before building a screen. detail waits for a screen's
 * lists, and answer opens the first waiting request.
 */
package com.miretor.gomeet.activity.myproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.myworker.SubContractorListActivity;
import com.miretor.gomeet.activity.timesalary.CostActivity;
import com.miretor.gomeet.utils.BarCodeUtil;
import com.miretor.gomeet.utils.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.Store;

/** Sub-contracts: scanning a project's code, the project detail, approvals, supervision and project states. */
@RunWith(AppTestRunner.class)
public class SubContractTest {
	/**
	 * The server from setUp. Tests read its store after each action and change rows in it before
	 * building a screen.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	static Intent intent(Class<?> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras are key/value string pairs, so an odd count throws on extras[i + 1].
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The texts of a list's rows: the views' texts joined by "|". */
	static String rows(ListView lv, int... ids) {
		StringBuilder sb = new StringBuilder();
		// A list with no adapter yet gives an empty string. Unlike ProjectFormTest.rows, every
		// adapter position is read, so any header or footer views would be read as rows too.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			for (int j = 0; j < ids.length; j++) {
				// Each row becomes "[a|b|...]" with its views' texts in the order of ids, and rows
				// follow each other with no separator. For example, two rows of two views give
				// "[x|y][z|w]".
				sb.append(j == 0 ? "[" : "|").append(((TextView) row.findViewById(ids[j])).getText());
			}
			sb.append("]");
		}
		return sb.toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the QR code a bitmap shows. */
	static String decode(Bitmap b) throws Exception {
		int[] px = new int[b.getWidth() * b.getHeight()];
		// getPixels copies the ARGB ints row by row with a stride equal to the width, which is the
		// layout RGBLuminanceSource expects.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns the luminance into black and white before QRCodeReader reads it.
		// decode throws NotFoundException when no code is found, which fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	@Test
	public void showQRDShowsTheCodeLargeAndCloses() throws Exception {
		ShowQRDActivity a = Robolectric.buildActivity(ShowQRDActivity.class,
				intent(ShowQRDActivity.class, "QRcode", "海淀科技园一期#201#1")).setup().get();
		ImageView iv = (ImageView) a.findViewById(R.id.iv_show_qrd_activity);
		assertEquals("海淀科技园一期#201#1", decode(((BitmapDrawable) iv.getDrawable()).getBitmap()));
		// A single ACTION_DOWN is enough to close the screen; no up event is sent.
		iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/** A 640x480 NV21 preview frame (the camera shadow's size): white, with the bitmap in its middle if any. */
	static byte[] frame(Bitmap code) {
		// NV21 holds a full-size Y plane followed by a half-height interleaved VU plane. That
		// gives 640*480*3/2 = 460800 bytes, of which the first 307200 are luminance.
		byte[] f = new byte[640 * 480 * 3 / 2];
		// 255 makes every luminance byte white, so a frame without a bitmap has nothing to decode.
		java.util.Arrays.fill(f, (byte) 255);
		for (int y = 0; code != null && y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Only the Y plane is written, and the pixel's low byte (blue) serves as
				// luminance. The offsets centre a 300-pixel code, since (640-300)/2 = 170 and
				// (480-300)/2 = 90. So x spans 170..469 and y spans 90..389.
				f[(y + 90) * 640 + x + 170] = (byte) (code.getPixel(x, y) & 0xff);
			}
		}
		return f;
	}

	@Test
	public void scanningAProjectCodeOpensItsConfirmation() throws Exception {
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class,
				intent(CaptureActivity.class, "from_where_activity", "from_accept")).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The fake holder does not fire its callbacks by itself, so surfaceCreated is called by
		// hand. After it, the camera is checked to be previewing.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// The camera is read by reflection from the activity's field named camera.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(a, "camera"));
		assertTrue(camera.isPreviewing());
		// A blank frame holds no code, so the activity keeps running.
		camera.invokePreviewCallback(frame(null));
		assertFalse(a.isFinishing());
		// The code is drawn at 300 pixels to match the centring offsets in frame.
		camera.invokePreviewCallback(frame(BarCodeUtil.createQRCode("海淀科技园一期#201#1", 300)));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QRDisplayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("海淀科技园一期#201#1", next.getStringExtra("result_qrcode"));
		assertEquals("from_accept", next.getStringExtra("from_where_activity"));
		// Finding a code ends the capture screen and releases the camera.
		assertTrue(a.isFinishing() && camera.isReleased());
	}

	/** QRDisplayActivity for a scanned code; returns the confirmation's hint, or null when none showed. */
	static String scanned(String code, String from) {
		QRDisplayActivity a = Robolectric.buildActivity(QRDisplayActivity.class, intent(QRDisplayActivity.class,
				"result_qrcode", code, "from_where_activity", from)).setup().get();
		// getLatestDialog can return a dialog from an earlier call in the same test. The isShowing
		// check keeps a dialog that no longer shows from being taken for this one.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		String hint = ((TextView) d.findViewById(R.id.tv_accept_project_accept_dialog_hint)).getText().toString();
		// The click sends the request, and the activity finishes only after the reply, so the wait
		// comes after the click.
		d.findViewById(R.id.tv_accept_project_accept_dialog_enter).performClick();
		TestSupport.waitFor(a::isFinishing);
		return hint;
	}

	@Test
	public void takingOnAScannedProjectWaitsForItsOwner() {
		assertEquals("是否确认承包浦东滨江公寓项目", scanned("浦东滨江公寓#202#2", "from_accept"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// get(1) is the second project row with ownerId 1, the contract this scan created. It
		// points to parent 202 and project 302, waits with approvalState 0 and has managerId 1.
		JsonObject c = server.store.where("projects", "ownerId", "1").get(1);
		assertEquals("202|0|1|302", Store.str(c, "parentId") + "|" + Store.str(c, "approvalState") + "|"
				+ Store.str(c, "managerId") + "|" + Store.str(c, "projectId"));
	}

	@Test
	public void supervisingAScannedProjectAsksItsOwnerOnce() throws Exception {
		TestSupport.signIn("lisi", "3");
		assertEquals("是否确认监督海淀科技园一期项目", scanned("海淀科技园一期#201#1", "from_modi"));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// The second scan of the same code is refused, and the count below shows that only one
		// request was stored.
		scanned("海淀科技园一期#201#1", "from_modi");
		assertEquals("监督失败，你已经监督过该工程", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.where("requests", "requesterId", "3").size());
		// A code without the expected separators is rejected before any confirmation shows, so
		// scanned returns null.
		assertEquals(null, scanned("海淀科技园一期-201", "from_accept"));
		assertEquals("二维码不正确,请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
		scanned("浦东滨江公寓#203#3", "from_accept"); // his own
		// This toast is the same one shown in stateWaitsForTheDetail for a sub-project that does
		// not exist.
		assertEquals("工程信息异常", ShadowToast.getTextOfLatestToast());
	}

	/** The detail of a sub-project, once both lists are filled. */
	static ActivityController<AcceptProjectActivity> detail(String subProjectId, String projectId) {
		ActivityController<AcceptProjectActivity> c = Robolectric.buildActivity(AcceptProjectActivity.class,
				intent(AcceptProjectActivity.class, "subProjectId", subProjectId, "projectId", projectId,
						"undertakeMonitor", "1")).setup();
		// Waits until the contract list has an adapter or, when there are no contracts, until its
		// hint is visible. This lets callers use screens whose contract list stays empty.
		TestSupport.waitFor(() -> ((ListView) c.get().findViewById(R.id.lv_accept_project_accept)).getAdapter() != null
				|| c.get().findViewById(R.id.tv_accept_project_accept_hint).getVisibility() == View.VISIBLE);
		return c;
	}

	/**
	 * The five views read from each contract row: contact, phone, pay, state, and the action
	 * button whose text names the next state change.
	 */
	static final int[] CONTRACT_ROW = { R.id.tv_accet_project_contract_list_contract_nanme,
			R.id.tv_accet_project_contract_list_contract_phone, R.id.tv_accet_project_contract_list_project_pay,
			R.id.tv_accet_project_contract_list_subproject_state, R.id.tvbtn_accet_project_contract_list_item };

	@Test
	public void detailShowsTheProjectItsContractsAndRequests() throws Exception {
		AcceptProjectActivity a = detail("201", "301").get();
		assertEquals("海淀科技园一期|工程款:  1200000|状态:  施工|工程范围:  主体结构木工、钢筋工程",
				text(a, R.id.tv_accept_project_project_name) + "|" + text(a, R.id.tv_accept_project_project_pay) + "|"
						+ text(a, R.id.tv_accept_project_sub_project_state) + "|"
						+ text(a, R.id.tv_accept_project_sub_approval_state));
		assertEquals("[联系人: 赵宏达|联系电话: 13800000004|工程款: 150000|状态: 施工|暂停施工]",
				rows((ListView) a.findViewById(R.id.lv_accept_project_accept), CONTRACT_ROW));
		assertEquals("[李四|13800000003]", rows((ListView) a.findViewById(R.id.lv_accept_project_wait),
				R.id.tv_accet_project_approval_list_name, R.id.tv_accet_project_approval_list_phone));
		// No upper contact is shown for this project; only the hint appears.
		assertEquals(View.GONE, a.findViewById(R.id.rlayout_up_contacts).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_up_contacts_hint).getVisibility());
		ImageButton qr = (ImageButton) a.findViewById(R.id.ibtn_accept_project_code);
		// The button's image encodes the same code string that ShowQRDActivity receives below.
		assertEquals("海淀科技园一期#201#1", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		qr.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowQRDActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("海淀科技园一期#201#1", next.getStringExtra("QRcode"));
	}

	@Test
	public void detailOpensModifyCostAndASubContractorsWorkers() {
		AcceptProjectActivity a = detail("201", "301").get();
		a.findViewById(R.id.tvbtn_accept_project_modify).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The modify button reopens ProjectNewListActivity2 in modify mode for the project id, the
		// mode that ProjectFormTest.modifyLoadsTheProjectAndSavesIt covers.
		assertEquals(ProjectNewListActivity2.class.getName() + "|modifyNewProject|301", next.getComponent()
				.getClassName() + "|" + next.getStringExtra("from") + "|" + next.getStringExtra("projectId"));
		a.findViewById(R.id.tvbtn_accept_project_fenxi).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(CostActivity.class.getName() + "|1|301|海淀科技园一期", next.getComponent().getClassName() + "|"
				+ next.getStringExtra("SubcontractorId") + "|" + next.getStringExtra("projectId") + "|"
				+ next.getStringExtra("projectName"));
		ListView lv = (ListView) a.findViewById(R.id.lv_accept_project_accept);
		// The worker button sits inside the row, so it is clicked on an inflated row view rather
		// than through an item click. Its intent carries contract 251 and sub-contractor 4.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvbtn_accet_project_contract_list_worker).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(SubContractorListActivity.class.getName() + "|251|4", next.getComponent().getClassName() + "|"
				+ next.getStringExtra("subProjectId") + "|" + next.getStringExtra("subcontractorId"));
	}

	/** Opens the detail's first waiting request and answers it with the given pay and scope. */
	static AcceptProjectWaitActivity answer(AcceptProjectActivity detail, String pay, String scope, int button) {
		// A waiting request opens its own screen through an item click, and the started intent is
		// then built into that screen.
		shadowOf((ListView) detail.findViewById(R.id.lv_accept_project_wait)).performItemClick(0);
		AcceptProjectWaitActivity w = Robolectric.buildActivity(AcceptProjectWaitActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) w.findViewById(R.id.et_accept_project_wait_activity_pay)).setText(pay);
		((EditText) w.findViewById(R.id.et_accept_project_wait_activity_range)).setText(scope);
		w.findViewById(button).performClick();
		// The screen finishes only after its reply is handled, so callers can read the store right
		// after this returns.
		TestSupport.waitFor(w::isFinishing);
		return w;
	}

	@Test
	public void approvingARequestMakesItASubContract() throws Exception {
		ActivityController<AcceptProjectActivity> c = detail("201", "301");
		AcceptProjectWaitActivity w = answer(c.get(), "50000", "模板工程", R.id.tv_accept_project_wait_activity_enter);
		assertEquals("海淀科技园一期|李四", text(w, R.id.tv_accept_project_wait_activity_name) + "|"
				+ text(w, R.id.tv_accept_project_wait_activity_company));
		JsonObject p = server.store.byId("projects", "252");
		// approvalState 1 marks the request approved. The pay is stored as a number and read back
		// as 50000.0.
		assertEquals("1|50000.0|模板工程", Store.str(p, "approvalState") + "|" + Store.str(p, "projectPay") + "|"
				+ Store.str(p, "projectScope"));
		// Pause and resume make the detail reload its lists. The empty wait list shows its hint,
		// and the approved request now appears among the contracts.
		c.pause().resume();
		AcceptProjectActivity a = c.get();
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_accept_project_wait_hint).getVisibility() == View.VISIBLE);
		assertEquals("[联系人: 赵宏达|联系电话: 13800000004|工程款: 150000|状态: 施工|暂停施工]"
				+ "[联系人: 李四|联系电话: 13800000003|工程款: 50000|状态: 施工|暂停施工]",
				rows((ListView) a.findViewById(R.id.lv_accept_project_accept), CONTRACT_ROW));
		// the taker now holds it
		TestSupport.signIn("lisi", "3");
		// The account that sent the request now sees the project among its accepted ones.
		MyProjectActivity m = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		ListView accept = (ListView) m.findViewById(R.id.lv_my_project_accept);
		TestSupport.waitFor(() -> accept.getAdapter() != null);
		assertEquals("[浦东滨江公寓][海淀科技园一期]", rows(accept, R.id.tv_project_accept_name_item));
	}

	@Test
	public void ownerChangesItsStateAndPausesASubContract() {
		AcceptProjectActivity a = detail("201", "301").get();
		a.findViewById(R.id.tvbtn_accept_project_state).performClick();
		// In the state dialog the negative button pauses the project: the header turns to the
		// paused state and row 201 stores state 02.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> text(a, R.id.tv_accept_project_sub_project_state).equals("状态:  暂停"));
		assertEquals("02", Store.str(server.store.byId("projects", "201"), "state"));
		ListView lv = (ListView) a.findViewById(R.id.lv_accept_project_accept);
		// An item click on a contract opens the pause confirmation for that contract.
		shadowOf(lv).performItemClick(0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("暂停后分包单位及其所有下级分包单位工人都无法签到。是否暂停？",
				((TextView) d.findViewById(R.id.tv_accept_project_accept_dialog_hint)).getText().toString());
		d.findViewById(R.id.tv_accept_project_accept_dialog_enter).performClick();
		// The row's button text turns into the resume action, and row 251 stores state 04.
		TestSupport.waitFor(() -> rows(lv, R.id.tvbtn_accet_project_contract_list_item).equals("[恢复施工]"));
		assertEquals("04", Store.str(server.store.byId("projects", "251"), "state"));
	}

	@Test
	public void stateWaitsForTheDetail() {
		// Sub-project 299 does not exist, so the detail never loads its data.
		AcceptProjectActivity a = Robolectric.buildActivity(AcceptProjectActivity.class, intent(AcceptProjectActivity.class,
				"subProjectId", "299", "projectId", "301", "undertakeMonitor", "1")).setup().get();
		TestSupport.waitFor(() -> "工程信息异常".equals(ShadowToast.getTextOfLatestToast())); // no such sub-project
		a.findViewById(R.id.tvbtn_accept_project_state).performClick();
		// Without a loaded detail, the state button shows no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ownerConfirmsTheSupervisorAsUpperManager() throws Exception {
		// The company account views sub-project 202, whose supervisor is waiting to be confirmed
		// as upper manager.
		TestSupport.signIn("jianan", "2");
		AcceptProjectActivity a = detail("202", "302").get();
		assertEquals("张三|13800000001", text(a, R.id.tv_accept_project_up_name) + "|"
				+ text(a, R.id.tv_accept_project_up_phone));
		// The state button is hidden for this account on this sub-project.
		assertEquals(View.GONE, a.findViewById(R.id.tvbtn_accept_project_state).getVisibility());
		View approve = a.findViewById(R.id.tvbtn_accept_up_approve);
		approve.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定张三成为上级经理吗？",
				((TextView) d.findViewById(R.id.tv_accept_project_accept_dialog_hint)).getText().toString());
		d.findViewById(R.id.tv_accept_project_accept_dialog_enter).performClick();
		// The approve button hides only once the server has answered the confirmation.
		TestSupport.waitFor(() -> approve.getVisibility() == View.GONE);
		assertEquals("已确认上级经理", ShadowToast.getTextOfLatestToast());
		// Project 202 gets monitorId 1, the supervisor's account, and request 801 is marked with
		// state 1.
		assertEquals("1|1", Store.str(server.store.byId("projects", "202"), "monitorId") + "|"
				+ Store.str(server.store.byId("requests", "801"), "state"));
	}

	@Test
	public void anUntouchedPayGoesBackWithItsDecimalsAndATypoIsRefused() {
		// The waiting request's pay is given decimals before the detail loads, so the wait screen
		// starts with them.
		server.store.byId("projects", "252").addProperty("projectPay", "50000.75");
		AcceptProjectActivity detail = detail("201", "301").get();
		shadowOf((ListView) detail.findViewById(R.id.lv_accept_project_wait)).performItemClick(0);
		Intent request = shadowOf(detail).getNextStartedActivity();
		AcceptProjectWaitActivity typo = Robolectric.buildActivity(AcceptProjectWaitActivity.class, request).setup().get();
		((EditText) typo.findViewById(R.id.et_accept_project_wait_activity_pay)).setText(".");
		typo.findViewById(R.id.tv_accept_project_wait_activity_enter).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		assertFalse(typo.isFinishing());
		// A second screen is built from the same intent, so its pay field starts again from the
		// stored value.
		AcceptProjectWaitActivity w = Robolectric.buildActivity(AcceptProjectWaitActivity.class, request).setup().get();
		assertEquals("50000.75", text(w, R.id.et_accept_project_wait_activity_pay));
		w.findViewById(R.id.tv_accept_project_wait_activity_enter).performClick();
		TestSupport.waitFor(w::isFinishing);
		// The untouched pay goes back with its decimals rather than rounded.
		assertEquals("1|50000.75", Store.str(server.store.byId("projects", "252"), "approvalState") + "|"
				+ Store.num(server.store.byId("projects", "252"), "projectPay"));
	}

	@Test
	public void refusedRequestsLeaveAndParentPausedProjectsStay() throws Exception {
		ActivityController<AcceptProjectActivity> c = detail("201", "301");
		// Empty pay and scope are accepted for a refusal, and approvalState 2 marks the request
		// refused.
		answer(c.get(), "", "", R.id.tv_accept_project_wait_activity_cancel);
		assertEquals("2", Store.str(server.store.byId("projects", "252"), "approvalState"));
		c.pause().resume();
		TestSupport.waitFor(() -> c.get().findViewById(R.id.tv_accept_project_wait_hint).getVisibility() == View.VISIBLE);
		// 203 was paused by the owner of 202: its own owner cannot change its state
		server.store.byId("projects", "203").addProperty("state", "04");
		TestSupport.signIn("lisi", "3");
		AcceptProjectActivity a = detail("203", "302").get();
		// The signed-in account takes part in 203 but cannot change its state while a parent holds
		// it paused. It gets a toast and no dialog, and the state stays unchanged.
		a.findViewById(R.id.tvbtn_accept_project_state).performClick();
		assertEquals("需上级恢复状态后方可继续操作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("04", Store.str(server.store.byId("projects", "203"), "state"));
	}

	@Test
	public void myProjectListsTheTakersProjectsAndOpensOne() throws Exception {
		TestSupport.signIn("lisi", "3");
		MyProjectActivity a = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
		ListView accept = (ListView) a.findViewById(R.id.lv_my_project_accept);
		ListView wait = (ListView) a.findViewById(R.id.lv_my_project_wait);
		// The test waits on the wait list's adapter before reading both lists; reading a list with
		// no adapter would give an empty string.
		TestSupport.waitFor(() -> wait.getAdapter() != null);
		assertEquals("[浦东滨江公寓]", rows(accept, R.id.tv_project_accept_name_item));
		assertEquals("[海淀科技园一期]", rows(wait, R.id.tv_project_audit_project_name_item));
		// The right radio button switches to the waiting list.
		a.findViewById(R.id.rbtn_my_project_right).performClick();
		assertEquals(android.view.View.VISIBLE, wait.getVisibility());
		// Clicking an accepted project opens its detail, passing the sub-project id, the project
		// id and an undertakeMonitor flag of 1.
		shadowOf(accept).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AcceptProjectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("203", next.getStringExtra("subProjectId"));
		assertEquals("302", next.getStringExtra("projectId"));
		assertEquals("1", next.getStringExtra("undertakeMonitor"));
	}
}
