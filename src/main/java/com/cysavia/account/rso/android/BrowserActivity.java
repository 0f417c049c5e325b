/*
 * Runs an external browser for a sign-in page and hands the outcome to native code through a
 * pointer given at launch. launch packs the browser intent and pointer into extras, onCreate
 * restores them via persistState, and onResume starts the browser once, then on the next resume
 * calls onRedirect or onCancel depending on whether onNewIntent delivered a data Uri, and
 * finishes. Before that, the lifecycle overrides make reflective calls resolved through
 * ReportClasses and CheckClasses, with names built by decode and decodeShort; onCreate runs three
 * checks whose results are cached in static fields, and reports mismatches through HostInfo.
 */
package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.tencent.lolm.lgame;

import java.util.ArrayList;
import java.util.List;

import protection.CheckClasses;
import protection.ReportClasses;
import security.DetectionFlags;
import security.HostInfo;
import security.HostListener;
import security.HostReporter;
import security.IntPair;

/**
 * Browser-based activity for displaying a RSO page and reporting back the
 * authorization from the result.
 */
public class BrowserActivity extends Activity {
    // Native handlers that receive the outcome of the browser flow.
    native static void onRedirect(long ptr, String fragment);
    /**
     * Called from onResume with the stored pointer when the activity comes back from the browser
     * and its current intent carries no data Uri; the call is skipped while mPtr is null.
     */
    native static void onCancel(long ptr);
    native static void onError(long ptr, String errorMessage);

    /**
     * Intent that opens the page; persistState reads it from the launch extras or the saved
     * bundle, and onResume starts it while mBrowserLaunched is false.
     */
    private Intent mBrowserIntent;
    /**
     * False until onResume has started the browser. A later onResume that finds it true is taken
     * as the return from the browser, so the activity hands over the result and finishes.
     * onSaveInstanceState keeps the flag, so a recreated instance does not open the browser a
     * second time.
     */
    private boolean mBrowserLaunched = false;
    /**
     * Native pointer passed back to onRedirect or onCancel. It is boxed so that null can mean not
     * yet restored. Once persistState has read a bundle it is non-null, because Bundle.getLong
     * returns 0 for a missing key.
     */
    private Long mPtr = null;

    /**
     * Keys shared by the launch extras and the saved-state bundle, which lets persistState read
     * either source in the same way.
     */
    final static String BROWSER_INTENT = "browserIntent";
    final static String BROWSER_LAUNCHED = "browserLaunched";
    final static String PTR = "ptr";

