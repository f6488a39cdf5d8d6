/*
 * Runs MainActivity end to end against a FeedServer. Version "1" answers true, so the app_check
 * feed offers Memo. Back reads app_end, whose only channel is the app itself, so the plain exit
 * question appears. Its positive button finishes the activity.
 */
package com.flyupss.wordcard.department;

import static com.cyrefen.common.FeedServer.feed;
import static com.flyupss.wordcard.department.AppLauncher.nextDialog;
import static com.flyupss.wordcard.department.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cyrefen.common.FeedServer;
import com.flyupss.jfm.hh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startOffersAppAndBackAsksToExit() throws Exception {
		try (FeedServer server = new FeedServer(RuntimeEnvironment.getApplication().getString(R.string.host))) {
			server.put("/api/auto_update", "1").put("/api/app_check", feed("com.example.memo", "Memo", "m.png"))
					.put("/api/app_end", feed("com.flyupss.jfm.hh", "Word Card", "w.png"));
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialog offer = nextDialog(null);
			assertEquals("Memo", ((TextView) offer.findViewById(R.id.adv_dialog_txt)).getText().toString());
			activity.onBackPressed();
			AlertDialog exit = nextDialog(offer);
			assertEquals(activity.getString(R.string.app_end_msg), shadowOf(exit).getMessage());
			// Back by itself does not finish; only the confirmed answer does.
			assertFalse(activity.isFinishing());
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The finish comes from the callback posted by the click, so the main looper must be
			// pumped before it shows.
			waitFor(activity::isFinishing);
			assertTrue(activity.isFinishing());
		}
	}
}
