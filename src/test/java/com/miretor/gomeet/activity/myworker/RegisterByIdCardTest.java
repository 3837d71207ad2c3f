/*
 * Walks the ID-card registration flow. A front-scan screen requests a scan, and the test answers
 * it with a card given as key=value lines plus two PNG images. The test then submits and checks
 * the resulting dialog or toast and the worker record in the store. After a front submit succeeds,
 * the test follows the started activities to the back-scan screen, which adds the issuing
 * authority and validity for the same ID number. Other tests cover a wrong side, a cancelled scan,
 * a worker already known or held by another manager, and an ID number whose birth-date digits are
 * impossible.
 */
package com.miretor.gomeet.activity.myworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.intsig.idcardscan.sdk.ISCardScanActivity;
import com.miretor.gomeet.R;
import com.miretor.gomeet.ScanIdNumberBackActivity;
import com.miretor.gomeet.ScanIdNumberFrontActivity;
import com.miretor.gomeet.TestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.miretor.gomeet.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/** 代注册: scanning the front of an ID card registers the worker, the back adds the issuing authority and validity. */
@RunWith(AppTestRunner.class)
public class RegisterByIdCardTest {
	/**
	 * One card front as key=value lines, where image and avatar name the files scan() writes into
	 * the same folder; tests reuse it with the id replaced to scan other people.
	 */
	private static final String FRONT = "side=front\nname=赵六\nsex=女\nnational=汉\nbirthday=1990-05-06\n"
			+ "address=北京市东城区东单大街1号\nid=110101199005060028\nimage=card.png\navatar=face.png\n";
	private StandInServer server;

