/*
 * Bridges a native game library controller with the UC game SDK inside one Android activity.
 * onCreate reads a saved first-launch flag and calls sdkInit, which loads the API key, CP id and
 * game id from manifest metadata and starts the UC SDK. Only when the SDK reports code 0 does it
 * pick the loading background, show the float button, build the native message handler in gameInit
 * and persist the launch flag. After that, native messages and the library's sdk* callbacks drive
 * UC login, logout, payment and float-button calls, and login and exit results go back to scripts
 * through runScripts.
 */
package com.dorvito.puberty.uc;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.norlavex.lib.EglsInputKeyControl;
import com.norlavex.lib.EglsLibController;
import com.norlavex.lib.EglsLibInterface;
import com.norlavex.lib.EglsResourceManager;
import com.norlavex.lib.NativeMessageHandler;
import com.norlavex.lib.debug.EglsDebugUtil;
import com.norlavex.lib.tool.EglsAppInfo;
import com.norlavex.lib.tool.EglsFileUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends Activity implements EglsLibInterface {

	/**
	 * Shared-preference key for the first-launch record; a map with "status" = 1 is written after
	 * each successful SDK init and read back in onCreate.
	 */
	private static String				GAME_FIRST_LOAD_STATUS	= "gfls";		//第一次启动检测文件

	private EglsLibController			mLibController;
	private NativeMessageHandler		mNativeMsgHandlerPtr;

	/**
	 * Message ids the native side sends to the handler built in gameInit: 118 shows the float
	 * button, 117 hides it, and 5643 submits role data to the SDK.
	 */
	static final int					MESSAGE_SHOW_BAR		= 118;
	static final int					MESSAGE_HIDE_BAR		= 117;
	static final int					MESSAGE_EXTRA			= 1100;								//自定义消息(UC)
	static final int					MESSAGE_UC_SENDROLEDATA	= 5643;								//UC外显数据

	/**
	 * Static reference to the live activity, set in onCreate; the handler and SDK callbacks use it
	 * for runOnUiThread, toasts and preference writes.
	 */
	public static MainActivity			mMainContentPtr;

	private String						apiKey					= "";

	private int							cpId					= 0;

	private int							gameId					= 0;
	
	/**
	 * Holds -100 after a failed SDK init; a successful init does not reset it.
	 */
	private int							errorCode				= 0;

	/**
	 * Stays 0 on a first launch; 1 once an earlier run finished SDK init, which selects
	 * R.drawable.load instead of load_bg as the loading background.
	 */
	private int							loadStatus				= 0;												//加载阶段

	private boolean						isDebugMode				= false;

	/**
	 * Set by the init callback; sdkLogin re-runs sdkInit on code -10 only while this is false.
	 */
	private boolean						isSDKInitOK				= false;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////游戏引擎功能实现////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 初始化
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// 获取Activity的引用
		mMainContentPtr = this;

		// 火星库初始化
		EglsAppInfo.Init(null, mMainContentPtr);
		mLibController = EglsLibController.ShareInstance();

		EglsDebugUtil.setPrintLog(false);
		EglsDebugUtil.setStoreLog(false);

		// 获取游戏第一次运行的状态
		HashMap<String, Object> params = EglsFileUtil.getSharedPreference(this, GAME_FIRST_LOAD_STATUS);

		// On first launch the preference map is null or empty, so loadStatus keeps 0; the cast
		// works because the stored value was autoboxed from the int 1.
		if (params != null && params.size() > 0) {
			EglsDebugUtil.logErrorPrint("get game first load status.");
			loadStatus = (Integer) params.get("status");
		} else {
			EglsDebugUtil.logErrorPrint("no game first load status.");
		}

		// Game setup is asynchronous from here: gameInit runs only inside the SDK's success
		// callback, not in onCreate.
		sdkInit();

	}

	private void gameInit() {

		// The handler is the only path from native code to the float button and role-data calls,
		// and the controller receives it only through onCreate below.
		mNativeMsgHandlerPtr = new NativeMessageHandler() {
			@Override
			public void handleMessage(int msgId, final String[] strVal) {
				super.handleMessage(msgId, strVal);

				switch (msgId) {
				case MESSAGE_SHOW_BAR: {
					// Float-button calls are posted to the UI thread with runOnUiThread rather
					// than run on the thread that delivers the message.
					mMainContentPtr.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMainContentPtr.showbar();
						}
					});
				}
					;
					break;
				case MESSAGE_HIDE_BAR:
					mMainContentPtr.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mMainContentPtr.hidebar();
							} catch (UCCallbackListenerNullException e) {
								e.printStackTrace();
							}
						}
					});
					break;
				case MESSAGE_UC_SENDROLEDATA:
					mMainContentPtr.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// The message array must hold at least six entries: index 0 is not
							// read, and 1 to 5 are role id, role name, role level, zone id and
							// zone name; this indexing is outside the try, so a shorter array
							// throws on the UI thread.
							String roleId = strVal[1];
							String roleName = strVal[2];
							String roleLevel = strVal[3];
							String zoneId = strVal[4];
							String zoneName = strVal[5];

							// UC外显数据
							try {
								JSONObject jsonExData = new JSONObject();
								jsonExData.put("roleId", roleId);
								jsonExData.put("roleName", roleName);
								jsonExData.put("roleLevel", roleLevel);
								jsonExData.put("zoneId", zoneId);
								jsonExData.put("zoneName", zoneName); // 可选，强烈建议传上以方便定位问题
								// Any JSON or SDK exception is caught and dropped, so a failed
								// submission gives no feedback.
								UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
							} catch (Exception e) {
							}

						}
					});
				// The role-data case has no break and falls into default, which only breaks.
				default:
					break;
				}
			}
		};

		// 设置库版本
		mLibController.setLibVersion(1);
		// 设置启用通知栏通知
		mLibController.enableNotification(true);
		// 设置是否加载快捷方式
		mLibController.enableShortCut(true);

		// 设置首次运行和后续运行时的进度条一些动态设置
		EglsResourceManager.IS_SHOW_PRO_TITLE = true;
		// 设置首次运行和后续运行时的进度条文字显示设置(首次运行和后续运行时在进度条里就显示百分比，否则就显示 下载中......初始化中......)
		EglsResourceManager.IS_SHOW_PRO_MSG = true;

		// Runs after the library version, notification, shortcut and progress-bar flags are set,
		// then hands the handler to the controller.
		mLibController.onCreate(mNativeMsgHandlerPtr);

	}

	@Override
	protected void onResume() {

		super.onResume();

		EglsResourceManager.ShareInstance().getIsSoLibLoaded();

		mLibController.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();

		EglsResourceManager.ShareInstance().getIsSoLibLoaded();

		mLibController.onPause();
	}

	@Override
	protected void onDestroy() {

		// The float button is destroyed before super.onDestroy, while the activity is still valid
		// for the SDK.
		UCGameSDK.defaultSDK().destoryFloatButton(this);
		super.onDestroy();

		mLibController.onDestroy();
	}

	@Override
	public void exitgame() {

	}

	@Override
	public void callbackInitOK() {

	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////SDK方法/////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void dataInit() {
		ApplicationInfo appInfo;
		try {
			// If the package lookup fails, apiKey stays "" and both ids stay 0; a missing int key
			// also reads as 0 through Bundle.getInt.
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			apiKey = appInfo.metaData.getString("API_KEY");
			EglsDebugUtil.logErrorPrint("apiKey loaded");
			cpId = appInfo.metaData.getInt("CP_ID");
			EglsDebugUtil.logErrorPrint("cpId = " + cpId);
			gameId = appInfo.metaData.getInt("GAME_ID");
			EglsDebugUtil.logErrorPrint("gameId = " + gameId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sdkInit() {
		// dataInit must run first so gameId is filled before it goes into GameParamInfo and into
		// the login string later.
		dataInit();
		// 初始化参数
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setGameId(gameId);
		gameParamInfo.setFeatureSwitch(new FeatureSwitch(true, false));// 设置是否显示SDK退出界面以及是否显示游戏切换账号按钮
																		// （单位：游戏、默认横屏：true 显示 ）
		UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);// 设置SDK为游戏设置的横竖屏（LANDSCAPE：横屏，PORTRAIT：竖屏）
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {

				@Override
				public void callback(int code, String msg) {
					// 注销通知不做处理
				}
			});

		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}

		// 设置工具栏虚拟按键点击的响应事件
		UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

		try {

			// SDK logging is set to DEBUG, while isDebugMode is passed as false.
			UCGameSDK.defaultSDK().initSDK(this, UCLogLevel.DEBUG, isDebugMode, gameParamInfo,new UCCallbackListener<String>() {

				@Override
				public void callback(int code, String msg) {
					switch (code) {
						// Code 0 means success: for example a second launch has loadStatus 1 and
						// gets R.drawable.load, a first launch gets load_bg; the float button is
						// then created and gameInit wires the native handler.
						case 0: {
							isSDKInitOK = true;
							if (loadStatus == 1) {
								mLibController.setBgImageId(R.drawable.load);
							} else {
								mLibController.setBgImageId(R.drawable.load_bg);
							}
							showbar();// 调用SDK悬浮按钮创建方法
							gameInit();
							
							// The flag is written on a separate thread on every successful init,
							// so from the next launch onCreate reads status 1.
							new Thread() {
								public void run() {
									//第一次启动游戏
									HashMap<String, Object> params = new HashMap<String, Object>();
									params.put("status", 1);
									EglsFileUtil.setSharedPreference(mMainContentPtr, GAME_FIRST_LOAD_STATUS, params);
									EglsDebugUtil.logErrorPrint("save game first load status.");
								};
							}.start();

							break;
						}
						// Only -100 is recorded as a failure; other non-zero codes change no
						// state.
						case -100: {
							isSDKInitOK = false;
							errorCode = code;
							break;
						}
					}
				}
			});
		} catch (UCCallbackListenerNullException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    //设置悬浮按钮的坐标（x，y）
	    try {
			// Shows the float button again at x 100, y 50 after every configuration change.
			UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sdkLogin(String[] strVal) {
		try {
			UCGameSDK.defaultSDK().login(this, new UCCallbackListener<String>() {
				@Override
				public void callback(int statudCode, String data) {
					switch (statudCode) {
					case 0: {
						// On success the session id and game id are joined with "|", e.g. sid
						// "abc" and game id 123 give "abc|123", and passed to the
						// Channel_login_callback script.
						String sid = UCGameSDK.defaultSDK().getSid();
						EglsDebugUtil.logErrorPrint("sid = " + sid);
						mLibController.runScripts("Channel_login_callback",
								sid + "|" + gameId);

						break;
					}
					// Code -10 is treated as "SDK not initialised"; init is retried only if the
					// last init did not succeed, and login itself is not reissued here.
					case -10: {
						if (!isSDKInitOK) {
							sdkInit();
						}
						break;
					}
					default:
						break;
					}
				}
			});
		} catch (UCCallbackListenerNullException e) {
		}
	}

	@Override
	public void sdkLogout(String[] strVal) {
		// strVal[1] is parsed with Boolean.parseBoolean, so only "true" in any case opens the SDK
		// exit dialog; any other value, or an array of length 0 or 1, does a plain logout.
		if (strVal.length > 1) {
			Boolean isOpenSDKExitDialog = Boolean.parseBoolean(strVal[1]);
			if (isOpenSDKExitDialog) {
				UCGameSDK.defaultSDK().exitSDK(this,
						new UCCallbackListener<String>() {

							@Override
							public void callback(int code, String msg) {
								// -703 only shows the SDK message; -702 shows it and also runs the
								// SDK_Exit script.
								if (-703 == code) {
									Toast.makeText(mMainContentPtr, msg,
											Toast.LENGTH_LONG).show();
								} else if (-702 == code) {
									Toast.makeText(mMainContentPtr, msg,
											Toast.LENGTH_LONG).show();
									mLibController.runScripts("SDK_Exit", "");

								}
							}
						});
			} else {
				try {
					UCGameSDK.defaultSDK().logout();
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				UCGameSDK.defaultSDK().logout();
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sdkUserCenter(String[] strVal) {

	}

	@Override
	public void sdkChangeAccount(String[] strVal) {
		// Logout and login run back to back with the same array; if strVal[1] is "true" the exit
		// dialog is opened instead of a plain logout.
		sdkLogout(strVal);
		sdkLogin(strVal);
	}

	@Override
	public void sdkSetToolBox(String[] strVal) {

	}

	@Override
	public void sdkPayment(String[] strVal) {

		// 每次支付请求SDK是都要传递相关的参数来设置本次支付相关的信息
		PaymentInfo paymentInfo = new PaymentInfo();
		// The payment array needs at least 13 entries: 11 role id, 10 role name, 12 grade, 3
		// amount, and 2 custom info that doubles as the CP transaction number.
		paymentInfo.setRoleId(strVal[11]);// 当前用户角色ID
		paymentInfo.setRoleName(strVal[10]);// 当前用户角色名称
		paymentInfo.setGrade(strVal[12]);// 当前用户角色等级
		// strVal[3] must be a parseable float such as "6.0", otherwise NumberFormatException is
		// thrown before pay is called.
		paymentInfo.setAmount(Float.parseFloat(strVal[3]));// 可选参数，支付金额
		if (strVal[2] != null) {
			paymentInfo.setCustomInfo(strVal[2]);// 可选参数，SDK服务器通知游戏服务器发货时，透传该信息
			paymentInfo.setTransactionNumCP(strVal[2]);
		}
		try {
			// The pay callback is empty, so the payment result is not passed back to the game
			// here.
			UCGameSDK.defaultSDK().pay(getApplicationContext(), paymentInfo, new UCCallbackListener<OrderInfo>() {

				@Override
				public void callback(int statusCode, OrderInfo orderInfo) {

				}
			});
		} catch (UCCallbackListenerNullException e1) {
		}
	}

	@Override
	public void sdkEnterGameData(String[] strVal) {

	}

	@Override
	public void sdkCreateRoleData(String[] strVal) {

	}

	@Override
	public void sdkStartApp(String[] strVal) {

	}

	@Override
	public void sdkLoginSucceed(String[] strVal) {

	}

	@Override
	public void sdkRegisterSucceed(String[] strVal) {

	}

	@Override
	public void sdkStatisticData(String[] cal) {

	}

	@Override
	public void sdkFeedAction(String[] strVal) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller decides handling: KEY_RESULT_FALSE and KEY_RESULT_TRUE are returned as
		// they are, and any other result is passed to super as the key code in place of keyCode.
		int resultCode = mLibController.onKeyDown(keyCode, event);

		if (resultCode == EglsInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (resultCode == EglsInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		} else {
			return super.onKeyDown(resultCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same mapping as onKeyDown, applied to key release.
		int resultCode = mLibController.onKeyUp(keyCode, event);

		if (resultCode == EglsInputKeyControl.KEY_RESULT_FALSE) {
			return false;
		} else if (resultCode == EglsInputKeyControl.KEY_RESULT_TRUE) {
			return true;
		} else {
			return super.onKeyUp(resultCode, event);
		}

	}

	@Override
	public void reDoSomthing(int key, String[] value) {

	}

	// 网络连接变化回调
	@Override
	public void netConnChange(String[] strVal) {

	}

	// 隐藏SDK按钮
	public void hidebar() throws UCCallbackListenerNullException {
		// Hides the button by passing false with the same coordinates used to show it.
		UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, false);
		// 设置悬浮按钮的坐标（x，y）
	}

	// 显示SDK按钮
	public void showbar() {
		try {
			// Creates the button and then shows it at x 100, y 50; both exception types are caught
			// and dropped, so a failed creation leaves no button and reports nothing.
			UCGameSDK.defaultSDK().createFloatButton(this,
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {

						}
					});
			UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
		} catch (UCCallbackListenerNullException | UCFloatButtonCreateException e) {
		}
	}
}
