// Stand-in for the UC game SDK (sign-in and billing service): not the real SDK. It signs in
// locally with a new session id, never takes a payment (every payment answers unpaid) and draws
// its float button as a plain button. Every call logs one line, tag "UCGameSDK".
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {

	private static final String				TAG				= "UCGameSDK";

	/** Answer of pay: the stand-in takes no payment. */
	private static final int				PAY_UNPAID		= -500;

	private static UCGameSDK				sInstance;

	private boolean							isInitOK		= false;
	private String							sid				= null;
	private UCCallbackListener<String>		logoutListener	= null;
	private Button							floatButton		= null;

	public static UCGameSDK defaultSDK() {
		if (sInstance == null) {
			sInstance = new UCGameSDK();
		}
		return sInstance;
	}

	private static void checkListener(Object listener, String call) throws UCCallbackListenerNullException {
		if (listener == null) {
			Log.i(TAG, call + ": no listener");
			throw new UCCallbackListenerNullException(call + ": listener is null");
		}
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "setLoginUISwitch " + type);
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener, "setLogoutNotifyListener");
		logoutListener = listener;
		Log.i(TAG, "setLogoutNotifyListener");
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener, "initSDK");
		// Init succeeds here on the game id alone: an id over 0 gives code 0, and 0 gives -100,
		// after which every login answers -10. The real SDK checks the game's parameters with the
		// UC service before it answers.
		int code = info.getGameId() > 0 ? 0 : -100;
		isInitOK = code == 0;
		Log.i(TAG, "initSDK " + info + " level=" + level + " debug=" + debug + " -> " + code);
		listener.callback(code, code == 0 ? "init ok" : "init failed");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		checkListener(listener, "login");
		if (!isInitOK) {
			Log.i(TAG, "login -> -10 (not initialised)");
			listener.callback(-10, "not initialised");
			return;
		}
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login -> 0 sid=" + sid);
		listener.callback(0, "login ok");
	}

	public String getSid() {
		Log.i(TAG, "getSid " + sid);
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		checkListener(logoutListener, "logout");
		sid = null;
		Log.i(TAG, "logout");
		logoutListener.callback(0, "logout");
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK: dialog shown");
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "exitSDK -> -702");
						listener.callback(-702, "Exit the game");
					}
				}).setNegativeButton("Stay", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i(TAG, "exitSDK -> -703");
						listener.callback(-703, "Back to the game");
					}
				}).show();
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener, "pay");
		Log.i(TAG, "pay " + info + " -> " + PAY_UNPAID + " (unpaid)");
		listener.callback(PAY_UNPAID, null);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		checkListener(listener, "createFloatButton");
		if (floatButton == null) {
			floatButton = new Button(activity);
			floatButton.setText("UC");
			floatButton.setVisibility(View.GONE);
			((ViewGroup) activity.getWindow().getDecorView()).addView(floatButton,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
		if (floatButton == null) {
			Log.i(TAG, "showFloatButton: no float button");
			throw new UCCallbackListenerNullException("showFloatButton: createFloatButton was not called");
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatButton.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		floatButton.setLayoutParams(params);
		floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		Log.i(TAG, "showFloatButton " + x + "," + y + " " + visible);
	}

	public void destoryFloatButton(Activity activity) {
		if (floatButton != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
		Log.i(TAG, "destoryFloatButton");
	}
}