    /**
     * Starts this activity rather than the browser itself. The intent from
     * NativeBrowser.createBrowserIntent travels as a parcelable extra together with the pointer,
     * and only onResume starts it. FLAG_ACTIVITY_NEW_TASK is required when the given context is
     * not an Activity.
     */
    static void launch(long ptr, Context context, String url) {
        Intent i = new Intent(context, com.cysavia.account.rso.android.BrowserActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent browserIntent = NativeBrowser.createBrowserIntent(context, url);
        i.putExtra(BROWSER_INTENT, browserIntent);
        i.putExtra(PTR, ptr);

        // getPackage returns null when no package was set on the browser intent, and the log line
        // then shows null.
        Log.i("BrowserActivity", "Launching BrowserActivity with package=" + browserIntent.getPackage());

        context.startActivity(i);
    }

    /**
     * Delivers the redirect Uri back to a running instance. CLEAR_TOP with SINGLE_TOP routes it to
     * the existing instance through onNewIntent. A fresh instance would have no extras, so
     * persistState would receive null and finish before onResume could report anything.
     */
    public static Intent createResponseIntent(Context context, Uri uri) {
        Intent i = new Intent(context, com.cysavia.account.rso.android.BrowserActivity.class);
        i.setData(uri);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    public Context getApplicationContext() {
        Context applicationContext = super.getApplicationContext();
        return applicationContext;
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    /**
     * super runs first so the activity has its base context before any reflective work. The gate
     * value comes from a no-argument static method of a class whose class and method names decode
     * builds. Any failure, including one thrown inside a reflected call, leaves this override
     * unchecked.
     */
    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
            Class<?> checkClass = Class.forName(decode((short) STRING_TABLE[5], (byte) STRING_TABLE[139],
                    (byte) STRING_TABLE[238]));
            byte seed = (byte) STRING_TABLE[5];
            // invoke(null) requires a static method, and the cast throws ClassCastException unless
            // the method returns an Integer. Java's remainder keeps the sign of the dividend, so
            // the value lies in -99999..99999 and negative values always pass the gate. For
            // example, 1234599500 gives 99500, which skips the setup.
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decode((short) STRING_TABLE[17], seed,
                    (byte) (seed | 0x3d))).invoke(null)).intValue() % 100000;
            // The reporter is initialised unless the reflected value falls in 99000..99999
            if (checkValue < 99000 || checkValue > 99999) {
                Context applicationContext;
                // A null context stays null here, which skips the setup. Otherwise the reporter
                // receives the application context rather than the context that was passed in.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                if (applicationContext != null) {
                    Object reporter;
                    try {
                        // The lookup arguments come from platform calls with fixed results.
                        // getCapsMode with no requested modes gives 0, so the group is 39. A
                        // thread priority lies in -20..19, so adding 20 and shifting right by 6
                        // gives 0. The CPU-time sign plus 7 gives 8 once the process has used CPU.
                        // The same triple (39, 0, 8) fetches the reporter instance in onCreate,
                        // onPause and onResume.
                        int classGroup = TextUtils.getCapsMode("", 0, 0) + 39;
                        char classKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        reporter = ((Class) ReportClasses.resolve(classGroup, classKey,
                                (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 7))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        // Method.invoke wraps an exception thrown by its target in
                        // InvocationTargetException, and rethrowing the cause surfaces the
                        // original exception. A failure without a cause, such as
                        // NoSuchMethodException from getMethod, is rethrown as it is. Most
                        // reflective steps below use the same unwrapping.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The five strings, the boolean and the int constant form the eight arguments
                    // of the reporter's ThirdAppInfoNew(Context, String, String, String, String,
                    // boolean, String, int). onCreate builds the same values again.
                    String firstArg = decode((short) 205, (byte) STRING_TABLE[46], (byte) STRING_TABLE[165]);
                    String secondArg = decode((short) 293, (byte) (STRING_TABLE[151] + 1), (byte) STRING_TABLE[4]);
                    String thirdArg = decode((short) STRING_TABLE[146], (byte) STRING_TABLE[84],
                            (byte) STRING_TABLE[4]);
                    String fourthArg = decode((short) 158, (byte) STRING_TABLE[85], (byte) STRING_TABLE[5]);
                    byte fifthSeed = (byte) STRING_TABLE[23];
                    String fifthArg = decode((short) 93, fifthSeed, (byte) (fifthSeed + 4));
                    // Resolves to (22, 0, 17). getPackedPositionGroup(0) is 0, and
                    // ImageFormat.getBitsPerPixel of the unknown format 0 is -1, so -1 - (-1) is
                    // 0. The key repeat timeout is far below 65536, so shifting it right by 16
                    // gives 0. Slots are filled last to first, but only the finished array reaches
                    // invoke; their order must match the parameter types given to getMethod.
                    try {
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthArg;
                        args[5] = true;
                        args[4] = fourthArg;
                        args[3] = thirdArg;
                        args[2] = secondArg;
                        args[1] = firstArg;
                        args[0] = applicationContext;
                        ((Class) ReportClasses.resolve(22 - ExpandableListView.getPackedPositionGroup(0L),
                                (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                                17 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(reporter, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
        } catch (Throwable thrown) {
            // attachBaseContext cannot declare checked throwables from reflection, so they leave
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        return resources;
    }

    /**
     * Runs the gated reporter setup, then the checks reported with the EMULATOR, ROOTED and
     * FILES_TAMPERED flags, in that order. Only afterwards does it call super.onCreate and restore
     * state. Each check keeps its result and an elapsedRealtime timestamp in static fields of a
     * class resolved through CheckClasses, so the cache is shared by every instance in the process
     * and survives recreation of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Same gate as in attachBaseContext. When it passes, the reporter setup runs here
            // again with the application context.
            Class<?> checkClass = Class.forName(decode((short) STRING_TABLE[5], (byte) STRING_TABLE[139],
                    (byte) STRING_TABLE[238]));
            byte seed = (byte) STRING_TABLE[5];
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decode((short) STRING_TABLE[17], seed,
                    (byte) (seed | 0x3d))).invoke(null)).intValue() % 100000;
            // The reporter is initialised unless the reflected value falls in 99000..99999
            if (checkValue < 99000 || checkValue > 99999) {
                Context baseContext = getBaseContext();
                // getBaseContext can be null before attachment. The fallback fetches a Context
                // from a no-argument static method of a class whose name decode builds. The same
                // fallback opens each check below, as well as onPause and onResume.
                if (baseContext == null) {
                    // Fall back to a context obtained by reflection
                    Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                            (byte) STRING_TABLE[234]));
                    baseContext = (Context) contextProvider.getMethod(decode((short) 84, (byte) STRING_TABLE[88],
                            (byte) STRING_TABLE[238])).invoke(null);
                }
                if (baseContext != null) {
                    baseContext = baseContext.getApplicationContext();
                }
                if (baseContext != null) {
                    Object reporter;
                    try {
                        reporter = ((Class) ReportClasses.resolve(39 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), 8 - Color.red(0)))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstArg = decode((short) 205, (byte) STRING_TABLE[46], (byte) STRING_TABLE[165]);
                    String secondArg = decode((short) 293, (byte) (STRING_TABLE[151] + 1), (byte) STRING_TABLE[4]);
                    String thirdArg = decode((short) STRING_TABLE[146], (byte) STRING_TABLE[84],
                            (byte) STRING_TABLE[4]);
                    String fourthArg = decode((short) 158, (byte) STRING_TABLE[85], (byte) STRING_TABLE[5]);
                    byte fifthSeed = (byte) STRING_TABLE[23];
                    String fifthArg = decode((short) 93, fifthSeed, (byte) (fifthSeed + 4));
                    // Also resolves to (22, 0, 17). indexOf on an empty string is -1, so 21 - (-1)
                    // is 22 and -1 + 18 is 17. The pressed-state duration shifted right by 16 is
                    // 0.
                    try {
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthArg;
                        args[5] = true;
                        args[4] = fourthArg;
                        args[3] = thirdArg;
                        args[2] = secondArg;
                        args[1] = firstArg;
                        args[0] = baseContext;
                        ((Class) ReportClasses.resolve(21 - TextUtils.indexOf("", '0'),
                                (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                TextUtils.indexOf("", '0') + 18))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(reporter, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // complexToFraction of 0 is 0, so the key is 51352 and the lookup is (51352, 9, 206).
            // Its static long field getHost holds the time the EMULATOR result was last computed,
            // and -1 is treated as never computed.
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            long emulatorCheckTime = ((Class) CheckClasses.resolve((char) (51352
                    - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)),
                    9 - ExpandableListView.getPackedPositionGroup(0L), 206 - View.MeasureSpec.getSize(0)))
                    .getField("getHost").getLong(null);
            // The block is labelled so that the case with no context can break out. Breaking out
            // skips the comparison and the report, and leaves the cache unchanged so that the next
            // onCreate tries again.
            emulatorCheck: {
                Object emulatorResult;
                // A cached result younger than 1859 ms is reused
                if (emulatorCheckTime != -1L && emulatorCheckTime + 1859L >= SystemClock.elapsedRealtime()) {
                    // The reuse path reads the same (51352, 9, 206) class: alpha of 0 is 0, and
                    // getPackedPositionForGroup(0) is 0, whose sign adds nothing to 206. For
                    // example, with a stamp of 10000 ms a call at 11859 reuses the cached object,
                    // while one at 11860 recomputes it.
                    char classKey = (char) (51352 - Color.alpha(0));
                    int classGroup = 9 - KeyEvent.keyCodeFromString("");
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    emulatorResult = ((Class) CheckClasses.resolve(classKey, classGroup,
                            (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 206))
                            .getField("getPath").get(null);
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                                (byte) STRING_TABLE[234]));
                        baseContext = (Context) contextProvider.getMethod(decode((short) 84,
                                (byte) STRING_TABLE[88], (byte) STRING_TABLE[238])).invoke(null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    // Without a context nothing is computed or cached.
                    if (baseContext == null) {
                        break emulatorCheck;
                    }
                    // A code for this activity comes from a static method taking Object, on a
                    // class whose class and method names decodeShort builds from
                    // SHORT_STRING_TABLE. The same call precedes the ROOTED and FILES_TAMPERED
                    // checks. The cast needs an Integer result.
                    int activityCode;
                    try {
                        Object[] args = {this};
                        byte classSeed = (byte) (SHORT_STRING_TABLE[5] - 1);
                        Class<?> codeClass = Class.forName(decodeShort(classSeed, (short) classSeed,
                                (int) SHORT_STRING_TABLE[5]));
                        byte methodSeed = (byte) SHORT_STRING_TABLE[5];
                        byte methodLengthSeed = (byte) (methodSeed - 1);
                        activityCode = (Integer) codeClass.getMethod(decodeShort(methodSeed, (short) methodLengthSeed,
                                (int) methodLengthSeed), Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        // The fresh result comes from the static getPath(Context, int, int) of the
                        // (51352, 9, 206) class, called with the application context, the activity
                        // code and 4. The sign terms give 51352, 9 and 206 only while the key
                        // timeout and CPU time are positive and the minimum volume is 0.
                        Object[] args = new Object[3];
                        args[2] = 4;
                        args[1] = activityCode;
                        args[0] = baseContext;
                        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        float minVolume = AudioTrack.getMinVolume();
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        emulatorResult = ((Class) CheckClasses.resolve((char) ((keyTimeout < 0L ? -1
                                : keyTimeout == 0L ? 0 : 1) + 51351),
                                9 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 205))
                                .getMethod("getPath", Context.class, int.class, int.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class) CheckClasses.resolve((char) (TextUtils.getOffsetBefore("", 0) + 51352),
                            ImageFormat.getBitsPerPixel(0) + 10, 206 - (ViewConfiguration.getJumpTapTimeout() >> 16)))
                            .getField("getPath").set(null, emulatorResult);
                    // The result is stored before its timestamp, both on the (51352, 9, 206)
                    // class. The stamp uses the same elapsedRealtime clock that the freshness test
                    // reads, so time spent in deep sleep counts toward the 1859 ms window.
                    Long now = SystemClock.elapsedRealtime();
                    ((Class) CheckClasses.resolve((char) (51352
                            - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                            ImageFormat.getBitsPerPixel(0) + 10, 206 - View.getDefaultSize(0, 0)))
                            .getField("getHost").set(null, now);
                }
                // Both codes come from instance methods on the result object. The lookup (17357,
                // 10, 1327) is a different class from the one that holds the cache, and invoke
                // throws IllegalArgumentException if the object is not an instance of it. getPath
                // gives the expected code and ThirdAppInfoNew the actual one.
                int expectedCode;
                try {
                    long firstClock = SystemClock.elapsedRealtime();
                    char classKey = (char) (17358 - (firstClock < 0L ? -1 : firstClock == 0L ? 0 : 1));
                    int classGroup = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10;
                    long secondClock = SystemClock.elapsedRealtime();
                    expectedCode = (Integer) ((Class) CheckClasses.resolve(classKey, classGroup,
                            (secondClock < 0L ? -1 : secondClock == 0L ? 0 : 1) + 1326))
                            .getMethod("getPath").invoke(emulatorResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualCode;
                try {
                    actualCode = (Integer) ((Class) CheckClasses.resolve((char) (17357 - Color.argb(0, 0, 0, 0)),
                            View.resolveSizeAndState(0, 0, 0) + 10,
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1327))
                            .getMethod("ThirdAppInfoNew").invoke(emulatorResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Equal codes end the check without a report. On a mismatch, details from
                // getAuthInfo and getPort on the result go into the list in that order.
                if (actualCode != expectedCode) {
                    List details = new ArrayList<>();
                    Object firstDetail;
                    try {
                        char classKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 17357);
                        int classGroup = Color.blue(0) + 10;
                        float minVolume = AudioTrack.getMinVolume();
                        firstDetail = ((Class) CheckClasses.resolve(classKey, classGroup,
                                1327 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                .getMethod("getAuthInfo").invoke(emulatorResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(firstDetail);
                    Object secondDetail;
                    try {
                        char classKey = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 17357);
                        long clockNanos = SystemClock.elapsedRealtimeNanos();
                        secondDetail = ((Class) CheckClasses.resolve(classKey,
                                (clockNanos < 0L ? -1 : clockNanos == 0L ? 0 : 1) + 9,
                                KeyEvent.normalizeMetaState(0) + 1327)).getMethod("getPort").invoke(emulatorResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(secondDetail);
                    // The report carries both codes, the EMULATOR flag and the details. Its threat
                    // info list and the id from lgame.getAuid go to the reporter together with a
                    // fixed int and the tagged code.
                    HostInfo report = new HostInfo(actualCode, expectedCode, DetectionFlags.EMULATOR, details);
                    // Shifts bind tighter than & and |, so this takes the upper 32 bits of
                    // getDebugInfo as an unsigned value and sets bit 34 as a tag. For example,
                    // 0x0000001200000034 gives 0x12 and then 0x400000012. The other two checks put
                    // 0x2 and 0x9 in the same position.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x400000000L;
                    Object reporter;
                    try {
                        reporter = ((Class) ReportClasses.resolve((ViewConfiguration.getPressedStateDuration() >> 16)
                                + 39, (char) View.resolveSizeAndState(0, 0, 0), Color.argb(0, 0, 0, 0) + 8))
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
                    // Sends through ThirdAppInfoNew(int, long, List, String) on the (22, 0, 17)
                    // class. A thread id is below 2^22 and the mirror of '0' is '0', so both
                    // adjustments are 0.
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportCode;
                        args[0] = 1004335249;
                        ((Class) ReportClasses.resolve((android.os.Process.myTid() >> 22) + 22,
                                (char) (AndroidCharacter.getMirror('0') - 48),
                                (ViewConfiguration.getWindowTouchSlop() >> 8) + 17))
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

            // The long-press timeout is below 65536 and both clocks are positive, so the lookup is
            // (0, 3, 254). In this check, getPath holds the timestamp and getAuthInfo holds the
            // IntPair result.
            char rootKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
            long realtime = SystemClock.elapsedRealtime();
            long realtimeNanos = SystemClock.elapsedRealtimeNanos();
            long rootCheckTime = ((Class) CheckClasses.resolve(rootKey,
                    4 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1),
                    255 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1))).getField("getPath")
                    .getLong(null);
            // Same structure as the EMULATOR check, but with a 1927 ms window and an IntPair
            // result that needs no further reflection to read.
            rootCheck: {
                IntPair rootResult;
                // A cached result younger than 1927 ms is reused
                if (rootCheckTime != -1L && rootCheckTime + 1927L >= SystemClock.elapsedRealtime()) {
                    char classKey = (char) ExpandableListView.getPackedPositionGroup(0L);
                    int classGroup = 3 - KeyEvent.keyCodeFromString("");
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    // Unlike the other two checks, the cached root result is cast straight to
                    // IntPair and read through getSecond (expected) and getFirst (actual).
                    rootResult = (IntPair) ((Class) CheckClasses.resolve(classKey, classGroup,
                            255 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                            .getField("getAuthInfo").get(null);
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                                (byte) STRING_TABLE[234]));
                        baseContext = (Context) contextProvider.getMethod(decode((short) 84,
                                (byte) STRING_TABLE[88], (byte) STRING_TABLE[238])).invoke(null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break rootCheck;
                    }
                    int activityCode;
                    try {
                        Object[] args = {this};
                        byte classSeed = (byte) (SHORT_STRING_TABLE[5] - 1);
                        Class<?> codeClass = Class.forName(decodeShort(classSeed, (short) classSeed,
                                (int) SHORT_STRING_TABLE[5]));
                        byte methodSeed = (byte) SHORT_STRING_TABLE[5];
                        byte methodLengthSeed = (byte) (methodSeed - 1);
                        activityCode = (Integer) codeClass.getMethod(decodeShort(methodSeed, (short) methodLengthSeed,
                                (int) methodLengthSeed), Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The result comes from the static ThirdAppInfoNew(Context, int, int,
                    // HostListener) on the (0, 3, 254) class. The listener is a HostReporter built
                    // with the same int that leads every report call, and 544 is passed as the
                    // third argument.
                    HostReporter callback = new HostReporter(1004335249);
                    try {
                        Object[] args = new Object[4];
                        args[3] = callback;
                        args[2] = 544;
                        args[1] = activityCode;
                        args[0] = baseContext;
                        rootResult = (IntPair) ((Class) CheckClasses.resolve(
                                (char) (TextUtils.lastIndexOf("", '0') + 1),
                                2 - TextUtils.indexOf("", '0', 0), KeyEvent.keyCodeFromString("") + 254))
                                .getMethod("ThirdAppInfoNew", Context.class, int.class, int.class,
                                        HostListener.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Result and then timestamp are stored on (0, 3, 254). complexToFraction of 0
                    // and getDefaultSize(0, 0) are both 0, and lastIndexOf on an empty string is
                    // -1, so 253 - (-1) is 254.
                    float rootFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    ((Class) CheckClasses.resolve((char) (rootFraction > 0.0F ? 1
                            : rootFraction == 0.0F ? 0 : -1), View.getDefaultSize(0, 0) + 3,
                            253 - TextUtils.lastIndexOf("", '0', 0, 0))).getField("getAuthInfo").set(null, rootResult);
                    Long now = SystemClock.elapsedRealtime();
                    ((Class) CheckClasses.resolve((char) View.getDefaultSize(0, 0),
                            KeyEvent.keyCodeFromString("") + 3, View.getDefaultSize(0, 0) + 254))
                            .getField("getPath").set(null, now);
                }
                int expected = rootResult.getSecond();
                int actual = rootResult.getFirst();
                // Equal values end the check. A mismatch is reported with the ROOTED flag and no
                // detail list.
                if (actual != expected) {
                    HostInfo report = new HostInfo(actual, expected, DetectionFlags.ROOTED);
                    // Same tagging as the EMULATOR report, with 0x2 in the upper half; for
                    // example, an upper half of 0x7 gives 0x200000007.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x200000000L;
                    Object reporter;
                    try {
                        reporter = ((Class) ReportClasses.resolve(39 - View.MeasureSpec.getMode(0),
                                (char) (48 - AndroidCharacter.getMirror('0')),
                                (ViewConfiguration.getScrollBarSize() >> 8) + 8)).getMethod("ThirdAppInfoNew")
                                .invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    List<String> threatInfo = report.getThreatInfo();
                    String auid = lgame.getAuid();
                    // Again (22, 0, 17): the touch slop shifted right by 8 and alpha of 0 are both
                    // 0, and MeasureSpec.getSize(0) is 0.
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportCode;
                        args[0] = 1004335249;
                        ((Class) ReportClasses.resolve((ViewConfiguration.getTouchSlop() >> 8) + 22,
                                (char) Color.alpha(0), 17 - View.MeasureSpec.getSize(0)))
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

            // getModifierMetaStateMask has all of its low eight bits set, so its byte cast is -1
            // and adding 1 gives 0; the lookup is (0, 21, 215). In this check, getAuthInfo holds
            // the timestamp and WebAddress holds the result.
            long filesCheckTime = ((Class) CheckClasses.resolve((char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                    21 - (ViewConfiguration.getTouchSlop() >> 8), 215 - TextUtils.getOffsetBefore("", 0)))
                    .getField("getAuthInfo").getLong(null);
            // The window is 1931 ms. Unlike the other two checks, the computing path first
            // constructs a checker instance from the application context and then calls an
            // instance method on it.
            filesCheck: {
                Object filesResult;
                // A cached result younger than 1931 ms is reused
                if (filesCheckTime != -1L && filesCheckTime + 1931L >= SystemClock.elapsedRealtime()) {
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    float complexValue = TypedValue.complexToFloat(0);
                    filesResult = ((Class) CheckClasses.resolve((char) (1
                            - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                            21 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                            215 - (ViewConfiguration.getLongPressTimeout() >> 16))).getField("WebAddress").get(null);
                } else {
                    Context baseContext = getBaseContext();
                    if (baseContext == null) {
                        Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                                (byte) STRING_TABLE[234]));
                        baseContext = (Context) contextProvider.getMethod(decode((short) 84,
                                (byte) STRING_TABLE[88], (byte) STRING_TABLE[238])).invoke(null);
                    }
                    if (baseContext != null) {
                        baseContext = baseContext.getApplicationContext();
                    }
                    if (baseContext == null) {
                        break filesCheck;
                    }
                    // getPackedPositionChild of 0 is -1 because 0 packs a group position, so 216 -
                    // 1 gives 215. The checker's class is therefore the same (0, 21, 215) class
                    // that holds the cache.
                    Object fileChecker;
                    try {
                        Object[] args = {baseContext};
                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long zoomTimeoutAgain = ViewConfiguration.getZoomControlsTimeout();
                        fileChecker = ((Class) CheckClasses.resolve((char) (1
                                - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)),
                                (zoomTimeoutAgain < 0L ? -1 : zoomTimeoutAgain == 0L ? 0 : 1) + 20,
                                ExpandableListView.getPackedPositionChild(0L) + 216))
                                .getDeclaredConstructor(Context.class).newInstance(args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int activityCode;
                    try {
                        Object[] args = {this};
                        byte classSeed = (byte) (SHORT_STRING_TABLE[5] - 1);
                        Class<?> codeClass = Class.forName(decodeShort(classSeed, (short) classSeed,
                                (int) SHORT_STRING_TABLE[5]));
                        byte methodSeed = (byte) SHORT_STRING_TABLE[5];
                        byte methodLengthSeed = (byte) (methodSeed - 1);
                        activityCode = (Integer) codeClass.getMethod(decodeShort(methodSeed, (short) methodLengthSeed,
                                (int) methodLengthSeed), Object.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Six asset paths are checked together, passed as a String[] with the activity
                    // code to WebAddress(String[], int) on the checker.
                    String[] files = {"assets/MSDKBuglyConfig.json", "assets/MSDKConfig.ini", "assets/MSDKRetMsg.json",
                            "assets/record_config.cfg", "assets/CloudConfig/default_cloud.json",
                            "assets/Region/RegionManifest.json"};
                    try {
                        Object[] args = new Object[2];
                        args[1] = activityCode;
                        args[0] = files;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        filesResult = ((Class) CheckClasses.resolve((char) ((uptimeMillis < 0L ? -1
                                : uptimeMillis == 0L ? 0 : 1) - 1), Color.alpha(0) + 21, 215 - Color.red(0)))
                                .getMethod("WebAddress", String[].class, int.class).invoke(fileChecker, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class) CheckClasses.resolve((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                            (KeyEvent.getMaxKeyCode() >> 16) + 21, KeyEvent.keyCodeFromString("") + 215))
                            .getField("WebAddress").set(null, filesResult);
                    // The result is stored first, then the timestamp. getGidForName of an empty
                    // name is -1, so 214 - (-1) keeps the lookup at 215.
                    Long now = SystemClock.elapsedRealtime();
                    long nowNanos = SystemClock.elapsedRealtimeNanos();
                    ((Class) CheckClasses.resolve((char) (1
                            - (nowNanos < 0L ? -1 : nowNanos == 0L ? 0 : 1)),
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 21,
                            214 - android.os.Process.getGidForName(""))).getField("getAuthInfo").set(null, now);
                }
                // The codes come from a class resolved as (38371, 14, 1337). ThirdAppInfoNew gives
                // the expected code and getAuthInfo the actual one. On a mismatch, getHost
                // supplies the single detail.
                int expectedCode;
                try {
                    expectedCode = (Integer) ((Class) CheckClasses.resolve(
                            (char) (TextUtils.indexOf("", '0', 0) + 38372),
                            14 - (ViewConfiguration.getLongPressTimeout() >> 16),
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 1337)).getMethod("ThirdAppInfoNew")
                            .invoke(filesResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualCode;
                try {
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    actualCode = (Integer) ((Class) CheckClasses.resolve((char) (38372
                            - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)),
                            13 - TextUtils.indexOf("", '0', 0),
                            (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1337)).getMethod("getAuthInfo")
                            .invoke(filesResult);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (actualCode != expectedCode) {
                    List details = new ArrayList<>();
                    Object detail;
                    try {
                        detail = ((Class) CheckClasses.resolve((char) (38371 - (ViewConfiguration.getTouchSlop() >> 8)),
                                62 - AndroidCharacter.getMirror('0'),
                                (byte) KeyEvent.getModifierMetaStateMask() + 1338))
                                .getMethod("getHost").invoke(filesResult);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(detail);
                    // Reported with the FILES_TAMPERED flag and the tag 0x9 above the lower 32
                    // bits; for example, an upper half of 0x3 becomes 0x900000003.
                    HostInfo report = new HostInfo(actualCode, expectedCode, DetectionFlags.FILES_TAMPERED,
                            details);
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x900000000L;
                    Object reporter;
                    try {
                        int classGroup = 39 - TextUtils.getOffsetAfter("", 0);
                        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        reporter = ((Class) ReportClasses.resolve(classGroup,
                                (char) (1 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 8)).getMethod("ThirdAppInfoNew")
                                .invoke(null);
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
                        args[0] = 1004335249;
                        ((Class) ReportClasses.resolve((ViewConfiguration.getScrollBarSize() >> 8) + 22,
                                (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                View.getDefaultSize(0, 0) + 17))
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
            // super.onCreate runs only after all three checks, so a failure in any check
            // propagates before the framework setup and the state restore run.
            super.onCreate(savedInstanceState);
            // A first creation reads the launch extras. A recreation reads the bundle that
            // onSaveInstanceState filled, which carries the launched flag forward.
            if (savedInstanceState == null) {
                persistState(getIntent().getExtras());
            } else {
                persistState(savedInstanceState);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Saves the browser state so that it survives a recreation of this
     * Activity.
     *
     * @param outState the Bundle to which the Activity state was saved
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys persistState reads. Keeping the launched flag makes a recreated
        // instance wait for the browser's return instead of opening it again.
        outState.putBoolean(BROWSER_LAUNCHED, mBrowserLaunched);
        outState.putParcelable(BROWSER_INTENT, mBrowserIntent);
        outState.putLong(PTR, mPtr);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the following onResume would still return the launch
        // intent, which has no data, and the flow would end with onCancel instead of onRedirect.
        setIntent(intent);
    }

    /**
     * Before super.onPause, calls getAuthInfo(Context) on the reporter instance with the
     * application context. When no context can be found, that call is skipped and only
     * super.onPause runs.
     */
    @Override
    protected void onPause() {
        try {
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                        (byte) STRING_TABLE[234]));
                baseContext = (Context) contextProvider.getMethod(decode((short) 84, (byte) STRING_TABLE[88],
                        (byte) STRING_TABLE[238])).invoke(null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object reporter;
                try {
                    reporter = ((Class) ReportClasses.resolve(TextUtils.indexOf("", '0', 0) + 40,
                            (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                            8 - KeyEvent.normalizeMetaState(0))).getMethod("ThirdAppInfoNew").invoke(null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Again (22, 0, 17): the double-tap timeout shifted right by 16, blue of 0 and
                // getDefaultSize(0, 0) are all 0.
                try {
                    Object[] args = {baseContext};
                    ((Class) ReportClasses.resolve((ViewConfiguration.getDoubleTapTimeout() >> 16) + 22,
                            (char) Color.blue(0), View.getDefaultSize(0, 0) + 17))
                            .getMethod("getAuthInfo", Context.class).invoke(reporter, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onPause();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Calls the reporter's ThirdAppInfoNew(Context) before super.onResume, then drives the browser
     * flow. The first resume starts the browser, and any later resume ends the flow.
     */
    @Override
    protected void onResume() {
        try {
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                Class<?> contextProvider = Class.forName(decode((short) 230, (byte) STRING_TABLE[139],
                        (byte) STRING_TABLE[234]));
                baseContext = (Context) contextProvider.getMethod(decode((short) 84, (byte) STRING_TABLE[88],
                        (byte) STRING_TABLE[238])).invoke(null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object reporter;
                try {
                    int classGroup = 39 - ExpandableListView.getPackedPositionType(0L);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                    reporter = ((Class) ReportClasses.resolve(classGroup,
                            (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                            9 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)))
                            .getMethod("ThirdAppInfoNew").invoke(null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Same (22, 0, 17) target: getOffsetBefore of offset 0 is 0, and both timing
                // values shifted right by 16 are 0.
                try {
                    Object[] args = {baseContext};
                    ((Class) ReportClasses.resolve(TextUtils.getOffsetBefore("", 0) + 22,
                            (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                            17 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)))
                            .getMethod("ThirdAppInfoNew", Context.class).invoke(reporter, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onResume();
            // Check if the browser has been launched
            if (!mBrowserLaunched) {
                // The flag is set only after startActivity returns, so if starting the browser
                // throws, the flag stays false and the exception leaves through sneakyThrow.
                startActivity(mBrowserIntent);
                mBrowserLaunched = true;
            } else {
                // Browser has been launched, check for a response intent
                Intent intent = getIntent();
                Uri responseUri = intent.getData();
                if (responseUri != null) {
                    // Redirect url found means the authorization has completed.
                    try {
                        if (mPtr != null) {
                            // The whole Uri string is passed, query and fragment included.
                            onRedirect(mPtr, responseUri.toString());
                        }
                    } catch (UnsatisfiedLinkError e) {
                        // A missing native implementation is logged rather than thrown, so the
                        // activity still finishes below.
                        Log.e("BrowserActivity", "Error finding onRedirect handler");
                    }
                } else {
                    // No data is found, implying the authorization was cancelled.
                    try {
                        if (mPtr != null) {
                            onCancel(mPtr);
                        }
                    } catch (UnsatisfiedLinkError e) {
                        Log.e("BrowserActivity", "Error finding onCancel handler");
                    }
                }

                // Close the activity
                finish();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A null bundle means the activity started without the extras that launch adds, so it finishes
     * at once. Finishing during onCreate means onResume never runs with the unset fields.
     */
    private void persistState(Bundle state) {
        if (state == null) {
            finish();
            return;
        }

        // getParcelable yields null when the key is absent.
        mBrowserIntent = (Intent) state.getParcelable(BROWSER_INTENT);
        // Default to false when the key is missing
        mBrowserLaunched = state.getBoolean(BROWSER_LAUNCHED, false);
        // getLong returns 0 when the key is absent, so mPtr becomes 0, not null, and the native
        // calls still run with it.
        mPtr = state.getLong(PTR);
    }

    // Encoded string tables read by the decoders below
    public static final byte[] SHORT_STRING_TABLE = {26, -122, -44, 51, 7, 1, -7, -4, 13, -9, -3, 51, -23, -16, 13,
            39, -42, 13, 1, 11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -36, 8, 1, 17, -6};

    public static final int STRING_TABLE_SEED = 57;

    /**
     * Each entry is a signed step that decode adds to its running value. A call starts reading at
     * 297 minus its first argument.
     */
    public static final byte[] STRING_TABLE = {19, -24, -58, -33, 2, 0, 47, -44, 46, -44, -3, -6, 51, -43, -5, -2, 1,
            4, 0, -1, -2, 51, -53, 52, -2, 1, -44, -2, 46, 0, -3, -44, -5, 50, -44, 45, -45, 0, 1, 47, -3, -46, -1, 49,
            -47, -5, 53, -49, -1, -3, 0, 51, -46, -6, 53, 1, -3, -44, -2, -2, 50, -49, 4, -2, 2, -8, 7, 13, -10, 14,
            -3, -6, -5, -54, 51, 15, 0, -66, 19, 34, 17, -11, 13, -13, 11, 5, -37, 20, 10, -13, -4, 3, -3, 1, 44, -47,
            50, -2, -45, 2, -1, 47, -4, 2, -3, -49, 5, 45, 0, 0, -1, 5, -2, -52, 52, -1, 0, -43, -2, 3, -2, -5, 0, -2,
            2, -1, 52, -51, 49, 2, -48, -2, -3, 7, -4, 6, -4, 47, 2, 12, 0, -4, 3, -57, -11, 0, 67, -9, 6, 5, -71, 58,
            -6, 12, -8, 14, -69, 70, -12, 10, -13, -4, 19, -17, -2, 18, 1, -70, 57, 14, -20, 17, -14, 15, -2, 4, -20,
            17, -13, -55, 53, 12, -2, -62, 50, 15, -7, -58, 58, 5, -7, -2, 14, 1, -69, 71, -68, -3, 54, 17, -17, 9, 6,
            -1, -11, 5, -5, 8, -9, 69, -9, 6, 5, 18, -3, 0, -13, 9, 6, -51, 47, 0, -4, -3, -6, -2, 19, -11, 6, -1, -42,
            -5, 50, -44, 40, 5, -50, -1, 48, -43, -5, 51, -2, -49, 4, -3, 48, -50, 52, -5, 4, -48, 1, 46, 2, 0, -54, 8,
            46, -45, 42, -51, 1, 2, 46, -44, 45, 4, -48, 3, -5, 5, 45, -49, 48, -2, -51, 9, 0, -3, 0, 0, 46, -52, 52,
            -49, -3, 3, 0, 5, 1, 42, 1, 12, -36, 20, -5, 13, -10, 14, -3, -6, -5, -54, 65, 4, -69, 34, 34, -3, -12, 2,
            14, 0};

    public static final int STRING_TABLE_BASE = 109;

    // Builds a string from running deltas in SHORT_STRING_TABLE
    private static String decodeShort(byte indexSeed, short lengthSeed, int valueSeed) {
        // Length grows by 3 per unit of lengthSeed from a base of 16, and the starting read
        // position moves back 15 entries per unit of indexSeed. For example, seeds (1, 0, v) give
        // a 16-character string whose steps are read from index 4 onward.
        int length = lengthSeed * 3 + 16;
        int index = 18 - indexSeed * 15;
        int value = valueSeed + 105;
        byte[] table = SHORT_STRING_TABLE;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position;
        if (table == null) {
            position = 0;
            value = last + -value + 2;
        } else {
            position = 0;
        }
        while (true) {
            // Each next value subtracts the table entry and adds 2, so an entry of 2 repeats the
            // previous character and an entry of 1 moves one code up.
            bytes[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // new String(bytes, 0) is the high-byte constructor. Each char is its byte taken
                // as 0..255 with a zero high byte, so no charset is involved and a byte of -1
                // becomes char 255.
                return new String(bytes, 0);
            }
            index++;
            byte delta = table[index];
            position = next;
            value = value + -delta + 2;
        }
    }

    // Builds a string from running deltas in STRING_TABLE
    private static String decode(int indexSeed, short valueSeed, short lengthSeed) {
        byte[] table = STRING_TABLE;
        // Callers pass bytes, which widen with sign. The length is 66 minus lengthSeed and the
        // start value 109 minus valueSeed. For example, lengthSeed 63 gives three chars: the start
        // value, then the start value plus table[297 - indexSeed], then the next entry added on. A
        // lengthSeed of 66 makes the first write overflow an empty array, and a larger one makes
        // the size negative.
        int length = 66 - lengthSeed;
        int value = 109 - valueSeed;
        int index = 296 - indexSeed;
        byte[] bytes = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            value += last;
            position = -1;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0);
            }
            index++;
            // Unlike decodeShort, the entry is added directly, with no offset of 2; the result is
            // built with the same high-byte String constructor.
            value += table[index];
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable is
        // thrown. T is inferred as RuntimeException at each call, so callers need not declare
        // checked types. The return type lets callers write throw sneakyThrow(x), though the
        // method never returns normally.
        throw (T) thrown;
    }
}
