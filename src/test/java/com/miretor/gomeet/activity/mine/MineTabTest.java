/*
 * Tests the Mine tab of MainActivity and the screens its rows open, for a role 3 manager (account
 * 1) and a role 2 company. Screens are built with Robolectric and filled through their views.
 * Results are read back from toasts, from the next started Intent, or directly from the server's
 * store or through WebUtil calls. Server answers arrive asynchronously, so every check that
 * depends on one waits through TestSupport.waitFor, and each test starts from the seed with the
 * manager signed in.
 */
package com.miretor.gomeet.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.userinfo.LegalInfoActivity;
import com.miretor.gomeet.activity.userinfo.ModPwActivity;
import com.miretor.gomeet.activity.userinfo.NaturalInfoActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class MineTabTest {
	/**
	 * Kept for direct reads and edits of the store.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/**
	 * Account ids are store keys: "1" is the manager signed in here and "3" is the second manager.
	 */
	private JsonObject account(String id) {
		return server.store.byId("accounts", id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Runs the looper until a toast with this text shows, then forgets the toasts. */
	private static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next waitToast cannot match this toast again.
		ShadowToast.reset();
	}

	private static String next(Activity a) {
		// Pops the most recently started Intent, so a second call sees the next start; it throws
		// if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void profileShowsTheNaturalOrTheLegalForm() throws Exception {
		NaturalInfoActivity a = Robolectric.buildActivity(NaturalInfoActivity.class).setup().get();
		// The form's views are looked up only after the profile has been fetched, so the wait is
		// on the view being present.
		TestSupport.waitFor(() -> a.findViewById(R.id.natural_name) != null);
		// All fields are compared in one joined string, so a failure shows every value at once.
		assertEquals("zhangsan|张三|110101198001010019|zhangsan@example.com|13800000001", text(a, R.id.natural_nick) + "|"
				+ text(a, R.id.natural_name) + "|" + text(a, R.id.natural_id_num) + "|" + text(a, R.id.natural_email) + "|"
				+ text(a, R.id.natural_phone));
		assertTrue(((RadioButton) a.findViewById(R.id.natural_rb_male)).isChecked());
		// Keeps the first and last four digits of 110101198001010019, giving "1101" and "0019".
		assertEquals("1101 **** 0019", User.getInstance().getEncryptNum()); // the number it keeps, masked
		a.findViewById(R.id.natural_password).performClick();
		assertEquals(ModPwActivity.class.getName(), next(a));

		// The company account shows the legal-person form instead.
		TestSupport.signIn("jianan", "2");
		LegalInfoActivity b = Robolectric.buildActivity(LegalInfoActivity.class).setup().get();
		TestSupport.waitFor(() -> b.findViewById(R.id.legal_company) != null);
		assertEquals("jianan|建安建筑工程有限公司|91110000600001234X|王建国|office@jianan.example|13800000002",
				text(b, R.id.legal_nick) + "|" + text(b, R.id.legal_company) + "|" + text(b, R.id.legal_company_code) + "|"
				+ text(b, R.id.legal_name) + "|" + text(b, R.id.legal_email) + "|"
				+ text(b, R.id.legal_phone));
		b.findViewById(R.id.legal_password).performClick();
		assertEquals(ModPwActivity.class.getName(), next(b));
	}

	private static String login(String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", "zhangsan");
		// The password is sent Base64-encoded, as the app's login does.
		map.put("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
		map.put("roleId", "3");
		// Returns the server's message for success and failure alike, so callers compare its text.
		return new JSONObject(WebUtil.doLogin("subcontractor/login", map)).getJSONObject("entry").getString("respMsg");
	}

	private static void changePassword(ModPwActivity a, String current, String pw, String confirm, String toast) {
		type(a, R.id.mod_pw_current, current);
		type(a, R.id.mod_pw_new, pw);
		type(a, R.id.mod_pw_confirm, confirm);
		// Calls the submit handler directly, with no view.
		a.submit(null);
		waitToast(toast);
	}

	@Test
	public void changedPasswordSignsInNextTime() throws Exception {
		ModPwActivity a = Robolectric.buildActivity(ModPwActivity.class).setup().get();
		changePassword(a, "123456", "654321", "654321", "修改成功");
		// A successful change closes the screen.
		assertTrue(a.isFinishing());
		assertEquals("登录成功", login("654321"));
		// The new password is accepted and the old one refused, so the stored password really
		// changed.
		assertEquals("密码错误", login("123456"));
	}

	@Test
	public void wrongCurrentPasswordOrMismatchChangesNothing() {
		ModPwActivity a = Robolectric.buildActivity(ModPwActivity.class).setup().get();
		changePassword(a, "111111", "654321", "654321", "当前密码错误");
		changePassword(a, "123456", "654321", "654322", "两次输入密码不一致");
		// Neither failed attempt changed the stored password, still the seed value.
		assertEquals("123456", Store.str(account("1"), "password"));
		assertTrue(!a.isFinishing());
	}

	@Test
	public void signSettingShowsAndSavesTheDefaults() throws Exception {
		// Seeds account 1 with values unlike the screen's defaults, so the check proves they were
		// loaded; mode 03 checks the sign-in-and-out button.
		account("1").addProperty("signMode", "03");
		account("1").addProperty("payPerWork", "350");
		account("1").addProperty("workHours", "9");
		account("1").addProperty("halfWorkHours", "4.5");
		SignSetting a = Robolectric.buildActivity(SignSetting.class).setup().get();
		TestSupport.waitFor(() -> text(a, R.id.et_money).equals("350"));
		assertEquals("9|4.5", text(a, R.id.et_pertime) + "|" + text(a, R.id.et_halftime));
		assertTrue(((RadioButton) a.findViewById(R.id.mine_radiobtn_signinandout)).isChecked());
		// The hours row is shown for mode 03.
		assertEquals(View.VISIBLE, a.findViewById(R.id.mine_setting_layout_pertime).getVisibility());

		// Only-sign mode hides the hours row but keeps the money row.
		a.findViewById(R.id.mine_radiobtn_onlysign).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.mine_setting_layout_pertime).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mine_setting_layout_money).getVisibility());
		type(a, R.id.et_money, "300");
		a.findViewById(R.id.activity_signsetting_submit).performClick();
		waitToast("设置成功");
		// what NewWorkerActivity starts from
		JSONObject e = new JSONObject(WebUtil.doGet("subcontractor/myinfo/defaultSignMode", null)).getJSONObject("entry");
		// workHours is still 9 although its row was hidden, so values in hidden rows are still
		// sent.
		assertEquals("02|300|9", e.getString("signMode") + "|" + e.getString("payPerWork") + "|" + e.getString("workHours"));

		// Money mode hides the money row.
		a.findViewById(R.id.mine_radiobtn_money).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.mine_setting_layout_money).getVisibility());
		// An empty half-day field is stored as "0".
		type(a, R.id.et_halftime, "");
		a.submit(null);
		waitToast("设置成功");
		// The three radio buttons map to 01 money, 02 only sign and 03 sign in and out.
		assertEquals("01|0", Store.str(account("1"), "signMode") + "|" + Store.str(account("1"), "halfWorkHours"));
	}

	@Test
	public void modifySignSetsTheCheckedWorkers() throws Exception {
		ModifySign a = Robolectric.buildActivity(ModifySign.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_list_modify);
		// The manager has four workers.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 4);
		// Submitting with nothing ticked is refused with a prompt toast.
		a.submit(null);
		waitToast("请选择工友");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			names.append(((TextView) row.findViewById(R.id.mine_list_modify_text)).getText()).append(' ');
			// Ticks rows 1 and 3, whose workers have ids 102 and 104 below.
			if (i == 1 || i == 3) {
				row.findViewById(R.id.cb_select).performClick();
			}
		}
		assertEquals("王强 刘军 陈刚 赵磊 ", names.toString());
		// A freshly built row 3 still shows ticked, so the adapter keeps the ticks outside the row
		// views.
		assertTrue(((CheckBox) lv.getAdapter().getView(3, null, lv).findViewById(R.id.cb_select)).isChecked());
		a.findViewById(R.id.mine_radiobtn_signinandout).performClick();
		type(a, R.id.et_money, "330");
		type(a, R.id.et_pertime, "10");
		type(a, R.id.et_halftime, "5");
		a.findViewById(R.id.activity_signsetting_submit).performClick();
		waitToast("设置成功");
		for (String id : new String[] { "102", "104" }) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("workerId", id);
			JSONObject w = new JSONObject(WebUtil.doGet("worker/detail", map)).getJSONObject("entry").getJSONObject("workerInfo");
			// Numbers come back with a decimal part, such as 330.0.
			assertEquals("03|330.0|10.0|5.0", w.getString("signMode") + "|" + w.getString("payPerWork") + "|"
					+ w.getString("workHours") + "|" + w.getString("halfWorkHours"));
		}
		// Unticked worker 101 keeps its seed mode and pay.
		assertEquals("01|300", Store.str(server.store.byId("workers", "101"), "signMode") + "|"
				+ Store.str(server.store.byId("workers", "101"), "payPerWork"));
	}

	@Test
	public void batchSignModeTakesOnlyTheManagersWorkersAndNumbers() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Worker 111 does not belong to this manager, so the whole batch is refused.
		map.put("workerIds", "[\"102\",\"111\"]");
		map.put("signMode", "02");
		map.put("payPerWork", "300");
		map.put("workHours", "8");
		map.put("halfWorkHours", "4");
		assertTrue(WebUtil.doPost("subcontractor/myinfo/batchSignMode", map).contains("工友不存在"));
		map.put("workerIds", "[\"102\"]");
		// A non-numeric pay is refused as well.
		map.put("payPerWork", "abc");
		assertTrue(WebUtil.doPost("subcontractor/myinfo/batchSignMode", map).contains("请填写正确的数字"));
		// Neither refused call changed worker 102, which keeps its seed values.
		assertEquals("02|280", Store.str(server.store.byId("workers", "102"), "signMode") + "|"
				+ Store.str(server.store.byId("workers", "102"), "payPerWork"));
	}

	@Test
	public void componyShowsTheBindingAndCancelsIt() throws Exception {
		Compony a = Robolectric.buildActivity(Compony.class).setup().get();
		// Bound and confirmed: the binding row is shown and the bind button hidden.
		TestSupport.waitFor(() -> text(a, R.id.tv_company_title).equals("已申请绑定建安建筑工程有限公司已确认"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_layout_bind).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_compony_bind).getVisibility());
		// The bind-other button opens ComponyList at once, without asking the server.
		a.findViewById(R.id.btn_compony_bindother).performClick();
		assertEquals(ComponyList.class.getName(), next(a));
		a.findViewById(R.id.btn_compony_cancle).performClick();
		waitToast("解除绑定成功");
		assertEquals("暂时没有绑定公司", text(a, R.id.tv_company_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_compony_bind).getVisibility());
		// Unbinding empties companyId in the store.
		assertEquals("", Store.str(account("1"), "companyId"));

		TestSupport.signIn("lisi", "3");
		Compony b = Robolectric.buildActivity(Compony.class).setup().get();
		// The second manager's ask is still unconfirmed, so the title shows the waiting form.
		TestSupport.waitFor(() -> text(b, R.id.tv_company_title).equals("已申请绑定建安建筑工程有限公司等待公司确认"));
	}

	/** The rows the list shows once laid out on a screen, as the next frame does. */
	private static int shownRows(ListView lv) {
		// Laying the list out on a 480 by 800 screen fills getChildCount with the rows actually
		// shown, which the adapter count alone does not reveal.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildCount();
	}

	/** lisi's ComponyList once a search with no name lists both companies. */
	private static ComponyList bothCompanies() throws Exception {
		TestSupport.signIn("lisi", "3");
		ComponyList a = Robolectric.buildActivity(ComponyList.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_compony_list);
		// A search with an empty name returns both companies.
		a.findViewById(R.id.tv_company__search_submit).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		return a;
	}

	@Test
	public void componyListSearchesAndAsksToBind() throws Exception {
		ComponyList a = bothCompanies();
		ListView lv = (ListView) a.findViewById(R.id.lv_compony_list);
		// The name filter narrows the list to one company.
		type(a, R.id.et_company_name, "宏达");
		a.findViewById(R.id.tv_company__search_submit).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("宏达建设集团", ((TextView) row.findViewById(R.id.text_compony_list)).getText().toString());
		// Tapping a row asks to bind, closes the list and starts Compony.
		lv.performItemClick(row, 0, 0);
		TestSupport.waitFor(a::isFinishing);
		assertEquals(Compony.class.getName(), next(a));
		// Account 3 now asks company 4, unconfirmed (mountStat 0).
		assertEquals("4|0", Store.str(account("3"), "companyId") + "|" + Store.str(account("3"), "mountStat"));
		Compony b = Robolectric.buildActivity(Compony.class).setup().get();
		TestSupport.waitFor(() -> text(b, R.id.tv_company_title).equals("已申请绑定宏达建设集团等待公司确认"));
	}

	@Test
	public void aRefusedSearchOrBindTakesTheRowsOffTheScreen() throws Exception {
		ComponyList a = bothCompanies();
		ListView lv = (ListView) a.findViewById(R.id.lv_compony_list);
		// Both rows are laid out before the session is lost.
		assertEquals(2, shownRows(lv));
		TestSupport.server(); // the session is gone: the server refuses both
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		waitToast("请先登录");
		// A refused bind clears the rows on screen, not only shows the toast.
		assertEquals(0, shownRows(lv));

		TestSupport.signIn("lisi", "3");
		a.findViewById(R.id.tv_company__search_submit).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals(2, shownRows(lv));
		// Resetting again drops the new session, so the next search is refused.
		TestSupport.server();
		a.findViewById(R.id.tv_company__search_submit).performClick();
		// A refused search empties the adapter.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals(0, shownRows(lv));
	}

	/** MainActivity turned to its last page, the Mine tab, by its tab. */
	private static MainActivity minePage() {
		MainActivity a = TestSupport.mainPage("我的");
		// The tab's page is created after the tab is tapped, so the wait is for its first row to
		// exist.
		TestSupport.waitFor(() -> a.findViewById(R.id.rl_user_info) != null);
		return a;
	}

	/** The screens the rows open, "toast:" for a row that only shows one; "-" for a hidden row. */
	private static String rows(MainActivity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			View row = a.findViewById(id);
			// Hidden rows are not clicked; they are marked with a dash.
			if (row.getVisibility() != View.VISIBLE) {
				sb.append("- ");
				continue;
			}
			row.performClick();
			android.content.Intent next = shadowOf(a).getNextStartedActivity();
			// A row that starts nothing is reported with the latest toast; otherwise the regex
			// strips the package to leave the simple class name.
			sb.append(next == null ? "toast:" + ShadowToast.getTextOfLatestToast()
					: next.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void mineRowsShowByRoleAndOpenTheirScreens() throws Exception {
		// Seven rows, in the order the expected strings list them.
		int[] ids = { R.id.rl_user_info, R.id.rl_mod_pwd, R.id.rl_settings, R.id.rl_batch_sign_in_settings, R.id.rl_company_info,
				R.id.rl_contractor_bind, R.id.rl_bank_card };
		// The manager sees every row except the contractor-bind row; the bank-card row only shows
		// a toast.
		assertEquals("NaturalInfoActivity ModPwActivity SignSetting ModifySign Compony - toast:暂未开通此功能，敬请期待！！！",
				rows(minePage(), ids));
		TestSupport.signIn("jianan", "2");
		// The company hides the settings, batch-sign and company rows and sees contractor binding.
		assertEquals("LegalInfoActivity ModPwActivity - - - ContractorBindActivity toast:暂未开通此功能，敬请期待！！！",
				rows(minePage(), ids));
		// registered, though no row opens it
		assertEquals("银行账号", text(Robolectric.buildActivity(BankCardActivity.class).setup().get(), R.id.center_view));
	}

	@Test
	public void signOutClearsTheUserAndClosesMain() {
		MainActivity a = minePage();
		// Sets a known account so the check below proves sign-out cleared it.
		User.getInstance().setAccount("zhangsan");
		a.findViewById(R.id.btn_exit).performClick();
		assertTrue(a.isFinishing());
		// "|" means both values are empty strings; a null would print "null".
		assertEquals("|", User.getInstance().getAccount() + "|" + User.getInstance().getSubcontractorid());
	}
}
