/*
 * Hosts an LGameUnityPlayer view inside an Android activity and forwards lifecycle, focus,
 * configuration and input events to it. attachBaseContext, onCreate, onPause and onResume first
 * resolve an application context and make reflective calls on classes returned by
 * ClassLocator.locate, with class and method names rebuilt by decode from the ENCODED_STRINGS
 * table. In onCreate these calls are followed by window setup and, when isDefaultMode1 allows,
 * StartUnity, which builds the player, attaches it and may load a native library named by the
 * memorymonitor extra. Any Throwable from these callbacks leaves through rethrow, so checked
 * exceptions propagate without being wrapped.
 */
package com.tencent.LGameUnity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import loader.ClassLocator;

public class LGameUnityPlayerActivity extends Activity
{
	// Encoded string table read by decode()
	public static final byte[] ENCODED_STRINGS = {38,91,59,55,2,0,47,-44,46,-44,-3,-6,51,-43,-5,-2,1,4,0,-1,-2,51,-53,52,-2,1,-44,-2,46,0,-3,-44,-5,50,-44,45,-45,0,1,47,-3,-46,-1,49,-47,-5,53,-49,-1,-3,0,51,-46,-6,53,1,-3,-44,-2,-2,50,-49,4,-2,2,-8,7,13,-10,14,-3,-6,-5,-54,51,15,0,-66,19,34,17,-11,13,-13,11,5,-37,20,10,-13,-4,3,-3,1,44,-47,50,-2,-45,2,-1,47,-4,2,-3,-49,5,45,0,0,-1,5,-2,-52,52,-1,0,-43,-2,3,-2,-5,0,-2,2,-1,52,-51,49,2,-48,-2,-3,7,-4,6,-4,47,2,12,0,-4,3,-57,-11,0,67,-9,6,5,-71,58,-6,12,-8,14,-69,70,-12,10,-13,-4,19,-17,-2,18,1,-70,57,14,-20,17,-14,15,-2,4,-20,17,-13,-55,53,12,-2,-62,50,15,-7,-58,58,5,-7,-2,14,1,-69,71,-68,-3,54,17,-17,9,6,-1,-11,5,-5,8,-9,69,-9,6,5,18,-3,0,-13,9,6,-51,47,0,-4,-3,-6,-2,19,-11,6,-1,-42,-5,50,-44,40,5,-50,-1,48,-43,-5,51,-2,-49,4,-3,48,-50,52,-5,4,-48,1,46,2,0,-54,8,46,-45,42,-51,1,2,46,-44,45,4,-48,3,-5,5,45,-49,48,-2,-51,9,0,-3,0,0,46,-52,52,-49,-3,3,0,5,1,42,1,12,-36,20,-5,13,-10,14,-3,-6,-5,-54,65,4,-69,34,34,-3,-12,2,14,0};
	/**
	 * Set to 61 in the static block; decode subtracts its length argument from 66, so passing
	 * LENGTH_KEY builds a 5-byte string and LENGTH_KEY - 5 (56) builds a 10-byte string.
	 */
	public static final int LENGTH_KEY;
	/**
	 * Stays null until one of the StartUnity overloads runs, which is why most forwarding
	 * callbacks below check it before use.
	 */
	public LGameUnityPlayer mUnityPlayer;

