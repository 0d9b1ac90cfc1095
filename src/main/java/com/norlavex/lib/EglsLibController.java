/*
 * Holds the shared game session. onCreate reads the game type and redo flag from the manifest
 * meta-data, loads the native library and builds the content around a new GL view. It then uploads
 * the queued native strings, optionally asks for a shortcut, and tells the activity that init is
 * done. Lifecycle and key calls reach the view and the engine only once that view exists. Engine
 * messages arrive in handleMessage as '|'-joined text and go to the NativeMessageHandler given to
 * onCreate. setBgImageId and enableShortCut have an effect only if called before onCreate.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.lib.debug.EglsDebugUtil;
import com.norlavex.lib.tool.EglsAppInfo;

/**
 * Starts the engine in the game's activity and joins it with the activity: lifecycle, keys,
 * scripts, engine messages, shortcut and notifications.
 */
public class EglsLibController {

	private static final String			NOTIFICATION_CHANNEL	= "egls";

	private static EglsLibController	mInstance;

	private NativeMessageHandler		mMsgHandler;
	private Activity					mActivity;
	private EglsLibInterface			mLibInterface;
	/** Null until onCreate: the engine has not started (SDK init failed or not done). */
	private DemoGLSurfaceView			mGLView;

	/**
	 * Checked on every showNotification call, so it can be switched at any time.
	 */
	private boolean						mIsNotification			= false;
	private boolean						mIsShortCut				= false;
	private int							mBgImageId				= 0;
	private int							mGameType				= 0;
	private boolean						mIsNeedRedo				= false;

	public static EglsLibController ShareInstance() {
		if (mInstance == null) {
			mInstance = new EglsLibController();
		}
		return mInstance;
	}

	public void setLibVersion(int version) {
		DemoGLSurfaceView.setNativeString("LIB_VERSION", String.valueOf(version));
	}

	public void enableNotification(boolean enable) {
		mIsNotification = enable;
	}

	public void enableShortCut(boolean enable) {
		mIsShortCut = enable;
	}

	public void setBgImageId(int id) {
		mBgImageId = id;
	}

	public void onCreate(NativeMessageHandler handler) {
		mMsgHandler = handler;
		mActivity = EglsAppInfo.getMainActivity();
		// The main activity must implement EglsLibInterface, otherwise this cast throws
		// ClassCastException.
		mLibInterface = (EglsLibInterface) mActivity;

		Bundle metaData = EglsAppInfo.getApplicationInfo().metaData;
		// Without meta-data both values keep their defaults; a missing key also reads as 0 or
		// false.
		if (metaData != null) {
			mGameType = metaData.getInt("EGLS_GAME_TYPE");
			mIsNeedRedo = metaData.getBoolean("EGLS_NEED_REDO");
		}

		// Must come before the first native call, which would otherwise fail with
		// UnsatisfiedLinkError.
		EglsResourceManager.ShareInstance().loadSoLib();

		mGLView = new DemoGLSurfaceView(mActivity);
		mGLView.setFullScreen();
		EglsActivityContainer.ShareInstance().setContentView(mActivity, mGLView, mBgImageId);

		// Sends the settings queued by setNativeString so far, such as LIB_VERSION and the
		// progress bar flags that loadSoLib just set.
		DemoGLSurfaceView.uploadNativeString();
		if (mIsShortCut) {
			addShortCut();
		}
		mLibInterface.callbackInitOK();
	}

	public void onResume() {
		// mGLView is null before onCreate, so an early resume reaches neither the view nor the
		// engine.
		if (mGLView != null) {
			mGLView.onResume();
			EglsPlatformAndroid.nativeResume();
		}
	}

	public void onPause() {
		if (mGLView != null) {
			mGLView.onPause();
			EglsPlatformAndroid.nativePause();
		}
	}

	public void onDestroy() {
		if (mGLView != null) {
			mGLView.finishRender();
		}
	}

	public void runScripts(String function, String param) {
		EglsDebugUtil.logPrint("runScripts " + function + " " + param);
		EglsPlatformAndroid.nativeRunScript(function, param);
	}

	public int onKeyDown(int keyCode, KeyEvent event) {
		if (mGLView == null) {
			// With no GL view the key code itself is returned; because the two results are
			// negative (-2 handled, -1 unhandled), the caller can tell this case apart.
			return keyCode;
		}
		// The pointer control sees the key first; the GL view gets it only when the control
		// returns false, that is, for keys that are neither a direction nor the centre key after
		// mapping.
		if (EglsInputKeyControl.ShareInstance().onKeyDown(keyCode, event) || mGLView.onKeyDown(keyCode, event)) {
			return EglsInputKeyControl.KEY_RESULT_TRUE;
		}
		return EglsInputKeyControl.KEY_RESULT_FALSE;
	}

	public int onKeyUp(int keyCode, KeyEvent event) {
		if (mGLView == null) {
			return keyCode;
		}
		if (EglsInputKeyControl.ShareInstance().onKeyUp(keyCode, event) || mGLView.onKeyUp(keyCode, event)) {
			return EglsInputKeyControl.KEY_RESULT_TRUE;
		}
		return EglsInputKeyControl.KEY_RESULT_FALSE;
	}

	public int getGameType() {
		return mGameType;
	}

	public boolean isNeedRedo() {
		return mIsNeedRedo;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public EglsLibInterface getLibInterface() {
		return mLibInterface;
	}

	public void exitGame() {
		mLibInterface.exitgame();
		mGLView.finishRender();
	}

	/** A message is its fields joined by '|', the first one the message id. */
	public void handleMessage(String message) {
		EglsDebugUtil.logPrint("handleMessage " + message);
		// The -1 limit keeps trailing empty fields, so "1014|" splits into two fields, the second
		// one empty; a non-numeric first field throws NumberFormatException.
		String[] fields = message.split("\\|", -1);
		mMsgHandler.handleMessage(Integer.parseInt(fields[0]), fields);
	}

	/** 通知栏通知: the app's label and icon with the engine's text, opening the game. */
	public void showNotification(String text) {
		if (!mIsNotification) {
			return;
		}
		ApplicationInfo info = mActivity.getApplicationInfo();
		CharSequence label = mActivity.getPackageManager().getApplicationLabel(info);
		NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from API 26; creating a channel with an id that already exists updates it
		// rather than adding another.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, label,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mActivity, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(mActivity);
		}
		Intent intent = new Intent(mActivity, mActivity.getClass());
		// From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is given.
		PendingIntent pending = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(info.icon).setContentTitle(label).setContentText(text).setContentIntent(pending)
				.setAutoCancel(true);
		// Uses the fixed id 1, so each new notification replaces the one before it.
		manager.notify(1, builder.build());
	}

	/** 创建桌面快捷方式 */
	private void addShortCut() {
		ApplicationInfo info = mActivity.getApplicationInfo();
		Intent launch = new Intent(mActivity, mActivity.getClass());
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mActivity.getPackageManager().getApplicationLabel(info));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mActivity, info.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Asks the launcher not to add a second icon on later launches.
		shortcut.putExtra("duplicate", false);
		mActivity.sendBroadcast(shortcut);
	}
}
