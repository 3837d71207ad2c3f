package com.miretor.gomeet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.gomeet.activity.MainActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** What the tests share: the stand-in server put back to its seed, a signed-in account, waiting for the app. */
public final class TestSupport {
	private TestSupport() {
	}

	/** The stand-in server, started once and put back to its seed data. Test classes run with AppTestRunner. */
	public static StandInServer server() throws Exception {
		assertTrue("run the test class with @RunWith(AppTestRunner.class)",
				org.apache.http.conn.ssl.SSLSocketFactory.class.getClassLoader() == ClassLoader.getSystemClassLoader());
		return StandInServer.fresh();
	}

	/** Signs in through the app's own login call, as LoginActivity does, and keeps the session cookie. */
	public static void signIn(String account, String roleId) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", account);
		map.put("password", Base64.encodeToString("123456".getBytes(), Base64.DEFAULT));
		map.put("roleId", roleId);
		JSONObject jo = new JSONObject(WebUtil.doLogin("subcontractor/login", map));
		User.getInstance().setRoleId(roleId);
		User.getInstance().setSubcontractorid(jo.getJSONObject("entry").getString("userId"));
	}

	/** MainActivity, built as after sign-in and turned to the page of the bottom tab with that title. */
	public static MainActivity mainPage(String title) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		openTab(main, title);
		return main;
	}

	/** Taps MainActivity's bottom tab with that title. */
	public static void openTab(MainActivity main, String title) {
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_textview)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** Waits until no background task runs and the main looper has handed their answers on (AppTestRunner, after each test). */
	public static void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks answer over real sockets), 15 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
