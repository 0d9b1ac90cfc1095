/*
 * Hosts the OpenGL surface for the native engine. The constructor picks the GL ES client version
 * from the application's meta-data and attaches a DemoRenderer. After that, the view forwards
 * touch and key input to native code through EglsPlatformAndroid. Touch events become per-pointer
 * pressed, dragged and released calls that carry the pointer id and truncated pixel coordinates.
 * Key codes are translated by EglsInputKeyControl.ecodeKey before they reach native code, and the
 * back key is consumed. A static string map gathers settings that uploadNativeString later pushes
 * to native code in one pass, and on API 19 and above the view keeps itself in immersive full
 * screen.
 */
package com.norlavex.lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norlavex.lib.debug.EglsDebugUtil;
import com.norlavex.lib.tool.EglsAppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DemoGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback{
	public static native void nativePause();
	public static native void nativeResume();
	public static native void nativeSetString(String key, String value);
	public static native void nativeKeyDown(int key);
	public static native void nativeKeyUp(int key);
	public static native void nativeKeyRock(int i,int j);
	public static native void nativePointerDragged(int i, int j, int k);
	public static native void nativePointerPressed(int i, int j, int k);
	public static native void nativePointerReleased(int i, int j, int k);
	public static native void nativeVirtualPointerReleased(int i, int j);
	public static native void nativeVirtualPointerDragged(int i, int j);
	public static native void nativeVirtualPointerPressed(int i, int j);
	public static native void nativeVirtualPointerMove(int i, int j);
	public static native void nativeSetVirtualPointerEnable(int cmd);
	private DemoRenderer mRenderer;
	
	/**
	 * Static, so every instance of this view shares one settings map, and entries persist for the
	 * life of the process.
	 */
	private static HashMap<String, String> setings = new HashMap<String, String>();
	private int mEGLContextVersion = 0;
	
	//全屏
	private final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
	private final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
	private final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
	
	private final static int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
	private final static int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = 4;
	//沉浸式全屏
	private final static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = 2048;
	private final static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
	
	/**
	 * The OR of the standard View system UI flags: layout stable, layout hide navigation, layout
	 * fullscreen, hide navigation, fullscreen, immersive and immersive sticky. It sums to
	 * 256+512+1024+2+4+2048+4096 = 7942.
	 */
	private final static int VISIBILITY_FULLSCREEN = VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE | VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION | VIEW_SYSTEM_UI_FLAG_FULLSCREEN | VIEW_SYSTEM_UI_FLAG_IMMERSIVE | VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	
	public DemoGLSurfaceView(Activity context) 
	{
		// Requires an Activity rather than any Context, although only the superclass receives it
		// here.
		super(context);
		EglsDebugUtil.logPrint("--------------new DemoGLSurfaceView-----------");
		int eglVersion = 0;
		if(EglsAppInfo.getApplicationInfo().metaData != null)
		{
			// Bundle.getInt returns 0 when the key is absent. Missing meta-data and a missing key
			// therefore both leave the version at 0.
			eglVersion = EglsAppInfo.getApplicationInfo().metaData.getInt("EGLS_GL_VERSION");
		}
		EglsDebugUtil.logPrint("--------------DemoGLSurfaceView glversion:" + eglVersion);
		// GLSurfaceView only honours the client version if it is set before setRenderer, so these
		// two calls must stay in this order.
		setEGLContextClientVersion(eglVersion);
		mRenderer = new DemoRenderer();
		setRenderer(mRenderer);
	}
	
	/**
	 * Does not return normally in practice, because DemoRenderer.finishRender ends by killing the
	 * current process.
	 */
	public void finishRender()
	{
		mRenderer.finishRender();
	}
	
	
	public void setFullScreen()
	{
		// On older APIs this is a no-op, so the view stays in whatever mode the window already
		// has.
		if(Build.VERSION.SDK_INT >= 19) 
		{
			setSystemUiVisibility(VISIBILITY_FULLSCREEN);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void setSystemUiVisibility(int visibility) 
	{
		// From API 19, every caller's request, including the framework's own, is ORed with the
		// immersive flags. Any later visibility change therefore keeps the view full screen.
		if(Build.VERSION.SDK_INT >= 19) 
		{
			super.setSystemUiVisibility(visibility | VISIBILITY_FULLSCREEN);
		}
		else
		{
			super.setSystemUiVisibility(visibility);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Takes a snapshot of every pointer's id and position first, because the cancel and move
	    // branches report all pointers, not just the one that changed.
	    int count = event.getPointerCount();
	    int ids[] = new int[count];
	    float x[] = new float[count];
	    float y[] = new float[count];
	    for(int i = 0;i < count;i++){
	        ids[i] = event.getPointerId(i);
	        x[i] = event.getX(i);
	        y[i] = event.getY(i);
	    }
	    
	    // The low byte holds the action. The next byte holds the pointer index used by the
	    // POINTER_DOWN and POINTER_UP branches.
	    switch (event.getAction() & 0xFF) {
	
	    // A cancel releases every tracked pointer, so native code never keeps a touch that Android
	    // has abandoned.
	    case MotionEvent.ACTION_CANCEL:
	        for (int i = 0; i < count; i++) 
	        {
	        	EglsPlatformAndroid.nativePointerReleased(ids[i], (int) x[i], (int) y[i]);
	        }	
	        break;

	    case MotionEvent.ACTION_DOWN: {
	    	// For ACTION_DOWN and ACTION_UP, only one pointer is involved, so index 0 is the
	    	// touching finger.
	    	int pointId = event.getPointerId(0);
	    	float pointX = x[0];
	    	float pointY = y[0];
	        EglsPlatformAndroid.nativePointerPressed(pointId,(int)pointX,(int)pointY);
	        break;
	    }
	
	    case MotionEvent.ACTION_POINTER_DOWN: {
	    	// Shifting by 8 extracts the pointer index. For example, action 0x0105 masks to 5
	    	// (ACTION_POINTER_DOWN), and 0x0105 >> 8 gives index 1, the second finger.
	    	int index = event.getAction() >> 8;
	    	int pointId = event.getPointerId(index);
	    	float pointX = event.getX(index);
	    	float pointY = event.getY(index);
	    	EglsPlatformAndroid.nativePointerPressed(pointId,(int)pointX, (int)pointY);
	        break;	
	    }
	
	    case MotionEvent.ACTION_UP: {
	    	int pointId = event.getPointerId(0);
	    	float pointX = x[0];
	    	float pointY = y[0];
	        EglsPlatformAndroid.nativePointerReleased(pointId, (int)pointX, (int)pointY);
	        break;
	    }
	
	    case MotionEvent.ACTION_POINTER_UP: {
	    	int index = event.getAction() >> 8;
	    	int pointId = event.getPointerId(index);
	    	float pointX = event.getX(index);
	    	float pointY = event.getY(index);
	    	EglsPlatformAndroid.nativePointerReleased(pointId, (int)pointX, (int)pointY);
	        break;
	    }
	
	    // A move event can carry new positions for several pointers, so each one is sent as a drag
	    // with its own id.
	    case MotionEvent.ACTION_MOVE:
	        for (int i = 0; i < count; i++) 
	        {
	        	EglsPlatformAndroid.nativePointerDragged(ids[i], (int) x[i], (int) y[i]);
	        }
	    	break;
	    }
		// Returns true for every action, including ones not handled above, so this view always
		// consumes the touch stream.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		EglsDebugUtil.logPrint("--------------DemoGLSurfaceView onKeyDown-----------");
		//处理键盘事件(返回)
		int key = EglsInputKeyControl.ecodeKey(keyCode, event);
		// Native code receives the translated key, not the raw Android key code.
		EglsPlatformAndroid.nativeKeyDown(key);
		// Only checked after the native call, so the back key still reaches native code. It is
		// then consumed, so the default back handling does not run.
		if(key == KeyEvent.KEYCODE_BACK){
			return true;
		}
		// The translated key, not the original keyCode, is what the superclass receives.
		return super.onKeyDown(key, event);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		EglsDebugUtil.logPrint("--------------DemoGLSurfaceView onKeyUp-----------");
		//处理键盘事件(返回)
		int key = EglsInputKeyControl.ecodeKey(keyCode, event);
		EglsPlatformAndroid.nativeKeyUp(key);
		if(key == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyUp(key, event);
	}
	
	public static void setNativeString(String k, String v)
	{
		// A repeated key overwrites the earlier value. Nothing reaches native code until
		// uploadNativeString is called.
		setings.put(k, v);
	}
	
	public static void uploadNativeString()
	{
		// Sends every stored pair to native code in HashMap iteration order, which is unspecified.
		// The map is not cleared, so a second call sends every pair again.
		Iterator<Map.Entry<String, String>> iter = setings.entrySet().iterator();
		while (iter.hasNext()) {  
		    Map.Entry<String, String> en = iter.next();  
		    EglsPlatformAndroid.nativeSetString(en.getKey(), en.getValue());
		}
	}
}
