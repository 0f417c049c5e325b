/*
 * Starts the Unity player once the native libraries listed in an asset JSON manifest are found,
 * with matching sizes, under the app's files directory. If they are not found, it plays a splash
 * video from assets. When the video ends or cannot open, it copies the libraries on a background
 * executor and carries on in onFinishSoFiles. Lifecycle methods also make reflective calls on
 * classes resolved at runtime. onCreate and CheckPermission run checks whose state and timestamp
 * are cached in static fields, and a mismatch between two values read from a check's state is
 * reported with the id stored by setUid.
 */
package com.tencent.lolm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.LGameUnity.LGameUnityPlayer;
import com.tencent.league.wildrift.row.app.R;
import com.tencent.utils.RowFileUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.getAuthInfo;
import o.handleSslErrorRequest;
import security.DetectionFlags;
import security.HostInfo;

/**
 * Subclass of lgameCustom. It uses inherited members such as mUnityPlayer, StartUnity,
 * isPlatformListenerReady, lcdcs and GetSP without declaring them, so a change to the superclass
 * can break this class.
 */
public class lgame extends lgameCustom {
    /**
     * Read only by decodeAuthString, which treats the entries as running differences. Editing one
     * entry therefore changes every later character of any string decoded across it.
     */
    public static final byte[] AUTH_STRING_DATA = {83, 110, -39, -37, -7, -1, 7, 4, -13, 9, 3, -51, 23, 16, -13, -39, 42, -13, -1, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 36, -8, -1, -17, 6};
    /**
     * decodeString reads this table as running differences, and the call sites also index it
     * directly to get lengths, seeds and start offsets. Editing an entry can change both the
     * decoded text and the arguments that other decodes depend on.
     */
    public static final byte[] STRING_DATA = {9, 74, 20, 15, -2, 0, -47, 44, -46, 44, 3, 6, -51, 43, 5, 2, -1, -4, 0, 1, 2, -51, 53, -52,
            2, -1, 44, 2, -46, 0, 3, 44, 5, -50, 44, -45, 45, 0, -1, -47, 3, 46, 1, -49, 47, 5, -53, 49, 1, 3, 0,
            -51, 46, 6, -53, -1, 3, 44, 2, 2, -50, 49, -4, 2, -2, 8, -7, -1, 46, 6, -52, 47, 5, -5, 3, -45, 45, 4,
            -1, -1, -2, 2, -5, 6, -51, 43, 0, -40, -4, 45, 3, -3, -45, 46, 2, -45, -1, 46, 4, -7, -45, -1, 4, 48,
            -50, 49, -2, 1, 0, 1, -46, -4, 3, 50, -6, 3, -48, 51, -4, -2, 6, -8, 4, 4, -5, -49, 5, 0, 40, -40, -13,
            10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -19, -34, -17, 11, -13, 13, -11, -5, 37, -20, -10, 13, 4, -3, 3,
            -1, -44, 47, -50, 2, 45, -2, 1, -47, 4, -2, 3, 49, -5, -45, 0, 0, 1, -5, 2, 52, -52, 1, 0, 43, 2, -3, 2,
            5, 0, 2, -2, 1, -52, 51, -49, -2, 48, 2, 3, -7, 4, -6, 4, -47, -2, -12, 0, 4, -3, 57, 11, 0, -67, 9, -6,
            -5, 71, -58, 6, -12, 8, -14, 69, -70, 12, -10, 13, 4, -19, 17, 2, -18, -1, 70, -57, -14, 20, -17, 14,
            -15, 2, -4, 20, -17, 13, 55, -53, -12, 2, 62, -50, -15, 7, 58, -58, -5, 7, 2, -14, -1, 69, -71, 68, 3,
            -54, -17, 17, -9, -6, 1, 11, -5, 5, -8, 9, -69, 9, -6, -5, -18, 3, 0, 13, -9, -6, 51, -47, 0, 4, 3, 6,
            2, -19, 11, -6, 1, 6, 2, -51, 43, 3, -3, 4, 5, -2, -52, 51, -49, -1, 53, -1, -48, 45, -47, 49, -1, -6,
            -44, 49, 3, -8, 0, 7, 1, 0, -52, 3, -2, 1, 46, -2, -43, 0, 41, -40, 42, 2, 3, -4, 3, -6, 5, -46, 41,
            -44, 50, -50, 51, -50, 51, -50, 0, 51, -7, -2, -45, 0, 54, -51, 42, 5, -50, 44, -40, -5, 50, 1, -48, 43,
            5, -51, 2, 49, -4, 3, -48, 50, -52, 5, -4, 48, -1, -46, -2, 0, 54, -8, -46, 45, -42, 51, -1, -2, -46,
            44, -45, -4, 48, -3, 5, -5, -45, 49, -48, 2, 51, -9, 0, 3, 0, 0, -46, 52, -52, 49, 3, -3, 0, -5, -1,
            -42, -1, -12, 36, -20, 5, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -34, -34, 3, 12, -2, -14, 0};
    /**
     * Return codes checked by onFinishSoFiles. RET_CODE_OK starts Unity, 3 and 4 show the
     * reinstall message, and 2 shows the space message. Any other value returns without starting
     * Unity and without a dialog.
     */
    public static final int RET_CODE_ABNORMAL_CONFIG_FILE = 3;
    public static final int RET_CODE_ABNORMAL_SO_FILES_DIR = 4;
    /**
     * There is no enough space on device
     */
    public static final int RET_CODE_NO_ENOUGH_SPACE = 2;
    /**
     * The only code that lets onFinishSoFiles go on to start Unity.
     */
    public static final int RET_CODE_OK = 1;
    private static final String TAG = "lgame";
    /**
     * Static, so every instance and the static getAuid share one value. It stays "unidentified"
     * until setUid is called, and whatever it holds is sent with each report.
     */
    private static String guid = "unidentified";
    /**
     * A blank final assigned in the static initializer below. Because it is not set in its
     * declaration, it is not a compile-time constant.
     */
    public static final int STRING_OFFSET;
    /**
     * Background view shown until Unity reports that it is running. Its postDelayed also drives
     * the retries of CheckUnityRunningRunnable.
     */
    private FrameLayout mBkgRoot;
    /**
     * Holds the splash video. stopSplashVideo hides it, and its post and postDelayed are used to
     * get from the worker thread and MediaPlayer callbacks back to the UI thread.
     */
    private FrameLayout mSplashVideoRoot;
    private TextView mStartTextView;
    private FrameLayout mUnityPlayerRoot;
    /**
     * Created in onCreate, then released and set to null by stopSplashVideo or onDestroy. Code
     * that runs later checks for null before using it.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private volatile boolean isMediaPlayerPaused = false;
    /**
     * Stays true when the libraries were ready at launch, and is cleared just before the splash
     * video starts. Its volatile declaration makes a write seen by any thread that later reads it
     * through shouldUnityPlaySplash.
     */
    private volatile boolean needUnityPlaySplash = true;
    /**
     * Empty until isSoFilesReady finds every manifest entry in place or onFinishSoFiles receives a
     * path. getSoDirPath returns whatever is stored here at the time of the call.
     */
    private String soFileDirPath = "";
    /**
     * Polls every 1000 ms on the UI thread. While the Unity thread has not started, it only
     * reposts itself. Once the thread has started, each pass resumes the player and gives it
     * window focus, and only when IsUnityRunning is set does it hide the background and stop
     * reposting.
     */
    private Runnable CheckUnityRunningRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("lgame", "CheckUnityRunningRunnable run");
            if (!UnityPlayer.IsUnityThreadStarted) {
                Log.i("lgame", "CheckUnityRunningRunnable !UnityPlayer.IsUnityThreadStarted");
                mBkgRoot.postDelayed(this, 1000);
            } else {
                Log.i("lgame", "CheckUnityRunningRunnable run mUnityPlayer.resume()");
                // These two calls repeat on every pass after the thread starts, including passes
                // where Unity is not yet running.
                mUnityPlayer.resume();
                mUnityPlayer.windowFocusChanged(true);
                if (UnityPlayer.IsUnityRunning) {
                    Log.i("lgame", "CheckUnityRunningRunnable run addView");
                    // No repost follows this branch, so hiding the background also ends the
                    // polling loop.
                    mBkgRoot.setVisibility(View.GONE);
                    mUnityPlayer.requestFocus();
                } else {
                    Log.i("lgame", "CheckUnityRunningRunnable run !UnityPlayer.IsUnityRunning");
                    mBkgRoot.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Asset manifest read by isSoFilesReady. Each entry gives a file name and the size that file
     * must have on disk.
     */
    public static final String ASSETS_INFO_FILE_NAME = "oodle_compress_config.json";
    /**
     * Subdirectory of getFilesDir() that isSoFilesReady checks for the extracted libraries.
     */
    public static final String CUSTOM_APP_LIBS_DIR   = "app_libs";

    /**
     * Kept so InitGCloud can call InitOnCreate on the same object the constructor registered.
     */
    private GCloudActivity gcloudActivity;

    /**
     * Registers two feature objects with the superclass before any lifecycle method runs. Only the
     * GCloud one is also kept in a field.
     */
    public lgame() {
        gcloudActivity = new GCloudActivity();
        AddFeatureClass(gcloudActivity);
        AddFeatureClass(new RiotSDKActivity());
    }

    static {
        // STRING_OFFSET reaches decodeString through STRING_OFFSET | 0x1d, which is 221.
        STRING_OFFSET = 192;
    }

    /**
     * All of the work runs inside one try block, and any Throwable is rethrown unchecked through
     * rethrow. The order is: a reflective registration, the cached check, super.onCreate, the
     * broadcast, the deep link, the layout, the surface callback, and finally a worker thread that
     * chooses between starting Unity and playing the splash video.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Looks up a class and a static no-argument method by decoded names, then keeps the
            // result modulo 100000. The registration below runs unless that remainder falls in
            // 99000..99999. For example, 1234599500 gives 99500 and is skipped, while 100012 gives
            // 12 and runs. A negative result keeps a negative remainder in Java, so it also runs.
            Class<?> flagClass = Class.forName(decodeString(STRING_DATA[146], (short) STRING_DATA[5], STRING_DATA[221]));
            int pkgFlag = ((Integer) flagClass.getDeclaredMethod(decodeString(STRING_DATA[5], (short) STRING_DATA[77], STRING_DATA[5])).invoke((Object) null)).intValue() % 100000;
            if (pkgFlag < 99000 || pkgFlag > 99999) {
                // getBaseContext can be null. In that case a static method of a class found by
                // decoded name supplies a context, the application context is preferred, and if no
                // context is found the registration is skipped.
                Context context = getBaseContext();
                if (context == null) {
                    Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                    context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
                }
                if (context != null) {
                    context = context.getApplicationContext();
                }
                if (context != null) {
                    Object manager;
                    try {
                        // The object returned by a static no-argument method named ThirdAppInfoNew
                        // becomes the receiver of the eight-argument call below.
                        manager = ((Class) handleSslErrorRequest.getPath((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 39, (char) View.resolveSizeAndState(0, 0, 0), MotionEvent.axisFromString("") + 9)).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        // Reflection wraps an exception thrown by the invoked method in
                        // InvocationTargetException, so its cause is rethrown to surface the real
                        // error. Failures with no cause, such as a missing method, are rethrown
                        // unchanged. The same unwrapping follows every reflective call in this
                        // class.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Five strings are decoded from different start offsets for the call below.
                    // Each decode must stay inside STRING_DATA, or decodeString throws.
                    String info1 = decodeString(STRING_DATA[13], (short) 268, STRING_DATA[22]);
                    String info2 = decodeString((byte) (STRING_DATA[250] + 1), (short) 419, (byte) (STRING_DATA[250] + 1));
                    String info3 = decodeString((byte) (STRING_DATA[250] + 1), (short) -STRING_DATA[209], STRING_DATA[144]);
                    String info4 = decodeString((byte) (STRING_DATA[246] - 1), (short) (STRING_OFFSET | 0x1d), STRING_DATA[14]);
                    String info5 = decodeString(STRING_DATA[14], (short) 156, STRING_DATA[176]);
                    // Passes the context, the four decoded strings, true, info5 and a fixed int to
                    // an instance method named ThirdAppInfoNew on the manager.
                    try {
                        ((Class) handleSslErrorRequest.getPath((ViewConfiguration.getScrollDefaultDelay() >> 16) + 22, (char) (ViewConfiguration.getDoubleTapTimeout() >> 16), KeyEvent.keyCodeFromString("") + 17)).getMethod("ThirdAppInfoNew", new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class, String.class, int.class}).invoke(manager, new Object[]{context, info1, info2, info3, info4, true, info5, -1247591590});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Certificate tamper check, a cached state is reused for about two seconds
            char authKey = (char) (-1 - TextUtils.indexOf("", '0'));
            int authMid = 18 - TextUtils.getOffsetAfter("", 0);
            long nanos = SystemClock.elapsedRealtimeNanos();
            // Reads the static long field getAuthInfo of a class resolved at runtime. It holds the
            // elapsedRealtime of the last check in milliseconds, and -1 means no check is cached.
            long lastCertificateCheck = ((Class) getAuthInfo.getHost(authKey, authMid, 139 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1))).getField("getAuthInfo").getLong(null);
            certificateCheck:
            {
                Object certificateState;
                // The cached state is reused while last + 1999 is at least now. For example, with
                // last 10000 the cache serves through 11999 and is rebuilt at 12000.
                if (lastCertificateCheck != -1L && lastCertificateCheck + 1999L >= SystemClock.elapsedRealtime()) {
                    char key = (char) KeyEvent.keyCodeFromString("");
                    int mid = 18 - Color.alpha(0);
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    // Reuses the state object stored in the static field ThirdAppInfoNew by an
                    // earlier pass.
                    certificateState = ((Class) getAuthInfo.getHost(key, mid, 139 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1))).getField("ThirdAppInfoNew").get(null);
                } else {
                    // If no context can be obtained, break certificateCheck skips the whole
                    // comparison and report and leaves the cached timestamp unchanged.
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                        context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    if (context == null) {
                        break certificateCheck;
                    }
                    int token;
                    try {
                        // The same byte serves as the start, seed and length offset for the class
                        // name, so the bounds rules in decodeAuthString apply to it.
                        byte classKey = (byte) (AUTH_STRING_DATA[5] + 1);
                        Class<?> tokenClass = Class.forName(decodeAuthString(classKey, classKey, classKey));
                        byte methodKey = (byte) -AUTH_STRING_DATA[5];
                        // A static method that takes an Object is invoked with this activity.
                        // Unboxing the result into an int means a null return throws
                        // NullPointerException, which the outer catch rethrows.
                        token = (Integer) tokenClass.getMethod(decodeAuthString(methodKey, methodKey, (byte) (methodKey - 1)), Object.class).invoke(null, new Object[]{this});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The decoded name, the context and the token go to the static three-argument
                    // getHost, which builds the state object for this check.
                    String stateName = decodeString((byte) (STRING_DATA[250] + 1), (short) 356, STRING_DATA[65]);
                    try {
                        certificateState = ((Class) getAuthInfo.getHost((char) (ViewConfiguration.getEdgeSlop() >> 16), 18 - (ViewConfiguration.getFadingEdgeLength() >> 16), 138 - Color.red(0))).getMethod("getHost", new Class[]{Context.class, String.class, int.class}).invoke(null, new Object[]{context, stateName, token});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int storedValue;
                    try {
                        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                        long elapsed = SystemClock.elapsedRealtime();
                        // storedValue comes from the state's ThirdAppInfoNew and currentValue from
                        // its getHost. When they differ, the state is rebuilt below.
                        storedValue = (Integer) ((Class) getAuthInfo.getHost((char) (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1), 16 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1), (ViewConfiguration.getPressedStateDuration() >> 16) + 1299)).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(certificateState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int currentValue;
                    try {
                        char key = (char) TextUtils.getOffsetAfter("", 0);
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        currentValue = (Integer) ((Class) getAuthInfo.getHost(key, (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 14, 1298 - ImageFormat.getBitsPerPixel(0))).getMethod("getHost", (Class[]) null).invoke(certificateState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The state is rebuilt under a second decoded name with the same token, and
                    // the new state replaces certificateState, so it is the one that gets cached
                    // and compared.
                    if (currentValue != storedValue) {
                        String retryName = decodeString((byte) (STRING_DATA[250] + 1), (short) 130, STRING_DATA[176]);
                        try {
                            char key = (char) (ViewConfiguration.getTapTimeout() >> 16);
                            long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                            certificateState = ((Class) getAuthInfo.getHost(key, (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 18, ImageFormat.getBitsPerPixel(0) + 139)).getMethod("getHost", new Class[]{Context.class, String.class, int.class}).invoke(null, new Object[]{context, retryName, token});
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        try {
                            ((Integer) ((Class) getAuthInfo.getHost((char) (MotionEvent.axisFromString("") + 1), (ViewConfiguration.getTapTimeout() >> 16) + 15, 1299 - KeyEvent.normalizeMetaState(0))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(certificateState, (Object[]) null)).intValue();
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        try {
                            long uptime = SystemClock.uptimeMillis();
                            char key = (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1);
                            int mid = 15 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            ((Integer) ((Class) getAuthInfo.getHost(key, mid, 1300 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1))).getMethod("getHost", (Class[]) null).invoke(certificateState, (Object[]) null)).intValue();
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // The state is stored in the static field first and the timestamp second, so a
                    // timestamp is never written for a state that was not stored.
                    char key = (char) KeyEvent.getDeadChar(0, 0);
                    long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    ((Class) getAuthInfo.getHost(key, (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 19, 137 - MotionEvent.axisFromString(""))).getField("ThirdAppInfoNew").set(null, certificateState);
                    // The value is boxed as Long because Field.set takes an Object and unboxes it
                    // into the long field.
                    Long now = SystemClock.elapsedRealtime();
                    ((Class) getAuthInfo.getHost((char) ExpandableListView.getPackedPositionType(0L), KeyEvent.keyCodeFromString("") + 18, TextUtils.lastIndexOf("", '0', 0) + 139)).getField("getAuthInfo").set(null, now);
                }
                int expectedValue;
                try {
                    char key = (char) Color.alpha(0);
                    int mid = (ViewConfiguration.getWindowTouchSlop() >> 8) + 15;
                    long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                    // The expected and actual values are read from the state, whether it is fresh
                    // or cached. Any difference leads to the report below.
                    expectedValue = (Integer) ((Class) getAuthInfo.getHost(key, mid, 1299 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(certificateState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualValue;
                try {
                    char key = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                    float friction = ViewConfiguration.getScrollFriction();
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    actualValue = (Integer) ((Class) getAuthInfo.getHost(key, (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1) + 14, (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 1298)).getMethod("getHost", (Class[]) null).invoke(certificateState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (actualValue != expectedValue) {
                    // Records actual and expected values under CERTIFICATE_TAMPERED.
                    HostInfo hostInfo = new HostInfo(actualValue, expectedValue, DetectionFlags.CERTIFICATE_TAMPERED);
                    // Takes the upper 32 bits of getDebugInfo as an unsigned value and sets bit
                    // 35. For example, 0x0000001200000000 becomes 0x12, and 0x12 | 0x800000000
                    // gives 0x800000012. The mask clears sign extension from the arithmetic shift,
                    // so the flag bit never collides with the data.
                    long code = ((hostInfo.getDebugInfo() >> 32) & 0xffffffffL) | 0x800000000L;
                    Object reporter;
                    try {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        // The reporter comes from a static no-argument method named
                        // ThirdAppInfoNew and is the receiver of the four-argument call below.
                        reporter = ((Class) handleSslErrorRequest.getPath(40 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), (char) (-1 - MotionEvent.axisFromString("")), 8 - KeyEvent.keyCodeFromString(""))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = hostInfo.getThreatInfo();
                    String auid = getAuid();
                    // Sends a fixed int, the code, the threat list from HostInfo and the id from
                    // getAuid. The id is "unidentified" if setUid has not run yet.
                    try {
                        ((Class) handleSslErrorRequest.getPath(22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), (char) View.resolveSizeAndState(0, 0, 0), 17 - (ViewConfiguration.getJumpTapTimeout() >> 16))).getMethod("ThirdAppInfoNew", new Class[]{int.class, long.class, List.class, String.class}).invoke(reporter, new Object[]{1847785954, code, threatInfo, auid});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Runs only after the registration and the check, so both happen before the superclass
            // sets up the activity.
            super.onCreate(savedInstanceState);

            Intent intent = new Intent();
            intent.setAction("com.cysavia.lgameFeature.create");
            // setPackage restricts the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            this.sendBroadcast(intent);

            Log.i("lgame", "onCreate222");

            // Runs before the layout is set, because it touches no views. It either forwards the
            // deep link or queues it.
            handleRowUrlScheme(getIntent());

            // Must come before the findViewById calls, which would otherwise return null.
            setContentView(R.layout.row_small_activity_layout);

            mBkgRoot = findViewById(R.id.background_img_root);
            mUnityPlayerRoot = findViewById(R.id.unity_player_root);
            mSplashVideoRoot = findViewById(R.id.splash_video_root);
            mStartTextView = findViewById(R.id.progress_percent_text);

            // 初始化surface view
            surfaceView = findViewById(R.id.splash_video_view);
            // The holder callback attaches the player's display when the surface is created. If
            // the player was already released, it only logs.
            surfaceHolder = surfaceView.getHolder();
            // 创建mediaplayer
            mediaPlayer = new MediaPlayer();

            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.i(TAG, "surfaceHolder surfaceCreated");
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    } else {
                        Log.i(TAG, "surfaceHolder surfaceCreated but mediaPlayer == null");
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.i(TAG, "surfaceHolder surfaceChanged");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.i(TAG, "surfaceHolder surfaceDestroyed");
                }
            });

            // The check runs on a new thread because isSoFilesReady reads an asset and inspects
            // files. Any view work is posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isSoFilesReady()) {
                        Log.i("lgame", "So Files is Ready");
                        // Libraries found: the splash is skipped, the player is released, and
                        // Unity starts at once.
                        mSplashVideoRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                mBkgRoot.setVisibility(View.GONE);
                                // No splash video on this path: the player is released as the
                                // video root is hidden.
                                stopSplashVideo();

                                // The native directory must be set before StartUnity. When the
                                // manifest was missing or empty, isSoFilesReady did not set a
                                // path, so the initial value of soFileDirPath is passed.
                                UnityPlayer.CustomNativeDirPath = getSoDirPath();
                                needUnityPlaySplash             = true;
                                // lgame.super is needed inside the anonymous class to reach the
                                // outer class's superclass method.
                                lgame.super.StartUnity(mUnityPlayerRoot);
                                mUnityPlayer.startUnityMainThread();
                                // Polling begins 1000 ms after the Unity main thread starts.
                                mBkgRoot.postDelayed(CheckUnityRunningRunnable, 1000);
                            }
                        });
                    } else {
                        Log.i("lgame", "So Files is not Ready");
                        // Not ready: the flag is cleared and the splash starts after 100 ms. Its
                        // completion or failure leads to processSoFiles.
                        mSplashVideoRoot.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                needUnityPlaySplash = false;
                                StartSplashVideoView();
                            }
                        }, 100);
                    }
                }
            }).start();
        } catch (Throwable ex) {
            // rethrow always throws, so this throw is never reached. It only satisfies the
            // compiler's check that the method ends here.
            throw rethrow(ex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "lgame onStart");
    }

    /**
     * The context is found as in onCreate, a manager is obtained, and an instance method named
     * ThirdAppInfoNew is called with the context. This all happens before super.onResume.
     */
    @Override
    public void onResume() {
        try {
            Context context = getBaseContext();
            if (context == null) {
                Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
            }
            if (context != null) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                Object manager;
                try {
                    int pathArg = (ViewConfiguration.getEdgeSlop() >> 16) + 39;
                    char key = (char) Drawable.resolveOpacity(0, 0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    // The class used to obtain the manager is resolved at runtime from three
                    // computed arguments.
                    manager = ((Class) handleSslErrorRequest.getPath(pathArg, key, 9 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // A one-argument ThirdAppInfoNew(Context) on the manager. Any failure propagates
                // and super.onResume is skipped.
                try {
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    float length = PointF.length(0.0F, 0.0F);
                    ((Class) handleSslErrorRequest.getPath(23 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), 17 - ExpandableListView.getPackedPositionType(0L))).getMethod("ThirdAppInfoNew", new Class[]{Context.class}).invoke(manager, new Object[]{context});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Skipped whenever the reflective calls above throw, because the exception leaves
            // through the outer catch.
            super.onResume();
            Log.i(TAG, "lgame onResume");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Mirrors onResume, but calls a method named getAuthInfo with the context on the manager
     * before super.onPause.
     */
    @Override
    public void onPause() {
        try {
            Context context = getBaseContext();
            if (context == null) {
                Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
            }
            if (context != null) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                Object manager;
                try {
                    // The same lookup of the manager object as in onResume.
                    manager = ((Class) handleSslErrorRequest.getPath(39 + Color.alpha(0), (char) Color.green(0), 8 - ((android.os.Process.getThreadPriority(0) + 20) >> 6))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    int pathArg = AndroidCharacter.getMirror('0') - 26;
                    float complexValue = TypedValue.complexToFloat(0);
                    ((Class) handleSslErrorRequest.getPath(pathArg, (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1), (ViewConfiguration.getJumpTapTimeout() >> 16) + 17)).getMethod("getAuthInfo", new Class[]{Context.class}).invoke(manager, new Object[]{context});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Skipped if any reflective step above throws.
            super.onPause();
            Log.i(TAG, "lgame onPause");
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "lgame onStop");
    }

    /**
     * Releases the player if the splash never finished. Setting it to null makes later checks in
     * the surface callback and stopSplashVideo skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "lgame onDestroy");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "lgame onRestart");
    }


    /**
     * Clears UnityPlayer.IsDefaultMode on every call as a side effect, and always returns false.
     */
    @Override
    public boolean isDefaultMode1() {
        UnityPlayer.IsDefaultMode = false;
        return false;
    }

    /**
     * Reports needUnityPlaySplash, which is true only on the path where the libraries were already
     * in place.
     */
    public boolean shouldUnityPlaySplash() {
        Log.i(TAG, "shouldUnityPlaySplash needUnityPlaySplash = " + needUnityPlaySplash);
        return needUnityPlaySplash;
    }

    /**
     * Returns the directory recorded by isSoFilesReady or onFinishSoFiles, or the empty initial
     * value if neither has set one.
     */
    public String getSoDirPath() {
        Log.i(TAG, "getSoDirPath soFileDirPath = " + soFileDirPath);
        return soFileDirPath;
    }

    /**
     * Returns true without setting soFileDirPath when the manifest is null or empty. It returns
     * false at the first entry whose file is missing or has a different length. Only when every
     * entry matches does it record the directory and return true.
     */
    private boolean isSoFilesReady() {
        List<AssetItem> decompressFileInfos = RowFileUtils.readJsonFileFromAsset(this, ASSETS_INFO_FILE_NAME);
        if (decompressFileInfos == null || decompressFileInfos.size() < 1) {
            Log.i(TAG, "isSoFilesReady decompressFileInfos == nul return true");
            return true;
        }
        File customAppLibsDir = new File(getFilesDir(), CUSTOM_APP_LIBS_DIR);
        for (AssetItem assetItem : decompressFileInfos) {
            // replace removes every occurrence of "_cp", so "libx_cp.so" is checked as "libx.so"
            // and "a_cp_cp" as "a".
            String fileName = assetItem.getName().replace("_cp", "");
            String  filePath      = customAppLibsDir.getAbsolutePath() + File.separator + fileName;
            File    soFile = new File(filePath);
            // exists is tested first. The size must equal the manifest size exactly, so a partly
            // copied file counts as not ready.
            if (!soFile.exists() || soFile.length() != assetItem.getSize()) {
                Log.i(TAG, "isSoFilesReady file not ok filePath = " + filePath);
                return false;
            } else {
                Log.i(TAG, "isSoFilesReady file ok filePath = " + filePath);
            }
        }
        soFileDirPath = customAppLibsDir.getAbsolutePath();
        return true;
    }


    /**
     * The superclass handles the intent first. The deep link is then read from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "row onNewIntent 1111");
        super.onNewIntent(intent);

        handleRowUrlScheme(intent);
    }

    /**
     * setIntent runs before the null checks, so getIntent reflects the latest intent even when
     * nothing is forwarded. The link is the string "deeplink" inside a Bundle extra also named
     * "deeplink".
     */
    public void handleRowUrlScheme(Intent intent){
        Log.i("lgame-firebase","handleRowUrlScheme");
        setIntent(intent);
        if(intent==null)
            return;
        Bundle bundleExtra = intent.getBundleExtra("deeplink");
        if(bundleExtra==null)
            return;
        String dataString = bundleExtra.getString("deeplink");
        Log.i("lgame-firebase",String.valueOf(dataString));
        if(dataString==null)
            return;

        // Sends the link straight to Unity once the platform listener is ready. Otherwise it
        // appends it to lcdcs under the function name OnUrlScheme so it can be sent later.
        if (isPlatformListenerReady) {
            UnityPlayer.UnitySendMessage("RootScripts", "OnUrlScheme", dataString);
            Log.i(TAG, "onNewIntent UnitySendMessage " + dataString);
        } else {
            lgameCustomDataCache lcdc = new lgameCustomDataCache();
            lcdc.funcName = "OnUrlScheme";
            lcdc.data = dataString;
            lcdcs.add(lcdc);
            Log.i(TAG, "onNewIntent cache " + dataString);
        }

    }

    /**
     * Delegates to the GCloud feature object that the constructor kept.
     */
    public void InitGCloud() {
        gcloudActivity.InitOnCreate();
    }

    /**
     * Runs three cached checks before the permission logic. Returns 1 if perm is granted, or if
     * perm contains EXTERNAL_STORAGE on SDK or target SDK 30 and up. Returns 2 if perm is denied,
     * no rationale is due and the stored flag is true, and 0 for any other denial. Any other
     * result from checkSelfPermission is returned unchanged.
     */
    public int CheckPermission(String perm) {
        try {
            // Emulator check, a cached state is reused for about two seconds
            long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            // The timestamp lives in the static long field getHost of a class resolved at runtime,
            // where -1 means nothing is cached.
            long lastEmulatorCheck = ((Class) getAuthInfo.getHost((char) ((childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1) + 51353), 9 - (ViewConfiguration.getTapTimeout() >> 16), TextUtils.lastIndexOf("", '0') + 207)).getField("getHost").getLong(null);
            emulatorCheck:
            {
                Object emulatorState;
                // The emulator state is reused for 1907 ms. With last 5000, the cache serves
                // through 6907.
                if (lastEmulatorCheck != -1L && lastEmulatorCheck + 1907L >= SystemClock.elapsedRealtime()) {
                    char key = (char) (51352 - KeyEvent.getDeadChar(0, 0));
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    emulatorState = ((Class) getAuthInfo.getHost(key, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 9, 206 - (ViewConfiguration.getMaximumFlingVelocity() >> 16))).getField("getPath").get(null);
                } else {
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                        context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    // If no context is found, break emulatorCheck skips the comparison and report
                    // and caches nothing.
                    if (context == null) {
                        break emulatorCheck;
                    }
                    // perm is only measured here. A null perm passes 0, so the check itself does
                    // not throw on null.
                    int permLength = perm != null ? perm.length() : 0;
                    try {
                        // A static getPath(Context, int, int) builds the state from the context,
                        // the length and the constant 4.
                        emulatorState = ((Class) getAuthInfo.getHost((char) (51352 - ExpandableListView.getPackedPositionGroup(0L)), Gravity.getAbsoluteGravity(0, 0) + 9, 206 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("getPath", new Class[]{Context.class, int.class, int.class}).invoke(null, new Object[]{context, permLength, 4});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Stores the state in the static field getPath, then the timestamp in getHost.
                    char key = (char) (51400 - AndroidCharacter.getMirror('0'));
                    int mid = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 9;
                    long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                    ((Class) getAuthInfo.getHost(key, mid, (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 206)).getField("getPath").set(null, emulatorState);
                    Long now = SystemClock.elapsedRealtime();
                    ((Class) getAuthInfo.getHost((char) (51352 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 9, ExpandableListView.getPackedPositionType(0L) + 206)).getField("getHost").set(null, now);
                }
                int emulatorExpected;
                try {
                    // The expected value comes from the state's getPath and the actual value from
                    // its ThirdAppInfoNew.
                    emulatorExpected = (Integer) ((Class) getAuthInfo.getHost((char) (17357 - View.combineMeasuredStates(0, 0)), 10 - Color.alpha(0), 1327 - KeyEvent.keyCodeFromString(""))).getMethod("getPath", (Class[]) null).invoke(emulatorState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int emulatorActual;
                try {
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    emulatorActual = (Integer) ((Class) getAuthInfo.getHost((char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 17356), -16777206 - Color.rgb(0, 0, 0), 1326 - TextUtils.indexOf("", '0'))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(emulatorState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Two detail objects from the state's getAuthInfo and getPort go into an untyped
                // list that is passed to HostInfo.
                if (emulatorActual != emulatorExpected) {
                    List details = new ArrayList<>();
                    Object detail;
                    try {
                        detail = ((Class) getAuthInfo.getHost((char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 17357), (ViewConfiguration.getDoubleTapTimeout() >> 16) + 10, 1327 - (ViewConfiguration.getScrollBarSize() >> 8))).getMethod("getAuthInfo", (Class[]) null).invoke(emulatorState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(detail);
                    Object extraDetail;
                    try {
                        char key = (char) (17356 - TextUtils.lastIndexOf("", '0'));
                        long childPositionAgain = ExpandableListView.getPackedPositionForChild(0, 0);
                        extraDetail = ((Class) getAuthInfo.getHost(key, 9 - (childPositionAgain < 0L ? -1 : childPositionAgain == 0L ? 0 : 1), View.MeasureSpec.getSize(0) + 1327)).getMethod("getPort", (Class[]) null).invoke(emulatorState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(extraDetail);
                    HostInfo hostInfo = new HostInfo(emulatorActual, emulatorExpected, DetectionFlags.EMULATOR, details);
                    // Sets bit 34 above the unsigned upper half of getDebugInfo. For example, an
                    // upper half of 0x5 gives 0x400000005.
                    long code = ((hostInfo.getDebugInfo() >> 32) & 0xffffffffL) | 0x400000000L;
                    Object reporter;
                    try {
                        int pathArg = (ViewConfiguration.getTouchSlop() >> 8) + 39;
                        float length = PointF.length(0.0F, 0.0F);
                        // The same reporter lookup as in onCreate, built from different computed
                        // arguments.
                        reporter = ((Class) handleSslErrorRequest.getPath(pathArg, (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), 8 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = hostInfo.getThreatInfo();
                    String auid = getAuid();
                    // The same four-argument report as in onCreate, but with a different fixed
                    // int.
                    try {
                        int pathArg = Color.argb(0, 0, 0, 0) + 22;
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        ((Class) handleSslErrorRequest.getPath(pathArg, (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), 16 - TextUtils.indexOf("", '0', 0, 0))).getMethod("ThirdAppInfoNew", new Class[]{int.class, long.class, List.class, String.class}).invoke(reporter, new Object[]{-1688146649, code, threatInfo, auid});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Debugger check, a cached state is reused for about two seconds
            char debugKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 47556);
            int debugMid = 17 - TextUtils.getCapsMode("", 0, 0);
            long threadTime = SystemClock.currentThreadTimeMillis();
            // The debugger check has no labelled block and needs no context, so unlike the other
            // two it always runs to its comparison.
            long lastDebugCheck = ((Class) getAuthInfo.getHost(debugKey, debugMid, (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 180)).getField("getHost").getLong(null);
            Object debugState;
            // Reused for 1879 ms after the last build.
            if (lastDebugCheck != -1L && lastDebugCheck + 1879L >= SystemClock.elapsedRealtime()) {
                long nanos = SystemClock.elapsedRealtimeNanos();
                float length = PointF.length(0.0F, 0.0F);
                debugState = ((Class) getAuthInfo.getHost((char) (47556 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1)), (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 17, 181 - TextUtils.indexOf("", ""))).getField("getScheme").get(null);
            } else {
                int permLength = perm != null ? perm.length() : 0;
                try {
                    // A static getHost(int) builds the state from the length of perm, or from 0
                    // when perm is null.
                    debugState = ((Class) getAuthInfo.getHost((char) (View.MeasureSpec.getSize(0) + 47555), 17 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), 181 - ((android.os.Process.getThreadPriority(0) + 20) >> 6))).getMethod("getHost", new Class[]{int.class}).invoke(null, new Object[]{permLength});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((Class) getAuthInfo.getHost((char) (47555 - (ViewConfiguration.getLongPressTimeout() >> 16)), 16 - TextUtils.lastIndexOf("", '0', 0, 0), Color.alpha(0) + 181)).getField("getScheme").set(null, debugState);
                // The state was stored in getScheme just above. The timestamp is stored in getHost
                // below, in that order.
                Long now = SystemClock.elapsedRealtime();
                char key = (char) (47555 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                long globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                ((Class) getAuthInfo.getHost(key, (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 16, 182 - (globalTimeout < 0L ? -1 : globalTimeout == 0L ? 0 : 1))).getField("getHost").set(null, now);
            }
            int debugExpected;
            try {
                char key = (char) View.MeasureSpec.getSize(0);
                long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                // The expected value comes from the state's WebAddress and the actual value from
                // its getAuthInfo.
                debugExpected = (Integer) ((Class) getAuthInfo.getHost(key, 13 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1), (android.os.Process.myTid() >> 22) + 1314)).getMethod("WebAddress", (Class[]) null).invoke(debugState, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int debugActual;
            try {
                debugActual = (Integer) ((Class) getAuthInfo.getHost((char) (48 - AndroidCharacter.getMirror('0')), 13 - View.MeasureSpec.makeMeasureSpec(0, 0), 1314 - (ViewConfiguration.getMaximumFlingVelocity() >> 16))).getMethod("getAuthInfo", (Class[]) null).invoke(debugState, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Only one detail is collected here, from the state's getHost.
            if (debugActual != debugExpected) {
                List details = new ArrayList<>();
                Object detail;
                try {
                    detail = ((Class) getAuthInfo.getHost((char) (ViewConfiguration.getPressedStateDuration() >> 16), TextUtils.lastIndexOf("", '0', 0) + 14, 1314 - Color.alpha(0))).getMethod("getHost", (Class[]) null).invoke(debugState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                details.add(detail);
                HostInfo hostInfo = new HostInfo(debugActual, debugExpected, DetectionFlags.DEBUGGER_ATTACHED, details);
                // 0x600000000 sets bits 33 and 34 above the unsigned upper 32 bits of
                // getDebugInfo.
                long code = ((hostInfo.getDebugInfo() >> 32) & 0xffffffffL) | 0x600000000L;
                Object reporter;
                try {
                    int pathArg = 39 - View.getDefaultSize(0, 0);
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    reporter = ((Class) handleSslErrorRequest.getPath(pathArg, (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), (KeyEvent.getMaxKeyCode() >> 16) + 8)).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The threat list comes from the new HostInfo, and the id is the current shared
                // guid.
                List<String> threatInfo = hostInfo.getThreatInfo();
                String auid = getAuid();
                try {
                    int pathArg = KeyEvent.normalizeMetaState(0) + 22;
                    long elapsed = SystemClock.elapsedRealtime();
                    ((Class) handleSslErrorRequest.getPath(pathArg, (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) - 1), ExpandableListView.getPackedPositionType(0L) + 17)).getMethod("ThirdAppInfoNew", new Class[]{int.class, long.class, List.class, String.class}).invoke(reporter, new Object[]{-1688146649, code, threatInfo, auid});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            // Virtual environment check, a cached state is reused for about two seconds
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            char environmentKey = (char) (43598 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
            int environmentMid = 10 - TextUtils.indexOf("", "");
            double degreesAgain = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            // The timestamp for this check is the static long field getAuthInfo of its own
            // runtime-resolved class, where -1 means nothing is cached.
            long lastEnvironmentCheck = ((Class) getAuthInfo.getHost(environmentKey, environmentMid, 422 - (degreesAgain > 0.0 ? 1 : degreesAgain == 0.0 ? 0 : -1))).getField("getAuthInfo").getLong(null);
            environmentCheck:
            {
                Object environmentState;
                // Reused for 1959 ms. With last 20000, the cache serves through 21959.
                if (lastEnvironmentCheck != -1L && lastEnvironmentCheck + 1959L >= SystemClock.elapsedRealtime()) {
                    char key = (char) (43597 - MotionEvent.axisFromString(""));
                    long threadTimeAgain = SystemClock.currentThreadTimeMillis();
                    environmentState = ((Class) getAuthInfo.getHost(key, (threadTimeAgain < -1L ? -1 : threadTimeAgain == -1L ? 0 : 1) + 9, View.resolveSizeAndState(0, 0, 0) + 422)).getField("WebAddress").get(null);
                } else {
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> holderClass = Class.forName(decodeString((byte) (STRING_DATA[2] + 1), (short) 293, STRING_DATA[221]));
                        context = (Context) holderClass.getMethod(decodeString(STRING_DATA[146], (short) 147, STRING_DATA[131])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    // No context means nothing is built, compared, cached or reported for this
                    // check.
                    if (context == null) {
                        break environmentCheck;
                    }
                    int permLength = perm != null ? perm.length() : 0;
                    try {
                        char key = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 43599);
                        int mid = (ViewConfiguration.getWindowTouchSlop() >> 8) + 10;
                        long globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // A static getAuthInfo(Context, int) builds the state from the context and
                        // the length of perm.
                        environmentState = ((Class) getAuthInfo.getHost(key, mid, 423 - (globalTimeout < 0L ? -1 : globalTimeout == 0L ? 0 : 1))).getMethod("getAuthInfo", new Class[]{Context.class, int.class}).invoke(null, new Object[]{context, permLength});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    char key = (char) (43598 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                    // Stores the state in the static field WebAddress, then the timestamp in
                    // getAuthInfo.
                    double slotDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    ((Class) getAuthInfo.getHost(key, (slotDegrees > 0.0 ? 1 : slotDegrees == 0.0 ? 0 : -1) + 10, TextUtils.indexOf("", '0') + 423)).getField("WebAddress").set(null, environmentState);
                    Long now = SystemClock.elapsedRealtime();
                    char timeKey = (char) (43598 - View.resolveSizeAndState(0, 0, 0));
                    int timeMid = (byte) KeyEvent.getModifierMetaStateMask() + 11;
                    float length = PointF.length(0.0F, 0.0F);
                    ((Class) getAuthInfo.getHost(timeKey, timeMid, 422 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1))).getField("getAuthInfo").set(null, now);
                }
                int environmentExpected;
                try {
                    // The expected value comes from the state's getAuthInfo and the actual value
                    // from its getPath.
                    environmentExpected = (Integer) ((Class) getAuthInfo.getHost((char) (TextUtils.indexOf("", '0') + 46698), 13 - TextUtils.getCapsMode("", 0, 0), 1401 - TextUtils.lastIndexOf("", '0', 0, 0))).getMethod("getAuthInfo", (Class[]) null).invoke(environmentState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int environmentActual;
                try {
                    environmentActual = (Integer) ((Class) getAuthInfo.getHost((char) (ExpandableListView.getPackedPositionGroup(0L) + 46697), TextUtils.indexOf("", '0', 0, 0) + 14, 1402 - Color.red(0))).getMethod("getPath", (Class[]) null).invoke(environmentState, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Details come from the state's ThirdAppInfoNew and WebAddress, in that order.
                if (environmentActual != environmentExpected) {
                    List details = new ArrayList<>();
                    Object detail;
                    try {
                        char key = (char) (46697 - TextUtils.getCapsMode("", 0, 0));
                        long elapsed = SystemClock.elapsedRealtime();
                        detail = ((Class) getAuthInfo.getHost(key, 14 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1), 1402 - View.MeasureSpec.getSize(0))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(environmentState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(detail);
                    Object extraDetail;
                    try {
                        char key = (char) (46697 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                        int mid = 13 - TextUtils.getCapsMode("", 0, 0);
                        float complexValue = TypedValue.complexToFloat(0);
                        extraDetail = ((Class) getAuthInfo.getHost(key, mid, 1402 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1))).getMethod("WebAddress", (Class[]) null).invoke(environmentState, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(extraDetail);
                    HostInfo hostInfo = new HostInfo(environmentActual, environmentExpected, DetectionFlags.VIRTUAL_ENVIRONMENT, details);
                    // 0x300000000 sets bits 32 and 33. For example, an upper half of 0x7 gives
                    // 0x300000007.
                    long code = ((hostInfo.getDebugInfo() >> 32) & 0xffffffffL) | 0x300000000L;
                    Object reporter;
                    try {
                        long globalTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int pathArg = (globalTimeout < 0L ? -1 : globalTimeout == 0L ? 0 : 1) + 38;
                        char key = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
                        reporter = ((Class) handleSslErrorRequest.getPath(pathArg, key, 8 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = hostInfo.getThreatInfo();
                    // The report is sent with the same fixed int as the emulator and debugger
                    // reports.
                    String auid = getAuid();
                    try {
                        ((Class) handleSslErrorRequest.getPath(22 - Color.alpha(0), (char) ExpandableListView.getPackedPositionType(0L), 17 - (android.os.Process.myTid() >> 22))).getMethod("ThirdAppInfoNew", new Class[]{int.class, long.class, List.class, String.class}).invoke(reporter, new Object[]{-1688146649, code, threatInfo, auid});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            Log.i(TAG, "CheckPermission" + perm);

            // Short-circuit evaluation means perm.contains runs only when the SDK condition holds.
            // In that case a null perm throws NullPointerException, which is rethrown.
            if((GetAndroidSDKLevel() >= 30 || GetAndroidTargetSDKLevel() >= 30) && perm.contains("EXTERNAL_STORAGE")){
                return 1;
            }

            // The result is compared with the platform's GRANTED and DENIED constants below.
            int ret = ContextCompat.checkSelfPermission(this, perm);
            if (ret == PackageManager.PERMISSION_GRANTED) {
                return 1;
            } else if (ret == PackageManager.PERMISSION_DENIED) {
                // Reads a boolean stored under the permission name, with a default of false. Both
                // that flag and the absence of a rationale are needed for 2.
                boolean isFirst = GetSP().getBoolean(perm, false);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm) && isFirst) {
                    return 2;
                }
                return 0;
            }

            return ret;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns false for a null or empty name without asking the platform.
     */
    public boolean CheckShouldShowRationale(String perm) {
        if (perm == null || perm.length() == 0) {
            return false;
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
        }
    }

    /**
     * Requests with code 19 only when perm is not already granted, so a granted permission shows
     * no prompt.
     */
    public void RequestPermission(String perm) {
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{perm}, 19);
        }
    }

    /**
     * Builds a plain-text share intent with the URL as EXTRA_TEXT and starts a chooser with no
     * title through the activity passed in, not through this one.
     */
    public void ShareDeepLinkURL(String url, Activity activity) {
        Log.i(TAG, "ShareDeepLinkURL" + url);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Uses the package manager of the activity passed in, and asks for activity info only to test
     * whether the lookup succeeds.
     */
    public boolean IsPackageInstalled(String packagename, Activity activity) {
        try {
            // Any failure, including a package that does not exist, counts as not installed.
            activity.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception unused) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether any app store can open the details page of the package.
     */
    public boolean HasAnyMarketInstalled(String packagename, Activity activity) {
        Intent intent = new Intent();
        // The package name is concatenated into the query string as given. No action is set, so
        // matching relies on the URI alone.
        intent.setData(Uri.parse("market://details?id=" + packagename));
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT. Any single
        // match returns true.
        return activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() != 0;
    }

    /**
     * Writes the static guid, so the value is seen by every instance and by later reports.
     */
    public void setUid(String aid) {
        guid = aid;
    }

    public static String getAuid() {
        return guid;
    }

    /**
     * Returns the inherited player, which may be null before StartUnity runs.
     */
    public LGameUnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * Registers the listeners first, then opens the asset, sets the data source, prepares
     * synchronously and starts playback. Completion, an IOException, or an error that falls
     * through to completion all end in stopSplashVideo followed by processSoFiles.
     */
    private void StartSplashVideoView() {
        Log.i(TAG, "StartSplashVideoView");

        // 设置mediaplayer监听,当mediaplayer播放完毕后,执行移除并启动unity的操作,并释放mediaplayer资源
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The completion callback posts to the UI thread because stopSplashVideo hides a
                // view.
                mSplashVideoRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "StartSplashVideoView onCompletion");

                        stopSplashVideo();
                        processSoFiles();
                    }
                });
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "mediaPlayer.setOnErrorListener onError! what = " + what);
                // Returning false tells MediaPlayer the error was not handled, so it goes on to
                // call the completion listener and the library copy still starts.
                return false;
            }
        });

        // Set the data source for the mediaplayer
        AssetManager assetManager = getAssets();
        // try-with-resources closes the asset descriptor once playback has started or the open has
        // failed.
        try (AssetFileDescriptor videoFile = assetManager.openFd("Video/Compliance/splash.mp4")) {
            mediaPlayer.setDataSource(videoFile.getFileDescriptor(), videoFile.getStartOffset(), videoFile.getLength());
            // prepare
            mediaPlayer.prepare();
            // start
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "mediaPlayer.setDataSource error! " + e.getMessage());
            // If the asset cannot be opened, the video is skipped and the copy starts at once.
            stopSplashVideo();
            processSoFiles();
        }
    }

    /**
     * Can be called more than once. The null check makes a second release a no-op, and the root is
     * hidden every time.
     */
    private void stopSplashVideo() {
        Log.i(TAG, "stopSplashVideo");

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mSplashVideoRoot.setVisibility(View.GONE);
    }

    /**
     * A single-thread executor runs the copy task, which is given this activity. shutdown lets the
     * submitted task finish and then lets the thread end.
     */
    private void processSoFiles() {
        Log.i(TAG, "processSoFiles");

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new CopySoFilesRunnable(this));
        executor.shutdown();
    }

    /**
     * Handles the result of copying the so files.
     */
    public void onFinishSoFiles(String customNativeDirPath, int retCode) {
        Log.i(TAG, "onFinishSoFiles customNativeDirPath = " + customNativeDirPath +
                " retCode = " + retCode);

        // Any result other than OK returns here without starting Unity. Only codes 2, 3 and 4 show
        // a dialog.
        if (retCode != RET_CODE_OK) {
            if (retCode == RET_CODE_ABNORMAL_CONFIG_FILE
                    || retCode == RET_CODE_ABNORMAL_SO_FILES_DIR) {
                showSpaceAlertDialog(this, getString(
                        R.string.apk_broken_need_reinstall));
            }
            if (retCode == RET_CODE_NO_ENOUGH_SPACE) {
                showSpaceAlertDialog(this, getString(
                        R.string.no_enough_space_copy_and_decompress));
            }
            return;
        }

        // Even with OK, a null or empty path is treated as a broken install and blocks the start.
        if (customNativeDirPath == null || customNativeDirPath.isEmpty()) {
            Log.e(TAG, "abnormal ret please check!!!");
            showSpaceAlertDialog(this, getString(
                    R.string.apk_broken_need_reinstall));
            return;
        }
        Log.i(TAG, "onFinishSoFiles customNativeDirPath = " +
                customNativeDirPath);
        // Unity is started in the same order as the ready branch in onCreate: the path, then
        // StartUnity, the main thread, and the delayed poll. needUnityPlaySplash stays false on
        // this path.
        UnityPlayer.CustomNativeDirPath = customNativeDirPath;
        soFileDirPath                   = customNativeDirPath;
        super.StartUnity(mUnityPlayerRoot);
        mUnityPlayer.startUnityMainThread();
        mBkgRoot.postDelayed(CheckUnityRunningRunnable, 1000);
    }

    /**
     * Shows a non-cancelable alert that closes the app when confirmed.
     */
    private void showSpaceAlertDialog(Context context, String msgInfo) {
        // Inflates the layout with no parent, sets the message, and allows no cancel. The only way
        // out is the OK button, which ends every activity in the task and then kills this process.
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        View                alertView = LayoutInflater.from(context).inflate(
                R.layout.row_alertdialog_layout, null);
        TextView            alertText = alertView.findViewById(R.id.alert_text);
        alertText.setText(msgInfo);
        builder.setView(alertView);
        builder.setPositiveButton(context.getString(R.string.button_ok),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // Builds a string from the STRING_DATA table
    private static String decodeString(byte lengthOffset, short indexOffset, int seed) {
        // Reads STRING_DATA starting at index 423 - indexOffset and builds lengthOffset + 5 bytes. The
        // first byte is 109 - seed. Each later byte is the previous one minus the next table
        // entry. So length - 1 consecutive entries are read, and all of them must lie inside the
        // table, or an ArrayIndexOutOfBoundsException follows. For example, indexOffset (short)
        // (STRING_OFFSET | 0x1d) is 192 | 29 = 221, so reading starts at index 202.
        int index = 423 - indexOffset;
        // A lengthOffset of -5 gives length 0, and the write to result[0] then throws. Anything
        // lower gives a negative size.
        int length = lengthOffset + 5;
        byte[] table = STRING_DATA;
        int delta = 109 - seed;
        byte[] result = new byte[length];
        int value;
        int count;
        // Takes the else branch whenever the table is present. With length 1 it returns after the
        // first byte without reading the table.
        if (table == null) {
            value = index;
            count = 0;
        } else {
            value = delta;
            result[0] = (byte) value;
            count = 1;
            if (count == length) {
                return new String(result, 0);
            }
            delta = table[index];
        }
        // Each pass subtracts the last entry read, then reads the next one. As a generic example,
        // a first byte of 100 followed by entries 1 and -2 yields 99 and then 101.
        while (true) {
            value -= delta;
            index++;
            result[count++] = (byte) value;
            if (count == length) {
                break;
            }
            delta = table[index];
        }
        // The String(byte[], int) constructor makes each char (hibyte << 8) | (b & 0xff). With 0,
        // bytes map to chars 0 to 255, and negative bytes become 128 to 255.
        return new String(result, 0);
    }

    // Builds a string from the AUTH_STRING_DATA table
    private static String decodeAuthString(byte indexOffset, byte seed, short lengthOffset) {
        // Builds a string like decodeString does, but from AUTH_STRING_DATA, and each later byte is the
        // previous one plus the next entry plus 2. The start index is 18 - indexOffset * 15 and
        // the length is 16 - lengthOffset * 3. With both offsets at 0 it reads entries 19 through
        // 33, the last of the 34 entries. A negative value for either offset reads past the end,
        // and a lengthOffset of 6 or more makes the array size negative.
        int index = 18 - indexOffset * 15;
        // A lengthOffset of 5 gives length 1, and the loop then returns after the first byte
        // without reading the table.
        byte[] table = AUTH_STRING_DATA;
        int length = 16 - lengthOffset * 3;
        // As a generic example, seed 0 gives a first byte of 106, and a next entry of 3 gives 106
        // + 3 + 2 = 111.
        int value = 106 - seed;
        byte[] result = new byte[length];
        if (table == null) {
            value = index + length + 2;
        }
        int count = 0;
        while (true) {
            result[count++] = (byte) value;
            if (count == length) {
                return new String(result, 0);
            }
            // The index advances before each read, so the entry at the start index is never used.
            index++;
            value = value + table[index] + 2;
        }
    }

    /**
     * Performs the same flag test and registration as onCreate, but takes the application context
     * directly from newBase with no fallback lookup. When both run and pass the flag test, the
     * same eight-argument call is made twice.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(newBase);
            Context context;
            // super runs first so the base context is attached before anything else. A null
            // newBase leaves context null, and the registration is skipped.
            Class<?> flagClass = Class.forName(decodeString(STRING_DATA[146], (short) STRING_DATA[5], STRING_DATA[221]));
            // The same remainder test as in onCreate. A remainder in 99000..99999 skips the
            // registration.
            int pkgFlag = ((Integer) flagClass.getDeclaredMethod(decodeString(STRING_DATA[5], (short) STRING_DATA[77], STRING_DATA[5])).invoke((Object) null)).intValue() % 100000;
            if (pkgFlag < 99000 || pkgFlag > 99999) {
                if (newBase != null) {
                    context = newBase.getApplicationContext();
                } else {
                    context = newBase;
                }
                if (context != null) {
                    Object manager;
                    try {
                        manager = ((Class) handleSslErrorRequest.getPath(39 + (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (-1 - TextUtils.lastIndexOf("", '0', 0)), 8 + (ViewConfiguration.getMaximumFlingVelocity() >> 16))).getMethod("ThirdAppInfoNew", (Class[]) null).invoke((Object) null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The same five decodes as in onCreate, so both registrations pass identical
                    // strings.
                    String info1 = decodeString(STRING_DATA[13], (short) 268, STRING_DATA[22]);
                    String info2 = decodeString((byte) (STRING_DATA[250] + 1), (short) 419, (byte) (STRING_DATA[250] + 1));
                    String info3 = decodeString((byte) (STRING_DATA[250] + 1), (short) -STRING_DATA[209], STRING_DATA[144]);
                    String info4 = decodeString((byte) (STRING_DATA[246] - 1), (short) (STRING_OFFSET | 0x1d), STRING_DATA[14]);
                    String info5 = decodeString(STRING_DATA[14], (short) 156, STRING_DATA[176]);
                    try {
                        long nanos = SystemClock.elapsedRealtimeNanos();
                        ((Class) handleSslErrorRequest.getPath((nanos < 0L ? -1 : nanos == 0L ? 0 : 1) + 21, (char) TextUtils.indexOf("", ""), 17 + (ViewConfiguration.getMinimumFlingVelocity() >> 16))).getMethod("ThirdAppInfoNew", new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class, String.class, int.class}).invoke(manager, new Object[]{context, info1, info2, info3, info4, Boolean.valueOf(true), info5, -1247591590});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public Context getApplicationContext() {
            // These three overrides only pass the call on to the superclass.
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

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown without being wrapped. At
        // each call site T is inferred as RuntimeException, which lets callers write throw
        // rethrow(ex) without declaring checked exceptions.
        throw (T) thrown;
    }
}
