package com.dorvito.puberty.uc;

import static com.norlavex.engine.StartGame.GL;
import static com.norlavex.engine.StartGame.glView;
import static com.norlavex.engine.StartGame.idle;
import static com.norlavex.engine.StartGame.send;
import static com.norlavex.engine.StartGame.startSurface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norlavex.engine.ShadowEglsPlatformAndroid;
import com.norlavex.lib.DemoRenderer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends GameTest {

	@Test
	public void failedInitStartsNoEngineUntilLoginInitsAgain() {
		metaData().putInt("GAME_ID", 0);
		ActivityController<MainActivity> game = launch();
		MainActivity activity = game.get();
		assertTrue(uc().contains("-> -100"));
		assertNull(glView(activity));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
		game.pause().resume();
		assertEquals("", engine());

		metaData().putInt("GAME_ID", 1234);
		activity.sdkLogin(new String[] { "1001" });
		assertTrue(uc().contains("login -> -10 (not initialised)\nsetOrientation"));
		assertNotNull(glView(activity));
	}

	@Test
	public void stayingInTheExitDialogRunsNoExitScript() throws Exception {
		startSurface(launch().get(), 1280, 720);
		send("1002|true");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Back to the game", ShadowToast.getTextOfLatestToast());
		assertFalse(engine().contains("SDK_Exit"));
	}

	/**
	 * Real time that one frame takes, so a frame the renderer holds back shows as a long one.
	 */
	private static long frameMillis(DemoRenderer renderer) {
		long start = System.currentTimeMillis();
		renderer.onDrawFrame(GL);
		return System.currentTimeMillis() - start;
	}

	@Test
	public void framesAreCappedAtThirtyASecond() {
		DemoRenderer renderer = startSurface(launch().get(), 1280, 720);
		// The renderer reads the emulated clock: the first frame opens a one-second window.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		for (int i = 0; i < 30; i++) {
			assertTrue(frameMillis(renderer) < 250);
		}
		// This is 700 ms into the window with 30 frames drawn, so the next frame waits out about
		// the 300 ms left. After 300 ms more a new window opens and frames are quick again.
		ShadowSystemClock.advanceBy(Duration.ofMillis(700));
		long capped = frameMillis(renderer);
		assertTrue(capped >= 280 && capped < 900);
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		assertTrue(frameMillis(renderer) < 250);
	}

	@Test
	public void badMessageIdIsSkippedAndTheNextOneHandled() throws Exception {
		startSurface(launch().get(), 1280, 720);
		// The first message's id is not a number and is skipped, but 1001 must still be handled.
		send("login|1", "1001");
		assertTrue(engine().contains("Channel_login_callback"));
	}

	@Test
	public void virtualPointerStopsAtTheSurfaceEdge() {
		MainActivity activity = launch().get();
		DemoRenderer renderer = startSurface(activity, 60, 40);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.KEYCODE_DPAD_RIGHT));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.KEYCODE_DPAD_DOWN));
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, key(KeyEvent.KEYCODE_DPAD_CENTER));
		for (int i = 0; i < 4; i++) {
			renderer.onDrawFrame(GL);
		}
		// The pointer starts at the centre 30,20 of the 60 x 40 surface and moves 10 each way to
		// 40,30. It ends held at 59,39, one less than each size, rather than at 60,40.
		assertTrue(engine().contains("nativeVirtualPointerPressed 30 20\nnativeVirtualPointerDragged 40 30\n"));
		assertTrue(engine().endsWith("nativeVirtualPointerDragged 59 39\nnativeRender\n"));
	}

	/** Records what the library hands back instead of exiting. */
	public static class RedoActivity extends MainActivity {
		/**
		 * Values of the last reDoSomthing call with key 16393; any other key sets it back to null.
		 */
		String[]	redo;

		@Override
		public void reDoSomthing(int key, String[] value) {
			redo = key == 16393 ? value : null;
		}
	}

	@Test
	public void exitIsImmediateForOtherGameTypesAndHandedBackWhenRedoIsNeeded() {
		metaData().putInt("EGLS_GAME_TYPE", 2);
		DemoRenderer renderer = startSurface(launch().get(), 1280, 720);
		ShadowEglsPlatformAndroid.postInputState(3);
		renderer.onDrawFrame(GL);
		assertTrue(engine().endsWith("nativeDone\n"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Clears the first kill so that wasKilled below sees only the redo case.
		ShadowProcess.clearKilledProcesses();
		metaData().putBoolean("EGLS_NEED_REDO", true);
		// Built directly so that the activity is the recording subclass. With redo needed, the
		// exit state hands values back, the first being "2", and the process is not killed.
		RedoActivity activity = Robolectric.buildActivity(RedoActivity.class).setup().get();
		renderer = startSurface(activity, 1280, 720);
		ShadowEglsPlatformAndroid.postInputState(3);
		renderer.onDrawFrame(GL);
		assertEquals("2", activity.redo[0]);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
