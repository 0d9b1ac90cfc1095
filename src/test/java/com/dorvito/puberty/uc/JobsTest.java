/*
 * Runs the game end to end under Robolectric: launch, lifecycle, surface callbacks, engine
 * messages, keys, touches, text input, exit, native settings, shortcut, notifications and debug
 * logging. Engine calls are read back as log lines under ShadowEglsPlatformAndroid's tag and UC
 * SDK calls under the UCGameSDK tag, so most checks compare text. Some work finishes on other
 * threads, so a few tests poll with short sleeps or call idle before they assert.
 */
package com.dorvito.puberty.uc;

import static com.norlavex.engine.StartGame.GL;
import static com.norlavex.engine.StartGame.find;
import static com.norlavex.engine.StartGame.glView;
import static com.norlavex.engine.StartGame.idle;
import static com.norlavex.engine.StartGame.send;
import static com.norlavex.engine.StartGame.startSurface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norlavex.engine.ShadowEglsPlatformAndroid;
import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.lib.EglsLibController;
import com.norlavex.lib.debug.EglsDebugUtil;

import cn.uc.gamesdk.UCGameSDK;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One test a job of the game. */
public class JobsTest extends GameTest {

	private static int background(MainActivity activity) {
		// The GL view's parent is the FrameLayout from EglsActivityContainer, whose background is
		// the resource given to setBgImageId.
		return shadowOf(((View) glView(activity).getParent()).getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchStartsTheEngineAfterSdkInitAndRemembersTheFirstRun() throws Exception {
		MainActivity activity = launch().get();
		assertTrue(uc().contains("initSDK gameId=1234"));
		// Checks that every bit of the mask is set in the GL view's system UI flags after
		// setFullScreen.
		assertEquals(0x1f06, glView(activity).getSystemUiVisibility() & 0x1f06);
		assertEquals(R.drawable.load_bg, background(activity));
		SharedPreferences preferences = activity.getSharedPreferences("gfls", Context.MODE_PRIVATE);
		// The "status" preference is written asynchronously; up to 100 polls at 20 ms give it
		// about 2 seconds.
		for (int i = 0; i < 100 && !preferences.contains("status"); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, preferences.getInt("status", 0));
		// A second launch, after the first run has been recorded, uses the other loading
		// background.
		assertEquals(R.drawable.load, background(launch().get()));
	}

	@Test
	public void lifecycleReachesTheEngine() {
		ActivityController<MainActivity> game = launch();
		game.pause();
		// endsWith checks that the last engine call after each step is the matching nativePause or
		// nativeResume.
		assertTrue(engine().endsWith("nativePause\n"));
		game.resume();
		assertTrue(engine().endsWith("nativeResume\n"));
		// After destroy, rendering has ended (nativeDone), the process is killed, and no Button is
		// left in the window.
		game.pause().stop().destroy();
		assertTrue(engine().contains("nativeDone"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(find(game.get().getWindow().getDecorView(), Button.class));
	}

	@Test
	public void surfaceInitsOnceResizesAndRenders() {
		MainActivity activity = launch().get();
		DemoRenderer renderer = startSurface(activity, 1280, 720);
		renderer.onSurfaceChanged(GL, 1280, 720);
		renderer.onSurfaceCreated(GL, null);
		renderer.onDrawFrame(GL);
		// Expected order: startSurface gives nativeInit and the first nativeResize, the extra
		// onSurfaceChanged gives a second nativeResize, the repeated onSurfaceCreated gives
		// nativeReload instead of another nativeInit, and one frame gives nativeRender. The
		// substring drops the settings sent during launch.
		assertEquals("nativeInit 1280 720\nnativeResize 1280 720\nnativeResize 1280 720\nnativeReload 1280 720\nnativeRender\n",
				engine().substring(engine().indexOf("nativeInit")));
		// The input box width is set by posted UI work, so the looper is drained before checking
		// that the width equals the surface width, 1280.
		idle();
		assertEquals(1280, find(activity.getWindow().getDecorView(), EditText.class).getLayoutParams().width);
	}

	@Test
	public void pollingThreadHandsMessagesToTheActivity() throws Exception {
		MainActivity activity = launch().get();
		startSurface(activity, 1280, 720);
		// Two messages: 1001 logs in through UC, and 117 hides the float button.
		send("1001", "117");
		assertTrue(uc().contains("login -> 0"));
		assertEquals(View.GONE, find(activity.getWindow().getDecorView(), Button.class).getVisibility());
	}

	@Test
	public void loginRunsTheLoginScriptWithSidAndGameId() throws Exception {
		startSurface(launch().get(), 1280, 720);
		send("1001");
		// The login callback's parameter is the SDK session id and the game id, joined by '|'.
		assertTrue(engine().contains("nativeRunScript Channel_login_callback " + UCGameSDK.defaultSDK().getSid() + "|1234\n"));
	}

	@Test
	public void logoutLogsOutOrOpensTheExitDialog() throws Exception {
		startSurface(launch().get(), 1280, 720);
		send("1002");
		assertTrue(uc().contains("logout"));
		// With a second field of "true", logout opens the exit dialog instead; confirming shows a
		// toast and runs SDK_Exit with an empty parameter, hence the space before the newline.
		send("1002|true");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Exit the game", ShadowToast.getTextOfLatestToast());
		assertTrue(engine().contains("nativeRunScript SDK_Exit \n"));
	}

	@Test
	public void changeAccountLogsOutThenLogsIn() throws Exception {
		startSurface(launch().get(), 1280, 720);
		send("1004");
		// Changing the account logs out first and then logs in again, which runs the login
		// callback script.
		assertTrue(uc().indexOf("logout") < uc().indexOf("login -> 0"));
		assertTrue(engine().contains("Channel_login_callback"));
	}

	@Test
	public void paymentHandsTheOrderToUc() throws Exception {
		startSurface(launch().get(), 1280, 720);
		// Fields checked: 2 is the order id (also used as the custom info), 3 the amount, 10 the
		// role name, 11 the role id and 12 the level.
		send("1006|x|order7|6.5|4|5|6|7|8|9|Hero|r1|10");
		assertTrue(uc().contains(
				"pay roleId=r1 roleName=Hero grade=10 amount=6.5 customInfo=order7 transactionNumCP=order7 -> -500"));
	}

	@Test
	public void roleDataIsSubmittedToUc() throws Exception {
		startSurface(launch().get(), 1280, 720);
		// 5643 lies outside 1001–1014, so NativeMessageHandler's base switch skips it, and the
		// game's own handling submits the role data as JSON.
		send("5643|r1|Hero|10|1|Zone1");
		assertTrue(uc().contains(
				"submitExtendData loginGameRole {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"zoneId\":\"1\",\"zoneName\":\"Zone1\"}"));
	}

	@Test
	public void floatButtonHidesShowsAndComesBackAfterConfigurationChange() throws Exception {
		ActivityController<MainActivity> game = launch();
		startSurface(game.get(), 1280, 720);
		Button button = (Button) find(game.get().getWindow().getDecorView(), Button.class);
		send("117");
		// 117 hides the button and 118 shows it again.
		assertEquals(View.GONE, button.getVisibility());
		send("118");
		assertEquals(View.VISIBLE, button.getVisibility());
		send("117");
		Configuration portrait = new Configuration(game.get().getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// After an orientation change the button is visible again, at margins 100 and 50, even
		// though it was hidden just before.
		game.configurationChange(portrait);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(100, ((FrameLayout.LayoutParams) button.getLayoutParams()).leftMargin);
		assertEquals(50, ((FrameLayout.LayoutParams) button.getLayoutParams()).topMargin);
	}

	@Test
	public void keysReachTheEngineAndMoveTheVirtualPointer() {
		MainActivity activity = launch().get();
		DemoRenderer renderer = startSurface(activity, 1280, 720);
		// BACK is neither a direction nor the centre key, so the pointer control passes it on and
		// the engine gets key 4; B on key up also arrives as key 4.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_B, key(KeyEvent.KEYCODE_BUTTON_B)));
		// A reaches the engine as key 29, yet onKeyDown reports false for it.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.KEYCODE_A)));
		assertTrue(engine().contains("nativeKeyDown 4\nnativeKeyUp 4\nnativeKeyDown 29\n"));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.KEYCODE_DPAD_RIGHT)));
		// One frame with RIGHT held moves the pointer one 10-pixel step from the centre 640,360 to
		// 650,360; it is sent as a move because the centre key is up.
		renderer.onDrawFrame(GL);
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, key(KeyEvent.KEYCODE_DPAD_RIGHT));
		// With RIGHT released, calculateMousePos returns early, so this frame only renders.
		renderer.onDrawFrame(GL);
		// BUTTON_A maps to DPAD_CENTER, so the press and the release both go out at the pointer's
		// position, 650,360.
		activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.KEYCODE_BUTTON_A));
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, key(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(engine().endsWith("nativeVirtualPointerMove 650 360\nnativeRender\nnativeRender\n"
				+ "nativeVirtualPointerPressed 650 360\nnativeVirtualPointerReleased 650 360\n"));
	}

