/*
 * Runs a sign-in screen that reads a native handle (the long ptr extra) and a
 * SocialLoginParameters object from its launching Intent, starts the Facebook or Google login
 * helper, and reports the outcome through the static native methods onLaunch, onCancel, onLogin
 * and onError. Before the login starts, onCreate runs three checks in turn (emulator, root, asset
 * files). Each check caches its result and a timestamp in static fields of reflectively located
 * classes, and sends a report when the two values it compares differ. attachBaseContext, onPause
 * and onResume call into a monitor object obtained the same reflective way. A successful callback
 * removes the ptr extra, so onDestroy sends a cancel only when no other result has gone out.
 */
package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.tencent.lolm.lgame;

import java.util.ArrayList;
import java.util.List;

import protection.ClassFinder;
import protection.ClassLocator;
import security.DetectionFlags;
import security.HostInfo;
import security.HostListener;
import security.HostReporter;
import security.IntPair;

/**
 * Activity that owns one pending login: the ptr extra on its own Intent identifies it, and whether
 * that extra is still present decides whether a result still has to be sent to native code.
 */
public class SocialLoginActivity extends Activity
{
    /**
     * Prefix for the handle's extra key; getPointerName joins it with PTR, so the key becomes
     * "com.cysavia.account.rso.android.ptr".
     */
    private static final String PACKAGE_NAME = "com.cysavia.account.rso.android";

    /**
     * Extra key for the Serializable SocialLoginParameters that login writes and that onCreate,
     * onError and onActivityResult read back.
     */
    private static final String LOGIN_PARAMS = "login-parameters";

    private static final String PTR = "ptr";

    /**
     * Default passed to getLongExtra; the int widens to -1L, so a stored handle of -1 cannot be
     * told apart from a missing one.
     */
    private static final int INVALID_PTR = -1;

    /**
     * Values of SocialLoginParameters.platform tested by the switches in onCreate, logout and
     * onActivityResult; any other value makes onCreate finish, and makes logout and
     * onActivityResult do nothing.
     */
    private static final int PLATFORM_GOOGLE_AUTH = 1;
    private static final int PLATFORM_FACEBOOK_AUTH = 2;

    /**
     * Builds the key by concatenation on each call; login stores the handle under it, and every
     * reader and remover uses the same key.
     */
    private static String getPointerName() {
        return PACKAGE_NAME + "." + PTR;
    }

    /**
     * Set only when onCreate starts a Google sign-in and cleared by the first retry in onError, so
     * at most one restart happens after an in-progress error.
     */
    private boolean retryGoogleLogin = false;

