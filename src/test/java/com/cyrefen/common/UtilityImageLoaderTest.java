/*
 * Tests UtilityImageLoader.setViewValue, which starts a remote load into an ImageView, built here
 * with -1 and with 40. The view shows default_img at once, gets the bitmap when the load succeeds,
 * and keeps default_img when the URL fails.
 */
package com.cyrefen.common;

import static com.flyupss.wordcard.department.AppLauncher.imageLoaded;
import static com.flyupss.wordcard.department.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.flyupss.jfm.hh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityImageLoaderTest {

	@Test
	public void loadsRemoteImageAndShowsDefaultOnError() throws Exception {
		String host = RuntimeEnvironment.getApplication().getString(R.string.host);
		ImageView loaded = new ImageView(RuntimeEnvironment.getApplication());
		ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
		try (FeedServer server = new FeedServer(host).putImage("a.png")) {
			UtilityImageLoader loader = new UtilityImageLoader(-1);
			// Both the true return and the default_img come before the fetch finishes.
			assertTrue(loader.setViewValue(loaded, host + "img/a.png"));
			assertEquals(R.drawable.default_img, shadowOf(loaded.getDrawable()).getCreatedFromResId());
			assertTrue(new UtilityImageLoader(40).setViewValue(failed, host + "img/missing.png"));
			// Waits for the good image, then allows 500 ms more so the 404 for missing.png can
			// finish failing.
			waitFor(() -> imageLoaded(loaded));
			waitFor(() -> false, 500);
		}
		assertTrue(imageLoaded(loaded));
		assertFalse(imageLoaded(failed));
		assertEquals(R.drawable.default_img, shadowOf(failed.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void nullUrlGivesFalse() {
		// A null URL gives false, even with no view at all.
		assertFalse(new UtilityImageLoader(-1).setViewValue(null, null));
	}
}
