/*
 * Robolectric tests of CostActivity, whose mode follows its extras. projectId lists a project's
 * labour-fee claims on an open tab and a paid tab. launchId alone shows one period's claim per
 * sub-contractor, with a refuse button. launchId together with subcontractorId shows that
 * sub-contractor's claim per worker, with editable amounts. open waits for the first rows, and
 * rows and texts from WagesTest join the row texts with "|". lisisClaim reads the second
 * sub-contractor entry of claim 601 straight from the store, so tests can change its state
 * beforehand or check its state and items afterwards.
 */
package com.miretor.gomeet.activity.timesalary;

import static com.miretor.gomeet.activity.timesalary.WagesTest.intent;
import static com.miretor.gomeet.activity.timesalary.WagesTest.rows;
import static com.miretor.gomeet.activity.timesalary.WagesTest.texts;
import static com.miretor.gomeet.activity.timesalary.WagesTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miretor.gomeet.R;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


import standin.StandInServer;

/** CostActivity: a project's labour-fee claims, a period's claims per sub-contractor, a claim per worker. */
@RunWith(AppTestRunner.class)
public class WagesClaimsTest {
	/**
	 * Column order for the period view; the last id is the action button, whose text is "详细" or
	 * "驳回" or which is hidden.
	 */
	static final int[] SUB = { R.id.balance_detail_item_subcontractor, R.id.balance_detail_item_wages,
			R.id.balance_detail_item_haspay, R.id.balance_detail_item_applyAmt, R.id.balance_detail_item_state,
			R.id.balance_detail_item_btn_state };
	static final int[] WORKER = { R.id.balance_worker_item_name, R.id.balance_worker_item_wages,
			R.id.balance_worker_item_haspay, R.id.balance_worker_item_applyAmt };
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("jianan", "2");
	}

	private static CostActivity open(String... extras) {
		CostActivity a = Robolectric.buildActivity(CostActivity.class, intent(CostActivity.class, extras)).setup().get();
		// Waits for at least one row, because every mode loads its list asynchronously.
		TestSupport.waitFor(() -> list(a).getAdapter().getCount() > 0);
		return a;
	}

	private static ListView list(CostActivity a) {
		return (ListView) a.findViewById(R.id.lv_balance_open);
	}

	private static String header(CostActivity a) {
		return ((TextView) a.findViewById(R.id.act_balance_detail_lv_header_tv_project)).getText().toString();
	}

	private JsonObject lisisClaim() {
		// Index 1 of "subs" is the second sub-contractor row of the period view, the one the
		// refuse tests act on.
		return server.store.byId("claims", "601").getAsJsonArray("subs").get(1).getAsJsonObject();
	}

	@Test
	public void claimsOpenAndPaidApartOpenTheirPeriod() {
		CostActivity a = open("projectId", "302", "projectName", "浦东滨江公寓", "SubcontractorId", "2");
		ListView lv = list(a);
		assertEquals("[浦东滨江公寓|2026-11|2026-12|待提交]", rows(lv.getAdapter(), lv, R.id.balance_open_list_item_project,
				R.id.balance_open_list_item_smonth, R.id.balance_open_list_item_emonth, R.id.balance_open_list_item_state).toString());
		// The click passes a null view, so the screen works from the position alone: position 0
		// opens claim 601.
		lv.performItemClick(null, 0, 0);
		assertEquals("601", shadowOf(a).getNextStartedActivity().getStringExtra("launchId"));
		// The right tab switches the same list to paid claims, whose first row opens claim 602.
		a.findViewById(R.id.rbtn_balance_right).performClick();
		assertEquals("[2026-09|2026-10|已支付]", rows(lv.getAdapter(), lv, R.id.balance_project_list_item_smonth,
				R.id.balance_project_list_item_emonth, R.id.balance_project_list_item_state).toString());
		lv.performItemClick(null, 0, 0);
		assertEquals("602", shadowOf(a).getNextStartedActivity().getStringExtra("launchId"));
	}

	@Test
	public void aPeriodPerSubcontractorAndRefusingOne() {
		CostActivity a = open("launchId", "601");
		ListView lv = list(a);
		assertEquals("浦东滨江公寓 2026-11~2026-12 申报合计580元", header(a));
		// Only the row that is waiting for approval offers "驳回" (refuse).
		assertEquals("[王建国|0|0|0|待提交|详细, 李四|580|200|580|待审批|驳回]", rows(lv.getAdapter(), lv, SUB).toString());
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.balance_detail_item_btn_state).performClick();
		waitToast("驳回成功");
		// A refused claim has state "03".
		assertEquals("03", lisisClaim().get("state").getAsString());
		// Waits until the adapter has been rebuilt with the refused state.
		TestSupport.waitFor(() -> "已驳回".equals(texts(lv.getAdapter().getView(1, null, lv), R.id.balance_detail_item_state)));
		// the recycled row of the refused claim keeps no apply amount
		assertEquals("李四|580|200||已驳回|已驳回", texts(lv.getAdapter().getView(1, row, lv), SUB));
		// Clicking the row opens the per-worker view with this sub-contractor's id, 3.
		lv.performItemClick(null, 1, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals("601|3", opened.getStringExtra("launchId") + "|" + opened.getStringExtra("subcontractorId"));
	}

	@Test
	public void aRowThatOfferedRefusingOffersNothingOnceTheClaimIsPaid() {
		ListView first = list(open("launchId", "601"));
		View refusable = first.getAdapter().getView(1, null, first);
		assertEquals("驳回", texts(refusable, R.id.balance_detail_item_btn_state));
		// State "02" marks the claim as paid; the period view is then opened again so it reloads
		// that state.
		lisisClaim().addProperty("state", "02");
		ListView lv = list(open("launchId", "601"));
		// Reusing the row that offered refusing as convertView checks that rebinding hides the
		// button.
		View paid = lv.getAdapter().getView(1, refusable, lv);
		assertEquals("李四|580|200|580|已支付", texts(paid, R.id.balance_detail_item_subcontractor, R.id.balance_detail_item_wages,
				R.id.balance_detail_item_haspay, R.id.balance_detail_item_applyAmt, R.id.balance_detail_item_state));
		assertEquals(View.GONE, paid.findViewById(R.id.balance_detail_item_btn_state).getVisibility());
	}

	@Test
	public void aRefusedClaimsWorkerAmountsAreEditedAndSaved() throws Exception {
		// Only a refused claim is editable, so the state is set to "03" before signing in as the
		// sub-contractor.
		lisisClaim().addProperty("state", "03");
		TestSupport.signIn("lisi", "3");
		CostActivity a = open("launchId", "601", "subcontractorId", "3");
		ListView lv = list(a);
		assertEquals("浦东滨江公寓 2026-11~2026-12 李四申报合计580元", header(a));
		assertEquals("[吴斌|310|200|310, 郑凯|270|0|270]", rows(lv.getAdapter(), lv, WORKER).toString());
		View row = lv.getAdapter().getView(0, null, lv);
		((EditText) row.findViewById(R.id.balance_worker_item_applyAmt)).setText("110");
		a.findViewById(R.id.act_balance_detail_item_header_tv_submit).performClick();
		waitToast("保存成功");
		assertTrue(a.isFinishing());
		// The saved items list both workers in row order, with the edited 110 and the untouched
		// 270.
		assertEquals("[{\"workerId\":\"111\",\"applyAmt\":\"110\"},{\"workerId\":\"112\",\"applyAmt\":\"270\"}]",
				lisisClaim().get("items").toString());
	}

	@Test
	public void aSubmittedClaimCanNeitherBeEditedNorRefusedByTheClaimant() throws Exception {
		TestSupport.signIn("lisi", "3");
		CostActivity a = open("launchId", "601", "subcontractorId", "3");
		View row = list(a).getAdapter().getView(0, null, list(a));
		// State "01" (submitted) disables the amount fields, and submitting anyway is refused with
		// a toast.
		assertFalse(row.findViewById(R.id.balance_worker_item_applyAmt).isEnabled());
		a.findViewById(R.id.act_balance_detail_item_header_tv_submit).performClick();
		waitToast("该申报不能修改");

		CostActivity period = open("launchId", "601");
		list(period).getAdapter().getView(1, null, list(period)).findViewById(R.id.balance_detail_item_btn_state).performClick();
		waitToast("该申报不能驳回");
		// Refusing from the period view is turned down too, and the state stays "01".
		assertEquals("01", lisisClaim().get("state").getAsString());
	}
}
