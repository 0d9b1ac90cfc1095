// The start (not a test): runs the game's MainActivity under Robolectric with the engine
// stand-in, plays the device's GL thread (surface created, changed to 1280 x 720, frames),
// posts the engine messages given in -Dmessages (';' between messages), and prints the logs and
// the screen's views. Run: mvn -q test -Dtest=StartGame -Dmessages='1001;118'
package com.norlavex.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvito.puberty.uc.MainActivity;
import com.norlavex.lib.DemoGLSurfaceView;
import com.norlavex.lib.DemoRenderer;
import com.norlavex.lib.EglsActivityContainer;
import com.norlavex.lib.EglsInputKeyControl;
import com.norlavex.lib.EglsLibController;
import com.norlavex.lib.EglsResourceManager;

import cn.uc.gamesdk.UCGameSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartGame {

	/** A GL that does nothing, for the renderer's calls. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					return null;
				}
			});

	/** Clears the engine stand-in's queues and the singletons that an earlier game left. */
	public static void reset() {
		ShadowEglsPlatformAndroid.reset();
		for (Class<?> c : new Class<?>[] { EglsLibController.class, EglsInputKeyControl.class,
				EglsActivityContainer.class, EglsResourceManager.class }) {
			ReflectionHelpers.setStaticField(c, "mInstance", null);
		}
		ReflectionHelpers.setStaticField(UCGameSDK.class, "sInstance", null);
	}

	/** The game's GL view in the activity's content, or null when the engine did not start. */
	public static DemoGLSurfaceView glView(Activity activity) {
		return (DemoGLSurfaceView) find(activity.getWindow().getDecorView(), DemoGLSurfaceView.class);
	}

	public static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Plays the GL thread: surface created and changed to width x height. */
	public static DemoRenderer startSurface(Activity activity, int width, int height) {
		DemoRenderer renderer = ReflectionHelpers.getField(glView(activity), "mRenderer");
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, width, height);
		idle();
		return renderer;
	}

	/** Posts the messages to the engine, lets the polling thread hand them on, runs the UI thread. */
	public static void send(String... messages) throws InterruptedException {
		for (String message : messages) {
			ShadowEglsPlatformAndroid.postMessage(message);
		}
		for (int i = 0; i < 500 && ShadowEglsPlatformAndroid.hasMessages(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (glView(activity) == null) {
			System.out.println("---- the engine did not start");
		} else {
			DemoRenderer renderer = startSurface(activity, 1280, 720);
			renderer.onDrawFrame(GL);
			String messages = System.getProperty("messages", "");
			if (!messages.isEmpty()) {
				send(messages.split(";"));
			}
			renderer.onDrawFrame(GL);
			idle();
		}
		System.out.println("---- screen");
		print(activity.getWindow().getDecorView(), "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("---- dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		String visibility = view.getVisibility() == View.VISIBLE ? "visible"
				: view.getVisibility() == View.GONE ? "gone" : "invisible";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + visibility + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
