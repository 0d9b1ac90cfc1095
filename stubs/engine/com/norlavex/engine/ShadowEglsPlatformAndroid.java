// Stand-in for the native engine (libegls): a Robolectric shadow of its JNI bridge. It draws
// nothing and runs no script. Init succeeds; the messages and input states that a test or the
// start queues are handed out in order (then null and 0); every call logs one line with its
// arguments, tag "EglsEngine" (a poll only when it hands out a message).
package com.norlavex.engine;

import android.util.Log;

import com.norlavex.lib.EglsPlatformAndroid;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EglsPlatformAndroid.class)
public class ShadowEglsPlatformAndroid {

	public static final String							TAG			= "EglsEngine";

	private static final ConcurrentLinkedQueue<String>	messages	= new ConcurrentLinkedQueue<String>();
	private static final ConcurrentLinkedQueue<Integer>	inputStates	= new ConcurrentLinkedQueue<Integer>();
	private static volatile String						inputString	= "";

	/** Clears what was queued; Robolectric does not reset a shadow named in robolectric.properties. */
	public static void reset() {
		messages.clear();
		inputStates.clear();
		inputString = "";
	}

	/** Queues a message for nativeGetMessage: fields joined by '|', the first the message id. */
	public static void postMessage(String message) {
		messages.add(message);
	}

	public static boolean hasMessages() {
		return !messages.isEmpty();
	}

	/** Queues an input state for nativeGetInputState: 1 show input, 2 hide it, 3 exit. */
	public static void postInputState(int state) {
		inputStates.add(state);
	}

	/** The engine's current text, the one nativeGetInputString gives. */
	public static void setInputString(String text) {
		inputString = text;
	}

	private static void log(String line) {
		Log.i(TAG, line);
	}

	@Implementation
	protected static boolean nativeInit(int width, int height) {
		log("nativeInit " + width + " " + height);
		return true;
	}

	@Implementation
	protected static void nativeResize(int width, int height) {
		log("nativeResize " + width + " " + height);
	}

	@Implementation
	protected static void nativeReload(int width, int height) {
		log("nativeReload " + width + " " + height);
	}

	@Implementation
	protected static void nativeRender() {
		log("nativeRender");
	}

	@Implementation
	protected static void nativeDone() {
		log("nativeDone");
	}

	@Implementation
	protected static void nativePause() {
		log("nativePause");
	}

	@Implementation
	protected static void nativeResume() {
		log("nativeResume");
	}

	@Implementation
	protected static String nativeGetMessage() {
		String message = messages.poll();
		if (message != null) {
			log("nativeGetMessage " + message);
		}
		return message;
	}

	@Implementation
	protected static int nativeGetInputState() {
		Integer state = inputStates.poll();
		if (state == null) {
			return 0;
		}
		log("nativeGetInputState " + state);
		return state;
	}

	@Implementation
	protected static String nativeGetInputString() {
		log("nativeGetInputString " + inputString);
		return inputString;
	}

	@Implementation
	protected static void nativeSendResult(String text) {
		log("nativeSendResult " + text);
		inputString = text;
	}

	@Implementation
	protected static void nativeRunScript(String function, String param) {
		log("nativeRunScript " + function + " " + param);
	}

	@Implementation
	protected static void nativeSetString(String key, String value) {
		log("nativeSetString " + key + " " + value);
	}

	@Implementation
	protected static void nativeKeyDown(int key) {
		log("nativeKeyDown " + key);
	}

	@Implementation
	protected static void nativeKeyUp(int key) {
		log("nativeKeyUp " + key);
	}

	@Implementation
	protected static void nativePointerPressed(int id, int x, int y) {
		log("nativePointerPressed " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativePointerDragged(int id, int x, int y) {
		log("nativePointerDragged " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativePointerReleased(int id, int x, int y) {
		log("nativePointerReleased " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeVirtualPointerMove(int x, int y) {
		log("nativeVirtualPointerMove " + x + " " + y);
	}

	@Implementation
	protected static void nativeVirtualPointerPressed(int x, int y) {
		log("nativeVirtualPointerPressed " + x + " " + y);
	}

	@Implementation
	protected static void nativeVirtualPointerReleased(int x, int y) {
		log("nativeVirtualPointerReleased " + x + " " + y);
	}

	@Implementation
	protected static void nativeVirtualPointerDragged(int x, int y) {
		log("nativeVirtualPointerDragged " + x + " " + y);
	}
}
