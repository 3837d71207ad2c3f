/*
 * Drives ContractorBindActivity as the role 2 company account: one tab lists managers asking to
 * bind, the other those already bound. Each step ticks rows, taps a button, waits for the result
 * toast and then checks the accounts' companyId and mountStat in the store; the list refetches
 * after each action.
 */
package com.miretor.gomeet.activity.mine;

import static com.miretor.gomeet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.activity.roster.CompanySideTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** The company binds the project managers who ask it, refuses them, and unbinds those bound. */
@RunWith(AppTestRunner.class)
public class ContractorBindTest {
	private StandInServer server;
	private ContractorBindActivity a;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("jianan", "2");
		a = Robolectric.buildActivity(ContractorBindActivity.class).setup().get();
		lv = CompanySideTest.list(a, R.id.lv_list_contr_bind);
		// Waits for the first fetch, so each test starts with the asking rows loaded.
		waitFor(() -> rows().size() > 0);
	}

	private List<String> rows() {
		return CompanySideTest.rows(lv, R.id.mine_list_modify_text);
	}

	private void tick(int n) {
		((CheckBox) lv.getAdapter().getView(n + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.cb_select))
				.setChecked(true);
	}

	private void clickAndWait(int id, String toast) {
		// Reset first, so an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.showedToast(toast));
	}

	private String mount(String account) {
		// For example, "2/1" is companyId 2 with mountStat 1; "/" means both read as empty.
		return Store.str(server.store.byId("accounts", account), "companyId") + "/"
				+ Store.str(server.store.byId("accounts", account), "mountStat");
	}

	@Test
	public void bindsTheAskingManagerThenUnbindsAllBound() {
		assertEquals("绑定", ((TextView) a.findViewById(R.id.tvbtn_contra_bind_pass)).getText().toString());
		assertEquals(List.of("李四"), rows());
		// With nothing ticked, the pass button only prompts for a selection.
		clickAndWait(R.id.tvbtn_contra_bind_pass, "请一个项目经理");

		tick(0);
		clickAndWait(R.id.tvbtn_contra_bind_pass, "审批成功,成功审批1个项目经理");
		// Account 3 is now bound to company 2.
		assertEquals("2/1", mount("3"));
		waitFor(() -> rows().isEmpty());

		// The bound managers also appear on MainActivity's workers tab, in the order shown below.
		MainActivity main = TestSupport.mainPage("工友");
		waitFor(() -> main.findViewById(R.id.fra_managers_lv) != null
				&& CompanySideTest.rows(CompanySideTest.list(main, R.id.fra_managers_lv)).size() == 2);
		assertEquals(List.of("张三", "李四"),
				CompanySideTest.rows(CompanySideTest.list(main, R.id.fra_managers_lv), R.id.tv_manager_name));

		a.findViewById(R.id.rbtn_myac_put_right).performClick();
		// The right tab lists both bound managers.
		waitFor(() -> rows().size() == 2);
		assertEquals(List.of("张三", "李四"), rows());
		assertEquals("解除绑定", ((TextView) a.findViewById(R.id.tvbtn_contra_bind_pass)).getText().toString());
		// The refuse button is hidden on the bound tab; the pass button unbinds.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tvbtn_contra_bind_cancle).getVisibility());
		((CheckBox) a.findViewById(R.id.tv_selectall)).setChecked(true);
		// Select-all has ticked both rows, so both are unbound.
		clickAndWait(R.id.tvbtn_contra_bind_pass, "解除成功,成功解除2个项目经理");
		// Both accounts lose their company and status.
		assertEquals("/|/", mount("1") + "|" + mount("3"));
		waitFor(() -> rows().isEmpty());
	}

	@Test
	public void refusingDropsTheAskAndAnAskWithdrawnMeanwhileIsNotBound() {
		tick(0);
		clickAndWait(R.id.tvbtn_contra_bind_cancle, "审批成功,成功审批1个项目经理");
		// Refusing clears account 3's link.
		assertEquals("/", mount("3"));
		waitFor(() -> rows().isEmpty());

		// Puts an ask back by hand, with mountStat 0 marking it unconfirmed.
		server.store.byId("accounts", "3").addProperty("companyId", "2");
		server.store.byId("accounts", "3").addProperty("mountStat", "0");
		a.findViewById(R.id.rbtn_myac_put_left).performClick();
		waitFor(() -> rows().size() == 1);
		tick(0);
		// Dropping companyId after the row is ticked withdraws the ask, so the server binds none
		// and the toast counts 0.
		server.store.byId("accounts", "3").remove("companyId");
		clickAndWait(R.id.tvbtn_contra_bind_pass, "审批成功,成功审批0个项目经理");
		// Account 3 is not left bound, whatever the rest of the string is.
		assertFalse(mount("3").endsWith("1"));
	}
}
