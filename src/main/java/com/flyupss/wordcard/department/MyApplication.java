package com.flyupss.wordcard.department;

import android.app.Application;

import com.novoda.imageloader.core.ImageManager;

/**
 * The application: holds itself and the one ImageManager that every UtilityImageLoader shares.
 */
public class MyApplication extends Application {
	private static MyApplication app;
	private static ImageManager imageManager;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		imageManager = new ImageManager(this);
	}

	public static MyApplication getApp() {
		return app;
	}

	public static ImageManager getImageLoader() {
		return imageManager;
	}
}