    /**
     * Runs the probe-gated monitor setup and the three device checks before super.onCreate, then
     * starts the chosen login. Any Throwable from either phase, checked or not, leaves through
     * rethrow unchanged, so a failing check stops the activity from being created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Loads a class by a name decoded from ENCODED_TABLE and calls a static no-argument
            // method on it, also found by decoded name; only the last five decimal digits of the
            // int it returns are kept.
            Class<?> probeClass = Class.forName(decodeHead((short) 292, (byte) ENCODED_TABLE[238], (byte) ENCODED_TABLE[6]));
            byte probeKey = (byte) (ENCODED_TABLE[1] + 1);
            int probeValue = ((Integer) probeClass.getDeclaredMethod(decodeHead((short) 288, probeKey, (byte) (probeKey - 2)))
                    .invoke(null)).intValue() % 100000;
            // The monitor setup runs unless the kept digits fall in 99000..99999. Java's remainder
            // keeps the sign, so a result of -1234 stays -1234 and the setup still runs, while
            // 1099500 gives 99500 and skips it.
            if (probeValue < 99000 || probeValue > 99999) {
                // getBaseContext can be null here. The fallback loads a class and invokes a static
                // no-argument method on it, both by decoded name, and casts the result to Context.
                Context context = getBaseContext();
                if (context == null) {
                    Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                            (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                    context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                            (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
                }
                // The monitor is given the application context rather than this activity. If both
                // lookups give null, the setup is skipped without error.
                if (context != null) {
                    context = context.getApplicationContext();
                }
                if (context != null) {
                    Object monitor;
                    try {
                        // These platform calls with zero or empty arguments only feed the index,
                        // key and length passed to ClassFinder.find. Each sign test maps its
                        // result to -1, 0 or 1 before that value is added.
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int classIndex = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 39;
                        char classKey = (char) KeyEvent.normalizeMetaState(0);
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        // The located class's static no-argument method returns the monitor object
                        // on which the eight-argument call below is invoked.
                        monitor = ((Class<?>) ClassFinder.find(classIndex, classKey,
                                9 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        // A reflective call wraps a failure of its target in an exception whose
                        // cause is the real error. Throwing the cause when there is one lets that
                        // error surface instead of the wrapper. A failure with no cause, such as a
                        // class that cannot be found, is thrown as it is.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Five strings are decoded from ENCODED_TABLE, each with its own offset,
                    // length key and seed. They become arguments two to five and argument seven of
                    // the setup call.
                    String firstParam = decodeHead((short) 87, (byte) ENCODED_TABLE[165], (byte) ENCODED_TABLE[135]);
                    String secondParam = decodeHead((short) ENCODED_TABLE[19], (byte) ENCODED_TABLE[4],
                            (byte) ENCODED_TABLE[5]);
                    String thirdParam = decodeHead((short) 225, (byte) ENCODED_TABLE[4], (byte) ENCODED_TABLE[238]);
                    String fourthParam = decodeHead((short) 134, (byte) ENCODED_TABLE[5], (byte) ENCODED_TABLE[198]);
                    String fifthParam = decodeHead((short) 199, (byte) (ENCODED_TABLE[168] - 1),
                            (byte) ENCODED_TABLE[66]);
                    try {
                        // The slot order must match the types given to getMethod: Context, four
                        // Strings, boolean, String, int. A mismatch makes invoke fail with an
                        // argument error, which the catch rethrows.
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthParam;
                        args[5] = true;
                        args[4] = fourthParam;
                        args[3] = thirdParam;
                        args[2] = secondParam;
                        args[1] = firstParam;
                        args[0] = context;
                        ((Class<?>) ClassFinder.find((ViewConfiguration.getTapTimeout() >> 16) + 22,
                                (char) Drawable.resolveOpacity(0, 0), 17 - TextUtils.indexOf("", "", 0, 0)))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(monitor, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Emulator check; a cached result is reused while it is recent enough.
            char emulatorKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 51353);
            // Reads the time of the last emulator check from a static long field; -1 there means
            // no result has been stored yet.
            int emulatorLength = 9 - (ViewConfiguration.getPressedStateDuration() >> 16);
            long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
            long emulatorCheckTime = ((Class<?>) ClassLocator.locate(emulatorKey, emulatorLength,
                    205 - (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1)))
                    .getField("getHost").getLong(null);
            // Labelled so that a missing context can leave the block with break. That skips both
            // the comparison and any report, and the root check below still runs.
            emulatorCheck:
            {
                Object emulatorResult;
                // A cached result is reused for 1926 ms of elapsedRealtime after its time was
                // stored. A check stored at 10000 is reused at 11500 (10000 + 1926 = 11926 >=
                // 11500) and redone at 12000.
                if (emulatorCheckTime != -1L && emulatorCheckTime + 1926L >= SystemClock.elapsedRealtime()) {
                    emulatorResult = ((Class<?>) ClassLocator.locate((char) (51352 - View.MeasureSpec.getMode(0)),
                            TextUtils.indexOf("", '0', 0, 0) + 10, (ViewConfiguration.getTapTimeout() >> 16) + 206))
                            .getField("getPath").get(null);
                } else {
                    // Same context lookup as in the monitor setup; here a null result ends the
                    // emulator block early.
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                                (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                        context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                                (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    if (context == null) {
                        break emulatorCheck;
                    }
                    int instanceCode;
                    try {
                        // Derives an int from this activity through a static method taking Object,
                        // on a class found by a name decoded from PROBE_BYTES. Each check computes
                        // this code afresh.
                        Object[] args = {this};
                        Class<?> codeClass = Class.forName(decodeTail((byte) (PROBE_BYTES[8] + 1),
                                (byte) (PROBE_BYTES[5] - 1), (byte) PROBE_BYTES[5]));
                        byte nameOffset = (byte) -PROBE_BYTES[5];
                        byte nameKey = (byte) (nameOffset + 1);
                        instanceCode = (Integer) codeClass.getMethod(decodeTail(nameOffset, nameKey, (byte) nameKey),
                                Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        // The detector call receives the application context, the code derived
                        // from this activity and the constant 4, in the order getMethod declares:
                        // Context, int, int.
                        Object[] args = new Object[3];
                        args[2] = 4;
                        args[1] = instanceCode;
                        args[0] = context;
                        char resultKey = (char) (TextUtils.lastIndexOf("", '0') + 51353);
                        int resultLength = 9 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        long uptime = SystemClock.uptimeMillis();
                        emulatorResult = ((Class<?>) ClassLocator.locate(resultKey, resultLength,
                                (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 205))
                                .getMethod("getPath", Context.class, int.class, int.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class<?>) ClassLocator.locate((char) (51351 - ExpandableListView.getPackedPositionChild(0L)),
                            android.os.Process.getGidForName("") + 10, Color.rgb(0, 0, 0) + 16777422))
                            .getField("getPath").set(null, emulatorResult);
                    // The fresh result was stored in its static field before this time is stored.
                    // Field.set on a primitive long field accepts the boxed Long and unwraps it.
                    Long checkedAt = SystemClock.elapsedRealtime();
                    ((Class<?>) ClassLocator.locate((char) (Gravity.getAbsoluteGravity(0, 0) + 51352), Color.blue(0) + 9,
                            206 - View.combineMeasuredStates(0, 0))).getField("getHost").set(null, checkedAt);
                }
                // Two int getters on the result object are compared; a cached result and a fresh
                // one are handled the same way.
                int expectedValue;
                try {
                    // Color.rgb(0, 0, 0) is 0xFF000000, which as an int is -16777216, so the key
                    // here is 17357. The lookup for the other value below also reaches 17357, as
                    // 17357 - Color.alpha(0).
                    expectedValue = (Integer) ((Class<?>) ClassLocator.locate((char) (-16759859 - Color.rgb(0, 0, 0)),
                            10 - (ViewConfiguration.getWindowTouchSlop() >> 8), TextUtils.indexOf("", '0') + 1328))
                            .getMethod("getPath").invoke(emulatorResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualValue;
                try {
                    actualValue = (Integer) ((Class<?>) ClassLocator.locate((char) (17357 - Color.alpha(0)),
                            9 - TextUtils.indexOf("", '0', 0, 0), View.resolveSizeAndState(0, 0, 0) + 1327))
                            .getMethod("ThirdAppInfoNew").invoke(emulatorResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Unequal values trigger a report; equal values end the emulator check with
                // nothing sent.
                if (actualValue != expectedValue) {
                    // Two more values read from the result are collected in this raw list and
                    // passed to HostInfo along with the compared pair.
                    List details = new ArrayList<>();
                    Object primaryDetail;
                    try {
                        primaryDetail = ((Class<?>) ClassLocator.locate((char) (17357 - Gravity.getAbsoluteGravity(0, 0)),
                                10 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                TextUtils.getOffsetBefore("", 0) + 1327)).getMethod("getAuthInfo")
                                .invoke(emulatorResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(primaryDetail);
                    Object secondaryDetail;
                    try {
                        secondaryDetail = ((Class<?>) ClassLocator.locate((char) (TextUtils.indexOf("", '0', 0, 0) + 17358),
                                9 - MotionEvent.axisFromString(""),
                                1327 - ExpandableListView.getPackedPositionGroup(0L))).getMethod("getPort")
                                .invoke(emulatorResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(secondaryDetail);
                    // HostInfo is built from the two compared values, the EMULATOR flag and the
                    // details; its debug value and threat list feed the report.
                    HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.EMULATOR, details);
                    // Shifts bind tighter than & and |. This moves the upper 32 bits of the debug
                    // value into the low 32 bits and sets bit 34; the mask also drops the sign
                    // bits that >> copies in for a negative value. A debug value of
                    // 0x123456789ABCDEF0 gives 0x412345678.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x400000000L;
                    Object reporter;
                    try {
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        // A reporter object comes from a static no-argument method. Its
                        // four-argument method then receives the constant 1298731849, the code,
                        // the threat list and the id, in that order, matching int, long, List,
                        // String.
                        reporter = ((Class<?>) ClassFinder.find((decDegrees > 0.0 ? 1
                                : decDegrees == 0.0 ? 0 : -1) + 39,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 1),
                                Gravity.getAbsoluteGravity(0, 0) + 8)).getMethod("ThirdAppInfoNew")
                                .invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = report.getThreatInfo();
                    // The id is read from lgame.getAuid() at report time, so the report carries
                    // whatever value that returns at that moment.
                    String auid = lgame.getAuid();
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportCode;
                        args[0] = 1298731849;
                        ((Class<?>) ClassFinder.find(22 - (ViewConfiguration.getTouchSlop() >> 8),
                                (char) TextUtils.getCapsMode("", 0, 0), (ViewConfiguration.getEdgeSlop() >> 16) + 17))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reporter, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Root check; a cached result is reused while it is recent enough.
            long rootCheckTime = ((Class<?>) ClassLocator.locate((char) ExpandableListView.getPackedPositionType(0L),
                    51 - AndroidCharacter.getMirror('0'), 254 - Color.green(0))).getField("getPath").getLong(null);
            // Labelled like the emulator block: a missing context breaks out, skipping the
            // comparison and any report, and the file check still runs.
            rootCheck:
            {
                // Holds the two values this check compares; getFirst is used as the actual value
                // and getSecond as the expected one.
                IntPair validity;
                // Uses the same caching rule as the emulator check, with its own fields and a 1902
                // ms window. A time stored at 5000 is reused up to 6902.
                if (rootCheckTime != -1L && rootCheckTime + 1902L >= SystemClock.elapsedRealtime()) {
                    long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                    char validityKey = (char) ((realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) - 1);
                    int validityLength = 3 - Color.green(0);
                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                    validity = (IntPair) ((Class<?>) ClassLocator.locate(validityKey, validityLength,
                            (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 254))
                            .getField("getAuthInfo").get(null);
                } else {
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                                (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                        context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                                (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    // With no context the block ends here, so no cached pair is written and the
                    // next call runs the detector again.
                    if (context == null) {
                        break rootCheck;
                    }
                    int instanceCode;
                    try {
                        Object[] args = {this};
                        Class<?> codeClass = Class.forName(decodeTail((byte) (PROBE_BYTES[8] + 1),
                                (byte) (PROBE_BYTES[5] - 1), (byte) PROBE_BYTES[5]));
                        byte nameOffset = (byte) -PROBE_BYTES[5];
                        byte nameKey = (byte) (nameOffset + 1);
                        instanceCode = (Integer) codeClass.getMethod(decodeTail(nameOffset, nameKey, (byte) nameKey),
                                Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // HostReporter is built with the same constant 1298731849 that the report
                    // calls pass first. It is handed to the detector as a HostListener.
                    HostReporter callback = new HostReporter(1298731849);
                    try {
                        // Arguments match Context, int, int, HostListener; 544 is passed unchanged
                        // as the second int.
                        Object[] args = new Object[4];
                        args[3] = callback;
                        args[2] = 544;
                        args[1] = instanceCode;
                        args[0] = context;
                        char validityKey = (char) (android.os.Process.myTid() >> 22);
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        validity = (IntPair) ((Class<?>) ClassLocator.locate(validityKey,
                                (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 2,
                                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 254))
                                .getMethod("ThirdAppInfoNew", Context.class, int.class, int.class,
                                        HostListener.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class<?>) ClassLocator.locate((char) TextUtils.indexOf("", "", 0),
                            51 - AndroidCharacter.getMirror('0'), 254 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                            .getField("getAuthInfo").set(null, validity);
                    // As in the emulator block, the pair was stored before this time, so the cache
                    // is written result first, time second.
                    Long checkedAt = SystemClock.elapsedRealtime();
                    ((Class<?>) ClassLocator.locate((char) (-1 - TextUtils.indexOf("", '0', 0)),
                            3 - Color.argb(0, 0, 0, 0), 254 - KeyEvent.keyCodeFromString(""))).getField("getPath")
                            .set(null, checkedAt);
                }
                // The cached and fresh paths both end with a pair here; no getter calls on a
                // result object are needed for this check.
                int expectedValue = validity.getSecond();
                int actualValue = validity.getFirst();
                if (actualValue != expectedValue) {
                    // Unlike the other two checks, no detail list is passed to HostInfo here.
                    HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.ROOTED);
                    // Uses the same packing as the emulator report, but sets bit 33 instead. A
                    // debug value of 0x0000000100000000 gives 0x200000001.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x200000000L;
                    Object reporter;
                    try {
                        reporter = ((Class<?>) ClassFinder.find(38 - ImageFormat.getBitsPerPixel(0),
                                (char) (ViewConfiguration.getScrollBarSize() >> 8), 8 - Color.argb(0, 0, 0, 0)))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = report.getThreatInfo();
                    String auid = lgame.getAuid();
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportCode;
                        args[0] = 1298731849;
                        // TextUtils.getTrimmedLength of an empty string is 0, so the class index
                        // here is 22.
                        int reportIndex = TextUtils.getTrimmedLength("") + 22;
                        char reportKey = (char) (android.os.Process.myTid() >> 22);
                        float maxVolume = AudioTrack.getMaxVolume();
                        ((Class<?>) ClassFinder.find(reportIndex, reportKey,
                                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 16))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reporter, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // File tampering check; a cached result is reused while it is recent enough.
            char tamperKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            // Reads the time of the last file check from a static long field; -1 means nothing has
            // been stored.
            long cpuTime = android.os.Process.getElapsedCpuTime();
            long tamperCheckTime = ((Class<?>) ClassLocator.locate(tamperKey,
                    22 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                    -16777001 - Color.rgb(0, 0, 0))).getField("getAuthInfo").getLong(null);
            // Labelled for the same early exit as the other checks. After it, control always
            // continues to the login setup.
            tamperCheck:
            {
                Object tamperResult;
                // Reuses the stored scanner result for 1874 ms after its time, by the same rule as
                // the other checks.
                if (tamperCheckTime != -1L && tamperCheckTime + 1874L >= SystemClock.elapsedRealtime()) {
                    long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                    tamperResult = ((Class<?>) ClassLocator.locate((char) (1
                            - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1)),
                            20 - TextUtils.indexOf("", '0', 0), (ViewConfiguration.getEdgeSlop() >> 16) + 215))
                            .getField("WebAddress").get(null);
                } else {
                    Context context = getBaseContext();
                    if (context == null) {
                        Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                                (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                        context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                                (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
                    }
                    if (context != null) {
                        context = context.getApplicationContext();
                    }
                    if (context == null) {
                        break tamperCheck;
                    }
                    // Unlike the other checks, the file scanner is an instance constructed with
                    // the application context, and its method is invoked on that instance rather
                    // than statically.
                    Object scanner;
                    try {
                        Object[] args = {context};
                        char scannerKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                        int scannerLength = 21 - (ViewConfiguration.getEdgeSlop() >> 16);
                        long packedChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        scanner = ((Class<?>) ClassLocator.locate(scannerKey, scannerLength,
                                (packedChildPosition < 0L ? -1 : packedChildPosition == 0L ? 0 : 1) + 216))
                                .getDeclaredConstructor(Context.class).newInstance(args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int instanceCode;
                    try {
                        Object[] args = {this};
                        Class<?> codeClass = Class.forName(decodeTail((byte) (PROBE_BYTES[8] + 1),
                                (byte) (PROBE_BYTES[5] - 1), (byte) PROBE_BYTES[5]));
                        byte nameOffset = (byte) -PROBE_BYTES[5];
                        byte nameKey = (byte) (nameOffset + 1);
                        instanceCode = (Integer) codeClass.getMethod(decodeTail(nameOffset, nameKey, (byte) nameKey),
                                Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // These six asset paths are handed to the scanner in this order; adding,
                    // removing or renaming an entry changes what the scan covers.
                    String[] checkedFiles = {"assets/MSDKBuglyConfig.json", "assets/MSDKConfig.ini", "assets/MSDKRetMsg.json",
                            "assets/record_config.cfg", "assets/CloudConfig/default_cloud.json",
                            "assets/Region/RegionManifest.json"};
                    try {
                        // Arguments match String[] then int. The array sits in one slot of the
                        // Object[], so invoke passes it as a single argument instead of spreading
                        // it.
                        Object[] args = new Object[2];
                        args[1] = instanceCode;
                        args[0] = checkedFiles;
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        tamperResult = ((Class<?>) ClassLocator.locate((char) (decDegrees > 0.0 ? 1
                                : decDegrees == 0.0 ? 0 : -1), 20 - TextUtils.lastIndexOf("", '0', 0),
                                215 - Color.argb(0, 0, 0, 0))).getMethod("WebAddress", String[].class, int.class)
                                .invoke(scanner, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    char holderKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
                    int holderLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 21;
                    float maxVolume = AudioTrack.getMaxVolume();
                    ((Class<?>) ClassLocator.locate(holderKey, holderLength,
                            216 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)))
                            .getField("WebAddress").set(null, tamperResult);
                    // As in the other blocks, the result field is written before the time field.
                    Long checkedAt = SystemClock.elapsedRealtime();
                    ((Class<?>) ClassLocator.locate((char) View.getDefaultSize(0, 0),
                            21 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 215 - Color.alpha(0)))
                            .getField("getAuthInfo").set(null, checkedAt);
                }
                int expectedValue;
                try {
                    // Color.rgb(0, 0, 0) is -16777216, so the key is 16815587 - 16777216 = 38371.
                    // The lookup for the actual value below reaches the same 38371, because
                    // TextUtils.lastIndexOf("", '0') is -1.
                    char valueKey = (char) (Color.rgb(0, 0, 0) + 16815587);
                    int valueLength = 13 - TextUtils.lastIndexOf("", '0', 0, 0);
                    float complexFloat = TypedValue.complexToFloat(0);
                    expectedValue = (Integer) ((Class<?>) ClassLocator.locate(valueKey, valueLength,
                            1337 - (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1)))
                            .getMethod("ThirdAppInfoNew").invoke(tamperResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualValue;
                try {
                    actualValue = (Integer) ((Class<?>) ClassLocator.locate((char) (TextUtils.lastIndexOf("", '0') + 38372),
                            Color.alpha(0) + 14, TextUtils.indexOf("", "", 0) + 1337)).getMethod("getAuthInfo")
                            .invoke(tamperResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Unequal values trigger a report; equal values let onCreate go on to the login.
                if (actualValue != expectedValue) {
                    List details = new ArrayList<>();
                    Object tamperDetail;
                    try {
                        tamperDetail = ((Class<?>) ClassLocator.locate((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16)
                                + 38371), Color.red(0) + 14, 1336 - ImageFormat.getBitsPerPixel(0)))
                                .getMethod("getHost").invoke(tamperResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(tamperDetail);
                    // One detail, read from the scanner result, is attached to the FILES_TAMPERED
                    // report.
                    HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.FILES_TAMPERED, details);
                    // Uses the same packing with 0x900000000, which sets bits 32 and 35. Bit 32
                    // lies above the 32 bits kept by the mask, so it never mixes with the copied
                    // value.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x900000000L;
                    Object reporter;
                    try {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        reporter = ((Class<?>) ClassFinder.find(40
                                - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) View.resolveSizeAndState(0, 0, 0),
                                8 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = report.getThreatInfo();
                    String auid = lgame.getAuid();
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportCode;
                        args[0] = 1298731849;
                        long uptime = SystemClock.uptimeMillis();
                        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        ((Class<?>) ClassFinder.find(23
                                - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                (char) (decDegrees > 0.0 ? 1
                                : decDegrees == 0.0 ? 0 : -1),
                                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 17))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reporter, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // Reached only after all three checks finish without throwing. Android requires
            // super.onCreate to be called before onCreate returns normally.
            super.onCreate(savedInstanceState);
            // Cleared first so that only the Google case below enables the single retry in
            // onError.
            retryGoogleLogin = false;
            Intent intent = getIntent();

            // With no handle there is nowhere to send a result, so the activity closes without
            // starting a login or calling onLaunch.
            long ptr = intent.getLongExtra(getPointerName(), INVALID_PTR);
            if (ptr == INVALID_PTR) {
                finish();
                return;
            }


            // The parameters come back from the Intent as a Serializable and are cast; login in
            // this class is what stores them.
            SocialLoginParameters params = (SocialLoginParameters)intent.getSerializableExtra(LOGIN_PARAMS);

            // The provider sign-in is started before onLaunch, so native code learns of this
            // activity after the login has begun.
            switch(params.platform) {
                case PLATFORM_FACEBOOK_AUTH:
                    FacebookLogin.login(this, params.scopes);
                    break;
                case PLATFORM_GOOGLE_AUTH:
                    // Set before the start call, so an in-progress error reported from inside
                    // GoogleLogin.start already qualifies for the retry.
                    retryGoogleLogin = true;
                    GoogleLogin.start(this, params.googleTokenOAuthId, params.scopes);
                    break;
                default:
                    // finish() does not return from onCreate, so an unknown platform still reaches
                    // the onLaunch call below.
                    finish();
            }

            try {
                // Passes the handle and this activity to native code. If no native implementation
                // is registered, the error is logged and the login already started goes on.
                onLaunch(ptr, this);
            } catch (UnsatisfiedLinkError e) {
                Log.e("SocialLoginActivity", "Error finding onLaunch handler", e);
            }
        } catch (Throwable t) {
            // rethrow throws t unchanged, checked exceptions included; the throw keyword only
            // tells the compiler that the catch block ends here.
            throw rethrow(t);
        }
    }

    /**
     * Sends a cancel for the current handle. Once the native call succeeds the extra is removed,
     * so later callbacks and onDestroy find INVALID_PTR and send nothing more. If the native
     * method is missing, the extra stays. The activity finishes either way.
     */
    public void onCancel() {
        final Intent intent = getIntent();
        long ptr = intent.getLongExtra(getPointerName(), INVALID_PTR);
        if (ptr != INVALID_PTR) {
            try {
                onCancel(ptr);
                intent.removeExtra(getPointerName());
            } catch (UnsatisfiedLinkError e) {
                Log.e("SocialLoginActivity", "Error finding onCancel handler", e);
            }
        }
        finish();
    }

