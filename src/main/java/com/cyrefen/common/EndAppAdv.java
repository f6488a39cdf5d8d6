/*
 * Fetches an XML list of promoted apps when the app is exiting and picks the first one not
 * installed on the device. It then shows a dialog that offers that app alongside the exit
 * question, or only the exit question when nothing is offered. readRss starts a background task
 * whose readAdvertise fills advItems. onPostExecute then calls checkList, which copies the chosen
 * item into the appName, packageName and imgFileName fields before showResult builds the dialog.
 * The listener receives the answer, so it must be set before the task finishes or the answer is
 * dropped.
 */
package com.cyrefen.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyupss.jfm.hh.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Application 종료시 광고팝업을 처리하기위한 클래스
 */
public class EndAppAdv {
	/**
	 * Used for the dialogs, PackageManager lookups and starting the market activity, while
	 * activity supplies string resources and the layout inflater.
	 */
	private Context context;
	private Activity activity = null;
	private ArrayList<AdvInfo> advItems = new ArrayList<AdvInfo>();
	/**
	 * Stays null until setOnEndAdvChecked is called; every callback checks for null, so without a
	 * listener the answers are simply not delivered.
	 */
	private onEndAdvChecked endAdvCheckedListener;
	private final String APPNAME_TAG = "appName";
	private final String PACKAGENAME_TAG = "packageName";
	private final String IMAGE_TAG = "appImg";

	/**
	 * Copied from the item that checkList chooses. showResult reads them, and the download
	 * button's handler reads packageName only when it is clicked.
	 */
	private String appName = "";
	private String packageName = "";
	private String imgFileName = "";

	public EndAppAdv(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setOnEndAdvChecked(onEndAdvChecked listener) {
		endAdvCheckedListener = listener;
	}

	/**
	 * Receives true when the user confirms or when the feed could not be read, and false when the
	 * user presses reject.
	 */
	public interface onEndAdvChecked {
		public void onEndAdvChecked(boolean isConfirmed);
	}

	/**
	 * The feed is fetched off the main thread; checkList then runs on the main thread in
	 * onPostExecute, where the dialog can be built. If the fetch fails, the listener gets true
	 * there instead and no dialog is shown.
	 */
	public void readRss() {
		new Readrss().execute();
	}

	public class Readrss extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders these two calls,
		 * so the main thread sees the value that was set.
		 */
		private boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				readAdvertise();
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (failed) {
				if (endAdvCheckedListener != null) {
					endAdvCheckedListener.onEndAdvChecked(true);
				}
				return;
			}
			checkList();
		}

