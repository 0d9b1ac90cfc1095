package com.norlavex.lib;

/**
 * Loads the engine's native library and keeps the loading progress bar settings.
 */
public class EglsResourceManager {

	/** 进度条是否显示标题 */
	public static boolean				IS_SHOW_PRO_TITLE	= false;
	/** 进度条显示百分比，否则显示 下载中......初始化中...... */
	public static boolean				IS_SHOW_PRO_MSG		= false;

	private static EglsResourceManager	mInstance;

	private boolean						mIsSoLibLoaded		= false;

	public static EglsResourceManager ShareInstance() {
		if (mInstance == null) {
			mInstance = new EglsResourceManager();
		}
		return mInstance;
	}

	/**
	 * Loads libegls once and hands the progress bar settings to the engine as native settings.
	 */
	public void loadSoLib() {
		if (!mIsSoLibLoaded) {
			System.loadLibrary("egls");
			mIsSoLibLoaded = true;
		}
		DemoGLSurfaceView.setNativeString("IS_SHOW_PRO_TITLE", String.valueOf(IS_SHOW_PRO_TITLE));
		DemoGLSurfaceView.setNativeString("IS_SHOW_PRO_MSG", String.valueOf(IS_SHOW_PRO_MSG));
	}

	public boolean getIsSoLibLoaded() {
		return mIsSoLibLoaded;
	}
}
