/*
 * Starts the app under Robolectric the way a launcher would and records what the first screen
 * shows. It checks the Application class, resolves the launcher activity from the manifest, runs
 * it through its lifecycle, walks the view tree for visible texts and renders the window to a
 * bitmap.
 */
package com.miretor.gomeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server, then MyApplication and the launcher activity of
 * the manifest; prints the screen's texts and writes a PNG of it to target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server goes first so any requests made while the activity is created reach it.
		TestSupport.server();
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(MyApplication.class, app.getClass());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		// Takes the first match; a manifest without a launcher activity makes get(0) throw.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup runs create, start, resume and makes the activity visible, so the window has
		// laid-out views to read and draw.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		List<String> texts = new ArrayList<String>();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen " + launcher.getName() + ":");
		for (String t : texts) {
			System.out.println("  " + t);
		}
		View root = screen.getWindow().getDecorView();
		// Native graphics mode gives real pixels; a decor view still at zero size would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The system property screen.png overrides the output path.
		try (OutputStream out = new FileOutputStream(System.getProperty("screen.png", "target/screen.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(texts.contains("登录"));
	}

	private static void collectTexts(View v, List<String> texts) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Uses the hint when the text is empty, so input fields report their prompt.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				texts.add(s.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
