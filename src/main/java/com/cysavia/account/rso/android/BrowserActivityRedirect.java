package com.cysavia.account.rso.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import loader.ClassResolver;

public class BrowserActivityRedirect extends Activity {
    private static final String TAG;
    public static final byte[] ENCODED;
    public static final int PATH_MASK;

    static {
        TAG = "com.cysavia.account.rso.android.BrowserActivityRedirect";
        ENCODED = new byte[]{26, 96, 65, -35, -2, 0, -47, 44, -46, 44, 3, 6, -51, 43, 5, 2, -1, -4, 0, 1, 2, -51, 53,
                -52, 2, -1, 44, 2, -46, 0, 3, 44, 5, -50, 44, -45, 45, 0, -1, -47, 3, 46, 1, -49, 47, 5, -53, 49, 1, 3,
                0, -51, 46, 6, -53, -1, 3, 44, 2, 2, -50, 49, -4, 2, -2, 8, -7, -13, 10, -14, 3, 6, 5, 54, -51, -15, 0,
                66, -19, -34, -17, 11, -13, 13, -11, -5, 37, -20, -10, 13, 4, -3, 3, -1, -44, 47, -50, 2, 45, -2, 1,
                -47, 4, -2, 3, 49, -5, -45, 0, 0, 1, -5, 2, 52, -52, 1, 0, 43, 2, -3, 2, 5, 0, 2, -2, 1, -52, 51, -49,
                -2, 48, 2, 3, -7, 4, -6, 4, -47, -2, -12, 0, 4, -3, 57, 11, 0, -67, 9, -6, -5, 71, -58, 6, -12, 8, -14,
                69, -70, 12, -10, 13, 4, -19, 17, 2, -18, -1, 70, -57, -14, 20, -17, 14, -15, 2, -4, 20, -17, 13, 55,
                -53, -12, 2, 62, -50, -15, 7, 58, -58, -5, 7, 2, -14, -1, 69, -71, 68, 3, -54, -17, 17, -9, -6, 1, 11,
                -5, 5, -8, 9, -69, 9, -6, -5, -18, 3, 0, 13, -9, -6, 51, -47, 0, 4, 3, 6, 2, -19, 11, -6, 1, 42, 5, -50,
                44, -40, -5, 50, 1, -48, 43, 5, -51, 2, 49, -4, 3, -48, 50, -52, 5, -4, 48, -1, -46, -2, 0, 54, -8, -46,
                45, -42, 51, -1, -2, -46, 44, -45, -4, 48, -3, 5, -5, -45, 49, -48, 2, 51, -9, 0, 3, 0, 0, -46, 52, -52,
                49, 3, -3, 0, -5, -1, -42, -1, -12, 36, -20, 5, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -34, -34, 3, 12,
                -2, -14, 0};
        PATH_MASK = 250;
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            byte[] encoded = ENCODED;
            Class<?> checkClass = Class.forName(decode((byte) encoded[83], (short) 293, (byte) encoded[44]));
            byte checkLength = (byte) encoded[5];
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decode(checkLength, (short) (checkLength | 0x121),
                    (byte) (encoded[187] + 1))).invoke(null)).intValue() % 100000;
            if (checkValue < 99000 || checkValue > 99999) {
                Context applicationContext = getBaseContext();
                if (applicationContext == null) {
                    byte holderLength = (byte) (encoded[170] + 1);
                    Class<?> holderClass = Class.forName(decode(holderLength, (short) (holderLength | 0x2a),
                            (byte) encoded[44]));
                    applicationContext = (Context) holderClass.getMethod(decode((byte) encoded[83], (short) 209,
                            (byte) encoded[47])).invoke(null, (Object[]) null);
                }
                if (applicationContext != null) {
                    applicationContext = applicationContext.getApplicationContext();
                }
                if (applicationContext != null) {
                    Object instance;
                    try {
                        int classId = ExpandableListView.getPackedPositionType(0L) + 39;
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        instance = ((Class) ClassResolver.resolveClass(classId,
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                7 - TextUtils.indexOf("", '0', 0))).getMethod("ThirdAppInfoNew", null)
                                .invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstString = decode((byte) encoded[13], (short) (PATH_MASK & 0x15c),
                            (byte) encoded[11]);
                    byte secondLength = (byte) (encoded[187] + 1);
                    short secondOffset = (short) encoded[5];
                    String secondString = decode(secondLength, secondOffset, (byte) secondOffset);
                    String thirdString = decode((byte) (encoded[187] + 1), (short) (PATH_MASK & 0x3e7),
                            (byte) encoded[130]);
                    String fourthString = decode((byte) (encoded[183] - 1), (short) 135, (byte) encoded[73]);
                    String fifthString = decode((byte) encoded[14], (short) (PATH_MASK & 0x3cc),
                            (byte) encoded[186]);
                    try {
                        Object[] arguments = new Object[8];
                        arguments[7] = -1247591590;
                        arguments[6] = fifthString;
                        arguments[5] = true;
                        arguments[4] = fourthString;
                        arguments[3] = thirdString;
                        arguments[2] = secondString;
                        arguments[1] = firstString;
                        arguments[0] = applicationContext;
                        ((Class) ClassResolver.resolveClass((ViewConfiguration.getTapTimeout() >> 16) + 22,
                                (char) KeyEvent.getDeadChar(0, 0), (ViewConfiguration.getTouchSlop() >> 8) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                String.class, boolean.class, String.class, int.class).invoke(instance, arguments);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            super.onCreate(bundle);
            if (com.cysavia.platformui.nativebrowser.BrowserActivity.isValidRedirect(getIntent().getData())) {
                Log.i(TAG, "Using platformui redirect handler");
                startActivity(com.cysavia.platformui.nativebrowser.BrowserActivity.createResponseIntent(this,
                        getIntent().getData()));
            } else {
                Log.i(TAG, "Using rso-mobile-ui redirect handler");
                startActivity(BrowserActivity.createResponseIntent(this, getIntent().getData()));
            }
            finish();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Builds a string from the running differences stored in ENCODED.
    private static String decode(byte lengthBase, int offset, int initial) {
        byte[] encoded = ENCODED;
        int value = initial + 50;
        int length = lengthBase + 5;
        int index = offset + 4;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (encoded == null) {
            position = 0;
            index++;
            value = last + -value;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            position++;
            byte delta = encoded[index];
            index++;
            value += -delta;
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
            byte[] encoded = ENCODED;
            Class<?> checkClass = Class.forName(decode((byte) encoded[83], (short) 293, (byte) encoded[44]));
            byte checkLength = (byte) encoded[5];
            int checkValue = ((Integer) checkClass.getDeclaredMethod(decode(checkLength, (short) (checkLength | 0x121),
                    (byte) (encoded[187] + 1))).invoke(null)).intValue() % 100000;
            if (checkValue < 99000 || checkValue > 99999) {
                if (context != null) {
                    context = context.getApplicationContext();
                }
                if (context != null) {
                    Object instance;
                    try {
                        instance = ((Class) ClassResolver.resolveClass(39 - View.resolveSizeAndState(0, 0, 0),
                                (char) View.MeasureSpec.getSize(0),
                                8 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstString = decode((byte) encoded[13], (short) (PATH_MASK & 0x15c),
                            (byte) encoded[11]);
                    byte secondLength = (byte) (encoded[187] + 1);
                    short secondOffset = (short) encoded[5];
                    String secondString = decode(secondLength, secondOffset, (byte) secondOffset);
                    String thirdString = decode((byte) (encoded[187] + 1), (short) (PATH_MASK & 0x3e7),
                            (byte) encoded[130]);
                    String fourthString = decode((byte) (encoded[183] - 1), (short) 135, (byte) encoded[73]);
                    String fifthString = decode((byte) encoded[14], (short) (PATH_MASK & 0x3cc),
                            (byte) encoded[186]);
                    try {
                        Object[] arguments = new Object[8];
                        arguments[7] = -1247591590;
                        arguments[6] = fifthString;
                        arguments[5] = true;
                        arguments[4] = fourthString;
                        arguments[3] = thirdString;
                        arguments[2] = secondString;
                        arguments[1] = firstString;
                        arguments[0] = context;
                        ((Class) ClassResolver.resolveClass(22 - (ViewConfiguration.getScrollBarSize() >> 8),
                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                (ViewConfiguration.getFadingEdgeLength() >> 16) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                String.class, boolean.class, String.class, int.class).invoke(instance, arguments);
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
            throw rethrow(th);
        }
    }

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
            Context applicationContext = getBaseContext();
            if (applicationContext == null) {
                byte[] encoded = ENCODED;
                byte holderLength = (byte) (encoded[170] + 1);
                Class<?> holderClass = Class.forName(decode(holderLength, (short) (holderLength | 0x2a),
                        (byte) encoded[44]));
                applicationContext = (Context) holderClass.getMethod(decode((byte) encoded[83], (short) 209,
                        (byte) encoded[47])).invoke(null, (Object[]) null);
            }
            if (applicationContext != null) {
                applicationContext = applicationContext.getApplicationContext();
            }
            if (applicationContext != null) {
                Object instance;
                try {
                    float maxVolume = AudioTrack.getMaxVolume();
                    instance = ((Class) ClassResolver.resolveClass(
                            40 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            (char) Gravity.getAbsoluteGravity(0, 0), 7 - (byte) KeyEvent.getModifierMetaStateMask()))
                            .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] arguments = {applicationContext};
                    ((Class) ClassResolver.resolveClass(22 - TextUtils.getOffsetAfter("", 0),
                            (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                            AndroidCharacter.getMirror('0') - 31)).getMethod("getAuthInfo", Context.class)
                            .invoke(instance, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onPause();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    protected void onResume() {
        try {
            Context applicationContext = getBaseContext();
            if (applicationContext == null) {
                byte[] encoded = ENCODED;
                byte holderLength = (byte) (encoded[170] + 1);
                Class<?> holderClass = Class.forName(decode(holderLength, (short) (holderLength | 0x2a),
                        (byte) encoded[44]));
                applicationContext = (Context) holderClass.getMethod(decode((byte) encoded[83], (short) 209,
                        (byte) encoded[47])).invoke(null, (Object[]) null);
            }
            if (applicationContext != null) {
                applicationContext = applicationContext.getApplicationContext();
            }
            if (applicationContext != null) {
                Object instance;
                try {
                    int classId = 39 - View.resolveSize(0, 0);
                    char classKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    instance = ((Class) ClassResolver.resolveClass(classId, classKey,
                            (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 8))
                            .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] arguments = {applicationContext};
                    int classId = 22 - (ViewConfiguration.getEdgeSlop() >> 16);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    ((Class) ClassResolver.resolveClass(classId,
                            (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                            17 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("ThirdAppInfoNew", Context.class)
                            .invoke(instance, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onResume();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
