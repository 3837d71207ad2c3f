/*
 * Robolectric tests of SignInCalenDarActivity, where a signed-in manager confirms or refuses the
 * sign-ins that wait on one day. review steps the date back with the left button until the date
 * label matches, then waits for the expected row count. row lays the list out tall so that
 * getChildAt returns the very row views the user edits. state reads a stored sign-in, so each
 * check sees what the server kept after a pass or cancel. intent, rows and text come from
 * WorkerAttendanceTest, which the first test also uses to check that the worker's month view
 * reflects the confirmation.
 */
package com.miretor.gomeet.activity.timesalary;

import static com.miretor.gomeet.activity.myworker.WorkerAttendanceTest.intent;
import static com.miretor.gomeet.activity.myworker.WorkerAttendanceTest.rows;
import static com.miretor.gomeet.activity.myworker.WorkerAttendanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.Store.str;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.accountbook.ShowSignPhotoActivity;
import com.miretor.gomeet.activity.myworker.WorkerAttendSignDetailActivity;
import com.miretor.gomeet.activity.myworker.WorkerAttendanceTest;

import java.time.YearMonth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Reviewing the sign-ins that wait for the manager (zhangsan): on 2026-12-15 王强, 赵磊 (01), 刘军 (02), 陈刚 (03). */
@RunWith(AppTestRunner.class)
public class SignInCalenDarActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** The review screen moved back to 2026-12-15, once that day's sign-ins are listed. */
	private static SignInCalenDarActivity review(int count) {
		SignInCalenDarActivity a = Robolectric.buildActivity(SignInCalenDarActivity.class).setup().get();
		// text takes a View, hence the decor view; each click on the left button moves one step
		// back until the label shows the wanted day.
		while (!text(a.getWindow().getDecorView(), R.id.tv_sign_in_still_date).equals("2026/12/15")) {
			a.findViewById(R.id.btn_tv_sign_in_still_date_left).performClick();
		}
		ListView lv = (ListView) a.findViewById(R.id.lv_sign_in_still_list_still);
		// Rows for the new day arrive asynchronously, so the expected count is what marks the list
		// as ready.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == count);
		return a;
	}

	/** The list's row on screen (laid out tall enough to hold every row). */
	private static View row(SignInCalenDarActivity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.lv_sign_in_still_list_still);
		// Measuring and laying out at 480 by 6000 pixels gives every row a child view; without a
		// layout getChildAt would return null, and edits must land in these shown rows rather than
		// in views made with getView.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 6000);
		return lv.getChildAt(position);
	}

	/** A stored sign-in as "state|confirmedWage|confirmedHours". */
	private String state(String id) {
		JsonObject s = server.store.byId("signs", id);
		// Reads as, for example, "3|300|": state 3, confirmed wage 300, no confirmed hours.
		return str(s, "state") + "|" + str(s, "confirmedWage") + "|" + str(s, "confirmedHours");
	}

	@Test
	public void confirmTypedAmountsThenRefuseTheRest() {
		SignInCalenDarActivity a = review(4);
		// Each row's title names its kind; the second row's title is empty.
		assertEquals("[金额签到, , 只签到, 签到签出]",
				rows((ListView) a.findViewById(R.id.lv_sign_in_still_list_still), R.id.tv_title_signbyall).toString());
		View money = row(a, 0);
		// A money row shows name, wage with its unit, and an editable confirmed wage that starts
		// equal to the wage.
		assertEquals("王强|320元|320", text(money, R.id.tv_worker_name_signbymoney) + "|" + text(money, R.id.tv_gongzi_signbymoney)
				+ "|" + text(money, R.id.et_confirm_wages_signbymoney));
		((EditText) money.findViewById(R.id.et_confirm_wages_signbymoney)).setText("300");
		((CheckBox) money.findViewById(R.id.cb_item_signbymoney)).setChecked(true);
		View onlySign = row(a, 2);
		// The only-sign row shows 8 work hours plus 2 extra hours, and its editable total starts
		// at their sum, 10.0.
		assertEquals("8.0工时|2.0工时|280元|10.0|王强", text(onlySign, R.id.tv_worktime_onlysign) + "|"
				+ text(onlySign, R.id.tv_shenqingjaibangognshi_onlysign) + "|" + text(onlySign, R.id.tv_permoney_onlysign) + "|"
				+ text(onlySign, R.id.et_confirm_zongwages_onlysign) + "|" + text(onlySign, R.id.tv_workerleader_name_onlysign));
		((EditText) onlySign.findViewById(R.id.et_confirm_zongwages_onlysign)).setText("9");
		((CheckBox) onlySign.findViewById(R.id.cb_item_onlysign)).setChecked(true);
		View inOut = row(a, 3);
		assertEquals("07:00|17:30", text(inOut, R.id.tv_timein_signinandout) + "|" + text(inOut, R.id.tv_timeout_signinandout));

		a.findViewById(R.id.tv_sign_in_still_pass).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lv_sign_in_still_list_still);
		// Passing removes the two ticked rows from the list, so 4 becomes 2.
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);
		// 刘军: 9 hours at 280 for 8
		assertEquals("3|300|", state("406"));
		// The confirmed wage is derived from the typed hours: 280 over 8 hours is 35 per hour, and
		// 35 × 9 = 315.
		assertEquals("3|315|9", state("409"));
		// The unticked money row keeps state 2 with nothing confirmed.
		assertEquals("2||", state("412"));

		((CheckBox) a.findViewById(R.id.cb_sign_in_still)).setChecked(true);
		a.findViewById(R.id.tv_sign_in_still_cancel).performClick();
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 0);
		assertEquals("4||", state("412"));
		assertEquals("4||", state("411"));
		// An empty list shows the hint.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sign_in_still_hint).getVisibility());

		// the worker's day now shows the confirmed wage, his month one more confirmed day
		WorkerAttendSignDetailActivity d = Robolectric.buildActivity(WorkerAttendSignDetailActivity.class,
				intent(WorkerAttendSignDetailActivity.class, "subId", "1", "workerId", "101", "date", "2026-12-15")).setup().get();
		ListView dl = ((PullToRefreshListView) d.findViewById(R.id.lv_list)).getRefreshableView();
		// Waits until the worker's single sign-in of that day is listed.
		TestSupport.waitFor(() -> rows(dl, R.id.tv_workersign_replace_money).size() == 1);
		// The day now shows the original wage, the confirmed 300 and the confirmed state.
		assertEquals("[320元|300元|已确认]", rows(dl, R.id.tv_workersign_money, R.id.tv_workersign_replace_money,
				R.id.tv_workersign_state).toString());
		WorkerAttendanceTest.calendar(YearMonth.of(2026, 12), "27天|1天|2天");
	}

	@Test
	public void aWageWithDecimalsIsConfirmedAsItIsAndAFieldMayHoldAPoint() {
		// A wage with decimals is put in the store before the screen loads.
		server.store.byId("signs", "406").addProperty("wage", "320.5");
		SignInCalenDarActivity a = review(4);
		View money = row(a, 0);
		// The confirmed wage field starts with the decimals intact.
		assertEquals("320.5", text(money, R.id.et_confirm_wages_signbymoney));
		// a point typed on the way to a number, in each kind of row
		((EditText) row(a, 1).findViewById(R.id.et_confirm_wages_signbymoney)).setText(".");
		((EditText) row(a, 2).findViewById(R.id.et_confirm_zongwages_onlysign)).setText(".");
		((EditText) row(a, 3).findViewById(R.id.et_zongconfirm_wages_signinandout)).setText(".");
		((CheckBox) money.findViewById(R.id.cb_item_signbymoney)).setChecked(true);
		// A lone "." left in unticked rows does not block passing the ticked one: 4 rows become 3,
		// and 320.5 is stored unchanged.
		a.findViewById(R.id.tv_sign_in_still_pass).performClick();
		ListView lv = (ListView) a.findViewById(R.id.lv_sign_in_still_list_still);
		TestSupport.waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("3|320.5|", state("406"));
	}

	@Test
	public void nothingTickedOrAlreadyDecidedIsNotReviewed() {
		SignInCalenDarActivity a = review(4);
		a.findViewById(R.id.tv_sign_in_still_pass).performClick();
		// With nothing ticked, the prompt toast appears at once, with no wait.
		assertEquals("请勾选签到", ShadowToast.getTextOfLatestToast());
		// 赵磊's sign-in was refused elsewhere meanwhile: the whole review is turned down
		server.store.byId("signs", "412").addProperty("state", "4");
		((CheckBox) a.findViewById(R.id.cb_sign_in_still)).setChecked(true);
		a.findViewById(R.id.tv_sign_in_still_pass).performClick();
		// One sign-in that is already decided fails the whole request, so the ticked sign-in 406
		// stays undecided as well.
		TestSupport.waitFor(() -> "参数异常".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2||", state("406"));
	}

	@Test
	public void photosOpenFullAndRecycledRowsShowTheirOwnLeaderAndPhotos() {
		// Giving worker 104 a team leader makes that row show the leader label in the recycling
		// check at the end.
		server.store.byId("workers", "104").addProperty("teamLeaderId", "101");
		SignInCalenDarActivity a = review(4);
		View money = row(a, 0);
		money.findViewById(R.id.image_signphoto_signbymoney).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals("http://app.example/gomeet/s406.png", photo.getStringExtra("photoURL"));
		ShowSignPhotoActivity p = Robolectric.buildActivity(ShowSignPhotoActivity.class, photo).setup().get();
		ImageView iv = (ImageView) p.findViewById(R.id.iv_show_signphoto);
		TestSupport.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);
		// A width of 48 shows that the image was actually loaded from the URL rather than taken
		// from a placeholder.
		assertEquals(48, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
		// With an empty photoURL, the screen shows the portrait resource.
		p = Robolectric.buildActivity(ShowSignPhotoActivity.class, intent(ShowSignPhotoActivity.class, "photoURL", "")).setup().get();
		assertEquals(R.drawable.portrait, shadowOf(((ImageView) p.findViewById(R.id.iv_show_signphoto)).getDrawable())
				.getCreatedFromResId());
		// 陈刚 signed in and out with photos
		ImageView out = (ImageView) row(a, 3).findViewById(R.id.image_signoutphoto_signinandout);
		// The sign-out photo is told apart from the sign-in photo by its width of 40.
		TestSupport.waitFor(() -> out.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) out.getDrawable()).getBitmap().getWidth() == 40);
		out.performClick();
		assertEquals("http://app.example/gomeet/s411-out.png", shadowOf(a).getNextStartedActivity().getStringExtra("photoURL"));

		// one row view bound to 王强 (no leader, photo sign-in), then to 赵磊 (leader 王强, no photos)
		ListView lv = (ListView) a.findViewById(R.id.lv_sign_in_still_list_still);
		View v = lv.getAdapter().getView(0, null, lv);
		assertEquals("8|0", visibility(v));
		// Passing v back as convertView rebinds the same view; the values are View constants, 8
		// for GONE and 0 for VISIBLE, so the leader label and the photo strip must both switch.
		v = lv.getAdapter().getView(1, v, lv);
		assertEquals("0|8", visibility(v));
		assertEquals("王强", text(v, R.id.tv_workerleander_name));
	}

	/** "leader label visibility|photo strip visibility" of a money row. */
	private static String visibility(View v) {
		return v.findViewById(R.id.tv_workerleander_name1).getVisibility() + "|"
				+ v.findViewById(R.id.lin_signimage_signbymoney).getVisibility();
	}
}