    /**
     * Sends the provider token to native code with the handle, then removes the extra so that
     * onDestroy does not also report a cancel. The activity finishes whether or not a handle was
     * present.
     */
    public void onLogin(String token) {
        final Intent intent = getIntent();
        long ptr = intent.getLongExtra(getPointerName(), INVALID_PTR);
        if (ptr != INVALID_PTR) {
            try {
                onLogin(ptr, token);
                intent.removeExtra(getPointerName());
            } catch (UnsatisfiedLinkError e) {
                Log.e("SocialLoginActivity", "Error finding onLogin handler", e);
            }
        }
        finish();
    }

    /**
     * Shorthand for an error without a provider code; 0 is passed on as the code.
     */
    public void onError(String message) {
        onError(message, 0);
    }

    /**
     * Handles a provider error. For Google, the first SIGN_IN_CURRENTLY_IN_PROGRESS error restarts
     * the sign-in instead of reporting. For example, a Google start followed by two in-progress
     * errors restarts once and reports the second, because the flag is cleared before the restart.
     */
    public void onError(String message, int code) {
        final Intent intent = getIntent();
        long ptr = intent.getLongExtra(getPointerName(), INVALID_PTR);
        if (retryGoogleLogin) {
            // Any other code seen while the flag is set falls through and is reported, and the
            // flag stays set as the activity finishes.
            if (code == GoogleLogin.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                Log.i("SocialLoginActivity", "Attempting to retry google signin after SIGN_IN_CURRENTLY_IN_PROGRESS");
                retryGoogleLogin = false;

                // Reads the parameters from the Intent again, since the activity keeps no copy of
                // them.
                SocialLoginParameters params = (SocialLoginParameters)intent.getSerializableExtra(LOGIN_PARAMS);
                GoogleLogin.start(this, params.googleTokenOAuthId, params.scopes);
                return;
            }
        }
        // Delivery follows the same pattern as onCancel and onLogin: the extra is removed only
        // after the native call succeeds.
        if (ptr != INVALID_PTR) {
            try {
                onError(ptr, message, code);
                intent.removeExtra(getPointerName());
            } catch (UnsatisfiedLinkError e) {
                Log.e("SocialLoginActivity", "Error finding onError handler", e);
            }
        }
        finish();
    }

