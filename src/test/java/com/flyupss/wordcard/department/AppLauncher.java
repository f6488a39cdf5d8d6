package com.flyupss.wordcard.department;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyupss.jfm.hh.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a start: launches the app under Robolectric against the feed server that
 * host names, and prints what the screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog offer = nextDialog(null);
		System.out.println(describe(offer));
		activity.onBackPressed();
		System.out.println(describe(nextDialog(offer)));
	}

	/** Runs the main looper until a dialog other than shown is up, within ten seconds. */
	public static AlertDialog nextDialog(AlertDialog shown) throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
		// Give its image a moment to arrive.
		waitFor(() -> false, 500);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(done, 10000);
	}

	public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String describe(AlertDialog dialog) {
		if (dialog == null) {
			return "no dialog";
		}
		StringBuilder text = new StringBuilder("[" + shadowOf(dialog).getTitle() + "] ");
		TextView name = dialog.findViewById(R.id.adv_dialog_txt);
		if (name != null) {
			ImageView image = dialog.findViewById(R.id.adv_dialog_img);
			text.append(name.getText()).append(imageLoaded(image) ? " (image loaded)" : " (default image)");
		} else {
			text.append(shadowOf(dialog).getMessage());
		}
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE,
				DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == Button.VISIBLE) {
				text.append(" <").append(button.getText()).append(">");
			}
		}
		return text.toString();
	}

	public static boolean imageLoaded(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_img;
	}
}
