package com.norlavex.lib;

/**
 * Callbacks of the library, answered by the game's activity: the SDK commands the engine sends
 * (see NativeMessageHandler) and the library's own events.
 */
public interface EglsLibInterface {

	public void exitgame();

	public void callbackInitOK();

	public void sdkInit();

	public void sdkLogin(String[] strVal);

	public void sdkLogout(String[] strVal);

	public void sdkUserCenter(String[] strVal);

	public void sdkChangeAccount(String[] strVal);

	public void sdkSetToolBox(String[] strVal);

	public void sdkPayment(String[] strVal);

	public void sdkEnterGameData(String[] strVal);

	public void sdkCreateRoleData(String[] strVal);

	public void sdkStartApp(String[] strVal);

	public void sdkLoginSucceed(String[] strVal);

	public void sdkRegisterSucceed(String[] strVal);

	public void sdkStatisticData(String[] strVal);

	public void sdkFeedAction(String[] strVal);

	public void reDoSomthing(int key, String[] value);

	public void netConnChange(String[] strVal);
}
