/*
 * Tests StartAppAdv and EndAppAdv against a FeedServer bound to the port of R.string.host. Each
 * test serves a feed at /api/app_check or /api/app_end and calls readRss(). It then pumps the main
 * looper through nextDialog or waitFor until the dialog or the callback arrives. Every callback
 * value lands in answers in call order, so a list compare checks both the value and how many
 * callbacks fired.
 */
package com.cyrefen.common;

import static com.cyrefen.common.FeedServer.feed;
import static com.flyupss.wordcard.department.AppLauncher.imageLoaded;
import static com.flyupss.wordcard.department.AppLauncher.nextDialog;
import static com.flyupss.wordcard.department.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyupss.jfm.hh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppAdvTest {
	/**
	 * The app's own package, which Robolectric reports as installed, so a channel naming it is not
	 * offered in these tests.
	 */
	private static final String SELF = "com.flyupss.jfm.hh";
	private Activity activity;
	private FeedServer server;
	private final List<Boolean> answers = new ArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Binding the host's own port lets the code under test reach this server unchanged;
		// tearDown stops it so the next test can bind the port again.
		server = new FeedServer(activity.getString(R.string.host));
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Returns before any dialog shows, because the feed is read asynchronously.
	 */
	private void startOffer(String feed) {
		server.put("/api/app_check", feed);
		StartAppAdv adv = new StartAppAdv(activity, activity);
		adv.setOnNewAppChecked(answers::add);
		adv.readRss();
	}

	private AlertDialog endOffer(String feed) throws Exception {
		server.put("/api/app_end", feed);
		EndAppAdv adv = new EndAppAdv(activity, activity);
		adv.setOnEndAdvChecked(answers::add);
		adv.readRss();
		// With null, nextDialog waits for any dialog at all, then allows 500 ms for its image.
		return nextDialog(null);
	}

	private void click(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		// A condition that is already true still idles the looper, so work posted by the click,
		// such as starting an activity or a callback, runs before the caller asserts.
		waitFor(() -> true);
	}

	private void assertOffered(AlertDialog dialog, String name, String pkg, int download) throws Exception {
		assertEquals(name, ((TextView) dialog.findViewById(R.id.adv_dialog_txt)).getText().toString());
		// Passes only for a bitmap not built from default_img, which shows the appImg was fetched
		// from /img/.
		assertTrue(imageLoaded((ImageView) dialog.findViewById(R.id.adv_dialog_img)));
		click(dialog, download);
		assertEquals("market://details?id=" + pkg,
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void startOffersFirstAppNotInstalled() throws Exception {
		server.putImage("memo.png");
		startOffer(feed(SELF, "Word Card", "self.png",
				"com.example.memo", "Memo", "memo.png", "com.example.quiz", "Quiz", "quiz.png"));
		AlertDialog dialog = nextDialog(null);
		assertEquals(activity.getString(R.string.app_check_title), shadowOf(dialog).getTitle());
		// The download button leaves answers empty: in the start dialog only the negative button
		// answers true.
		assertOffered(dialog, "Memo", "com.example.memo", DialogInterface.BUTTON_POSITIVE);
		assertTrue(answers.isEmpty());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(true), answers);
	}

	@Test
	public void startWithNothingToOfferAnswersTrueWithoutDialog() throws Exception {
		// Holds four cases: only the app itself, another app with an empty name, no channels, and
		// a channel with neither name nor image. Each must answer true and show no dialog.
		for (String feed : new String[] {feed(SELF, "Word Card", "a.png"),
				feed(SELF, "Word Card", "a.png", "com.example.memo", "", "memo.png"), "<apps/>",
				"<apps><channel><packageName>com.example.memo</packageName></channel></apps>"}) {
			answers.clear();
			startOffer(feed);
			waitFor(() -> !answers.isEmpty());
			assertEquals(List.of(true), answers);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void endWithAllInstalledAsksToExit() throws Exception {
		AlertDialog dialog = endOffer(feed(SELF, "Word Card", "a.png"));
		assertEquals(activity.getString(R.string.app_end_msg), shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Negative answers false, which means stay. Positive then answers true, so answers reads
		// [false, true].
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(false, true), answers);
	}

	@Test
	public void endWithoutPackageNameAsksToExit() throws Exception {
		// A channel without packageName counts as nothing to offer, so the plain exit question
		// appears.
		AlertDialog dialog = endOffer("<apps><channel><appName>Quiz</appName></channel></apps>");
		assertEquals(activity.getString(R.string.app_end_msg), shadowOf(dialog).getMessage());
	}

	@Test
	public void endWithFailedFeedConfirmsExitOnMainThreadWithoutDialog() throws Exception {
		// Nothing is put on the server, so /api/app_end gives 404. The lambda records false when
		// the callback arrives off the main thread.
		EndAppAdv adv = new EndAppAdv(activity, activity);
		adv.setOnEndAdvChecked(confirmed -> answers.add(confirmed && Looper.myLooper() == Looper.getMainLooper()));
		adv.readRss();
		waitFor(() -> !answers.isEmpty());
		// Waits 300 ms for a second answer that must not come.
		waitFor(() -> false, 300);
		assertEquals(List.of(true), answers);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void endOffersAppWithExitButtons() throws Exception {
		server.putImage("quiz.png");
		AlertDialog dialog = endOffer(feed(SELF, "Word Card", "a.png", "com.example.quiz", "Quiz", "quiz.png"));
		assertEquals(activity.getString(R.string.app_end_title), shadowOf(dialog).getTitle());
		// In the exit dialog, download is the neutral button, and positive confirms the exit with
		// true.
		assertOffered(dialog, "Quiz", "com.example.quiz", DialogInterface.BUTTON_NEUTRAL);
		assertTrue(answers.isEmpty());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(true), answers);
	}
}
