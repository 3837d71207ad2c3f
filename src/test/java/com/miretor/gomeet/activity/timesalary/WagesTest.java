/*
 * Drives the wage-payoff screens under Robolectric against an in-process server, and the
 * assertions read that server's store back. Static helpers build intents from key/value pairs and
 * open a NewSalaryDetailActivity, then wait until its row list fills. They also flatten rows into
 * pipe-joined text, so a whole screen compares as one string. Payoffs are generated by posting
 * straight through WebUtil and then opened in the detail screen under different from/who extras,
 * which select its mode. Every test starts signed in through setUp, and several sign in as another
 * user partway through, so the order of sign-in and screen building matters.
 */
package com.miretor.gomeet.activity.timesalary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.R;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.myworker.WorkerSalaryActivity;
import com.miretor.gomeet.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Wages: the payoff list, generating a payoff, and every action of a payoff's detail. */
@RunWith(AppTestRunner.class)
public class WagesTest {
	/** A detail row: name, days, wages, paid, pending elsewhere, open, to pay now. */
	static final int[] LINE = { R.id.wagedetail_list_item_name, R.id.wagedetail_list_item_days,
			R.id.wagedetail_list_item_shouldpay, R.id.wagedetail_list_item_haspay, R.id.wagedetail_list_item_paying,
			R.id.wagedetail_list_item_unpay, R.id.wagedetail_list_item_pay };
	/**
	 * Replaced for each test by TestSupport.server(); its store holds the payoffs that payoff()
	 * and item() look up by id.
	 */
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Tests that act in another role sign in again before they open any screen.
		TestSupport.signIn("zhangsan", "3");
	}

	/**
	 * Extras come as alternating key, value pairs: intent(c, "from", "X", "who", "me") puts from=X
	 * and who=me. The count must be even, or the last key's value read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Intent intent(Class<?> c, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/**
	 * Joins the text of each given view in the row with '|'. Every id must name a TextView inside
	 * that row, or the cast or getText fails.
	 */
	static String texts(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// The separator depends on the builder's length, not the position: a first view with
			// empty text followed by "b" gives "b", not "|b".
			sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/**
	 * Builds each adapter position's view anew (convertView null) and flattens it, so rows that
	 * were never laid out on screen are included too.
	 */
	static List<String> rows(ListAdapter adapter, ViewGroup parent, int... ids) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, parent), ids));
		}
		return rows;
	}

	/**
	 * Polls until the latest toast has exactly this text; if an earlier toast already had it, the
	 * wait passes at once.
	 */
	static void waitToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Generates a payoff as AddNewSalaryActivity asks for it; gives the whole reply. */
	static String generateReply(String projectId, String month) throws Exception {
		// These two parameters are the whole request; the reply comes back as a raw string so
		// created() can pass it on unparsed as the "data" extra.
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", projectId);
		map.put("payMonth", month);
		return WebUtil.doPost("payoff/subcontr/generate", map);
	}

	/** Generates a payoff; gives its processId. */
	static String generate(String projectId, String month) throws Exception {
		// Walks entry, then wagePayoffDetail, then processId; a reply missing any of them throws
		// JSONException.
		return new JSONObject(generateReply(projectId, month)).getJSONObject("entry").getJSONObject("wagePayoffDetail")
				.getString("processId");
	}

	/** NewSalaryDetailActivity's create mode, as AddNewSalaryActivity opens it. */
	static NewSalaryDetailActivity created(String projectId, String month) throws Exception {
		// Create mode gets no processId: the generate reply itself travels under "data", with
		// from=AddNewSalaryActivity and who=me.
		return detail(intent(NewSalaryDetailActivity.class, "from", "AddNewSalaryActivity", "projectId", projectId, "who",
				"me", "data", generateReply(projectId, month)));
	}

	static NewSalaryDetailActivity detail(Intent intent) {
		// setup() takes the activity to resumed; the wait then holds until the detail list has at
		// least one row, so a payoff without rows would never satisfy it.
		NewSalaryDetailActivity a = Robolectric.buildActivity(NewSalaryDetailActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> lines(a).getAdapter().getCount() > 0);
		return a;
	}

	/**
	 * Opens an existing payoff by processId. In these tests, from is PutActivityNo for pending and
	 * PutActivityYes for paid, and who is me for the maker or he for the payer who was asked.
	 */
	static NewSalaryDetailActivity detail(String from, String processId, String projectId, String who) {
		return detail(intent(NewSalaryDetailActivity.class, "from", from, "processId", processId, "projectId", projectId,
				"who", who));
	}

	static ListView lines(Activity a) {
		return (ListView) a.findViewById(R.id.activity_new_salary_detail_lv);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types an amount into a row's 本次发放 field. */
	static void typePay(Activity a, int row, String amount) {
		// The row view is rebuilt from the adapter and its field edited; later saves and pushes
		// read the typed amount back, which the save test checks through payAmt.
		View line = lines(a).getAdapter().getView(row, null, lines(a));
		((EditText) line.findViewById(R.id.wagedetail_list_item_pay)).setText(amount);
	}

	static void clickAndChoose(Activity a, int button, int item) {
		// Opens the button's chooser dialog and picks by position; in the push tests item 0 is the
		// offline payment and item 1 the online option that only toasts.
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private JsonObject payoff(String id) {
		// Null once the payoff has been deleted, which the delete test asserts.
		return server.store.byId("payoffs", id);
	}

	private String item(String id, int i, String key) {
		return payoff(id).getAsJsonArray("items").get(i).getAsJsonObject().get(key).getAsString();
	}

	@Test
	public void putListsPayoffsByProjectPendingAndPaidApart() throws Exception {
		// Signed in as a second manager, whose pending list then holds exactly one project group.
		TestSupport.signIn("lisi", "3");
		String id = generate("203", "2026-11");
		PutActivity put = Robolectric.buildActivity(PutActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) put.findViewById(R.id.main_expandablelistview);
		TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 1);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// Group row: project name and group total, here the single 380 payoff.
		assertEquals("浦东滨江公寓|380元", texts(a.getGroupView(0, true, null, lv), R.id.put_tv_projectname_item, R.id.put_tv_paysum_item));
		int[] gist = { R.id.wagegist_list_item_contractname, R.id.wagegist_list_item_date, R.id.wagegist_list_item_sum,
				R.id.wagegist_list_item_state };
		assertEquals("李四|2026-11|380元|待发放", texts(a.getChildView(0, 0, true, null, lv), gist));
		// Flat position 1 is the first child under group 0; its intent must carry pending mode,
		// the new processId, the project and who=me.
		lv.performItemClick(null, 1, 0);
		Intent opened = shadowOf(put).getNextStartedActivity();
		assertEquals("PutActivityNo|" + id + "|203|me", opened.getStringExtra("from") + "|" + opened.getStringExtra("processId")
				+ "|" + opened.getStringExtra("projectId") + "|" + opened.getStringExtra("who"));

		// The paid tab reloads the same group with paid payoffs, so the wait keys on the child's
		// sum becoming 200.
		put.findViewById(R.id.rbtn_myac_put_right).performClick();
		TestSupport.waitFor(() -> "200元".equals(texts(a.getChildView(0, 0, true, null, lv), R.id.wagegist_list_item_sum)));
		assertEquals("李四|2026-11|200元|已发放", texts(a.getChildView(0, 0, true, null, lv), gist));
		lv.performItemClick(null, 1, 0);
		assertEquals("PutActivityYes", shadowOf(put).getNextStartedActivity().getStringExtra("from"));
		put.findViewById(R.id.right_view).performClick();
		assertEquals(AddNewSalaryActivity.class.getName(), shadowOf(put).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void generatingComputesTheMonthFromConfirmedSignIns() {
		// The spinner fills asynchronously, and its first project is preselected.
		AddNewSalaryActivity add = Robolectric.buildActivity(AddNewSalaryActivity.class).setup().get();
		Spinner spinner = (Spinner) add.findViewById(R.id.spinner_project);
		TestSupport.waitFor(() -> spinner.getAdapter() != null);
		assertEquals("海淀科技园一期", spinner.getSelectedItem());
		((EditText) add.findViewById(R.id.new_salary_et_month)).setText("2026-08");
		add.findViewById(R.id.tv_create).performClick();
		// A month with no confirmed sign-ins gives this toast and stores no payoff.
		waitToast("该月没有待发放的工资");

		((EditText) add.findViewById(R.id.new_salary_et_month)).setText("2026-11");
		add.findViewById(R.id.tv_create).performClick();
		// On success the screen finishes and starts the detail screen, whose intent is then built
		// here through detail().
		TestSupport.waitFor(() -> add.isFinishing());
		NewSalaryDetailActivity a = detail(shadowOf(add).getNextStartedActivity());
		assertEquals("工资生成", text(a, R.id.center_view));
		// Nothing is paid yet, so open and to-pay equal the wages in each row; the header sum 1180
		// is 580 + 280 + 320.
		assertEquals("[王强|2天|580|0|0|580|580, 刘军|1天|280|0|0|280|280, 陈刚|1天|320|0|0|320|320]",
				rows(lines(a).getAdapter(), lines(a), LINE).toString());
		assertEquals("海淀科技园一期|2026-11|1180元", text(a, R.id.activity_new_salary_detail_tv_project) + "|"
				+ text(a, R.id.activity_new_salary_detail_tv_month) + "|" + text(a, R.id.activity_new_salary_detail_tv_sum));
		JsonObject p = server.store.where("payoffs", "managerId", "1").get(0);
		// A new payoff carries state 01 (the state the pending list shows), the maker's own id as
		// payer, and one item per row.
		assertEquals("01|1|3", p.get("state").getAsString() + "|" + p.get("payerId").getAsString() + "|" + p.getAsJsonArray("items").size());
	}

	@Test
	public void savingEditedAmountsKeepsThemForTheDetail() throws Exception {
		NewSalaryDetailActivity a = created("301", "2026-11");
		// Takes the first payoff with managerId 1 as the one just generated.
		String id = server.store.where("payoffs", "managerId", "1").get(0).get("id").getAsString();
		typePay(a, 0, "500");
		a.findViewById(R.id.activity_new_salary_detail_bt_save).performClick();
		// Saving stores the typed amount but keeps state 01, then closes the screen.
		waitToast("暂存成功");
		assertTrue(a.isFinishing());
		assertEquals("500|01", item(id, 0, "payAmt") + "|" + payoff(id).get("state").getAsString());
		a = detail("PutActivityNo", id, "201", "me");
		// Reopened as pending, the to-pay column keeps the saved 500 while open stays 580.
		assertEquals("王强|2天|580|0|0|580|500", rows(lines(a).getAdapter(), lines(a), LINE).get(0));
		// Sum 1100 is 1180 with the first row lowered from 580 to 500.
		assertEquals("1100元|待发放|张三|无", text(a, R.id.activity_new_salary_detail_tv_sum) + "|"
				+ text(a, R.id.activity_new_salary_detail_tv_state) + "|" + text(a, R.id.activity_new_salary_detail_tv_people)
				+ "|" + text(a, R.id.activity_new_salary_detail_tv_uppeople));
		// the pending mode hides save and delete
		assertEquals(View.INVISIBLE, a.findViewById(R.id.activity_new_salary_detail_bt_save).getVisibility());
	}

	@Test
	public void payingLessLeavesTheRestForTheNextPayoff() throws Exception {
		String id = generate("201", "2026-11");
		NewSalaryDetailActivity a = detail("PutActivityNo", id, "201", "me");
		// The second option only toasts and pays nothing, so the payoff is still open for the
		// offline push below.
		clickAndChoose(a, R.id.activity_new_salary_detail_bt_push, 1);
		assertEquals("线上付款暂未开通，敬请期待！！！", ShadowToast.getTextOfLatestToast());
		typePay(a, 0, "500");
		clickAndChoose(a, R.id.activity_new_salary_detail_bt_push, 0);
		// Paying 500 of 580 leaves 80, which the toast names; the payoff moves to state 02 with
		// actualPay 500 and the offline style.
		waitToast("发放成功，尚有80元未发放");
		assertTrue(a.isFinishing());
		assertEquals("02|500|线下付款", payoff(id).get("state").getAsString() + "|" + item(id, 0, "actualPay") + "|"
				+ payoff(id).get("payStyle").getAsString());

		// The worker's own history shows the same month as wages 580, actually paid 500.
		WorkerSalaryActivity salary = Robolectric.buildActivity(WorkerSalaryActivity.class,
				intent(WorkerSalaryActivity.class, "workerId", "101", "name", "王强")).setup().get();
		ListView lv = (ListView) salary.findViewById(R.id.lv_salary_detail);
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		assertEquals("[海淀科技园一期|2026-11|580|500|已发放]", rows(lv.getAdapter(), lv, R.id.tv_project, R.id.tv_month,
				R.id.tv_should_salary, R.id.tv_actual_salary, R.id.tv_settle).toString());

		// Generating the same month again picks up only the remainder: paid 500, open and to-pay
		// 80.
		String next = generate("201", "2026-11");
		a = detail("PutActivityNo", next, "201", "me");
		assertEquals("[王强|2天|580|500|0|80|80]", rows(lines(a).getAdapter(), lines(a), LINE).toString());
		clickAndChoose(a, R.id.activity_new_salary_detail_bt_push, 0);
		waitToast("发放成功");
		assertEquals("02", payoff(next).get("state").getAsString());
	}

	@Test
	public void deletingTheNewPayoffAndWhatAPaidOneShows() throws Exception {
		// Deleting in create mode removes the stored payoff and closes the screen.
		NewSalaryDetailActivity a = created("201", "2026-11");
		String id = server.store.where("payoffs", "managerId", "1").get(0).get("id").getAsString();
		a.findViewById(R.id.activity_new_salary_detail_bt_del).performClick();
		TestSupport.waitFor(() -> a.isFinishing());
		assertNull(payoff(id));

		TestSupport.signIn("lisi", "3");
		// Payoff 501 already exists as paid under project 203.
		NewSalaryDetailActivity paid = detail("PutActivityYes", "501", "203", "me");
		assertEquals("GZ202611501|已发放|线下付款|王建国", text(paid, R.id.activity_new_salary_detail_tv_payid) + "|"
				+ text(paid, R.id.activity_new_salary_detail_tv_state) + "|" + text(paid, R.id.activity_new_salary_detail_tv_paytype)
				+ "|" + text(paid, R.id.activity_new_salary_detail_tv_uppeople));
		// Paid mode hides the whole bottom button bar.
		assertEquals(View.GONE, paid.findViewById(R.id.lin_layout_bottom).getVisibility());
		// In this paid payoff the to-pay column shows 200 against 310 wages.
		assertEquals("[吴斌|1天|310|0|0|310|200]", rows(lines(paid).getAdapter(), lines(paid), LINE).toString());
	}

	@Test
	public void emailWritesTheMailToTheLog() throws Exception {
		TestSupport.signIn("lisi", "3");
		NewSalaryDetailActivity a = detail("PutActivityYes", "501", "203", "me");
		a.findViewById(R.id.activity_new_salary_detail_bt_sendemail).performClick();
		waitToast("邮件发送成功");
		// The mail is written as a log entry; only the last entry is checked, so nothing may log
		// after the send.
		assertEquals("mail to lisi@example.com: 工资单GZ202611501 浦东滨江公寓 2026-11 已发放 合计200元; 吴斌 200元",
				server.store.log.get(server.store.log.size() - 1));
	}

	@Test
	public void theUpperContractorIsAskedToPayAndPays() throws Exception {
		TestSupport.signIn("lisi", "3");
		// The maker asks an upper contractor to pay instead of paying himself.
		String id = generate("302", "2026-11");
		NewSalaryDetailActivity a = detail("PutActivityNo", id, "203", "me");
		a.findViewById(R.id.activity_new_salary_detail_bt_hepush).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The chooser's first item is the candidate payer; picking it sets payerId 2 and
		// applyState 01.
		assertEquals("王建国", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitToast("已申请王建国代付");
		assertEquals("2|01", payoff(id).get("payerId").getAsString() + "|" + payoff(id).get("applyState").getAsString());

		// Signed in as the chosen payer, whose pay list shows this one payoff.
		TestSupport.signIn("jianan", "2");
		PutActivity put = Robolectric.buildActivity(PutActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) put.findViewById(R.id.main_expandablelistview);
		TestSupport.waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 1);
		lv.performItemClick(null, 1, 0);
		NewSalaryDetailActivity he = detail(shadowOf(put).getNextStartedActivity());
		assertEquals("待王建国代付", text(he, R.id.activity_new_salary_detail_tv_state));
		View line = lines(he).getAdapter().getView(0, null, lines(he));
		// The asked payer cannot change amounts, because the to-pay field is disabled in this
		// mode.
		assertFalse(line.findViewById(R.id.wagedetail_list_item_pay).isEnabled());
		clickAndChoose(he, R.id.activity_new_salary_detail_bt_push, 0);
		waitToast("线下发放成功");
		// The payer pays the full 110, and the style records payment on another's behalf, offline.
		assertEquals("02|代付（线下付款）|110", payoff(id).get("state").getAsString() + "|"
				+ payoff(id).get("payStyle").getAsString() + "|" + item(id, 0, "actualPay"));
	}

	@Test
	public void thePayerRefusesAndTheMakerSeesIt() throws Exception {
		TestSupport.signIn("lisi", "3");
		String id = generate("203", "2026-11");
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectId", "203");
		map.put("processIds", "[\"" + id + "\"]");
		map.put("subcontractorId", "2");
		// Applies for payment by another payer through the API, as the screen's action would.
		WebUtil.doPost("payoff/subcontr/detail/payment/apply", map);
		// the maker can no longer pay it himself
		NewSalaryDetailActivity mine = detail("PutActivityNo", id, "203", "me");
		// Once the application is made, the maker's own push is refused.
		clickAndChoose(mine, R.id.activity_new_salary_detail_bt_push, 0);
		waitToast("该工资单不能发放");

		TestSupport.signIn("jianan", "2");
		// who=he opens the payoff as the asked payer; refusing returns payerId to 3 and sets
		// applyState 03.
		NewSalaryDetailActivity he = detail("PutActivityNo", id, "203", "he");
		he.findViewById(R.id.activity_new_salary_detail_bt_refus).performClick();
		waitToast("驳回成功");
		assertTrue(he.isFinishing());
		assertEquals("3|03", payoff(id).get("payerId").getAsString() + "|" + payoff(id).get("applyState").getAsString());
		// Built without detail(), because after the refusal the screen only toasts and its rows
		// never fill, so detail()'s wait would never end.
		Robolectric.buildActivity(NewSalaryDetailActivity.class,
				intent(NewSalaryDetailActivity.class, "from", "PutActivityNo", "processId", id, "who", "he")).setup().get();
		waitToast("工资单不存在");

		TestSupport.signIn("lisi", "3");
		// Back as the maker, the state label shows the refusal.
		assertEquals("代付被驳回", text(detail("PutActivityNo", id, "203", "me"), R.id.activity_new_salary_detail_tv_state));
	}

	@Test
	public void anEmptyPayerListOpensNoDialog() throws Exception {
		NewSalaryDetailActivity a = detail("PutActivityNo", generate("201", "2026-11"), "201", "me");
		int shown = ShadowDialog.getShownDialogs().size();
		a.findViewById(R.id.activity_new_salary_detail_bt_hepush).performClick();
		// the loading dialog came and went
		TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
