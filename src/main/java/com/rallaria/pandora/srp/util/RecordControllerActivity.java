/*
 * Launched through recordHandler with an operation code, this activity passes screen-recording
 * work to the shared manager held in ScreenRecordAssistant. Codes 1 and 2 set up and prepare
 * recording with this activity. Code 103, which is also the default, stops recording and closes.
 * Any activity result is handed back to the manager before the activity finishes. Before this
 * work, and in attachBaseContext, onPause and onResume, it builds class and method names from
 * ENCODED through decode and calls classes from GuardLoader reflectively with the application
 * context. Anything those calls throw is rethrown unchecked through sneakyThrow.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.ScreenRecordAssistant;

import guard.GuardLoader;

public class RecordControllerActivity extends Activity {
    /**
     * Intent extra carrying the operation code. recordHandler writes it and onCreate reads it, so
     * both sides must use this one key.
     */
    private static final String KEY_OPERATE_TYPE = "key_type";

    /**
     * Read from ScreenRecordAssistant.mScreenRecordMgr in onCreate and used again in
     * onActivityResult, so it is only set once onCreate has reached its switch.
     */
    private IRecorderProtocol mRecordMgr;
    /**
     * Used with & to keep only bits 1 to 7 of an offset passed to decode, so those offsets fall in
     * 0..254; for example, 0x158 & 254 is 0x58.
     */
    public static final int MASK_VALUE = 254;
    /**
     * Source bytes for decode. Each call reads a run of them as signed differences between
     * successive character codes, and single entries are also read as seeds and lengths for other
     * decode calls.
     */
    public static final byte[] ENCODED = {39, 105, 118, -6, -2, 0, -47, 44, -46, 44, 3, 6, -51, 43, 5, 2, -1, -4, 0, 1, 2, -51, 53, -52, 2, -1, 44, 2, -46, 0, 3, 44, 5, -50, 44, -45, 45, 0, -1, -47, 3, 46, 1, -49, 47, 5, -53, 49, 1, 3, 0, -51, 46, 6, -53, -1, 3, 44, 2, 2, -50, 49, -4, 2, -2, 8, -7, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0, 66, -19, -34, -17, 11, -13, 13, -11, -5, 37, -20, -10, 13, 4, -3, 3, -1, -44, 47, -50, 2, 45, -2, 1, -47, 4, -2, 3, 49, -5, -45, 0, 0, 1, -5, 2, 52, -52, 1, 0, 43, 2, -3, 2, 5, 0, 2, -2, 1, -52, 51, -49, -2, 48, 2, 3, -7, 4, -6, 4, -47, -2, -12, 0, 4, -3, 57, 11, 0, -67, 9, -6, -5, 71, -58, 6, -12, 8, -14, 69, -70, 12, -10, 13, 4, -19, 17, 2, -18, -1, 70, -57, -14, 20, -17, 14, -15, 2, -4, 20, -17, 13, 55, -53, -12, 2, 62, -50, -15, 7, 58, -58, -5, 7, 2, -14, -1, 69, -71, 68, 3, -54, -17, 17, -9, -6, 1, 11, -5, 5, -8, 9, -69, 9, -6, -5, -18, 3, 0, 13, -9, -6, 51, -47, 0, 4, 3, 6, 2, -19, 11, -6, 1, 42, 5, -50, 44, -40, -5, 50, 1, -48, 43, 5, -51, 2, 49, -4, 3, -48, 50, -52, 5, -4, 48, -1, -46, -2, 0, 54, -8, -46, 45, -42, 51, -1, -2, -46, 44, -45, -4, 48, -3, 5, -5, -45, 49, -48, 2, 51, -9, 0, 3, 0, 0, -46, 52, -52, 49, 3, -3, 0, -5, -1, -42, -1, -12, 36, -20, 5, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -34, -34, 3, 12, -2, -14, 0};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every Throwable from the steps below, checked or not, leaves through sneakyThrow at the
        // end, so onCreate needs no throws clause.
        try {
            // Runtime check: reflective calls whose names are decoded from ENCODED
            Class<?> probeClass = Class.forName(decode((byte) ENCODED[158], (byte) ENCODED[83], (short) 293));
            byte seed = (byte) ENCODED[5];
            // The static no-argument method returns an Integer, which is reduced mod 100000. Java
            // keeps the sign of the dividend, so a negative result stays below 99000.
            int probeValue = ((Integer) probeClass.getDeclaredMethod(decode(seed, seed, (short) (seed | 0x121)))
                    .invoke(null)).intValue() % 100000;
            // The GuardLoader calls run only when probeValue is outside 99000..99999. For example,
            // 12,399,500 gives 99500 and skips them, while 12,350,000 gives 50000 and runs them.
            if (probeValue < 99000 || probeValue > 99999) {
                Context baseContext = getBaseContext();
                // With no base context attached yet, a Context is fetched instead from a static
                // no-argument method on a class whose name also comes from decode.
                if (baseContext == null) {
                    byte start = (byte) ENCODED[158];
                    byte length = (byte) (ENCODED[170] + 1);
                    Class<?> holderClass = Class.forName(decode(start, length, (short) (length | 0x2a)));
                    baseContext = (Context) holderClass.getMethod(decode((byte) ENCODED[68], (byte) ENCODED[83], (short) 209))
                            .invoke(null, (Object[]) null);
                }
                if (baseContext != null) {
                    baseContext = baseContext.getApplicationContext();
                }
                if (baseContext != null) {
                    Object instance;
                    try {
                        // With the stock platform these arguments reduce to 39, 0 and 8:
                        // getSize(0), the empty-string indexOf and resolveSize(0, 0) all give 0.
                        // The static no-argument call returns the instance used by the second
                        // call.
                        instance = ((Class<?>) GuardLoader.loadClass(39 - View.MeasureSpec.getSize(0),
                                (char) TextUtils.indexOf("", "", 0), View.resolveSize(0, 0) + 8))
                                .getMethod("ThirdAppInfoNew", (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        // Reflection wraps the target's exception in an InvocationTargetException,
                        // so its cause is rethrown when present to surface the original error;
                        // otherwise the reflection error itself is rethrown.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Five strings are built from ENCODED for the eight-argument call below; only
                    // the decode parameters differ between them.
                    String firstArg = decode((byte) ENCODED[22], (byte) ENCODED[13], (short) (MASK_VALUE & 0x158));
                    byte secondStart = (byte) (ENCODED[187] + 1);
                    String secondArg = decode(secondStart, secondStart, (short) ENCODED[5]);
                    byte thirdStart = (byte) ENCODED[81];
                    String thirdArg = decode(thirdStart, (byte) (thirdStart | 0x30), (short) (MASK_VALUE & 0x3e3));
                    byte fourthStart = (byte) ENCODED[14];
                    String fourthArg = decode(fourthStart, (byte) (fourthStart | 0x38), (short) 135);
                    String fifthArg = decode((byte) ENCODED[113], (byte) ENCODED[14], (short) (MASK_VALUE & 0x3c8));
                    try {
                        // Slots must match the parameter list given to getMethod: Context, four
                        // Strings, boolean, String, then int.
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthArg;
                        args[5] = true;
                        args[4] = fourthArg;
                        args[3] = thirdArg;
                        args[2] = secondArg;
                        args[1] = firstArg;
                        args[0] = baseContext;
                        // These reduce to 22, 0 and 17: Color.green(0) and getOffsetAfter("", 0)
                        // are 0, and group 0 packs to position 0, so the sign test adds 0.
                        int classIndex = 22 - Color.green(0);
                        char classFlag = (char) TextUtils.getOffsetAfter("", 0);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        ((Class<?>) GuardLoader.loadClass(classIndex, classFlag,
                                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(instance, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            // super.onCreate comes only after the GuardLoader work, so a throw there stops the
            // activity before any recording setup.
            super.onCreate(savedInstanceState);
            // A missing extra falls back to 103, so a bare launch stops recording and closes.
            int op = getIntent().getIntExtra(KEY_OPERATE_TYPE, 103);
            mRecordMgr = ScreenRecordAssistant.mScreenRecordMgr;
            // Codes 1 and 2 do not call finish, which leaves that to onActivityResult. Any other
            // code besides 103 falls through, and the activity stays open with nothing to do.
            switch (op) {
                case 1:
                case 2:
                    // The manager receives this activity before prepareRecordEnv is told which of
                    // the two codes was requested.
                    mRecordMgr.initRecordEnv(this);
                    mRecordMgr.prepareRecordEnv(op);
                    break;
                case 103:
                    mRecordMgr.stopRecord();
                    finish();
                    break;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaching this activity goes to the manager, whatever its request code, and
        // the activity then closes.
        mRecordMgr.handleActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * The type goes into the KEY_OPERATE_TYPE extra and becomes the code onCreate switches on. The
     * activity is started from the given context.
     */
    public static void recordHandler(int type, Context context) {
        Intent intent = new Intent();
        intent.putExtra(KEY_OPERATE_TYPE, type);
        intent.setClass(context, RecordControllerActivity.class);
        context.startActivity(intent);
    }

    // Builds a string of (length + 5) chars from the running differences in ENCODED starting at offset + 4
    private static String decode(short seed, short length, short offset) {
        int i = offset + 4, j = 0;
        byte[] b = ENCODED;
        // The first character code is 109 minus seed, and each later one subtracts the next
        // ENCODED byte. So a seed of 9 followed by bytes 3 and -2 yields codes 100, 97, 99. The
        // reads must stay inside ENCODED.
        int k = 109 - seed;
        int m = length + 5;
        byte[] buffer = new byte[m];
        if (b == null) {
            k = k + (-m);
            i++;
        }
        while (true) {
            buffer[j] = (byte) k;
            j++;
            if (j == m) {
                // The (bytes, hibyte) String constructor with hibyte 0 maps each byte to the char
                // of its unsigned value, so codes wrap into 0..255.
                return new String(buffer, 0);
            }
            k = k + (-b[i]);
            i++;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        try {
            // super.attachBaseContext runs first, so the base context is attached before the probe
            // and GuardLoader calls.
            super.attachBaseContext(context);
            // This uses the same probe and 99000..99999 range as onCreate. Here the context passed
            // in is used directly, with no fallback lookup when it is null.
            Class<?> probeClass = Class.forName(decode((byte) ENCODED[158], (byte) ENCODED[83], (short) 293));
            byte seed = (byte) ENCODED[5];
            int probeValue = ((Integer) probeClass.getDeclaredMethod(decode(seed, seed, (short) (seed | 0x121)))
                    .invoke(null)).intValue() % 100000;
            if (probeValue < 99000 || probeValue > 99999) {
                if (context != null) {
                    context = context.getApplicationContext();
                }
                if (context != null) {
                    Object instance;
                    try {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        // These also reduce to 39, 0 and 8: group 0 packs to 0, the touch slop
                        // shifted right by 8 is 0, and lastIndexOf on an empty string gives -1.
                        instance = ((Class<?>) GuardLoader.loadClass((packedPosition < 0L ? -1
                                : packedPosition == 0L ? 0 : 1) + 39,
                                (char) (ViewConfiguration.getTouchSlop() >> 8), TextUtils.lastIndexOf("", '0', 0) + 9))
                                .getMethod("ThirdAppInfoNew", (Class<?>[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstArg = decode((byte) ENCODED[22], (byte) ENCODED[13], (short) (MASK_VALUE & 0x158));
                    byte secondStart = (byte) (ENCODED[187] + 1);
                    String secondArg = decode(secondStart, secondStart, (short) ENCODED[5]);
                    byte thirdStart = (byte) ENCODED[81];
                    String thirdArg = decode(thirdStart, (byte) (thirdStart | 0x30), (short) (MASK_VALUE & 0x3e3));
                    byte fourthStart = (byte) ENCODED[14];
                    String fourthArg = decode(fourthStart, (byte) (fourthStart | 0x38), (short) 135);
                    String fifthArg = decode((byte) ENCODED[113], (byte) ENCODED[14], (short) (MASK_VALUE & 0x3c8));
                    try {
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthArg;
                        args[5] = true;
                        args[4] = fourthArg;
                        args[3] = thirdArg;
                        args[2] = secondArg;
                        args[1] = firstArg;
                        args[0] = context;
                        // AudioTrack.getMaxVolume() is positive, so the index is 23 - 1 = 22.
                        // getMode(0) and the double-tap timeout shifted by 16 are both 0, which
                        // matches onCreate's 22, 0, 17.
                        float maxVolume = AudioTrack.getMaxVolume();
                        ((Class<?>) GuardLoader.loadClass(23 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) View.MeasureSpec.getMode(0),
                                17 - (ViewConfiguration.getDoubleTapTimeout() >> 16)))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(instance, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * getApplicationContext, getBaseContext and getResources only delegate to the superclass. The
     * lifecycle methods call getBaseContext through this override.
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

    @Override
    protected void onPause() {
        try {
            // Unlike onCreate, this has no probe gate; the context fallback and the first
            // GuardLoader step match onCreate.
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                byte start = (byte) ENCODED[158];
                byte length = (byte) (ENCODED[170] + 1);
                Class<?> holderClass = Class.forName(decode(start, length, (short) (length | 0x2a)));
                baseContext = (Context) holderClass.getMethod(decode((byte) ENCODED[68], (byte) ENCODED[83], (short) 209))
                        .invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object instance;
                try {
                    // Long-press timeout and fading-edge length are small enough that shifting by
                    // 16 gives 0, and getCapsMode with no requested modes gives 0, so the triple
                    // is 39, 0, 8.
                    instance = ((Class<?>) GuardLoader.loadClass(39 - (ViewConfiguration.getLongPressTimeout() >> 16),
                            (char) TextUtils.getCapsMode("", 0, 0), 8 - (ViewConfiguration.getFadingEdgeLength() >> 16)))
                            .getMethod("ThirdAppInfoNew", (Class<?>[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    // The instance gets a one-argument getAuthInfo(Context) call. The index is 22,
                    // the pid shifted right by 22 is 0 for pids under 2^22, and rgb(0,0,0) plus
                    // 16777233 is 17.
                    Object[] args = {baseContext};
                    ((Class<?>) GuardLoader.loadClass(View.combineMeasuredStates(0, 0) + 22,
                            (char) (android.os.Process.myPid() >> 22), Color.rgb(0, 0, 0) + 16777233))
                            .getMethod("getAuthInfo", Context.class).invoke(instance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // super.onPause runs after the GuardLoader calls, so an exception from them skips it
            // and propagates.
            super.onPause();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            // Context resolution is the same as in onPause; the second call here is the
            // one-argument ThirdAppInfoNew(Context) overload.
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                byte start = (byte) ENCODED[158];
                byte length = (byte) (ENCODED[170] + 1);
                Class<?> holderClass = Class.forName(decode(start, length, (short) (length | 0x2a)));
                baseContext = (Context) holderClass.getMethod(decode((byte) ENCODED[68], (byte) ENCODED[83], (short) 209))
                        .invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object instance;
                try {
                    int classIndex = 39 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    char classFlag = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    // The zoom-controls timeout is positive, so the sign test adds 1 to 7, giving
                    // 39, 0, 8 like the other first steps.
                    instance = ((Class<?>) GuardLoader.loadClass(classIndex, classFlag,
                            (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 7))
                            .getMethod("ThirdAppInfoNew", (Class<?>[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {baseContext};
                    ((Class<?>) GuardLoader.loadClass(22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                            (char) (MotionEvent.axisFromString("") + 1), 17 - (ViewConfiguration.getTapTimeout() >> 16)))
                            .getMethod("ThirdAppInfoNew", Context.class).invoke(instance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // super.onResume is reached only if both reflective calls return normally.
            super.onResume();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
