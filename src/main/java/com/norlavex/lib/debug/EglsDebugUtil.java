/*
 * Both switches start off and work independently. logPrint and logErrorPrint write to the Android
 * log only while printing is on, and to the file only while storing is on.
 */
package com.norlavex.lib.debug;

import android.app.Activity;
import android.util.Log;

import com.norlavex.lib.tool.EglsAppInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log: printed to the Android log while printing is on, appended to a file in the app's
 * files folder while storing is on.
 */
public class EglsDebugUtil {

	private static final String	TAG			= "EglsDebug";
	private static final String	LOG_FILE	= "egls_log.txt";

	private static boolean		mIsPrintLog	= false;
	private static boolean		mIsStoreLog	= false;

	public static void setPrintLog(boolean enable) {
		mIsPrintLog = enable;
	}

	public static void setStoreLog(boolean enable) {
		mIsStoreLog = enable;
	}

	public static void logPrint(String msg) {
		if (mIsPrintLog) {
			Log.d(TAG, msg);
		}
		// Lines are tagged D or E in the file, which has no log levels of its own.
		storeLog("D " + msg);
	}

	public static void logErrorPrint(String msg) {
		if (mIsPrintLog) {
			Log.e(TAG, msg);
		}
		storeLog("E " + msg);
	}

	private static synchronized void storeLog(String line) {
		Activity activity = EglsAppInfo.getMainActivity();
		// Nothing is written until EglsAppInfo.Init has provided an activity.
		if (!mIsStoreLog || activity == null) {
			return;
		}
		try {
			// The file is opened in append mode for each line, so it keeps growing across runs.
			FileWriter writer = new FileWriter(new File(activity.getFilesDir(), LOG_FILE), true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
