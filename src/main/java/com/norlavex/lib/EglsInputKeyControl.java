package com.norlavex.lib;

import android.view.KeyEvent;

/**
 * Key input: maps gamepad keys and drives the virtual pointer with the direction keys (held
 * directions move it each frame, centre presses it).
 */
public class EglsInputKeyControl {

	/** Results of the controller's key handling; negative, so never a key code. */
	public static final int				KEY_RESULT_FALSE	= -1;
	public static final int				KEY_RESULT_TRUE		= -2;

	/** Pixels the virtual pointer moves per frame for each held direction. */
	private static final int			POINTER_STEP		= 10;

	private static EglsInputKeyControl	mInstance;

	private int							mWidth				= 0;
	private int							mHeight				= 0;
	private int							mPointerX			= 0;
	private int							mPointerY			= 0;
	private boolean						mLeft, mRight, mUp, mDown;
	private boolean						mPressed			= false;

	public static EglsInputKeyControl ShareInstance() {
		if (mInstance == null) {
			mInstance = new EglsInputKeyControl();
		}
		return mInstance;
	}

	/** 手柄按键转换: B and Escape are BACK, A is the centre key. */
	static int ecodeKey(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_ESCAPE:
			return KeyEvent.KEYCODE_BACK;
		case KeyEvent.KEYCODE_BUTTON_A:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		default:
			return keyCode;
		}
	}

	public void init(int width, int height) {
		mWidth = width;
		mHeight = height;
		mPointerX = width / 2;
		mPointerY = height / 2;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return setKey(ecodeKey(keyCode, event), true);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return setKey(ecodeKey(keyCode, event), false);
	}

	/** Holds or drops a direction, presses or releases the pointer; false for other keys. */
	private boolean setKey(int key, boolean down) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mLeft = down;
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mRight = down;
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			mUp = down;
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mDown = down;
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (down && !mPressed) {
				EglsPlatformAndroid.nativeVirtualPointerPressed(mPointerX, mPointerY);
			} else if (!down && mPressed) {
				EglsPlatformAndroid.nativeVirtualPointerReleased(mPointerX, mPointerY);
			}
			mPressed = down;
			return true;
		default:
			return false;
		}
	}

	/** Called each frame: moves the pointer for the held directions, inside the surface. */
	public void calculateMousePos() {
		if (!(mLeft || mRight || mUp || mDown)) {
			return;
		}
		int dx = (mRight ? POINTER_STEP : 0) - (mLeft ? POINTER_STEP : 0);
		int dy = (mDown ? POINTER_STEP : 0) - (mUp ? POINTER_STEP : 0);
		mPointerX = Math.max(0, Math.min(mWidth - 1, mPointerX + dx));
		mPointerY = Math.max(0, Math.min(mHeight - 1, mPointerY + dy));
		if (mPressed) {
			EglsPlatformAndroid.nativeVirtualPointerDragged(mPointerX, mPointerY);
		} else {
			EglsPlatformAndroid.nativeVirtualPointerMove(mPointerX, mPointerY);
		}
	}
}
