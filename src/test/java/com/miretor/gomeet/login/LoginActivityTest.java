package com.miretor.gomeet.login;

import static com.miretor.gomeet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miretor.gomeet.AppTestRunner;
import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;
import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.domain.User;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// Kept so tests can read server.store: its accounts, its projects and its log.
		server = TestSupport.server();
	}

	private LoginActivity signIn(String name, String password, boolean company) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (company) {
			// With company set, the role group's second child is checked; otherwise the default
			// role stays checked.
			RadioGroup roles = a.findViewById(R.id.act_login_role);
			roles.check(roles.getChildAt(1).getId());
		}
		((EditText) a.findViewById(R.id.ce_name)).setText(name);
		((EditText) a.findViewById(R.id.ce_pwd)).setText(password);
		// The click only sends the request. Callers wait for its outcome through waitForStart or a
		// toast.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	private static void waitForStart(Activity a, Class<?> screen) {
		// peekNextStartedActivity leaves the intent queued so that getNextStartedActivity can
		// remove and check it after the wait.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private String lastCode() {
		// Takes the last six characters of the newest log line as the code, so a line ending in
		// 482913 gives 482913. An empty log makes the index -1 and get throws.
		String line = server.store.log.get(server.store.log.size() - 1);
		return line.substring(line.length() - 6);
	}

	@Test
	public void projectManagerAndCompanySignIn() {
		LoginActivity a = signIn("zhangsan", "123456", false);
		waitForStart(a, MainActivity.class);
		// After a successful sign-in the User singleton holds the account's role id and
		// subcontractor id.
		assertEquals("3", User.getInstance().getRoleId());
		assertEquals("1", User.getInstance().getSubcontractorid());

		a = signIn("jianan", "123456", true);
		waitForStart(a, MainActivity.class);
		assertEquals("2", User.getInstance().getRoleId());
		assertEquals("2", User.getInstance().getSubcontractorid());
		// the password went over TLS, as the app logs it
		assertEquals(List.of("登陆的URL:https://app.service.example/gomeet/webapi/subcontractor/login"), logged("登陆的URL:"));
	}

	/** The distinct URLs that the app logged under the tag "url" with this prefix. */
	private static List<String> logged(String prefix) {
		// The query string is cut off before filtering, and repeated lines collapse. For example,
		// ".../login?a=1" logged twice becomes one entry ".../login".
		return ShadowLog.getLogsForTag("url").stream().map(l -> l.msg.replaceAll("\\?.*", "")).filter(m -> m.startsWith(prefix))
				.distinct().collect(Collectors.toList());
	}

	@Test
	public void wrongPasswordOrRoleShowsTheServersMessageAndStays() {
		LoginActivity a = signIn("zhangsan", "654321", false);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen started and the activity not finishing means the user stays on the form.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		// The same name and password with the company role fails, so the role is part of the
		// account lookup.
		signIn("zhangsan", "123456", true);
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginButtonWaitsForBothFields() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.ce_name)).setText("zhangsan");
		// The button stays disabled while the password is empty; a single character is enough to
		// enable it.
		assertFalse(a.findViewById(R.id.btn_login).isEnabled());
		((EditText) a.findViewById(R.id.ce_pwd)).setText("1");
		assertTrue(a.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void rememberedPasswordFillsBothFieldsElseOnlyTheName() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) a.findViewById(R.id.rb_rmb_password)).setChecked(true);
		((EditText) a.findViewById(R.id.ce_name)).setText("zhangsan");
		((EditText) a.findViewById(R.id.ce_pwd)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		waitForStart(a, MainActivity.class);
		// A new LoginActivity shows what the previous sign-in saved.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) next.findViewById(R.id.ce_name)).getText().toString());
		assertEquals("123456", ((TextView) next.findViewById(R.id.ce_pwd)).getText().toString());

		((CheckBox) next.findViewById(R.id.rb_rmb_password)).setChecked(false);
		// The fields are still filled from the saved values. With remember unchecked, this sign-in
		// should leave only the name saved for the third screen.
		next.findViewById(R.id.btn_login).performClick();
		waitForStart(next, MainActivity.class);
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", ((TextView) third.findViewById(R.id.ce_name)).getText().toString());
		assertEquals("", ((TextView) third.findViewById(R.id.ce_pwd)).getText().toString());
	}

	@Test
	public void projectManagerRegistersWithTheSmsCodeThenSignsIn() {
		NaturalRegistActivity r = Robolectric.buildActivity(NaturalRegistActivity.class).setup().get();
		((EditText) r.findViewById(R.id.ce_phone)).setText("13911112222");
		r.findViewById(R.id.tb_rece_call).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) r.findViewById(R.id.ce_webname)).setText("wangwu");
		((EditText) r.findViewById(R.id.ce_psw)).setText("abc123");
		((EditText) r.findViewById(R.id.ce_psw_conf)).setText("abc123");
		((EditText) r.findViewById(R.id.ce_name)).setText("王五");
		((EditText) r.findViewById(R.id.ce_ide_num)).setText("110101198001010010");
		((EditText) r.findViewById(R.id.ce_email)).setText("wangwu@example.com");
		((EditText) r.findViewById(R.id.et_receive_call)).setText("000000".equals(lastCode()) ? "000001" : "000000");
		// The typed code is made to differ from the real one: 000001 if the real code is 000000,
		// else 000000.
		r.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) r.findViewById(R.id.et_receive_call)).setText(lastCode());
		r.findViewById(R.id.tv_submit).performClick();
		// The new account is stored under id 1000, and the wait ends once its account name is
		// wangwu.
		waitFor(() -> Store.str(server.store.byId("accounts", "1000"), "account").equals("wangwu"));
		waitForStart(signIn("wangwu", "abc123", false), MainActivity.class);
		assertEquals("1000", User.getInstance().getSubcontractorid());
	}

	@Test
	public void companyRegistersAndAnAlreadyUsedPhoneIsRefused() {
		LegalRegistActivity r = Robolectric.buildActivity(LegalRegistActivity.class).setup().get();
		((EditText) r.findViewById(R.id.ce_contractPhone)).setText("13800000002");
		r.findViewById(R.id.tb_send_btn).performClick();
		// This number already belongs to an account, so no code is sent.
		waitFor(() -> "手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) r.findViewById(R.id.ce_contractPhone)).setText("13933334444");
		r.findViewById(R.id.tb_send_btn).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) r.findViewById(R.id.ce_account)).setText("dahua");
		((EditText) r.findViewById(R.id.ce_password)).setText("pw8888");
		((EditText) r.findViewById(R.id.ce_psw_conf)).setText("pw8888");
		((EditText) r.findViewById(R.id.ce_subcontractorName)).setText("大华建筑");
		((EditText) r.findViewById(R.id.ce_organizationCode)).setText("91110000600009999Z");
		((EditText) r.findViewById(R.id.ce_contractEmail)).setText("office@dahua.example");
		((EditText) r.findViewById(R.id.ce_contractName)).setText("陈大华");
		((EditText) r.findViewById(R.id.et_verCode)).setText(lastCode());
		r.findViewById(R.id.tv_submit).performClick();
		// Waits until the new company account has been stored under id 1000.
		waitFor(() -> server.store.byId("accounts", "1000") != null);
		waitForStart(signIn("dahua", "pw8888", true), MainActivity.class);
		assertEquals("2", User.getInstance().getRoleId());
	}

	@Test
	public void passwordResetWithTheCodeThenSignInWithTheNewOne() {
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		((EditText) f.findViewById(R.id.ce_phone)).setText("13800000001");
		f.findViewById(R.id.tb_send_btn).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) f.findViewById(R.id.et_verCode)).setText(lastCode());
		((EditText) f.findViewById(R.id.ce_password)).setText("new888");
		((EditText) f.findViewById(R.id.ce_psw_conf)).setText("new888");
		f.findViewById(R.id.tv_submit).performClick();
		// The reset screen finishes itself once the server accepts the new password.
		waitFor(f::isFinishing);
		assertEquals("new888", Store.str(server.store.byId("accounts", "1"), "password"));
		// Checks that the reset was sent as a POST to the update address.
		assertTrue(logged("Post的URL:").contains("Post的URL:https://app.service.example/gomeet/webapi/subcontractor/forget/update"));
		waitForStart(signIn("zhangsan", "new888", false), MainActivity.class);
	}

	@Test
	public void versionPhoneAndLinks() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		a.findViewById(R.id.tv_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone label opens the dialler with this number rather than calling it.
		assertEquals("tel:400-000-0000", dial.getDataString());
		a.findViewById(R.id.tv_register).performClick();
		assertEquals(RegistChoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tv_forget_psw).performClick();
		assertEquals(ForgetPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
