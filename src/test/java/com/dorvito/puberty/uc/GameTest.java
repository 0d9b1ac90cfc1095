/*
 * Base class for the game's Robolectric tests. It calls StartGame.reset before each test and
 * offers helpers to launch MainActivity, read the manifest meta-data, and read recorded log lines
 * by tag.
 */
package com.dorvito.puberty.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.engine.ShadowEglsPlatformAndroid;
import com.norlavex.engine.StartGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as the device would; the engine and UC SDK are their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Before
	public void resetStandIns() {
		StartGame.reset();
	}

	static ActivityController<MainActivity> launch() {
		// setup() drives create, start and resume and makes the activity visible, as a launch on a
		// device would.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The manifest's meta-data, as the game reads it. */
	static Bundle metaData() {
		// Returns the package's mutable meta-data bundle, so a test can change the values that
		// EglsLibController.onCreate reads.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.dorvito.puberty.uc").applicationInfo.metaData;
	}

	static String logs(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Each message ends with a newline, so expectations use contains or endsWith with
			// "\n".
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	static String engine() {
		return logs(ShadowEglsPlatformAndroid.TAG);
	}

	static String uc() {
		return logs("UCGameSDK");
	}

	static KeyEvent key(int keyCode) {
		// Always an ACTION_DOWN event; the key code passed alongside it decides how the key is
		// handled.
		return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
	}
}
