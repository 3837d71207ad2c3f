package com.miretor.gomeet.activity.myproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Creating and editing a project: the form with its map, the address search, the manager picker. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFormTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** The texts of a list's rows (view id in each row). */
	static List<String> rows(ListView lv, int id) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return rows;
	}

	@Test
	public void searchSuggestsPlacesOfTheCityAndReturnsTheTappedOne() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchAdrr.class).putExtra("city", "上海市");
		SearchAdrr a = Robolectric.buildActivity(SearchAdrr.class, start).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.search_listview);
		((TextView) a.findViewById(R.id.search_textview)).setText("南京");
		TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
		assertEquals("[南京东路299号, 南京西路1266号]", rows(lv, R.id.add_s).toString());
		shadowOf(lv).performItemClick(1);
		assertEquals(2, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("南京西路1266号", result.getStringExtra("searchrel"));
		assertEquals("上海市", result.getStringExtra("city"));
		assertEquals(31.2336, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(true, a.isFinishing());
	}
}
