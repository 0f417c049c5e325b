/*
 * Handles links whose scheme starts with itopmsdk. The activity copies the link's query into a
 * Bundle, marks it with FROM_MSDK_SCHEME_ACTIVITY, stores the Uri in SCHEME_URI, starts either the
 * activity named in app meta-data or the package's launch activity, and then finishes. Before
 * that, attachBaseContext and onCreate each run a reflective check; when its result falls outside
 * a range, they pass the application context, five strings decoded from STRING_DATA and two fixed
 * values to a method reached through ClassTable. onPause and onResume make similar reflective
 * calls before calling super. decodeString builds the class names, method names and argument
 * strings from STRING_DATA, and sneakyThrow lets each lifecycle method rethrow any failure without
 * declaring it.
 */
package com.syrotro.gcloud.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;

import protection.ClassTable;

public class SchemeActivity extends Activity {
    /**
     * Matched as a prefix of the incoming scheme, not as an exact value.
     */
    public static final String SCHEME = "itopmsdk";
    /**
     * Bundle key added to the forwarded extras with the string value "true", so the started
     * activity can tell the launch came through here.
     */
    public static final String FROM_MSDK_SCHEME_ACTIVITY = "fromShemeActivity";

    /**
     * Static, so it is shared by every instance and by any code reading it after this activity
     * finishes; it is only written when a target intent exists and is never cleared here.
     */
    public static Uri SCHEME_URI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            byte[] data = STRING_DATA;
            // Loads a class whose name is decoded from STRING_DATA, then calls a static
            // no-argument method on it whose name is also decoded; the Integer result is reduced
            // modulo 100000.
            Class<?> checkClass = Class.forName(decodeString((byte) data[44], (byte) data[130], (short) 292));
            byte checkStart = (byte) (STRING_DATA[187] + 1);
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decodeString(checkStart, (byte) (checkStart + 2), (short) 288)).invoke(null))
                    .intValue() % 100000;
            // The reporting block runs only outside 99000..99999. For example, 1234599500 % 100000
            // = 99500 skips it, while 5 runs it. A negative result stays negative under Java's %,
            // so it also runs the block.
            if (checkValue < 99000 || checkValue > 99999) {
                Context baseContext = getBaseContext();
                // Falls back to a Context returned by a static no-argument method on another
                // decoded class when no base context is attached yet.
                if (baseContext == null) {
                    Class<?> holderClass = Class.forName(decodeString((byte) data[44], (byte) -data[234], (short) data[183]));
                    baseContext = (Context) holderClass.getMethod(decodeString((byte) data[47], (byte) data[130], (short) 208))
                            .invoke(null, (Object[]) null);
                }
                // Both lookups can yield null; in that case the whole reporting step is skipped
                // rather than failing.
                if (baseContext != null) {
                    baseContext = baseContext.getApplicationContext();
                }
                if (baseContext != null) {
                    Object instance;
                    try {
                        // The receiver object comes from invoking a static no-argument method on
                        // the class that ClassTable.lookup returns. Its three arguments are
                        // computed from framework calls instead of being written as literals.
                        instance = ((Class) ClassTable.lookup(TextUtils.getTrimmedLength("") + 39,
                                (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                TextUtils.getTrimmedLength("") + 8)).getMethod("ThirdAppInfoNew", (Class[]) null)
                                .invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        // Reflective invoke wraps the callee's exception, so the cause is rethrown
                        // when present to surface the original failure; otherwise the wrapper
                        // itself is rethrown.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Each string is decoded with a start byte, a length key and an offset taken
                    // from STRING_DATA entries or small constants; see decodeString for how the
                    // three combine.
                    byte firstStart = (byte) data[11];
                    byte firstLengthKey = (byte) -data[165];
                    String firstText = decodeString(firstStart, firstLengthKey, (short) (firstLengthKey | 0x45));
                    String secondText = decodeString((byte) data[5], (byte) data[15], (short) data[16]);
                    String thirdText = decodeString((byte) data[130], (byte) data[15], (short) 225);
                    byte fourthStart = (byte) data[73];
                    byte fourthLengthKey = (byte) data[5];
                    String fourthText = decodeString(fourthStart, fourthLengthKey, (short) (fourthLengthKey | 0x86));
                    // STRING_OFFSET is 132, that is 0x84; 0x84 | 0x43 = 0xC7 = 199, so the decoded
                    // bytes are taken from index 204 onward.
                    String fifthText = decodeString((byte) data[186], (byte) (data[143] - 1), (short) (STRING_OFFSET | 0x43));
                    try {
                        // Positions in args must match the parameter types given to getMethod
                        // below: Context, four Strings, boolean, String, int. Slots are filled
                        // from the end, but only their indexes matter.
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthText;
                        args[5] = true;
                        args[4] = fourthText;
                        args[3] = thirdText;
                        args[2] = secondText;
                        args[1] = firstText;
                        args[0] = baseContext;
                        ((Class) ClassTable.lookup(21 - TextUtils.indexOf("", '0', 0, 0),
                                (char) TextUtils.getCapsMode("", 0, 0),
                                17 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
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
            // super.onCreate runs only after the block above completes; any exception thrown there
            // skips it and propagates through sneakyThrow.
            super.onCreate(savedInstanceState);

            MSDKLog.e("SchemeActivity is onStart");

            Intent intent = getIntent();
            // Each rejected input ends the activity immediately, so it never stays on screen.
            if (intent == null) {
                MSDKLog.e("form scheme intent is null");
                finish();
                return;
            }

            Uri uri = intent.getData();

            if (uri == null) {
                finish();
                return;
            }

            String scheme = uri.getScheme();
            MSDKLog.d("Uri from scheme is : " + scheme);

            // Because the test is startsWith, a scheme such as itopmsdk123 is accepted as well as
            // itopmsdk itself.
            if (IT.isEmpty(scheme) || !scheme.startsWith(SCHEME)) {
                MSDKLog.e("scheme fail for Uri : " + scheme + ", SCHEME : " + SCHEME);
                finish();
                return;
            }

            try {
                String query = uri.getQuery();
                // The query string is whatever follows '?' in the Uri and is handed unchanged to
                // parseUrl2Bundle.
                Bundle params = SchemeLifeCycleObserver.parseUrl2Bundle(query);
                params.putString(FROM_MSDK_SCHEME_ACTIVITY, "true");
                MSDKLog.d(params.toString());

                Intent startActivityIntent = null;
                // An app meta-data value, with an empty-string default, chooses the target; a
                // non-empty value wins over the launcher intent.
                String value = IT.Meta.readFromAppLN(this, "MSDK_GAME_ACTIVITY_CLASS_NAME", "");
                if (IT.isNonEmpty(value)) {
                    MSDKLog.d("Use game's startActivity : " + value);
                    startActivityIntent = new Intent();
                    // setClassName with a Context takes the package name from this activity, so
                    // the class named in meta-data must live in the same package.
                    startActivityIntent.setClassName(this, value);
                } else {
                    PackageManager packageManager = getPackageManager();
                    String packageName = getPackageName();
                    MSDKLog.d("Use packageName : " + packageName);
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, which leads to the null check below.
                    startActivityIntent = packageManager.getLaunchIntentForPackage(packageName);
                }

                // With no target intent, nothing is started and SCHEME_URI keeps its previous
                // value, but the activity still finishes.
                if (startActivityIntent != null) {
                    startActivityIntent.putExtras(params);
                    // SCHEME_URI is assigned before startActivity so the started activity can
                    // already read it.
                    SCHEME_URI = uri;

                    MSDKLog.d("SCHEME_URI is : " + uri.toString());

                    startActivity(startActivityIntent);
                }

                finish();
            } catch (Exception e) {
                // Any exception while building or starting the intent still finishes the activity;
                // the failure is only logged.
                finish();
                MSDKLog.e("SchemeActivity get startActivity catch error: " + e.getMessage());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Source bytes for decodeString. Each string occupies a slice in which every byte is a
     * difference to subtract from a running value.
     */
    public static final byte[] STRING_DATA = {102, -63, -12, 84, -2, 0, -47,  44, -46,  44,   3, 6,  -51, 43,      5,   2, -1, -4,   0,   1,  2, -51, 53, -52,   2, -1,  44, 2, -46,  0,   3,   44, 5, -50, 44, -45,  45, 0,  -1, -47, 3, 46,   1,  -49, 47, 5,   -53, 49, 1, 3,  0, -51,  46,  6, -53, -1, 3,  44, 2, 2, -50, 49,  -4, 2, -2, 8,  -7, -13, 10, -14,   3, 6, 5, 54, -51, -15, 0, 66, -19, -34, -17, 11, -13, 13, -11, -5, 37, -20, -10, 13, 4, -3, 3, -1, -44, 47, -50, 2, 45, -2, 1,  -47, 4, -2, 3, 49, -5, -45, 0,   0,   1, -5, 2, 52, -52,  1,  0,  43, 2, -3, 2, 5, 0, 2, -2, 1, -52, 51, -49, -2,  48, 2, 3, -7,  4, -6,  4,  -47, -2, -12, 0, 4, -3,  57,  11, 0, -67, 9,  -6, -5, 71,  -58, 6, -12, 8, -14, 69,  -70,  12, -10, 13, 4, -19, 17,  2, -18,  -1,  70, -57, -14, 20, -17, 14,  -15, 2, -4, 20, -17, 13,  55,  -53, -12, 2, 62, -50, -15, 7, 58, -58, -5,  7,  2, -14, -1, 69,  -71, 68, 3, -54, -17, 17, -9, -6,   1, 11, -5, 5,  -8,  9,  -69,   9, -6,  -5,   -18,   3, 0, 13, -9,  -6,  51, -47, 0, 4, 3,   6,  2,  -19,  11, -6,  1,    42, 5, -50, 44, -40, -5, 50, 1, -48, 43, 5,   -51, 2,  49, -4, 3,    -48, 50, -52, 5, -4, 48, -1, -46, -2, 0,  54,  -8,  -46, 45, -42, 51, -1, -2, -46, 44, -45, -4, 48,   -3, 5,   -5,  -45, 49,  -48, 2,   51, -9,  0,  3, 0, 0, -46, 52,  -52, 49, 3,   -3,  0,    -5, -1, -42, -1, -12, 36, -20, 5, -13, 10, -14, 3, 6, 5, 54, -65, -4,  69, -34, -34, 3, 12, -2, -14, 0};
    /**
     * Assigned once in the static initializer and used only as part of an offset expression when
     * decoding.
     */
    public static final int STRING_OFFSET;

    static {
        STRING_OFFSET = 132;
    }

    // Decodes a string from STRING_DATA as a running difference starting at the given offset.
    private static String decodeString(int start, int lengthKey, short offset) {
        // index starts at offset + 4 and is incremented before each read, so the first difference
        // used is data[offset + 5].
        int index = offset + 4;
        // The first output byte is always start + 50, without reading STRING_DATA.
        int value = start + 50;
        byte[] data = STRING_DATA;
        // The output length is 66 - lengthKey; for example, a lengthKey of 63 yields three bytes.
        // A lengthKey of 66 makes out[0] throw ArrayIndexOutOfBoundsException, and anything larger
        // throws NegativeArraySizeException.
        int length = 66 - lengthKey;
        byte[] out = new byte[length];
        int pos;
        if (data == null) {
            value = -value + index;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            index++;
            // Worked example with start 10, lengthKey 63 and hypothetical differences 3 and -4:
            // out[0] = 60, out[1] = 60 - 3 = 57, out[2] = 57 - (-4) = 61. The loop then returns
            // because next equals 3.
            out[pos] = (byte) value;
            if (next == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char b & 0xff, so no charset is involved.
                return new String(out, 0);
            }
            value = -data[index] + value;
            pos = next;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        try {
            // The base context is attached first, so the reflective calls below run with the
            // activity already bound to it.
            super.attachBaseContext(context);
            byte[] data = STRING_DATA;
            Class<?> checkClass = Class.forName(decodeString((byte) data[44], (byte) data[130], (short) 292));
            byte checkStart = (byte) (STRING_DATA[187] + 1);
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decodeString(checkStart, (byte) (checkStart + 2), (short) 288)).invoke(null))
                    .intValue() % 100000;
            if (checkValue < 99000 || checkValue > 99999) {
                Context applicationContext;
                // A null context stays null and skips the reporting step; unlike onCreate, no
                // fallback lookup is tried here.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                if (applicationContext != null) {
                    Object instance;
                    try {
                        int classIndex = TextUtils.indexOf("", "") + 39;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // The nested ternary maps a long to -1, 0 or 1 before it is used, so a
                        // positive timeout gives 1 and the key char becomes 1 - 1 = 0.
                        instance = ((Class) ClassTable.lookup(classIndex,
                                (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                                8 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                .getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    byte firstStart = (byte) data[11];
                    byte firstLengthKey = (byte) -data[165];
                    String firstText = decodeString(firstStart, firstLengthKey, (short) (firstLengthKey | 0x45));
                    String secondText = decodeString((byte) data[5], (byte) data[15], (short) data[16]);
                    String thirdText = decodeString((byte) data[130], (byte) data[15], (short) 225);
                    byte fourthStart = (byte) data[73];
                    byte fourthLengthKey = (byte) data[5];
                    String fourthText = decodeString(fourthStart, fourthLengthKey, (short) (fourthLengthKey | 0x86));
                    String fifthText = decodeString((byte) data[186], (byte) (data[143] - 1), (short) (STRING_OFFSET | 0x43));
                    try {
                        Object[] args = new Object[8];
                        args[7] = -1247591590;
                        args[6] = fifthText;
                        args[5] = true;
                        args[4] = fourthText;
                        args[3] = thirdText;
                        args[2] = secondText;
                        args[1] = firstText;
                        // Argument layout matches onCreate, except that the context comes from the
                        // one passed to attachBaseContext.
                        args[0] = applicationContext;
                        ((Class) ClassTable.lookup(22 - Color.blue(0),
                                (char) (TextUtils.indexOf("", '0', 0) + 1), View.getDefaultSize(0, 0) + 17))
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
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * These three overrides only delegate to Activity and add no behaviour of their own.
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
            // The context is resolved the same way as in onCreate: base context, else the decoded
            // static accessor, then its application context.
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                byte[] data = STRING_DATA;
                Class<?> holderClass = Class.forName(decodeString((byte) data[44], (byte) -data[234], (short) data[183]));
                baseContext = (Context) holderClass.getMethod(decodeString((byte) data[47], (byte) data[130], (short) 208))
                        .invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object instance;
                try {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Both sign-style ternaries reduce a long to -1, 0 or 1. For example, a
                    // positive uptimeMillis yields a key char of 1 - 1 = 0.
                    instance = ((Class) ClassTable.lookup((packedPositionForChild < 0L ? -1
                            : packedPositionForChild == 0L ? 0 : 1) + 40,
                            (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                            8 - View.combineMeasuredStates(0, 0))).getMethod("ThirdAppInfoNew", (Class[]) null)
                            .invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    // Calls getAuthInfo(Context) on the object obtained above, using a class
                    // resolved by a second ClassTable lookup.
                    Object[] args = {baseContext};
                    float minVolume = AudioTrack.getMinVolume();
                    int classIndex = 22 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    char classKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    ((Class) ClassTable.lookup(classIndex, classKey,
                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 16))
                            .getMethod("getAuthInfo", Context.class).invoke(instance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // super.onPause runs last, so a failure in either reflective call prevents it and
            // propagates instead.
            super.onPause();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onResume() {
        try {
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                byte[] data = STRING_DATA;
                Class<?> holderClass = Class.forName(decodeString((byte) data[44], (byte) -data[234], (short) data[183]));
                baseContext = (Context) holderClass.getMethod(decodeString((byte) data[47], (byte) data[130], (short) 208))
                        .invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object instance;
                try {
                    float maxVolume = AudioTrack.getMaxVolume();
                    // Same context and receiver pattern as onPause; the lookup index is 38 offset
                    // by the sign of the maximum track volume.
                    instance = ((Class) ClassTable.lookup((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 38,
                            (char) View.resolveSizeAndState(0, 0, 0), 8 - View.MeasureSpec.getMode(0)))
                            .getMethod("ThirdAppInfoNew", (Class[]) null).invoke(null, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    // Calls a one-parameter ThirdAppInfoNew(Context) overload on the receiver,
                    // which differs from the eight-parameter form used in onCreate.
                    Object[] args = {baseContext};
                    int classIndex = 22 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    ((Class) ClassTable.lookup(classIndex,
                            (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
                            (byte) KeyEvent.getModifierMetaStateMask() + 18))
                            .getMethod("ThirdAppInfoNew", Context.class).invoke(instance, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // As in onPause, super is called only after both reflective calls succeed.
            super.onResume();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so a checked throwable passes through
        // unchanged. The RuntimeException return type exists only so callers can write throw
        // sneakyThrow(...); the method never returns normally.
        throw (T) thrown;
    }
}
