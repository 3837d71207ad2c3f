package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;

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
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private View row(int i) {
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void probe() {
		System.out.println("children " + list.getChildCount() + " count " + list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = row(i);
			System.out.println(text(r, R.id.tv_name) + "|" + text(r, R.id.tv_sex) + "|" + text(r, R.id.tv_age) + "|" + text(r, R.id.tv_method) + "|" + text(r, R.id.et_newworker_signpay) + " vis " + ((View) r.findViewById(R.id.et_newworker_signpay).getParent()).getVisibility() + " sel " + ((Spinner) r.findViewById(R.id.spinner_signtypes)).getSelectedItemPosition());
		}
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
	}
}
