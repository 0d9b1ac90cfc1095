/*
 * Drives the native engine from GLSurfaceView's render thread and relays its requests to the
 * Android side. The first onSurfaceChanged retries nativeInit until it succeeds and starts a
 * background thread that polls nativeGetMessage every 20 ms. Later surface changes only resize,
 * while a re-created surface triggers nativeReload once init has succeeded. Each onDrawFrame caps
 * output at about 30 frames per second, renders, and then reads an input state that can show or
 * hide the text input view or start the exit flow. finishRender stops further frames, shuts native
 * code down and kills the process.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.norlavex.lib.debug.EglsDebugUtil;
import com.norlavex.lib.tool.EglsAppInfo;
import com.norlavex.lib.tool.EglsDialogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DemoRenderer implements GLSurfaceView.Renderer, Runnable{
	public static native boolean nativeInit(int width,int height);
	public static native void nativeResize(int width, int height);
	public static native void nativeRender();
	public static native void nativeDone();
	public static native void nativeSendResult(String strdata);
	public static native void nativeSendRecordData(byte[] data);
	public static native void nativeRunScript(String scriptPath, String workDir);
	public static native void nativeReload(int width,int height);
	public static native String nativeGetInputString();
	public static native int nativeGetInputState();
	public static native String nativeGetMessage();
	public static native String nativeGetWord(int index);
	public static native String nativeGetWords(String key);
	
	private int mWinWidth = 0;
	private int mWinHeight = 0;
	private Thread mThread;
	
	private boolean mIsInitOk = false;
	private boolean mIsFinish = false;
	
	/**
	 * mFps counts frames rendered since mTime, the start of the current one-second window. Because
	 * mTime starts at 0, the first frame always opens a new window.
	 */
	int mFps = 0;
	long mTime = 0;
	
	int testFlag = 0;
	
	public DemoRenderer() {
		EglsDebugUtil.logPrint("--------------new DemoRenderer-----------");
	}
	
	public void finishRender()
	{
		// Set before nativeDone so that any onDrawFrame running afterwards returns without calling
		// into native code.
		this.mIsFinish = true;
		EglsDebugUtil.logPrint("finishRender");
		EglsPlatformAndroid.nativeDone();
		EglsDebugUtil.logPrint("kill process");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		EglsDebugUtil.logPrint("--------------onSurfaceCreated-----------");
		// A new surface means a new GL context, so native resources are reloaded with the last
		// known size. Before the first successful init there is nothing to reload.
		if(this.mIsInitOk){
			EglsPlatformAndroid.nativeReload(this.mWinWidth, this.mWinHeight);
		}else{
			EglsDebugUtil.logPrint("--------------can not reload-----------");
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		EglsDebugUtil.logPrint("--------------onSurfaceChanged w:" + w);
		this.mWinWidth = w;
		this.mWinHeight = h;
		gl.glViewport(0, 0, w, h);
		
		EglsAppInfo.getMainActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Runs later on the UI thread and reads the fields at that moment, so it sees the
				// latest size even if another change has arrived.
				EglsActivityContainer.ShareInstance().changeInputView(DemoRenderer.this.mWinWidth, DemoRenderer.this.mWinHeight);
			}
		});
		
		// Started at most once per renderer, on the first surface change. Later changes reuse the
		// same polling thread.
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		}
		
		if(!this.mIsInitOk)
		{
			// The input control is initialised with the surface size only when native init is
			// about to run.
			EglsInputKeyControl.ShareInstance().init(this.mWinWidth, this.mWinHeight);
			boolean res;
			// Blocks the GL thread, retrying nativeInit with no delay or limit until it returns
			// true.
			while (true)
			{
				res = EglsPlatformAndroid.nativeInit(this.mWinWidth, this.mWinHeight);
				if (res)
				{
					break;
				}
				else
				{
					EglsDebugUtil.logPrint("native init failure, while contine");
				}
			}
			this.mIsInitOk = true;
		}
		
	    EglsPlatformAndroid.nativeResize(this.mWinWidth, this.mWinHeight);
	    
	    // A zero width clears the init flag. The next surface change then runs the input control
	    // init and nativeInit again, and onSurfaceCreated will not reload in the meantime.
	    if(this.mWinWidth == 0)
	    {
	    	this.mIsInitOk = false;
	    }
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(this.mIsFinish)
		{
			return;
		}
		long passTime = System.currentTimeMillis() - mTime;
		// A frame cap. Once 30 frames have been drawn within one second, the GL thread sleeps for
		// the rest of that second. For example, if the 30th frame lands at 400 ms, the next call
		// sleeps 600 ms, and the call after that starts a new window.
		if(passTime >= 1000)
		{
			mFps = 0;
			mTime = System.currentTimeMillis();
		}
		else if(mFps >= 30)
		{
			EglsDebugUtil.logPrint("-----------------------mFps sleep:" + passTime);
			try {
				Thread.sleep(1000 - passTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mFps++;
		EglsInputKeyControl.ShareInstance().calculateMousePos();
		EglsPlatformAndroid.nativeRender();
		
		//处理输入事件
		int inputState = EglsPlatformAndroid.nativeGetInputState();
		if(inputState == 1)
		{
			EglsDebugUtil.logPrint("--------------onDrawFrame showInputView-----------");
			EglsAppInfo.getMainActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					EglsActivityContainer.ShareInstance().showInputView(
							EglsPlatformAndroid.nativeGetInputString(), 0, 1024);
				}
			});
		}
		else if(inputState == 2)
		{
			EglsDebugUtil.logPrint("--------------onDrawFrame hideInputView-----------");
			EglsAppInfo.getMainActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					EglsActivityContainer.ShareInstance().hideInputView();
				}
			});
		}
		else if(inputState == 3)
		{
			EglsDebugUtil.logPrint("--------------onDrawFrame exitGame-----------");
			int gameType = EglsLibController.ShareInstance().getGameType();
			boolean isNeedRedo = EglsLibController.ShareInstance().isNeedRedo();
			switch (gameType) 
			{
			// For game type 1 with no redo pending, a dialog is shown from a new thread with its
			// own Looper. Either dialog button quits that Looper, which ends the thread. Only the
			// callback passed as dialogOk posts exitGame to the UI thread.
			case 1:
				{
					if(isNeedRedo)
					{
						EglsLibController.ShareInstance().getLibInterface().reDoSomthing(16393,  new String[]{gameType + ""});
					}
					else
					{
						new Thread()
						{
							@Override
							public void run() {
								Looper.prepare();
								final Looper looper = Looper.myLooper();
								Activity context = EglsLibController.ShareInstance().getActivity();
								String okContent = context.getResources().getString(R.string.newtip);
								String cancelContent = context.getResources().getString(R.string.exitgame);
								EglsDialogUtil.EglsDialogCallBack dialogOk = new EglsDialogUtil.EglsDialogCallBack() {
									
									@Override
									public void dialogCallBack() {
										EglsAppInfo.getMainActivity().runOnUiThread(new Runnable(){
											@Override
											public void run() {
												EglsLibController.ShareInstance().exitGame();
											}
										});
										looper.quitSafely();
									}
								};
								
								EglsDialogUtil.EglsDialogCallBack dialogCancel = new EglsDialogUtil.EglsDialogCallBack() {
									
									@Override
									public void dialogCallBack() {
										looper.quitSafely();
									}
								};
								EglsDialogUtil.showDialog(context,okContent,cancelContent,dialogOk,dialogCancel);
								Looper.loop();
							}
						}.start();
					}
				}
				break;
			default:
			{
				if(isNeedRedo)
				{
					EglsLibController.ShareInstance().getLibInterface().reDoSomthing(16393, new String[]{gameType + ""});
				}
				else
				{
					EglsAppInfo.getMainActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							EglsLibController.ShareInstance().exitGame();
						}
					});
				}
			}
				break;
			}
		}
	}

	@Override
	public void run() {
		
		while(true)
		{
			// The catch sits inside the loop, so any exception, including an interrupt during
			// sleep, is printed and polling continues. The loop never exits, so this thread lives
			// until the process is killed.
			try
			{
				String message = EglsPlatformAndroid.nativeGetMessage();
				// A null message means there is nothing pending. The thread still sleeps 20 ms
				// before polling again.
				if(message != null){
					EglsLibController.ShareInstance().handleMessage(message);
				}
				Thread.sleep(20);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}	
}