	private static MotionEvent touch(int action, float... xy) {
		// Pointer ids are the indices 0, 1 and so on, one for each x,y pair.
		int[] ids = new int[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The remaining arguments are neutral: meta state 0, x and y precision 1, and device id,
		// edge flags, source and flags 0.
		return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void everyPointerReachesTheEngine() {
		DemoGLSurfaceView view = glView(launch().get());
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// (1 << 8) puts pointer index 1 in the action's index bits, so this event is the second
		// finger going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 10, 20, 30, 40));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << 8), 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		// The move event carries both pointers, so each gets a drag; the releases follow the order
		// in which the fingers lift.
		assertTrue(engine().endsWith("nativePointerPressed 0 10 20\nnativePointerPressed 1 30 40\n"
				+ "nativePointerDragged 0 11 21\nnativePointerDragged 1 31 41\n"
				+ "nativePointerReleased 1 31 41\nnativePointerReleased 0 11 21\n"));
	}

	@Test
	public void engineTextInputShowsTheBoxAndDoneHandsTheTextBack() {
		MainActivity activity = launch().get();
		DemoRenderer renderer = startSurface(activity, 1280, 720);
		EditText input = (EditText) find(activity.getWindow().getDecorView(), EditText.class);
		ShadowEglsPlatformAndroid.setInputString("abc");
		// Input state 1 makes the next frame open the box, preset with the engine's input string.
		ShadowEglsPlatformAndroid.postInputState(1);
		renderer.onDrawFrame(GL);
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals("abc", input.getText().toString());
		input.setText("xyz");
		// Done sends the edited text, not the preset, to nativeSendResult and hides the box.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(engine().endsWith("nativeSendResult xyz\n"));
		assertEquals(View.GONE, input.getVisibility());
		ShadowEglsPlatformAndroid.postInputState(1);
		renderer.onDrawFrame(GL);
		// State 1 opens the box again, and state 2 on the following frame hides it.
		ShadowEglsPlatformAndroid.postInputState(2);
		renderer.onDrawFrame(GL);
		assertEquals(View.GONE, input.getVisibility());
	}

	private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
		// The dialog is created off the test thread, so this waits up to 5 seconds for a dialog
		// other than previous.
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
			Thread.sleep(10);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitStateAsksFirstThenExits() throws Exception {
		MainActivity activity = launch().get();
		DemoRenderer renderer = startSurface(activity, 1280, 720);
		ShadowEglsPlatformAndroid.postInputState(3);
		renderer.onDrawFrame(GL);
		AlertDialog dialog = awaitDialog(null);
		assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// Declining closes the dialog and the game keeps running; a second state 3 asks again.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowEglsPlatformAndroid.postInputState(3);
		renderer.onDrawFrame(GL);
		awaitDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Exit finishes on another thread; the loop waits up to 5 seconds for nativeDone, draining
		// the looper on each pass.
		for (int i = 0; i < 500 && !engine().contains("nativeDone"); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(engine().endsWith("nativeDone\n"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void nativeSettingsReachTheEngine() {
		launch();
		// Settings queued before launch are uploaded during onCreate: the lib version and the
		// progress bar flag set by loadSoLib.
		assertTrue(engine().contains("nativeSetString LIB_VERSION 1\n"));
		assertTrue(engine().contains("nativeSetString IS_SHOW_PRO_TITLE true\n"));
		DemoGLSurfaceView.setNativeString("quality", "high");
		// A value set after launch reaches the engine only on the next upload.
		DemoGLSurfaceView.uploadNativeString();
		assertTrue(engine().contains("nativeSetString quality high\n"));
	}

	@Test
	public void launchAsksTheLauncherForAShortcut() {
		MainActivity activity = launch().get();
		// The shortcut request is the first broadcast the app sends, because shortcuts were
		// enabled when onCreate ran.
		Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Puberty", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(MainActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void engineNotificationIsPostedWhileEnabled() throws Exception {
		MainActivity activity = launch().get();
		startSurface(activity, 1280, 720);
		send("1014|Energy is full");
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The text comes from the message's second field, and the title from the application
		// label.
		assertEquals("Energy is full", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Puberty", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		EglsLibController.ShareInstance().enableNotification(false);
		manager.cancelAll();
		// With notifications disabled, showNotification returns at once, so nothing is posted.
		send("1014|again");
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void debugLogPrintsAndStoresWhenSwitchedOn() throws Exception {
		MainActivity activity = launch().get();
		EglsDebugUtil.setPrintLog(true);
		EglsDebugUtil.logPrint("printed");
		EglsDebugUtil.setPrintLog(false);
		EglsDebugUtil.setStoreLog(true);
		EglsDebugUtil.logErrorPrint("stored");
		EglsDebugUtil.setStoreLog(false);
		// Each message goes only where its switch was on at the time: "printed" to the log only,
		// and "stored" to the file only, with its E tag.
		assertEquals("printed\n", logs("EglsDebug"));
		assertEquals("E stored\n", new String(Files.readAllBytes(new File(activity.getFilesDir(), "egls_log.txt").toPath()), "UTF-8"));
	}
}
