/*
 * Tests MyAutoUpdate.check() against the version text served at /api/auto_update. While it
 * fetches, check() returns false, and the result arrives later. A newer version shows a dialog
 * whose positive button opens the store page and finishes the activity, with no callback. The same
 * version or a body that is not a number answers true without a dialog. Offline, check() returns
 * true at once.
 */
package com.cyrefen.common;

import static com.flyupss.wordcard.department.AppLauncher.nextDialog;
import static com.flyupss.wordcard.department.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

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
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MyAutoUpdateTest {
	private Activity activity;
	private FeedServer server;
	private final List<Boolean> answers = new ArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = new FeedServer(activity.getString(R.string.host));
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Returns only check()'s immediate result. The fetched answer goes into answers later, through
	 * the callback.
	 */
	private boolean check(String version) throws Exception {
		server.put("/api/auto_update", version);
		MyAutoUpdate update = new MyAutoUpdate(activity);
		update.setOnMyAutoUpdateChecked(answers::add);
		return update.check();
	}

	@Test
	public void newerVersionShowsUpdateDialogThatOpensStore() throws Exception {
		// The trailing newline is tolerated, and "2" counts as newer, unlike the "1" that the next
		// test uses as the same version.
		assertFalse(check("2\n"));
		AlertDialog dialog = nextDialog(null);
		assertEquals(activity.getString(R.string.auto_update_msg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("market://details?id=com.flyupss.jfm.hh",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// The activity is finishing and no true answer came, so no start-up offer would follow.
		assertTrue(activity.isFinishing());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void sameOrNonNumericVersionAnswersTrue() throws Exception {
		// An error page such as this HTML body is treated like the same version rather than as a
		// failure.
		for (String version : new String[] {"1", "<html>Service Unavailable</html>"}) {
			answers.clear();
			assertFalse(check(version));
			waitFor(() -> !answers.isEmpty());
			assertEquals(List.of(true), answers);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void offlineReturnsTrueAtOnce() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a disconnected network, check() answers true without reading the served "2".
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(check("2"));
	}
}
