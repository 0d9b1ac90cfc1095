/*
 * Turns an engine message id and its split fields into a call on the activity's EglsLibInterface.
 * Ids outside 1001–1014 return at once and are left to a subclass. Ids inside that range are
 * posted to the UI thread through the controller's activity, so EglsLibController.onCreate must
 * already have run. strVal is the whole split message: strVal[0] is the id and the data starts at
 * index 1.
 */
package com.norlavex.lib;

/**
 * Handles the engine's messages. Each SDK command runs its EglsLibInterface method on the UI
 * thread; a game subclasses it for its own message ids and calls super first.
 */
public class NativeMessageHandler {

	public static final int	MESSAGE_SDK_LOGIN				= 1001;
	public static final int	MESSAGE_SDK_LOGOUT				= 1002;
	public static final int	MESSAGE_SDK_USER_CENTER			= 1003;
	public static final int	MESSAGE_SDK_CHANGE_ACCOUNT		= 1004;
	public static final int	MESSAGE_SDK_SET_TOOLBOX			= 1005;
	public static final int	MESSAGE_SDK_PAYMENT				= 1006;
	public static final int	MESSAGE_SDK_ENTER_GAME_DATA		= 1007;
	public static final int	MESSAGE_SDK_CREATE_ROLE_DATA	= 1008;
	public static final int	MESSAGE_SDK_START_APP			= 1009;
	public static final int	MESSAGE_SDK_LOGIN_SUCCEED		= 1010;
	public static final int	MESSAGE_SDK_REGISTER_SUCCEED	= 1011;
	public static final int	MESSAGE_SDK_STATISTIC_DATA		= 1012;
	public static final int	MESSAGE_SDK_FEED_ACTION			= 1013;
	public static final int	MESSAGE_NOTIFY					= 1014;

	public void handleMessage(final int msgId, final String[] strVal) {
		// The ids are contiguous, so this range check covers every case of the switch below; an id
		// such as 5643 returns here.
		if (msgId < MESSAGE_SDK_LOGIN || msgId > MESSAGE_NOTIFY) {
			return;
		}
		// The switch runs later on the UI thread, so this method returns before the interface call
		// happens.
		EglsLibController.ShareInstance().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The controller and the interface are looked up when the task runs, not when it
				// is posted.
				EglsLibController controller = EglsLibController.ShareInstance();
				EglsLibInterface lib = controller.getLibInterface();
				switch (msgId) {
				case MESSAGE_SDK_LOGIN:
					lib.sdkLogin(strVal);
					break;
				case MESSAGE_SDK_LOGOUT:
					lib.sdkLogout(strVal);
					break;
				case MESSAGE_SDK_USER_CENTER:
					lib.sdkUserCenter(strVal);
					break;
				case MESSAGE_SDK_CHANGE_ACCOUNT:
					lib.sdkChangeAccount(strVal);
					break;
				case MESSAGE_SDK_SET_TOOLBOX:
					lib.sdkSetToolBox(strVal);
					break;
				case MESSAGE_SDK_PAYMENT:
					lib.sdkPayment(strVal);
					break;
				case MESSAGE_SDK_ENTER_GAME_DATA:
					lib.sdkEnterGameData(strVal);
					break;
				case MESSAGE_SDK_CREATE_ROLE_DATA:
					lib.sdkCreateRoleData(strVal);
					break;
				case MESSAGE_SDK_START_APP:
					lib.sdkStartApp(strVal);
					break;
				case MESSAGE_SDK_LOGIN_SUCCEED:
					lib.sdkLoginSucceed(strVal);
					break;
				case MESSAGE_SDK_REGISTER_SUCCEED:
					lib.sdkRegisterSucceed(strVal);
					break;
				case MESSAGE_SDK_STATISTIC_DATA:
					lib.sdkStatisticData(strVal);
					break;
				case MESSAGE_SDK_FEED_ACTION:
					lib.sdkFeedAction(strVal);
					break;
				// Only the second field is used, as the notification text; "1014|Energy is full"
				// shows "Energy is full".
				case MESSAGE_NOTIFY:
					// 通知栏通知
					controller.showNotification(strVal[1]);
					break;
				}
			}
		});
	}
}