	/**
	 * Gives each scan its own folder, which JUnit deletes after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.signIn("zhangsan", "3");
	}

	/** Takes the scan the activity asked for, lets the scanner read the card described, hands its result back. */
	private void scan(Activity a, String card) throws Exception {
		// Takes the pending startActivityForResult request, so the activity must already have
		// asked for a scan. The request is the base of the scanner's intent and also the key
		// passed to receiveResult.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		File dir = tmp.newFolder();
		Files.write(new File(dir, "card.properties").toPath(), card.getBytes(StandardCharsets.UTF_8));
		// The card image is 64 wide and the face 30 wide, so the width() checks can tell which
		// picture reached which view.
		ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "card.png"));
		ImageIO.write(new BufferedImage(30, 36, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "face.png"));
		ISCardScanActivity scanner = Robolectric.buildActivity(ISCardScanActivity.class,
				new Intent(request).putExtra("EXTRA_KEY_IMAGE_FOLDER", dir.getPath())).setup().get();
		// Delivers the scanner's result code and intent to the waiting activity as the answer to
		// its request.
		shadowOf(a).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int width(Activity a, int id) {
		// Width of the bitmap an ImageView shows; the view must hold a BitmapDrawable or the cast
		// fails.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	/** Waits for the dialog that answers a submit, checks its message and presses its button. */
	private static void answer(String message) {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted after the click, so the isFinishing checks that follow can see it.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the dialog so the next answer call waits for a new one instead of matching this
		// one again.
		ShadowAlertDialog.reset();
	}

	@Test
	public void registersTheFrontThenTheBackOfTheCard() throws Exception {
		ScanIdNumberFrontActivity front = Robolectric.buildActivity(ScanIdNumberFrontActivity.class).setup().get();
		scan(front, FRONT);
		assertEquals("姓名：赵六", text(front, R.id.mytv_name));
		assertEquals("身份证号：110101199005060028", text(front, R.id.mytv_idnumber));
		assertEquals("地址：北京市东城区东单大街1号", text(front, R.id.mytv_address));
		assertEquals(64, width(front, R.id.iv_peridcardimage));
		// The face view should show the 30-wide face.png and the card view the 64-wide card.png.
		assertEquals(30, width(front, R.id.iv_headimage));
		front.findViewById(R.id.button_submit).performClick();
		answer("操作成功！");
		assertTrue(front.isFinishing());

		JsonObject w = server.store.where("workers", "idNumber", "110101199005060028").get(0);
		// The card's 女 is expected to be stored as sex 0, with managerId 1 and state 0.
		assertEquals("赵六|0|1|0|1990-05-06", Store.str(w, "name") + "|" + Store.str(w, "sex") + "|" + Store.str(w, "managerId")
				+ "|" + Store.str(w, "state") + "|" + Store.str(w, "birthday"));
		// The stored head image is fetched from the server's files under /app/ and decoded; a
		// width of 30 shows the face picture was uploaded, not the card.
		BufferedImage face = ImageIO.read(new ByteArrayInputStream(server.store.file("/app/" + Store.str(w, "headImage"))));
		assertEquals(30, face.getWidth());

		// Skips any other activities started along the way until the back-scan one, whose intent
		// is then used to open it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!next.getComponent().getClassName().equals(ScanIdNumberBackActivity.class.getName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		ScanIdNumberBackActivity back = Robolectric.buildActivity(ScanIdNumberBackActivity.class, next).setup().get();
		// A back side with only authority, validity and an image; the screen still shows the ID
		// number carried over from the front.
		scan(back, "side=back\nissueauthority=北京市公安局东城分局\nvalidity=2015.03.01-2035.03.01\nimage=card.png\n");
		assertEquals("签发机关：北京市公安局东城分局", text(back, R.id.mytv_retreat));
		assertEquals("身份证号：110101199005060028", text(back, R.id.mytv_idnumber));
		back.findViewById(R.id.button_submit).performClick();
		answer("添加成功！");
		assertTrue(back.isFinishing());
		// The back submit should add the authority and validity to the worker found above.
		assertEquals("北京市公安局东城分局|2015.03.01-2035.03.01", Store.str(w, "retreat") + "|" + Store.str(w, "expiryday"));
	}

	@Test
	public void aWrongSideIsScannedAgainAndAKnownWorkerIsAddedAtOnce() throws Exception {
		ScanIdNumberFrontActivity front = Robolectric.buildActivity(ScanIdNumberFrontActivity.class).setup().get();
		// A back side scanned on the front screen is refused with a dialog, and no fields are
		// filled.
		scan(front, "side=back\nissueauthority=某公安局\nvalidity=长期\n");
		answer("扫描有误，请扫描身份证正面！！！");
		assertEquals("", text(front, R.id.mytv_name));
		// the scanner opens again; this time the card is 孙涛's, whom the manager once rejected
		server.store.byId("workers", "105").addProperty("state", "2");
		scan(front, FRONT.replace("110101199005060028", "110101199311110019"));
		front.findViewById(R.id.button_submit).performClick();
		answer("该用户已注册，添加成功！");
		assertTrue(front.isFinishing());
		// Exactly one worker has this number, so the existing record was reused.
		assertEquals(1, server.store.where("workers", "idNumber", "110101199311110019").size());
		assertEquals("0", Store.str(server.store.byId("workers", "105"), "state"));
	}

	@Test
	public void aCancelledScanAndAWorkerOfAnotherManager() throws Exception {
		ScanIdNumberFrontActivity front = Robolectric.buildActivity(ScanIdNumberFrontActivity.class).setup().get();
		Intent request = shadowOf(front).getNextStartedActivityForResult().intent;
		// A cancelled scan returns RESULT_CANCELED with no data and should show 识别失败.
		shadowOf(front).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("识别失败！！！", ShadowToast.getTextOfLatestToast());
		// Scanning again starts a new request, which scan() below picks up.
		front.findViewById(R.id.button_againscan).performClick();
		// 吴斌 is on lisi's list
		scan(front, FRONT.replace("110101199005060028", "110101198709090012"));
		front.findViewById(R.id.button_submit).performClick();
		// The screen is expected to finish once the submit is answered, which may come later, so
		// the test waits for it.
		TestSupport.waitFor(() -> front.isFinishing());
		assertEquals("该工人已在其他项目经理名下", ShadowToast.getTextOfLatestToast());
		// 111 stays under managerId 3, so the submit did not take him over.
		assertEquals("3", Store.str(server.store.byId("workers", "111"), "managerId"));

		// the back of 孙涛's card: the scan is cancelled, so there is nothing to send
		ScanIdNumberBackActivity back = Robolectric.buildActivity(ScanIdNumberBackActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ScanIdNumberBackActivity.class).putExtra("idNumber", "110101199311110019"))
				.setup().get();
		// The back screen also requests its scan on setup; cancelling it leaves nothing scanned.
		request = shadowOf(back).getNextStartedActivityForResult().intent;
		shadowOf(back).receiveResult(request, Activity.RESULT_CANCELED, null);
		back.findViewById(R.id.button_submit).performClick();
		assertEquals("请先扫描身份证反面", ShadowToast.getTextOfLatestToast());
		// Submitting with nothing scanned only warns and keeps the screen open.
		assertFalse(back.isFinishing());
	}

	@Test
	public void aNumberWithNoRealBirthDateIsRefused() throws Exception {
		ScanIdNumberFrontActivity front = Robolectric.buildActivity(ScanIdNumberFrontActivity.class).setup().get();
		// This number's birth-date digits read month 13, day 45, which no calendar has.
		scan(front, FRONT.replace("110101199005060028", "440106199213453211"));
		front.findViewById(R.id.button_submit).performClick();
		TestSupport.waitFor(() -> front.isFinishing());
		assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
		// Nothing is stored for the refused number.
		assertTrue(server.store.where("workers", "idNumber", "440106199213453211").isEmpty());
	}
}