    /**
     * Entry point for callers: stores the native handle and the parameters as extras and starts
     * this activity. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an
     * Activity, such as an application context.
     */
    static void login(long ptr, SocialLoginParameters params, Context context) {
        Intent intent = new Intent(context, SocialLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(getPointerName(), ptr);
        intent.putExtra(LOGIN_PARAMS, params);
        context.startActivity(intent);
    }

    /**
     * Signs out of the provider named in params without starting the activity; platforms other
     * than the two constants are ignored.
     */
    static void logout(SocialLoginParameters params, Context context) {
        switch(params.platform) {
            case PLATFORM_FACEBOOK_AUTH:
                FacebookLogin.logout();
                break;
            case PLATFORM_GOOGLE_AUTH:
                GoogleLogin.logout(context, params.googleTokenOAuthId, params.scopes);
                break;
        }
    }

    /**
     * Forwards the result of an activity launched by a login helper to the helper for the platform
     * in this activity's parameters; other platforms are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialLoginParameters params = (SocialLoginParameters)getIntent().getSerializableExtra(LOGIN_PARAMS);
        switch(params.platform) {
            case PLATFORM_FACEBOOK_AUTH:
                FacebookLogin.onResult(requestCode, resultCode, data);
                break;

            case PLATFORM_GOOGLE_AUTH:
                GoogleLogin.onResult(this, requestCode, resultCode, data);
                break;
        }
    }

    /**
     * When the activity is finishing and the handle is still present, no result has gone out yet,
     * so onCancel sends one before teardown. The extra is then removed whether or not the activity
     * is finishing.
     */
    @Override
    protected void onDestroy() {
        final Intent intent = getIntent();
        long ptr = intent.getLongExtra(getPointerName(), INVALID_PTR);
        if (isFinishing() && ptr != INVALID_PTR) {
            onCancel();
        }
        intent.removeExtra(getPointerName());
        super.onDestroy();
    }

    /**
     * Implemented in native code and keyed by the ptr handle. Calling one with no registered
     * implementation throws UnsatisfiedLinkError, which each Java caller here catches and logs.
     */
    native static void onLaunch(long ptr, SocialLoginActivity activity);
    native static void onCancel(long ptr);
    native static void onLogin(long ptr, String token);
    native static void onError(long ptr, String message, int code);

    /**
     * Closes the activity on the UI thread without reporting anything; it may be called from any
     * thread. Removing the extra before finish makes onDestroy see INVALID_PTR and skip the
     * cancel.
     */
    public void Destroy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = getIntent();
                intent.removeExtra(getPointerName());
                finish();
            }
        });
    }

    /**
     * super.attachBaseContext runs first so the base context is in place. Then the same
     * probe-gated monitor setup as in onCreate runs, using the passed context instead of
     * getBaseContext.
     */
    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
            Class<?> probeClass = Class.forName(decodeHead((short) 292, (byte) ENCODED_TABLE[238], (byte) ENCODED_TABLE[6]));
            byte probeKey = (byte) (ENCODED_TABLE[1] + 1);
            int probeValue = ((Integer) probeClass.getDeclaredMethod(decodeHead((short) 288, probeKey, (byte) (probeKey - 2)))
                    .invoke(null)).intValue() % 100000;
            if (probeValue < 99000 || probeValue > 99999) {
                Context applicationContext;
                // A null context leaves applicationContext null, and the setup below is skipped.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                if (applicationContext != null) {
                    Object monitor;
                    try {
                        monitor = ((Class<?>) ClassFinder.find(39 - View.MeasureSpec.getSize(0),
                                (char) View.resolveSize(0, 0), 8 - KeyEvent.keyCodeFromString("")))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstParam = decodeHead((short) 87, (byte) ENCODED_TABLE[165], (byte) ENCODED_TABLE[135]);
                    String secondParam = decodeHead((short) ENCODED_TABLE[19], (byte) ENCODED_TABLE[4],
                            (byte) ENCODED_TABLE[5]);
                    String thirdParam = decodeHead((short) 225, (byte) ENCODED_TABLE[4], (byte) ENCODED_TABLE[238]);
                    String fourthParam = decodeHead((short) 134, (byte) ENCODED_TABLE[5], (byte) ENCODED_TABLE[198]);
                    String fifthParam = decodeHead((short) 199, (byte) (ENCODED_TABLE[168] - 1),
                            (byte) ENCODED_TABLE[66]);
                    try {
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthParam;
                        args[5] = true;
                        args[4] = fourthParam;
                        args[3] = thirdParam;
                        args[2] = secondParam;
                        args[1] = firstParam;
                        args[0] = applicationContext;
                        // Same method and eight arguments as in onCreate, so when the probe falls
                        // outside the range the setup runs twice for one activity, once here and
                        // once in onCreate.
                        int initIndex = 22 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        char initKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        ((Class<?>) ClassFinder.find(initIndex, initKey,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(monitor, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * This override and the two below only delegate to Activity and change nothing.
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

    /**
     * Before super.onPause, passes the application context to a method on the monitor. A failure
     * in either reflective call propagates unchanged, and super.onPause is then not reached.
     */
    @Override
    protected void onPause() {
        try {
            Context context = getBaseContext();
            if (context == null) {
                Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                        (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                        (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
            }
            if (context != null) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                Object monitor;
                try {
                    monitor = ((Class<?>) ClassFinder.find(Color.green(0) + 39, (char) View.getDefaultSize(0, 0),
                            TextUtils.getTrimmedLength("") + 8)).getMethod("ThirdAppInfoNew").invoke(null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {context};
                    ((Class<?>) ClassFinder.find(TextUtils.lastIndexOf("", '0') + 23,
                            (char) View.getDefaultSize(0, 0), 16 - TextUtils.lastIndexOf("", '0', 0, 0)))
                            .getMethod("getAuthInfo", Context.class).invoke(monitor, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onPause();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors onPause: the monitor gets the application context through a different method before
     * super.onResume, and a failure skips super.onResume.
     */
    @Override
    protected void onResume() {
        try {
            Context context = getBaseContext();
            if (context == null) {
                Class<?> contextClass = Class.forName(decodeHead((short) -ENCODED_TABLE[183],
                        (byte) ENCODED_TABLE[234], (byte) ENCODED_TABLE[6]));
                context = (Context) contextClass.getMethod(decodeHead((short) 208, (byte) ENCODED_TABLE[238],
                        (byte) ENCODED_TABLE[43])).invoke(null, (Object[]) null);
            }
            if (context != null) {
                context = context.getApplicationContext();
            }
            if (context != null) {
                Object monitor;
                try {
                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                    monitor = ((Class<?>) ClassFinder.find((packedGroup < 0L ? -1
                            : packedGroup == 0L ? 0 : 1) + 39,
                            (char) (ViewConfiguration.getTapTimeout() >> 16), AndroidCharacter.getMirror('0') - 40))
                            .getMethod("ThirdAppInfoNew").invoke(null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {context};
                    int resumeIndex = 22 - Color.green(0);
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    ((Class<?>) ClassFinder.find(resumeIndex,
                            (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                            16 - TextUtils.indexOf("", '0'))).getMethod("ThirdAppInfoNew", Context.class)
                            .invoke(monitor, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onResume();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Delta table read only by decodeTail. Changing a byte changes every byte decoded after that
     * position in the same string, because the deltas accumulate.
     */
    public static final byte[] PROBE_BYTES = {2, -49, -64, -104, 7, 1, -7, -4, 13, -9, -3, 51, -23, -16, 13, 39, -42, 13, 1, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -36, 8, 1, 17, -6};

    public static final int DEFAULT_LIMIT = 200;

    /**
     * Delta table read by decodeHead. Callers also cast some of its entries and use them directly
     * as offsets, length keys and seeds, so an edit can change both the decoded text and where
     * decoding starts.
     */
    public static final byte[] ENCODED_TABLE = {113, 60, 96, 99, 2, 0, 47, -44, 46, -44, -3, -6, 51, -43, -5, -2, 1, 4, 0, -1, -2, 51, -53, 52, -2, 1, -44, -2, 46, 0, -3, -44, -5, 50, -44, 45, -45, 0, 1, 47, -3, -46, -1, 49, -47, -5, 53, -49, -1, -3, 0, 51, -46, -6, 53, 1, -3, -44, -2, -2, 50, -49, 4, -2, 2, -8, 7, 13, -10, 14, -3, -6, -5, -54, 51, 15, 0, -66, 19, 34, 17, -11, 13, -13, 11, 5, -37, 20, 10, -13, -4, 3, -3, 1, 44, -47, 50, -2, -45, 2, -1, 47, -4, 2, -3, -49, 5, 45, 0, 0, -1, 5, -2, -52, 52, -1, 0, -43, -2, 3, -2, -5, 0, -2, 2, -1, 52, -51, 49, 2, -48, -2, -3, 7, -4, 6, -4, 47, 2, 12, 0, -4, 3, -57, -11, 0, 67, -9, 6, 5, -71, 58, -6, 12, -8, 14, -69, 70, -12, 10, -13, -4, 19, -17, -2, 18, 1, -70, 57, 14, -20, 17, -14, 15, -2, 4, -20, 17, -13, -55, 53, 12, -2, -62, 50, 15, -7, -58, 58, 5, -7, -2, 14, 1, -69, 71, -68, -3, 54, 17, -17, 9, 6, -1, -11, 5, -5, 8, -9, 69, -9, 6, 5, 18, -3, 0, -13, 9, 6, -51, 47, 0, -4, -3, -6, -2, 19, -11, 6, -1, -42, -5, 50, -44, 40, 5, -50, -1, 48, -43, -5, 51, -2, -49, 4, -3, 48, -50, 52, -5, 4, -48, 1, 46, 2, 0, -54, 8, 46, -45, 42, -51, 1, 2, 46, -44, 45, 4, -48, 3, -5, 5, 45, -49, 48, -2, -51, 9, 0, -3, 0, 0, 46, -52, 52, -49, -3, 3, 0, 5, 1, 42, 1, 12, -36, 20, -5, 13, -10, 14, -3, -6, -5, -54, 65, 4, -69, 34, 34, -3, -12, 2, 14, 0};

    public static final int DECODE_OFFSET = 173;

    // Decodes a string from the deltas stored in PROBE_BYTES.
    private static String decodeTail(int offset, byte lengthKey, short seed) {
        // Builds 16 - 2 * lengthKey bytes. The first is seed + 105, and each next one subtracts
        // the next table entry and adds 2. With lengthKey 6 the result has 4 bytes; a seed of 0
        // followed by deltas 3, -1, 2 gives 105, 104, 107, 107.
        byte[] table = PROBE_BYTES;
        int index = offset + 4;
        int value = seed + 105;
        // A lengthKey of 8 gives length 0, and decoded[0] then throws
        // ArrayIndexOutOfBoundsException. A larger key gives a negative length and
        // NegativeArraySizeException.
        int length = 16 - lengthKey * 2;
        byte[] decoded = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            value = index - last + 2;
        }
        while (true) {
            // The index is advanced before it is read, so the first delta comes from offset + 5,
            // not offset + 4.
            index++;
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                // new String(bytes, 0) is the deprecated high-byte constructor. Each char is its
                // byte read as 0..255 with high byte 0, so negative bytes become 128..255 and no
                // charset is involved.
                return new String(decoded, 0);
            }
            value = value - table[index] + 2;
        }
    }

    /**
     * Generic erasure turns the cast to T into a no-op, so any Throwable, checked or not, is
     * thrown unwrapped. The declared RuntimeException return lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Decodes a string from the deltas stored in ENCODED_TABLE.
    private static String decodeHead(int offset, int lengthKey, short seed) {
        // Builds 66 - lengthKey bytes. The first is seed + 50, and each next one adds table[offset
        // + 5 + i]. With lengthKey 63 and seed 0, deltas 2 and -1 give 50, 52, 51.
        int length = 66 - lengthKey;
        byte[] table = ENCODED_TABLE;
        int index = offset + 4;
        int value = seed + 50;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position = 0;
        if (table == null) {
            value = index + last;
        }
        while (true) {
            // The byte is written before the index moves, and the loop returns right after the
            // last byte, so length bytes are produced from length - 1 deltas.
            decoded[position] = (byte) value;
            index++;
            if (position == last) {
                return new String(decoded, 0);
            }
            position++;
            value += table[index];
        }
    }
}
