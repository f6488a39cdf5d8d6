/*
 * Compares the installed versionCode with a number returned by a server. When the server's number
 * is higher, it shows a dialog that sends the user to the market page or closes the activity. The
 * constructor reads the installed version first, and check starts the background request.
 * onPostExecute then decides on the main thread between showing the dialog and calling the
 * listener.
 */
package com.cyrefen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.flyupss.jfm.hh.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 자동업데이트를 위해 버전을 비교하여 새 버전이 있을경우 업데이트 팝업을 띄워주는 클래스
 */

public class MyAutoUpdate {
	/**
	 * versionCode and versionName are filled by getCurrentVersion, and newVersion is filled by
	 * chkupdate on the background thread.
	 */
	public Activity activity = null;
	public String versionName = "";
	public int versionCode = 0;
	public String newVersion = "";

	private onMyAutoUpdateChecked myAutoUpdateCheckedListener;

	public MyAutoUpdate(Activity activity) {
		this.activity = activity;
		getCurrentVersion();
	}

	public void setOnMyAutoUpdateChecked(onMyAutoUpdateChecked listener) {
		myAutoUpdateCheckedListener = listener;
	}

	/**
	 * Called with true only when no update dialog is shown. When the dialog appears the listener
	 * is never called, and both buttons finish the activity instead.
	 */
	public interface onMyAutoUpdateChecked {
		public void onMyAutoUpdateChecked(boolean needUpdate);
	}

	/**
	 * Returns true at once when no network is connected, and in that case no callback follows.
	 * false means the outcome arrives later through the listener or the dialog.
	 */
	public boolean check() throws IOException {
		if (!isNetworkAvailable(activity)) {
			return true;
		}

		new CheckUpdate().execute();
		return false;

	}

	/**
	 * Returns false when there is no active connected network. Any exception, such as a missing
	 * service, is logged and also yields false.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	// Check up to date
	public class CheckUpdate extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				chkupdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// An empty, missing or non-numeric response counts as version 1.
			if (newVersion == null || !newVersion.matches("[0-9]+"))
				newVersion = "1";
			// Example: with installed versionCode 5, a response of "7" shows the dialog, while "5"
			// or "3" calls the listener. If getCurrentVersion failed, versionCode is 0, so even
			// the fallback "1" shows the dialog.
			if (Integer.parseInt(newVersion) > versionCode) {
				showUpdateDialog();
			} else {
				if (myAutoUpdateCheckedListener != null) {
					myAutoUpdateCheckedListener.onMyAutoUpdateChecked(true);
				}
			}
		}

		/**
		 * Sends the app code and the Wi-Fi MAC address as query parameters. It reads the whole
		 * response one byte at a time into a buffer that starts at 50 bytes and grows, decodes it
		 * with the platform default charset and trims whitespace. Any failure leaves newVersion
		 * unchanged.
		 */
		private void chkupdate() throws Exception {
			String urlLink = String.format(activity.getString(R.string.host)
					+ activity.getString(R.string.host_page),
					activity.getString(R.string.auto_update_api));
			urlLink += "?code=" + activity.getString(R.string.app_code);
			urlLink += "&mac=" + getMac();
			URL updateURL = new URL(urlLink);
			URLConnection conn = updateURL.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			newVersion = new String(baf.toByteArray()).trim();
		}

		private String getMac() {
			WifiManager wifi = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		}
	}

	/**
	 * Both buttons end by finishing the activity. The update button first opens the market page
	 * for app_pkg_name, using NEW_TASK.
	 */
	public void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity)
				.setTitle(R.string.auto_update_title)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.auto_update_msg)
				.setPositiveButton(R.string.auto_update_update,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String pkg_name = activity.getResources()
										.getString(R.string.app_pkg_name);
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkg_name));
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(i);
								activity.finish();

							}
						})
				.setNegativeButton(R.string.auto_update_cancle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								activity.finish();
							}
						});
		alert.show();
	}

	/**
	 * Get the current version
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
