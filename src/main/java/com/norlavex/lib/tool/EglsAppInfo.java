package com.norlavex.lib.tool;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The game's application and main activity, as the library reaches them.
 */
public class EglsAppInfo {

	private static Application	mApplication;
	private static Activity		mMainActivity;

	/** app may be null: the activity's own application is taken. */
	public static void Init(Application app, Activity main) {
		mMainActivity = main;
		mApplication = app != null ? app : main.getApplication();
	}

	public static Activity getMainActivity() {
		return mMainActivity;
	}

	/** The application's info with its meta-data. */
	public static ApplicationInfo getApplicationInfo() {
		try {
			return mApplication.getPackageManager().getApplicationInfo(mApplication.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return mApplication.getApplicationInfo();
		}
	}
}
