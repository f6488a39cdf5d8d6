/*
 * Starts by checking for a newer version, then reads the start-up app feed whenever that check
 * answers true, whether at once from check() or later through onMyAutoUpdateChecked. Back does not
 * close the activity by itself: it reads the exit feed, and the activity finishes only when
 * onEndAdvChecked confirms.
 */
package com.flyupss.wordcard.department;

import android.app.Activity;
import android.os.Bundle;

import com.cyrefen.common.EndAppAdv;
import com.cyrefen.common.MyAutoUpdate;
import com.cyrefen.common.StartAppAdv;

import java.io.IOException;

/**
 * The launcher: checks for an update, then offers a start-up app; Back asks whether to exit.
 */
public class MainActivity extends Activity implements
		MyAutoUpdate.onMyAutoUpdateChecked, EndAppAdv.onEndAdvChecked {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAutoUpdate autoUpdate = new MyAutoUpdate(this);
		autoUpdate.setOnMyAutoUpdateChecked(this);
		try {
			// A true return comes straight from check(), as it does offline, so the callback is
			// called here by hand; a false return leaves the answer to the registered callback.
			if (autoUpdate.check()) {
				onMyAutoUpdateChecked(true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onMyAutoUpdateChecked(boolean needUpdate) {
		if (needUpdate) {
			new StartAppAdv(this, this).readRss();
		}
	}

	@Override
	public void onBackPressed() {
		EndAppAdv endAppAdv = new EndAppAdv(this, this);
		endAppAdv.setOnEndAdvChecked(this);
		endAppAdv.readRss();
	}

	public void onEndAdvChecked(boolean isConfirmed) {
		if (isConfirmed) {
			finish();
		}
	}
}
