/*
 * Fetches an XML list of promoted apps, finds the first one not installed on the device and offers
 * it in a dialog with a download button. readRss runs readAdvertise off the main thread to fill
 * advItems, then checkList runs on the main thread and picks an item. showResult then either shows
 * the dialog or reports straight to the listener. In this file R is com.google.ads.R, so the app's
 * own resources are written out as com.flyupss.jfm.hh.R.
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

import com.google.ads.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StartAppAdv {
	private Context context;
	private Activity activity = null;
	/**
	 * Items are only ever appended, so a second readRss call adds the feed's items after the
	 * earlier ones, and checkList scans the older items first.
	 */
	private ArrayList<AdvInfo> advItems = new ArrayList<AdvInfo>();
	private onNewAppChecked newAppCheckedListener;
	private final String APPNAME_TAG = "appName";
	private final String PACKAGENAME_TAG = "packageName";
	private final String IMAGE_TAG = "appImg";

	/**
	 * Set by checkList and read by showResult, and by the download button's handler when it is
	 * clicked.
	 */
	private String appName = "";
	private String packageName = "";
	private String imgFileName = "";

	public StartAppAdv(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setOnNewAppChecked(onNewAppChecked listener) {
		newAppCheckedListener = listener;
	}

	public interface onNewAppChecked {
		public void onNewAppChecked(boolean isConfirmed);
	}

	public void readRss() {
		new Readrss().execute();
	}

	public class Readrss extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				readAdvertise();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			checkList();
		}

		/**
		 * Formats host plus host_page with app_check_api as the argument, then appends the app
		 * code. nextTag allows only whitespace between tags, and each channel child must hold text
		 * only. Children other than the three named tags are skipped. The outer loop ends at the
		 * first end tag it meets, so channel elements must be consecutive siblings.
		 */
		private void readAdvertise() throws Exception {
			String urlLink = String
					.format(activity
							.getString(com.flyupss.jfm.hh.R.string.host)
							+ activity
									.getString(com.flyupss.jfm.hh.R.string.host_page),
							activity.getString(com.flyupss.jfm.hh.R.string.app_check_api));
			urlLink += "?code="
					+ activity.getString(com.flyupss.jfm.hh.R.string.app_code);
			URL url = new URL(urlLink);
			XmlPullParserFactory parserCreator = XmlPullParserFactory
					.newInstance();
			XmlPullParser xpp = parserCreator.newPullParser();
			InputStream is = url.openStream();
			xpp.setInput(is, null);
			int eventType = xpp.nextTag();

			while (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("channel")) {
					AdvInfo item = new AdvInfo();
					eventType = xpp.nextTag();
					while (eventType == XmlPullParser.START_TAG) {
						String tagName = xpp.getName();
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
					advItems.add(item);
				}
				eventType = xpp.nextTag();
			}
			is.close();
		}
	}

	/**
	 * Stops at the first item whose package is not installed. If that item lacks an app name or a
	 * package name nothing is offered, and later items are not tried. An empty list, or one where
	 * every package is installed, also ends in showResult(true).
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
	 * true skips the dialog and reports to the listener at once, while false builds the offer
	 * dialog.
	 */
	private void showResult(boolean isAllInstall) {
		if (isAllInstall) {
			if (newAppCheckedListener != null) {
				newAppCheckedListener.onNewAppChecked(true);
			}
		}else{
			View view = LayoutInflater.from(activity).inflate(R.layout.admob_layout_320_50_test, null);
			
			ImageView imgView = (ImageView) view.findViewById(com.flyupss.jfm.hh.R.id.adv_dialog_img);
			TextView txtView = (TextView) view.findViewById(com.flyupss.jfm.hh.R.id.adv_dialog_txt);
			
			String img_path = activity.getString(com.flyupss.jfm.hh.R.string.host)
					+ activity.getString(com.flyupss.jfm.hh.R.string.adv_img_path) + imgFileName;
			// -1 selects UtilityImageLoader's context-based tag factory rather than a fixed square
			// size.
			final int image_dimension = -1;
			UtilityImageLoader myUtilityImageLoader = new UtilityImageLoader(
					image_dimension);
			myUtilityImageLoader.setViewValue(imgView, img_path);
			txtView.setText(appName);
			
			new AlertDialog.Builder(context)
					.setTitle(com.flyupss.jfm.hh.R.string.app_check_title)
					.setView(view)
					.setNegativeButton(com.flyupss.jfm.hh.R.string.app_check_close,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									if (newAppCheckedListener != null) {
										newAppCheckedListener
										.onNewAppChecked(true);
									}
								}
							})
					.setPositiveButton(com.flyupss.jfm.hh.R.string.app_check_download,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {

											// Opens the market page for the chosen package without
											// calling the listener. NEW_TASK lets the start go
											// through context, which need not be an Activity.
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

		// Only NameNotFoundException marks a package as missing; any other exception propagates up
		// to checkList.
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
