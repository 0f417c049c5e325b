/*
 * Starts Google sign-in for an activity after start has run three device checks in a fixed order:
 * emulator, root, then asset files. Each check reads a cached timestamp through a class returned
 * by ClassResolver.resolveClass. It reuses the cached result when the timestamp is not -1 and is
 * recent enough; otherwise it computes a fresh result from the application context and stores the
 * result and the current elapsed time. When a result's two integers differ, a HostInfo is built
 * and passed, with lgame.getAuid(), to a reporter obtained through ThreatReporter.resolveClass.
 * Sign-in then signs the client out and launches its intent under RC_SIGN_IN. onResult turns the
 * returned intent into a token, a cancel or an error on the activity.
 */
package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.tencent.lolm.lgame;

import java.util.ArrayList;
import java.util.List;

import security.ClassResolver;
import security.DetectionFlags;
import security.HostInfo;
import security.HostListener;
import security.HostReporter;
import security.IntPair;
import security.ThreatReporter;

/**
 * The wrapper implementation for the Google sign-in process.
 */
class GoogleLogin {
    /**
     * Request code shared by start, which launches the intent with it, and onResult, which drops
     * any result carrying a different code; the two uses must stay in step.
     */
    private static int RC_SIGN_IN = 100;
    public static final int SEED = 99;
    public static int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;

    // Encoded table from which the class and method names below are decoded.
    public static final byte[] STRING_TABLE = {28, -24, 70, 115, 20, -3, 21, 4, 1, 2, -47, 58, 22, 7, -59, 26, 41, 24, -4, 20, -6, 18, 12, -30, 27, 17, -6, 3, 10, 25, 4, 7, -6, 16, 13, -44, 54, 7, 3, 4, 1, 5, 26, -4, 13, 6};

    /**
     * Each call builds a new client whose options ask for an ID token for serverClientId and for
     * the email, plus one Scope per entry of scopes, so start and logout configure equivalent
     * clients from the same inputs.
     */
    private static GoogleSignInClient getClient(Context context, String serverClientId, String[] scopes) {
        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder()
                .requestIdToken(serverClientId)
                .requestEmail();

        // An empty scopes array adds no extra scopes; a null array throws NullPointerException in
        // this loop before any client is built.
        for(String scope : scopes) {
            builder.requestScopes(new Scope(scope));
        }
        return GoogleSignIn.getClient(context, builder.build());
    }