	static
	{
		LENGTH_KEY = 61;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			byte[] table = ENCODED_STRINGS;
			// Invokes a static no-argument method on a class whose name comes from decode and
			// keeps its integer result modulo 100000; the block below runs only when that
			// remainder lies outside 99000 to 99999.
			int SDKVersion = ((Integer) Class.forName(decode((byte) table[238], (byte) table[6], (short) 292))
					.getDeclaredMethod(decode((byte) LENGTH_KEY, (byte) ENCODED_STRINGS[2], (short) 288), (Class<?>[]) null)
					.invoke(null, (Object[]) null)).intValue() % 100000;
			if (SDKVersion < 99000 || SDKVersion > 99999) {
				Context context = getBaseContext();
				// When no base context is attached yet, a context is obtained from a static
				// no-argument method on another decoded class name.
				if (context == null) {
					byte[] table2 = ENCODED_STRINGS;
					context = (Context) Class.forName(decode((byte) table2[234], (byte) table2[6], (short) (-table2[183])))
							.getMethod(decode((byte) table2[238], (byte) table2[43], (short) 208), (Class<?>[]) null)
							.invoke(null, (Object[]) null);
				}
				if (context != null) {
					context = context.getApplicationContext();
				}
				if (context != null) {
					Object authInfo;
					try {
						int classKey = Color.rgb(0, 0, 0) + 16777255;
						long elapsedNanos = SystemClock.elapsedRealtimeNanos();
						// The static no-argument ThirdAppInfoNew returns the object that receives
						// the eight-argument call further down.
						authInfo = ((Class) ClassLocator.locate(classKey, (char) (1 - (elapsedNanos < 0L ? -1 : (elapsedNanos == 0L ? 0 : 1))), TextUtils.indexOf("", "") + 8))
								.getMethod("ThirdAppInfoNew", new Class[0]).invoke(null, new Object[0]);
					} catch (Throwable e) {
						// Reflection wraps anything thrown by the invoked method in
						// InvocationTargetException, so the cause is rethrown when present to
						// surface the original error; otherwise the reflection failure itself
						// propagates.
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
					// These six values are passed to the eight-parameter ThirdAppInfoNew below in
					// its declared order, together with the context and the literal true.
					int AppId = -1247591590;
					String AppName = decode((byte) ENCODED_STRINGS[165], (byte) ENCODED_STRINGS[135], (short) (ENCODED_STRINGS[135] | 81));
					String Version = decode((byte) ENCODED_STRINGS[4], (byte) ENCODED_STRINGS[5], (short) ENCODED_STRINGS[19]);
					String Language = decode((byte) ENCODED_STRINGS[4], (byte) ENCODED_STRINGS[238], (short) 225);
					String Platform = decode((byte) ENCODED_STRINGS[5], (byte) ENCODED_STRINGS[198], (short) 134);
					// LENGTH_KEY - 5 is 56, so decode returns a 10-byte string here.
					String AppSecKey = decode((byte) (LENGTH_KEY - 5), (byte) ENCODED_STRINGS[66], (short) (ENCODED_STRINGS[66] | 192));
					// Calls the eight-parameter ThirdAppInfoNew on the object obtained above;
					// failures are unwrapped the same way as the previous call.
					try {
						((Class) ClassLocator.locate(21 - (byte) KeyEvent.getModifierMetaStateMask(),
								(char) (android.os.Process.myTid() >> 22), (Color.green(0) + 17)))
								.getMethod("ThirdAppInfoNew", new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class, String.class, Integer.TYPE})
								.invoke(authInfo, new Object[]{context, AppName, Version, Language, Platform, Boolean.valueOf(true), AppSecKey, Integer.valueOf(AppId)});
					} catch (Throwable e) {
						Throwable cause = e.getCause();
						if (cause != null) {
							throw cause;
						}
						throw e;
					}
				}
			}
			// requestWindowFeature must run before any content is added to the window, so it
			// precedes super.onCreate and StartUnity's setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);

			if (isDefaultMode1())
			{
				Log.i("lgame","isDefaultMode");
				StartUnity();
			}
		}
		catch (Throwable th)
		{
			// Lets a checked Throwable from the reflective calls leave onCreate, which declares no
			// checked exceptions.
			throw rethrow(th);
		}
	}


	/**
	 * Makes the player the activity's whole content view and gives it focus; the overload below
	 * adds it to a caller-supplied container and requests no focus.
	 */
	public void StartUnity()
	{
		// A subclass can rewrite the 'unity' extra through updateUnityCommandLineArguments; a null
		// result becomes an empty string so the allocator flag can still be appended, e.g. null
		// ends up as ' \t-dynamicallocator'.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		if (cmdLine == null) cmdLine = "";
		cmdLine += " \t-dynamicallocator";
		
		// The extended line is written back into the intent before LGameUnityPlayer is constructed
		// with this activity.
		getIntent().putExtra("unity", cmdLine);
		// Selects a 32-bit window surface format without an alpha channel.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new LGameUnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
        		
		String p_memorymonitor	= getIntent().getStringExtra("memorymonitor");
		String p_memorymode = getIntent().getStringExtra("memorymode");
		// The library is loaded only when a memorymonitor extra is present; memorymode is only
		// logged, and false is always passed, so the copy-then-load branch is the one that runs.
		if(p_memorymonitor != null){
			Log.d("lolm", "@@@@@@@ arg1: " + p_memorymonitor);
			Log.d("lolm", "@@@@@@@ arg2: " + p_memorymode);
			LoadMemSoLib(false,p_memorymonitor);		
		}

	}
	
	public void StartUnity(ViewGroup contentView)
	{
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		if (cmdLine == null) cmdLine = "";
		cmdLine += " \t-dynamicallocator";
		
		getIntent().putExtra("unity", cmdLine);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new LGameUnityPlayer(this);
		contentView.addView(mUnityPlayer);
        		
		String p_memorymonitor	= getIntent().getStringExtra("memorymonitor");
		String p_memorymode = getIntent().getStringExtra("memorymode");
		if(p_memorymonitor != null){
			Log.d("lolm", "@@@@@@@ arg1: " + p_memorymonitor);
			Log.d("lolm", "@@@@@@@ arg2: " + p_memorymode);
			LoadMemSoLib(false,p_memorymonitor);		
		}

	}
	
	// Load memoryrecord so library when memory monitor open
	private void LoadMemSoLib(Boolean memoryMode,String p_memorymonitor)
	{
		// With memoryMode true the name goes to System.loadLibrary, which resolves it from the
		// app's own native library path.
		if (memoryMode) {
		    Log.d("lolm", "######## Load memoryrecord lib mode true");
		    System.loadLibrary(p_memorymonitor);
		}else {
		    // Copy the library from the external files directory to the internal one and load it from there
		    File externalDir = getExternalFilesDir("");
		    // getExternalFilesDir returns null when shared storage is unavailable, in which case
		    // nothing is loaded.
		    if (externalDir == null) {
		    	Log.d("lolm", "######## external File Path is unavailable");
		    	return;
		    }
		    String externalPath = externalDir.getAbsolutePath();
		    Log.d("lolm", "######## external File Path is: " + externalPath);
		    
		    // For a memorymonitor value of 'foo' this becomes <external dir>/libfoo.so, the same
		    // lib-prefixed, .so-suffixed name that loadLibrary would expect.
		    String externalSoPath = externalPath + File.separator + "lib" + p_memorymonitor + ".so";
		    Log.d("lolm", "######## external So File Path is: " + externalSoPath);
		   
		    String internalPath = getFilesDir().getAbsolutePath();
		    Log.d("lolm", "######## Internal File Path is: " + internalPath);

		    String internalSoPath = internalPath + File.separator + "lib" + p_memorymonitor + ".so";
		    Log.d("lolm", "######## internal So File Path is: " + internalSoPath);
		    
		    // Both paths are built from an intent extra, so each must resolve inside its own files
		    // directory before anything is copied or loaded.
		    if (!isInsideDir(new File(externalPath), new File(externalSoPath))
		    		|| !isInsideDir(new File(internalPath), new File(internalSoPath))) {
		    	Log.d("lolm", "######## So File Path is outside the files directory");
		    	return;
		    }
		    
		    // The library is loaded from internal storage only after a successful copy; a failed
		    // copy is logged and nothing is loaded.
		    Boolean copyFileSucess = CopyMemSoFile(externalSoPath,internalSoPath);
		    if(copyFileSucess == true){
		    	Log.d("lolm", "######## copy So File from external to internal success");
		    	Log.d("lolm", "######## Load memoryrecord");
		    	System.load( internalSoPath );
		    }
		    else{
		    	Log.d("lolm", "######## copy So File from external to internal failed");
		    }
		}
   }
	
	/**
	 * Requires the canonical file path to start with the canonical directory path plus a
	 * separator, so the directory itself or a sibling such as files2 is rejected; any
	 * canonicalisation error also counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file)
	{
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	  * @param p_src_file_path : source file
	  * @param p_dst_file_path : destination file
	  * return true if copy succ , while false otherwise
	 */
	private Boolean CopyMemSoFile(String p_src_file_path ,String p_dst_file_path)
	{
		// Starts false and becomes true only after the copy loop finishes and both streams have
		// closed.
		Boolean copyresult = false;
		
		// A missing source returns false before any directory is created.
		if (p_src_file_path == null || p_dst_file_path == null || !new File(p_src_file_path).exists()) {
			return copyresult;
		}
	
		Log.d("lolm", "######## Copy So From external path to internal dynamic.");
		try {
			File dstFile = new File(p_dst_file_path);
			
			// Missing parent directories are created first so FileOutputStream can open the
			// destination.
			File parentFile = new File(dstFile.getParent());
			if (!parentFile.exists()) {
			parentFile.mkdirs();
			}
			// try-with-resources closes both streams even when a read or write throws; an existing
			// destination file is truncated and overwritten.
			try (InputStream input = new FileInputStream(p_src_file_path);
			     OutputStream output = new FileOutputStream(p_dst_file_path)) {
				byte[] buf = new byte[1024];
				int bytesRead;
				
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((bytesRead = input.read(buf)) > 0) {
				    output.write(buf, 0, bytesRead);
				}
			}
			copyresult = true;

		} catch (Exception e) {
			// Any I/O error, or a NullPointerException from a destination path with no parent
			// part, ends here and the method returns false.
			e.printStackTrace();
			return copyresult;
		}
			
		return copyresult;
	}

	/**
	 * Hook for subclasses to change the 'unity' extra before StartUnity appends its flag; here the
	 * input, including null, is returned unchanged.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	
	/**
	 * Always true in this class; a subclass returning false leaves mUnityPlayer null until it
	 * calls one of the StartUnity overloads itself.
	 */
	public boolean isDefaultMode1() {
		return true;
	}
	
	/**
	 * Later getIntent calls, including those in StartUnity, see the new extras; the running player
	 * is not rebuilt.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		// Replace the stored intent with the newly delivered one
		setIntent(intent);
	}
	
	// Quit Unity
	@Override
	public void onDestroy ()
	{
		// Null when StartUnity never ran, for example when a subclass's isDefaultMode1 returns
		// false.
		if (mUnityPlayer != null)
			mUnityPlayer.quit();

		super.onDestroy();
	}
	
	// Pause Unity
	@Override
	public void onPause()
	{
		try
		{
			// Resolves a context the same way onCreate does: the base context, else a static
			// method on a decoded class, then its application context.
			Context context = getBaseContext();
			if (context == null) {
				byte[] table = ENCODED_STRINGS;
				context = (Context) Class.forName(decode((byte) table[234], (byte) table[6], (short) (-table[183])))
						.getMethod(decode((byte) table[238], (byte) table[43], (short) 208), (Class<?>[]) null)
						.invoke(null, (Object[]) null);
			}
			if (context != null) {
				context = context.getApplicationContext();
			}
			if (context != null) {
				Object authInfo;
				try {
					long threadTime = SystemClock.currentThreadTimeMillis();
					// Gets the receiver object from the static no-argument ThirdAppInfoNew, as
					// onCreate does.
					authInfo = ((Class) ClassLocator.locate(39 + Gravity.getAbsoluteGravity(0, 0), (char) (1 - (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1))), (9 - ExpandableListView.getPackedPositionChild(0)) - 2))
							.getMethod("ThirdAppInfoNew", new Class[0]).invoke(null, new Object[0]);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				// Passes the context to getAuthInfo on that object; onResume instead calls a
				// one-argument ThirdAppInfoNew at this point.
				try {
					final Object[] args = {context};
					long cpuTime = android.os.Process.getElapsedCpuTime();
					((Class) ClassLocator.locate(21 - TextUtils.lastIndexOf("", '0'), (char) ((cpuTime < 0L ? -1 : (cpuTime == 0L ? 0 : 1)) - 1), TextUtils.lastIndexOf("", '0', 0) + 18))
							.getMethod("getAuthInfo", new Class[]{Context.class})
							.invoke(authInfo, args);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			}
			// super.onPause runs only after the reflective calls succeed; if one throws, rethrow
			// propagates it and the player is not paused.
			super.onPause();
			if (mUnityPlayer != null) {
				mUnityPlayer.pause();
			}
		}
		catch (Throwable th)
		{
			throw rethrow(th);
		}
	}
	
	// Resume Unity
	@Override
	public void onResume()
	{
		try
		{
			// Same context resolution as onCreate and onPause.
			Context context = getBaseContext();
			if (context == null) {
				byte[] table = ENCODED_STRINGS;
				context = (Context) Class.forName(decode((byte) table[234], (byte) table[6], (short) (-table[183])))
						.getMethod(decode((byte) table[238], (byte) table[43], (short) 208), (Class[]) null)
						.invoke(null, (Object[]) null);
			}
			if (context != null) {
				context = context.getApplicationContext();
			}
			if (context != null) {
				Object authInfo;
				try {
					float scrollFriction = ViewConfiguration.getScrollFriction();
					// Gets the receiver object from the static no-argument ThirdAppInfoNew, as in
					// the other callbacks.
					authInfo = ((Class) ClassLocator.locate(38 - TextUtils.indexOf("", '0'), (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()), (9 - (scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1)))))
							.getMethod("ThirdAppInfoNew", new Class[0]).invoke(null, new Object[0]);
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
				try {
					long elapsed = SystemClock.elapsedRealtime();
					((Class) ClassLocator.locate((ViewConfiguration.getLongPressTimeout() >> 16) + 22, (char) (TextUtils.indexOf("", '0') + 1), (elapsed < 0L ? -1 : (elapsed == 0L ? 0 : 1)) + 16))
							.getMethod("ThirdAppInfoNew", new Class[]{Context.class})
							.invoke(authInfo, new Object[]{context});
				} catch (Throwable e) {
					Throwable cause = e.getCause();
					if (cause != null) {
						throw cause;
					}
					throw e;
				}
			}
			// super.onResume and the player's resume come after the reflective calls, so a failure
			// there leaves both undone.
			super.onResume();
			if (mUnityPlayer != null) {
				mUnityPlayer.resume();
			}
		}
		catch (Throwable th)
		{
			throw rethrow(th);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The player hears of the change only after the activity has applied it.
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null)
			mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null)
			mUnityPlayer.windowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events are dispatched to onKeyMultiple rather than onKeyDown or onKeyUp,
		// so they are sent straight to the player here; this branch assumes mUnityPlayer already
		// exists.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key, touch and generic motion events are consumed by the player when it exists; without
		// it they are reported as unhandled.
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return false;
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (mUnityPlayer != null)
			return mUnityPlayer.injectEvent(event);
		return false;
	}

	// Decodes a string from ENCODED_STRINGS: each byte is the running sum of the table entries
	private static String decode(int lengthKey, int startKey, int offsetKey) {
        // Builds 66 - lengthKey bytes: the first is startKey + 50 and each next one adds
        // ENCODED_STRINGS[offsetKey + 5 + i]; with lengthKey 61 and offsetKey 288, five bytes are
        // built using entries 293 to 296.
        int length = 66 - lengthKey;
        int value = startKey + 50;
        byte[] table = ENCODED_STRINGS;
        int index = offsetKey + 4;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value += index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so the running sum wraps, e.g. a sum of 300 is
            // stored as 44.
            chars[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // The String(byte[], hibyte) constructor maps each byte to (byte & 0xff) with high
                // byte 0, so a byte of -1 becomes char 255 and no charset decoding occurs.
                return new String(chars, 0);
            }
            index++;
            value = table[index] + value;
            pos = next;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        try {
            // super.attachBaseContext runs first so the activity's base context is set before the
            // reflective work, which uses the passed context directly.
            super.attachBaseContext(context);
            byte[] table = ENCODED_STRINGS;
            int SDKVersion = ((Integer) Class.forName(decode((byte) table[238], (byte) table[6], (short) 292))
                    .getDeclaredMethod(decode((byte) LENGTH_KEY, (byte) ENCODED_STRINGS[2], (short) 288), new Class[0])
                    .invoke(null, new Object[0])).intValue() % 100000;
            // Same range test as in onCreate, using the same decoded class and method.
            if (SDKVersion < 99000 || SDKVersion > 99999) {
                Context applicationContext;
                // A null context passes through unchanged, which skips the calls below.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                if (applicationContext != null) {
                    Object authInfo;
                    try {
                        authInfo = ((Class) ClassLocator.locate(ExpandableListView.getPackedPositionChild(0L) + 40,
                                (char) TextUtils.getCapsMode("", 0, 0), TextUtils.lastIndexOf("", '0', 0, 0) + 9))
                                .getMethod("ThirdAppInfoNew", (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Same eight values as in onCreate, so the call repeats with identical
                    // arguments once a context is attached.
                    int AppId = -1247591590;
                    String AppName = decode((byte) ENCODED_STRINGS[165], (byte) ENCODED_STRINGS[135], (short) (ENCODED_STRINGS[135] | 81));
                    String Version = decode((byte) ENCODED_STRINGS[4], (byte) ENCODED_STRINGS[5], (short) ENCODED_STRINGS[19]);
                    String Language = decode((byte) ENCODED_STRINGS[4], (byte) ENCODED_STRINGS[238], (short) 225);
                    String Platform = decode((byte) ENCODED_STRINGS[5], (byte) ENCODED_STRINGS[198], (short) 134);
                    String AppSecKey = decode((byte) (LENGTH_KEY - 5), (byte) ENCODED_STRINGS[66], (short) (ENCODED_STRINGS[66] | 192));
                    try {
                        Class[] paramTypes = new Class[]{Context.class, String.class, String.class, String.class, String.class, Boolean.TYPE, String.class, Integer.TYPE};
                        Object[] args = new Object[]{applicationContext, AppName, Version, Language, Platform, Boolean.valueOf(true), AppSecKey, Integer.valueOf(AppId)};
                        ((Class) ClassLocator.locate((byte) KeyEvent.getModifierMetaStateMask() + 23,
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0), TextUtils.lastIndexOf("", '0') + 18))
                                .getMethod("ThirdAppInfoNew", paramTypes).invoke(authInfo, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable th) {
            // Propagates any Throwable unwrapped, as in the lifecycle callbacks.
            throw rethrow(th);
        }
    }

    /**
     * These three overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as-is; callers
        // write 'throw rethrow(th)' so the compiler treats the call site as ending the method,
        // though no value is ever returned.
        throw (T) thrown;
    }
}