		/**
		 * Formats host plus host_page with app_end_api as the argument, so host_page must hold the
		 * placeholder, then appends the app code. nextTag allows only whitespace between tags, so
		 * the feed must be tags only. Example: for
		 * <root><channel><appName>A</appName><packageName>p</packageName></channel></root>, the
		 * outer loop passes root and reads one item with app name A and package p. It then stops
		 * at the closing root tag, because the outer loop ends at the first end tag it meets.
		 */
		private void readAdvertise() throws Exception {
			String urlLink = String.format(activity.getString(R.string.host)
					+ activity.getString(R.string.host_page),
					activity.getString(R.string.app_end_api));
			urlLink += "?code=" + activity.getString(R.string.app_code);
			URL url = new URL(urlLink);
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser xpp = parserCreator.newPullParser();
			InputStream is = url.openStream();
			// A null encoding lets the parser detect the encoding from the stream itself.
			xpp.setInput(is, null);
			int eventType = xpp.nextTag();

			while (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("channel")) {
					AdvInfo item = new AdvInfo();
					eventType = xpp.nextTag();
					while (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
						// nextText leaves the parser on this child's end tag, so the following
						// nextTag moves to the next sibling or to the channel's end tag. A child
						// that holds nested elements makes nextText throw, which marks the fetch
						// as failed.
						String text = xpp.nextText();

						if (tagName.equals(PACKAGENAME_TAG)) {
							item.setPackageName(text);
						} else if (tagName.equals(APPNAME_TAG)) {
							item.setAppName(text);
						} else if (tagName.equals(IMAGE_TAG)) {
							item.setImgFileName(text);
						}
						eventType = xpp.nextTag();
					}
					// Fields whose tags were absent stay empty. Items keep feed order, and
					// checkList offers the first one that is not installed.
					advItems.add(item);
				}
				eventType = xpp.nextTag();
			}
			is.close();
		}
	}

	/**
	 * Scans in feed order and stops at the first item whose package is not installed, so later
	 * items are never examined. That item is offered only if it has both an app name and a package
	 * name; otherwise the plain exit dialog appears. An empty list, or one where every package is
	 * installed, keeps result true and also shows the plain dialog.
	 */
	private void checkList() {
		boolean result = true;

		for (int i = 0; i < advItems.size(); i++) {
			if (!isInstalled(advItems.get(i).getPackageName())) {
				result = false;
				appName = advItems.get(i).getAppName();
				packageName = advItems.get(i).getPackageName();
				imgFileName = advItems.get(i).getImgFileName();
				if (appName.equals("") || packageName.equals("")) {
					result = true;
				}
				showResult(result);
				return;
			}
		}
		showResult(result);
	}

	/**
	 * true shows only the exit question with confirm and reject. false also shows the chosen app's
	 * image and name, and adds a download button.
	 */
	private void showResult(boolean isAllInstall) {
		if (isAllInstall) {
			new AlertDialog.Builder(context)
					.setTitle(R.string.app_end_title)
					.setMessage(R.string.app_end_msg)
					.setNegativeButton(R.string.app_end_reject,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (endAdvCheckedListener != null) {
										endAdvCheckedListener
												.onEndAdvChecked(false);
									}
								}
							})
					.setPositiveButton(R.string.app_end_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (endAdvCheckedListener != null) {
										endAdvCheckedListener
												.onEndAdvChecked(true);
									}
								}
							}).show();
		} else {
			View view = LayoutInflater.from(activity).inflate(
					com.google.ads.R.layout.admob_layout_320_50_test, null);

			ImageView imgView = (ImageView) view
					.findViewById(R.id.adv_dialog_img);
			TextView txtView = (TextView) view
					.findViewById(R.id.adv_dialog_txt);

			String img_path = activity.getString(R.string.host)
					+ activity.getString(R.string.adv_img_path) + imgFileName;
			// -1 makes UtilityImageLoader use its context-based tag factory instead of a fixed
			// square size.
			final int image_dimension = -1;
			UtilityImageLoader myUtilityImageLoader = new UtilityImageLoader(
					image_dimension);
			myUtilityImageLoader.setViewValue(imgView, img_path);
			txtView.setText(appName);

			new AlertDialog.Builder(context)
					.setTitle(R.string.app_end_title)
					.setView(view)
					.setNegativeButton(R.string.app_end_reject,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (endAdvCheckedListener != null) {
										endAdvCheckedListener
												.onEndAdvChecked(false);
									}
								}
							})
					.setPositiveButton(R.string.app_end_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (endAdvCheckedListener != null) {
										endAdvCheckedListener
												.onEndAdvChecked(true);
									}
								}
							})
					.setNeutralButton(R.string.app_check_download,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Opens the market details page for the chosen package, and
									// the dialog closes without any answer reaching the listener.
									// NEW_TASK is added because the start goes through context,
									// which need not be an Activity.
									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ packageName));
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);
								}
							}).show();

		}

	}

	// 설치된 app indicator
	private boolean isInstalled(String packageName) {

		// A package counts as not installed only when PackageManager throws NameNotFoundException;
		// no other exception is caught here.
		boolean ret = true;

		PackageManager pk = context.getPackageManager();

		try {

			pk.getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			ret = false;
		}

		return ret;
	}

	// 내부 class
	private class AdvInfo {
		private String appName = "";
		private String packageName = "";
		private String imgFileName = "";

		public AdvInfo() {

		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getImgFileName() {
			return imgFileName;
		}

		public void setImgFileName(String imgFileName) {
			this.imgFileName = imgFileName;
		}

	}

}