    /**
     * Performs the three checks in sequence and only then starts sign-in. Any reporting that runs
     * in between completes or throws before the intent is launched. Every throwable from
     * reflection or from the checks is rethrown through sneakyThrow, so the caller sees the
     * original exception type without start declaring it.
     */
    static void start(Activity activity, String serverClientId, String[] scopes) {
        // The single outer try covers every check, every report and the sign-in launch, so a
        // failure anywhere stops the whole method.
        try {
            // Emulator check; the result is cached for a short time.
            char emulatorKey = (char) (ExpandableListView.getPackedPositionGroup(0L) + 51352);
            int emulatorLength = KeyEvent.keyCodeFromString("") + 9;
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // Reads a static long field holding the elapsed-realtime millis of the last emulator
            // result; -1 marks that no result has been stored yet.
            long emulatorCheckTime = ((Class) ClassResolver.resolveClass(emulatorKey, emulatorLength,
                    206 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1))).getField("getHost").getLong(null);
            // Breaking out of this labeled block skips straight to the root check, leaving the
            // emulator result neither cached nor compared on this call.
            emulatorCheck:
            {
                Object emulatorInfo;
                // The cached result is reused while the stored time plus 1877 ms is not earlier
                // than now. For example, with a stored time of 10000 and a current time of 11500,
                // 11877 >= 11500, so the cache is used; at 12000 the result is recomputed.
                if (emulatorCheckTime != -1L && emulatorCheckTime + 1877L >= SystemClock.elapsedRealtime())
                {
                    char key = (char) (51352 - (android.os.Process.myPid() >> 22));
                    int length = TextUtils.getOffsetAfter("", 0) + 9;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // Fetches the emulator result object stored by an earlier pass through the
                    // else branch.
                    emulatorInfo = ((Class) ClassResolver.resolveClass(key, length,
                            207 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                            .getField("getPath").get(null);
                }
                else
                {
                    // decode turns STRING_TABLE entries into a class name for Class.forName and
                    // then a method name. The arguments are table entry 8 and that entry minus 1.
                    // That method is invoked statically with no arguments, and its result is cast
                    // to Context.
                    byte tableIndex = STRING_TABLE[8];
                    byte previousIndex = (byte) (tableIndex - 1);
                    Class<?> UriFactory = Class.forName(decode(tableIndex, previousIndex, previousIndex));
                    byte[] table = STRING_TABLE;
                    byte methodOffset = (byte) (table[8] - 1);
                    byte methodIndex = table[8];
                    Context appContext = (Context) UriFactory.getMethod(decode(methodOffset, methodIndex, methodIndex))
                            .invoke(null, (Object[]) null);
                    // getApplicationContext is called only on a non-null result, and the
                    // application context replaces whatever object the method returned.
                    if (appContext != null)
                    {
                        appContext = appContext.getApplicationContext();
                    }

                    // Without a context there is nothing to check, so the block is left without
                    // caching, comparing or reporting.
                    if (appContext == null)
                    {
                        break emulatorCheck;
                    }

                    // The length of serverClientId is passed as an int argument, falling back to 0
                    // when the id is null; the check receives no other input from the caller.
                    int applicationLoginType = serverClientId != null ? serverClientId.length() : 0;

                    // Each reflective call in this method sits in the same try pattern.
                    // Method.invoke wraps a failure of the called code in an exception whose cause
                    // is the real error, so the catch rethrows that cause when present and the
                    // original throwable otherwise.
                    try {
                        // The array positions must match the parameter types given to getMethod
                        // below: Context, int, int.
                        Object[] args = new Object[3];
                        args[2] = 4;
                        args[1] = applicationLoginType;
                        args[0] = appContext;
                        float complexToFloat = TypedValue.complexToFloat(0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        emulatorInfo = ((Class) ClassResolver.resolveClass(
                                (char) (51352 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
                                10 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                206 - (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                .getMethod("getPath", Context.class, int.class, int.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    // The new result is written to the static field that the cache branch reads,
                    // and the timestamp is written after it.
                    float maxVolume = AudioTrack.getMaxVolume();
                    ((Class) ClassResolver.resolveClass(
                            (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 51351),
                            9 - TextUtils.getOffsetAfter("", 0), KeyEvent.normalizeMetaState(0) + 206))
                            .getField("getPath").set(null, emulatorInfo);

                    // The time is boxed because Field.set takes an Object; since the field is read
                    // back with getLong, it is a long field and the Long is unboxed on assignment.
                    Long IntData = SystemClock.elapsedRealtime();
                    long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                    ((Class) ClassResolver.resolveClass(
                            (char) (51352 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1)),
                            (ViewConfiguration.getPressedStateDuration() >> 16) + 9,
                            Gravity.getAbsoluteGravity(0, 0) + 206)).getField("getHost").set(null, IntData);
                }

                // The expected value comes from the result's getPath method and the actual value
                // from its ThirdAppInfoNew method. Both are cast to Integer and unboxed, so a null
                // return fails with NullPointerException.
                int expectedValue;
                try {
                    char key = (char) (Color.green(0) + 17357);
                    float minVolume = AudioTrack.getMinVolume();
                    float complexToFloat = TypedValue.complexToFloat(0);
                    expectedValue = (Integer) ((Class) ClassResolver.resolveClass(key,
                            10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                            (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1327))
                            .getMethod("getPath").invoke(emulatorInfo);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                int actualValue;
                try {
                    actualValue = (Integer) ((Class) ClassResolver.resolveClass(
                            (char) (17357 - TextUtils.getTrimmedLength("")),
                            10 - TextUtils.indexOf("", "", 0, 0), 1327 - (ViewConfiguration.getTapTimeout() >> 16)))
                            .getMethod("ThirdAppInfoNew").invoke(emulatorInfo);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                // Equal values mean nothing is reported and execution falls through to the root
                // check.
                if (actualValue != expectedValue) {
                    // Collects two detail objects in a fixed order, first from getAuthInfo and
                    // then from getPort, to be carried inside the HostInfo.
                    List details = new ArrayList<>();
                    Object firstDetail;
                    try {
                        float maxVolume = AudioTrack.getMaxVolume();
                        firstDetail = ((Class) ClassResolver.resolveClass(
                                (char) (17358 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                10 - TextUtils.getCapsMode("", 0, 0), (ViewConfiguration.getTapTimeout() >> 16) + 1327))
                                .getMethod("getAuthInfo").invoke(emulatorInfo);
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
                        long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                        secondDetail = ((Class) ClassResolver.resolveClass(
                                (char) (17357 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1)),
                                (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 10,
                                1326 - TextUtils.lastIndexOf("", '0'))).getMethod("getPort").invoke(emulatorInfo);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(secondDetail);

                    // The report pairs the actual and expected values with the EMULATOR flag and
                    // the detail list.
                    HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.EMULATOR, details);
                    // Shifting before masking takes the upper 32 bits of getDebugInfo into the low
                    // 32 bits, and bit 34 is then set. For example, a debug value of
                    // 0x0000000500000000 gives 0x5 | 0x400000000 = 0x400000005.
                    long reportFlags = report.getDebugInfo() >> 32 & 0xffffffffL | 0x400000000L;

                    // The reporter instance comes from a static no-argument ThirdAppInfoNew method
                    // on a class resolved through ThreatReporter.
                    Object reporter;
                    try {
                        reporter = ((Class) ThreatReporter.resolveClass(View.getDefaultSize(0, 0) + 39,
                                (char) TextUtils.getCapsMode("", 0, 0), TextUtils.lastIndexOf("", '0') + 9))
                                .getMethod("ThirdAppInfoNew").invoke(null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    // Report arguments are an int, the flags, the threat strings from the HostInfo
                    // and the auid, in the order declared to getMethod; the int is the same one
                    // later given to HostReporter in the root check.
                    List<String> threatInfo = report.getThreatInfo();
                    String auid = lgame.getAuid();
                    try {
                        Object[] args = new Object[4];
                        args[3] = auid;
                        args[2] = threatInfo;
                        args[1] = reportFlags;
                        args[0] = -1488568122;
                        ((Class) ThreatReporter.resolveClass((ViewConfiguration.getScrollDefaultDelay() >> 16) + 22,
                                (char) (AndroidCharacter.getMirror('0') - 48),
                                (ViewConfiguration.getPressedStateDuration() >> 16) + 17))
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

            // Root check; the result is cached for a short time.
            long rootCheckTime = ((Class) ClassResolver.resolveClass((char) TextUtils.getTrimmedLength(""),
                    3 - TextUtils.getTrimmedLength(""), 254 - Color.argb(0, 0, 0, 0))).getField("getPath").getLong(null);
            // Same cache scheme as the emulator check, but with a 1871 ms window, and the cached
            // value is an IntPair rather than a result object.
            rootCheck:
            {
                // Holds the pair whose two halves are compared below; it is assigned in both
                // branches before use, since the null-context path leaves the block.
                IntPair securityState;
                if (rootCheckTime != -1L && rootCheckTime + 1871L >= SystemClock.elapsedRealtime())
                {
                    char key = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    int length = Gravity.getAbsoluteGravity(0, 0) + 3;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    securityState = (IntPair) ((Class) ClassResolver.resolveClass(key, length,
                            (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 254))
                            .getField("getAuthInfo").get(null);
                }
                else
                {
                    byte tableIndex = STRING_TABLE[8];
                    byte previousIndex = (byte) (tableIndex - 1);
                    Class<?> UriFactory = Class.forName(decode(tableIndex, previousIndex, previousIndex));
                    byte[] table = STRING_TABLE;
                    byte methodOffset = (byte) (table[8] - 1);
                    byte methodIndex = table[8];
                    Context appContext = (Context) UriFactory.getMethod(decode(methodOffset, methodIndex, methodIndex))
                            .invoke(null, (Object[]) null);
                    if (appContext != null)
                    {
                        appContext = appContext.getApplicationContext();
                    }

                    if (appContext == null)
                    {
                        break rootCheck;
                    }

                    int applicationLoginType = serverClientId != null ? serverClientId.length() : 0;

                    // A HostReporter built with the same int used for reports is passed to the
                    // check as its HostListener argument.
                    HostReporter session = new HostReporter(-1488568122);

                    try {
                        // The positions must match the getMethod signature: Context, int, int,
                        // HostListener.
                        Object[] args = new Object[4];
                        args[3] = session;
                        args[2] = 544;
                        args[1] = applicationLoginType;
                        args[0] = appContext;
                        securityState = (IntPair) ((Class) ClassResolver.resolveClass((char) View.resolveSize(0, 0),
                                3 - Color.green(0), View.getDefaultSize(0, 0) + 254))
                                .getMethod("ThirdAppInfoNew", Context.class, int.class, int.class,
                                        HostListener.class).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }

                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    ((Class) ClassResolver.resolveClass(
                            (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                            3 - Color.argb(0, 0, 0, 0), 254 - (android.os.Process.getThreadPriority(0) + 20 >> 6)))
                            .getField("getAuthInfo").set(null, securityState);

                    // The timestamp is written after the IntPair state, as in the emulator check.
                    Long IntData = SystemClock.elapsedRealtime();
                    ((Class) ClassResolver.resolveClass((char) TextUtils.getTrimmedLength(""),
                            2 - ExpandableListView.getPackedPositionChild(0L), View.MeasureSpec.getSize(0) + 254))
                            .getField("getPath").set(null, IntData);
                }

                // The second half of the pair is treated as the expected value and the first half
                // as the actual one.
                int expectedValue = securityState.getSecond();
                int actualValue = securityState.getFirst();

                if (actualValue != expectedValue) {
                    // Unlike the emulator and file reports, this HostInfo is built without a
                    // detail list.
                    HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.ROOTED);
                    // Same bit layout as the emulator report, but bit 33 is set instead. For
                    // example, a debug value of 0x0000000300000000 yields 0x200000003.
                    long reportFlags = report.getDebugInfo() >> 32 & 0xffffffffL | 0x200000000L;

                    Object reporter;
                    try {
                        reporter = ((Class) ThreatReporter.resolveClass(39 - (KeyEvent.getMaxKeyCode() >> 16),
                                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                8 - (ViewConfiguration.getKeyRepeatDelay() >> 16))).getMethod("ThirdAppInfoNew")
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
                        args[1] = reportFlags;
                        args[0] = -1488568122;
                        // The reporter call follows the same argument order as in the emulator
                        // branch.
                        int reporterKey = (ViewConfiguration.getTapTimeout() >> 16) + 22;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        ((Class) ThreatReporter.resolveClass(reporterKey,
                                (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                17 - TextUtils.getOffsetAfter("", 0)))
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

            // Asset file check; the result is cached for a short time.
            char filesKey = (char) TextUtils.indexOf("", "", 0, 0);
            // The asset-file check has no labeled block. A missing context leads directly into
            // sign-in from inside the else branch.
            int filesLength = Color.rgb(0, 0, 0) + 16777237;
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            long filesCheckTime = ((Class) ClassResolver.resolveClass(filesKey, filesLength,
                    216 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)))
                    .getField("getAuthInfo").getLong(null);

            Object filesInfo;
            // The asset-file result is cached for 1966 ms, using the same comparison as the other
            // two checks.
            if (filesCheckTime != -1L && filesCheckTime + 1966L >= SystemClock.elapsedRealtime())
            {
                float maxVolume = AudioTrack.getMaxVolume();
                filesInfo = ((Class) ClassResolver.resolveClass(
                        (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                        21 - View.resolveSize(0, 0), (ViewConfiguration.getFadingEdgeLength() >> 16) + 215))
                        .getField("WebAddress").get(null);
            }
            else
            {
                byte tableIndex = STRING_TABLE[8];
                byte previousIndex = (byte) (tableIndex - 1);
                Class<?> UriFactory = Class.forName(decode(tableIndex, previousIndex, previousIndex));
                byte[] table = STRING_TABLE;
                byte methodOffset = (byte) (table[8] - 1);
                byte methodIndex = table[8];
                Context appContext = (Context) UriFactory.getMethod(decode(methodOffset, methodIndex, methodIndex))
                        .invoke(null, (Object[]) null);

                if (appContext != null)
                {
                    appContext = appContext.getApplicationContext();
                }

                // Here a null context starts sign-in and returns at once, skipping the comparison
                // below, which would otherwise run on an unassigned result.
                if (appContext == null)
                {
                    GoogleSignInClient client = getClient(activity, serverClientId, scopes);
                    client.signOut();
                    activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
                    return;
                }

                // The checker is created through its declared Context constructor and then queried
                // with the asset list.
                Object fileChecker;
                try {
                    Object[] args = {appContext};
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    fileChecker = ((Class) ClassResolver.resolveClass(
                            (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                            21 - ExpandableListView.getPackedPositionGroup(0L),
                            (byte) KeyEvent.getModifierMetaStateMask() + 216)).getDeclaredConstructor(Context.class)
                            .newInstance(args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                int applicationLoginType = serverClientId != null ? serverClientId.length() : 0;

                // Six asset paths are checked together with the length of serverClientId; the
                // checker's result object supplies both compared values.
                String[] MSDKCache = new String[]{
                        "assets/MSDKBuglyConfig.json",
                        "assets/MSDKConfig.ini",
                        "assets/MSDKRetMsg.json",
                        "assets/record_config.cfg",
                        "assets/CloudConfig/default_cloud.json",
                        "assets/Region/RegionManifest.json"};

                try {
                    Object[] args = new Object[2];
                    args[1] = applicationLoginType;
                    args[0] = MSDKCache;
                    char key = (char) TextUtils.getOffsetBefore("", 0);
                    long nanos = SystemClock.elapsedRealtimeNanos();
                    filesInfo = ((Class) ClassResolver.resolveClass(key,
                            22 - (nanos < 0L ? -1 : nanos == 0L ? 0 : 1),
                            Color.green(0) + 215)).getMethod("WebAddress", String[].class, int.class)
                            .invoke(fileChecker, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                // As in the other checks, the new result is stored before its timestamp.
                long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                ((Class) ClassResolver.resolveClass(
                        (char) (-1 - (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1)),
                        20 - TextUtils.indexOf("", '0', 0, 0), 214 - TextUtils.indexOf("", '0')))
                        .getField("WebAddress").set(null, filesInfo);

                Long IntData = SystemClock.elapsedRealtime();
                char key = (char) View.MeasureSpec.getSize(0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                ((Class) ClassResolver.resolveClass(key,
                        22 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                        Drawable.resolveOpacity(0, 0) + 215)).getField("getAuthInfo").set(null, IntData);
            }

            // In this check ThirdAppInfoNew supplies the expected value and getAuthInfo the actual
            // one, which differs from the method roles in the emulator check.
            int expectedValue;
            try {
                expectedValue = (Integer) ((Class) ClassResolver.resolveClass(
                        (char) (TextUtils.getTrimmedLength("") + 38371),
                        TextUtils.indexOf("", "") + 14, TextUtils.indexOf("", '0', 0) + 1338))
                        .getMethod("ThirdAppInfoNew").invoke(filesInfo);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            int actualValue;
            try {
                char key = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 38371);
                long threadTime = SystemClock.currentThreadTimeMillis();
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                actualValue = (Integer) ((Class) ClassResolver.resolveClass(key,
                        (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 13,
                        (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1336))
                        .getMethod("getAuthInfo").invoke(filesInfo);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // A mismatch adds one detail, taken from the result's getHost method, before
            // reporting.
            if (actualValue != expectedValue) {
                List details = new ArrayList<>();
                Object detail;
                try {
                    detail = ((Class) ClassResolver.resolveClass((char) (View.combineMeasuredStates(0, 0) + 38371),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 15,
                            1337 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("getHost")
                            .invoke(filesInfo);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                details.add(detail);

                HostInfo report = new HostInfo(actualValue, expectedValue, DetectionFlags.FILES_TAMPERED, details);
                // Here the OR constant sets bits 32 and 35. For example, a debug value of
                // 0x0000000700000000 gives 0x7 | 0x900000000 = 0x900000007.
                long reportFlags = report.getDebugInfo() >> 32 & 0xffffffffL | 0x900000000L;

                Object reporter;
                try {
                    reporter = ((Class) ThreatReporter.resolveClass(39 - KeyEvent.getDeadChar(0, 0),
                            (char) KeyEvent.normalizeMetaState(0),
                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 8)).getMethod("ThirdAppInfoNew")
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
                    args[1] = reportFlags;
                    args[0] = -1488568122;
                    // Same reporter call shape and argument order as the two earlier reports.
                    int reporterKey = 22 - (ViewConfiguration.getLongPressTimeout() >> 16);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    float minVolume = AudioTrack.getMinVolume();
                    ((Class) ThreatReporter.resolveClass(reporterKey,
                            (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1),
                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 17))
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

            // Signing out first clears the account the client remembers, so the sign-in intent
            // asks for an account instead of reusing the last one.
            GoogleSignInClient client = getClient(activity, serverClientId, scopes);
            client.signOut();
            activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw in front of it tells the compiler that this
            // path ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a client with the same options as sign-in and revokes its access, which also signs
     * the account out; the returned task is not waited on.
     */
    static void logout(Context context, String serverClientId, String[] scopes) {
        final GoogleSignInClient client = getClient(context, serverClientId, scopes);
        client.revokeAccess();
    }

    /**
     * The result code parameter plays no part: success, cancel and failure are all read from the
     * intent's status.
     */
    static void onResult(SocialLoginActivity activity, int requestCode, int ignored, Intent intent) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }

        // A null result is reported as an error with code 0, since there is no status to read a
        // code from.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        if (result == null) {
            activity.onError("Received null from GoogleSignInApi.getSignInResultFromIntent", 0);
            return;
        }

        final Status status = result.getStatus();
        // Either the status's own cancel flag or the sign-in-specific cancel code counts as a user
        // cancel, so neither case reaches onError.
        if (status.isCanceled() || status.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            // The user canceled the login dialog
            activity.onCancel();
            return;
        }

        // A success with a null account falls through to onError with the success status, rather
        // than calling onLogin.
        if (result.isSuccess()) {
            final GoogleSignInAccount signInAccount = result.getSignInAccount();
            if (signInAccount != null) {
                // The token is present because getClient requested an ID token for serverClientId.
                activity.onLogin(signInAccount.getIdToken());
                return;
            }
        }

        // Every other outcome passes the status text and its numeric code to the activity.
        activity.onError(status.toString(), status.getStatusCode());
    }

    // Builds a string from STRING_TABLE: each character is the previous one plus a table entry minus 7.
    private static String decode(byte offset, byte delta, byte length) {
        // The output length is offset*8+18, the table is read from index delta*25+4, and the first
        // value is length*2+97. For example, offset 1 and delta 0 give 26 bytes read from indices
        // 4 to 28, so every argument set must keep the last index inside the 46-entry table.
        int size = offset * 8 + 18;
        byte[] table = STRING_TABLE;
        int index = delta * 25 + 4;
        int value = length * 2 + 97;
        byte[] out = new byte[size];
        int position;
        if (table == null) {
            position = 0;
            value = index + value - 7;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            // Only the low 8 bits of the running int are stored; value itself keeps growing as an
            // int between steps.
            out[position] = (byte) value;
            if (++position == size) {
                // The two-argument String constructor with a high byte of 0 maps each byte b to
                // the char (b & 0xff), so every character falls in the range 0 to 255.
                return new String(out, 0);
            }
            // Each following value is the previous one plus the next table entry minus 7, so the
            // table holds differences rather than characters.
            value = value + table[index] - 7;
            index++;
        }
    }

    /**
     * The cast to T is erased, and T is inferred as RuntimeException at the call site, so a
     * checked throwable passes through without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
