/*
 * Declares the Java side of the native engine's entry points. Each static native method is bound
 * once libegls is loaded, and calling one earlier throws UnsatisfiedLinkError.
 */
package com.norlavex.lib;

/**
 * JNI bridge to the native engine (libegls).
 */
public class EglsPlatformAndroid {
	public static native boolean nativeInit(int width, int height);
	public static native void nativeResize(int width, int height);
	public static native void nativeReload(int width, int height);
	public static native void nativeRender();
	public static native void nativeDone();
	public static native void nativePause();
	public static native void nativeResume();
	public static native String nativeGetMessage();
	public static native int nativeGetInputState();
	public static native String nativeGetInputString();
	/**
	 * Gives the text of the input box back to the engine when Done is pressed.
	 */
	public static native void nativeSendResult(String text);
	public static native void nativeRunScript(String function, String param);
	public static native void nativeSetString(String key, String value);
	public static native void nativeKeyDown(int key);
	public static native void nativeKeyUp(int key);
	/**
	 * Touch calls carry a pointer id so each finger is tracked separately; the virtual pointer
	 * calls below carry only a position.
	 */
	public static native void nativePointerPressed(int id, int x, int y);
	public static native void nativePointerDragged(int id, int x, int y);
	public static native void nativePointerReleased(int id, int x, int y);
	public static native void nativeVirtualPointerMove(int x, int y);
	public static native void nativeVirtualPointerPressed(int x, int y);
	public static native void nativeVirtualPointerReleased(int x, int y);
	public static native void nativeVirtualPointerDragged(int x, int y);
}
