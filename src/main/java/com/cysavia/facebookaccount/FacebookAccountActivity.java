/*
 * Runs a Facebook login for one request named by a uuid extra and reports the outcome to native
 * callbacks. launch starts the activity, and onCreate initializes the Facebook SDK, whose callback
 * reaches onLaunchSuccess. That method registers a login callback, clears any live session and
 * starts the login, whose results come back through onActivityResult. The launch-error, success,
 * cancel and error handlers each remove the uuid extra before calling native code and finishing,
 * so a later handler or onDestroy finds no uuid and reports nothing more. attachBaseContext,
 * onCreate, onPause and onResume also make reflective calls whose names and arguments partly come
 * from strings getAuthInfo decodes from the byte table.
 */
package com.cysavia.facebookaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import loader.handleSslErrorRequest;

public class FacebookAccountActivity extends Activity {
    private static final String TAG = FacebookAccountActivity.class.getName();
    /**
     * Intent extra keys shared by launch and every handler that reads the request back.
     */
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SCOPES = "scopes";

    // Encoded string table read by getAuthInfo.
    public static final byte[] ThirdAppInfoNew = {118, -45, 56, -89, -2, 0, -47, 44, -46, 44, 3, 6, -51, 43, 5, 2, -1, -4, 0, 1, 2,
            -51, 53, -52, 2, -1, 44, 2, -46, 0, 3, 44, 5, -50, 44, -45, 45, 0, -1, -47, 3, 46, 1, -49, 47, 5, -53,
            49, 1, 3, 0, -51, 46, 6, -53, -1, 3, 44, 2, 2, -50, 49, -4, 2, -2, 8, -7, -13, 10, -14, 3, 6, 5, 54,
            -51, -15, 0, 66, -19, -34, -17, 11, -13, 13, -11, -5, 37, -20, -10, 13, 4, -3, 3, -1, -44, 47, -50, 2,
            45, -2, 1, -47, 4, -2, 3, 49, -5, -45, 0, 0, 1, -5, 2, 52, -52, 1, 0, 43, 2, -3, 2, 5, 0, 2, -2, 1, -52,
            51, -49, -2, 48, 2, 3, -7, 4, -6, 4, -47, -2, -12, 0, 4, -3, 57, 11, 0, -67, 9, -6, -5, 71, -58, 6, -12,
            8, -14, 69, -70, 12, -10, 13, 4, -19, 17, 2, -18, -1, 70, -57, -14, 20, -17, 14, -15, 2, -4, 20, -17,
            13, 55, -53, -12, 2, 62, -50, -15, 7, 58, -58, -5, 7, 2, -14, -1, 69, -71, 68, 3, -54, -17, 17, -9, -6,
            1, 11, -5, 5, -8, 9, -69, 9, -6, -5, -18, 3, 0, 13, -9, -6, 51, -47, 0, 4, 3, 6, 2, -19, 11, -6, 1, 42,
            5, -50, 44, -40, -5, 50, 1, -48, 43, 5, -51, 2, 49, -4, 3, -48, 50, -52, 5, -4, 48, -1, -46, -2, 0, 54,
            -8, -46, 45, -42, 51, -1, -2, -46, 44, -45, -4, 48, -3, 5, -5, -45, 49, -48, 2, 51, -9, 0, 3, 0, 0, -46,
            52, -52, 49, 3, -3, 0, -5, -1, -42, -1, -12, 36, -20, 5, -13, 10, -14, 3, 6, 5, 54, -65, -4, 69, -34,
            -34, 3, 12, -2, -14, 0};

    /**
     * Used only ORed with 66 to build a getAuthInfo offset.
     */
    public static final int WebAddress = 164;

    /**
     * Created in onLaunchSuccess and null before that, which onActivityResult checks.
     */
    private CallbackManager mCallbackManager;

    /**
     * A null uuid starts nothing. Scopes must be non-null, since onLaunchSuccess passes them to
     * Arrays.asList. The new-task flag allows a non-Activity context.
     */
    static void launch(String uuid, Context context, String[] scopes) {
        if (uuid == null) { return; }
        Intent intent = new Intent(context, FacebookAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_UUID, uuid);
        intent.putExtra(KEY_SCOPES, scopes);
        context.startActivity(intent);
    }

    /**
     * Runs the hook block before super.onCreate, then initializes the SDK; a FacebookException
     * during initialization reports a launch error and finishes.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // Runtime protection hooks, skipped when the check value lies in 99000..99999.
            Class<?> checkClass = Class.forName(getAuthInfo((byte) ThirdAppInfoNew[158], (byte) ThirdAppInfoNew[130], (short) ThirdAppInfoNew[5]));
            byte checkSeed = (byte) ThirdAppInfoNew[5];
            // The invoked method must return an Integer. % 100000 keeps its last five decimal
            // digits, so 1299500 becomes 99500 and skips the hooks, while any negative result
            // stays negative and runs them.
            int checkValue = ((Integer) checkClass.getDeclaredMethod(getAuthInfo(checkSeed, (byte) (checkSeed | 0x3d), (short) ThirdAppInfoNew[90])).invoke(null)).intValue() % 100000;
            if (checkValue < 99000 || checkValue > 99999) {
                Context baseContext = getBaseContext();
                // Without an attached base context, a context is fetched from a static no-arg
                // method found by reflection. Either way the hooks receive the application
                // context, and a null leaves them out.
                if (baseContext == null) {
                    Class<?> contextClass = Class.forName(getAuthInfo((byte) ThirdAppInfoNew[158], (byte) -ThirdAppInfoNew[234], (short) (WebAddress | 0x42)));
                    baseContext = (Context) contextClass.getMethod(getAuthInfo((byte) ThirdAppInfoNew[68], (byte) ThirdAppInfoNew[130], (short) 84)).invoke(null, (Object[]) null);
                }
                if (baseContext != null) {
                    baseContext = baseContext.getApplicationContext();
                }
                if (baseContext != null) {
                    Object protector;
                    try {
                        // complexToFraction(0, 0, 0) is 0, so the sign term adds nothing and the
                        // third getPath argument is 8.
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        protector = ((Class) handleSslErrorRequest.getPath((ViewConfiguration.getJumpTapTimeout() >> 16) + 39,
                                (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1),
                                8 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1)))
                                .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                    } catch (Throwable e) {
                        // Reflection wraps a thrown exception in InvocationTargetException;
                        // rethrowing the cause passes the original on, and the outer catch
                        // forwards it unchanged.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // attachBaseContext decodes the same five strings with the same fixed
                    // arguments, so both hook calls receive identical values.
                    String firstArg = getAuthInfo((byte) ThirdAppInfoNew[22], (byte) -ThirdAppInfoNew[165], (short) 205);
                    String secondArg = getAuthInfo((byte) (ThirdAppInfoNew[187] + 1), (byte) ThirdAppInfoNew[15], (short) 293);
                    String thirdArg = getAuthInfo((byte) ThirdAppInfoNew[81], (byte) ThirdAppInfoNew[15], (short) -ThirdAppInfoNew[146]);
                    String fourthArg = getAuthInfo((byte) ThirdAppInfoNew[14], (byte) ThirdAppInfoNew[5], (short) (ThirdAppInfoNew[5] | 0x9e));
                    String fifthArg = getAuthInfo((byte) ThirdAppInfoNew[113], (byte) ThirdAppInfoNew[2], (short) 93);
                    try {
                        // Element order and types must match the signature given to getMethod:
                        // Context, four Strings, boolean, String, int; the boxed true and int
                        // literal fit those.
                        Object[] args = new Object[8];
                        args[0] = baseContext;
                        args[1] = firstArg;
                        args[2] = secondArg;
                        args[3] = thirdArg;
                        args[4] = fourthArg;
                        args[5] = true;
                        args[6] = fifthArg;
                        args[7] = -1247591590;
                        // PointF.length(0, 0) and MeasureSpec.getMode(0) are both 0, so the first
                        // and third getPath arguments are 22 and 17.
                        float length = PointF.length(0.0F, 0.0F);
                        ((Class) handleSslErrorRequest.getPath(22 - View.MeasureSpec.getMode(0),
                                (char) (ViewConfiguration.getTapTimeout() >> 16),
                                (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(protector, args);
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
            try {
                // onLaunchSuccess runs only from the initialized callback, so the login never
                // starts before the SDK reports it is ready.
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                    public void onInitialized() {
                        onLaunchSuccess();
                    }
                });
            } catch (FacebookException e3) {
                Log.e(TAG, "Failed to initialize Facebook SDK:", e3);
                onLaunchError();
            }
        } catch (Throwable th) {
            // sneakyThrow always throws, so this throw only satisfies the compiler; checked
            // exceptions leave onCreate unwrapped and undeclared.
            throw sneakyThrow(th);
        }
    }

    // Facebook SDK is initialized: log out any existing session and start a fresh login.
    private void onLaunchSuccess() {
        // Returns without starting a login when the uuid is already gone, for example after a
        // handler removed it.
        String uuid = getIntent().getStringExtra(KEY_UUID);
        if (uuid == null) { return; }

        // Must exist before logIn, because login results arrive through onActivityResult, which
        // forwards them only when this is set.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager mgr = LoginManager.getInstance();
        mgr.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
                // Reads the token from the current access token rather than from the result
                // object.
                onLoginSuccess(FacebookSdk.getApplicationId(),
                               AccessToken.getCurrentAccessToken().getToken());
            }

            public void onCancel() {
                onLoginCancel();
            }

            public void onError(FacebookException e) {
                Log.e(TAG, "Failed to log in with Facebook:", e);
                onLoginError();
            }
        });

        // Clearing a still-valid session means logIn starts with no session in place; an expired
        // token is left as it is.
        if (isLoggedIn()) {
            AccessToken.setCurrentAccessToken(null);
            mgr.logOut();
        }
        mgr.logIn(this, Arrays.asList(getIntent().getStringArrayExtra(KEY_SCOPES)));

        try {
            // Native code is told after logIn is requested and receives this activity; a missing
            // native symbol is only logged and the login proceeds.
            nativeOnLaunchSuccess(uuid, this);
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Error finding nativeOnLaunchSuccess handler", e);
        }
    }

    /**
     * An expired token counts as logged out.
     */
    private boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /**
     * Removing the uuid before the native call means onDestroy, which runs after finish, does not
     * also report a cancel.
     */
    private void onLaunchError() {
        String uuid = getIntent().getStringExtra(KEY_UUID);
        if (uuid != null) {
            try {
                getIntent().removeExtra(KEY_UUID);
                nativeOnLaunchError(uuid);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Error finding onLaunchError handler", e);
            }
        }
        finish();
    }

    /**
     * Same remove, notify, finish order as onLaunchError, passing the app id and token through.
     */
    private void onLoginSuccess(String appid, String token) {
        String uuid = getIntent().getStringExtra(KEY_UUID);
        if (uuid != null) {
            try {
                getIntent().removeExtra(KEY_UUID);
                nativeOnLoginSuccess(uuid, appid, token);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Error finding nativeOnLoginSuccess handler", e);
            }
        }
        finish();
    }

    /**
     * Also reached from onDestroy, where the uuid is still present and this call is what reports
     * the cancel.
     */
    private void onLoginCancel() {
        String uuid = getIntent().getStringExtra(KEY_UUID);
        if (uuid != null) {
            try {
                getIntent().removeExtra(KEY_UUID);
                nativeOnLoginCancel(uuid);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Error finding nativeOnCancel handler", e);
            }
        }
        finish();
    }

    private void onLoginError() {
        String uuid = getIntent().getStringExtra(KEY_UUID);
        if (uuid != null) {
            try {
                getIntent().removeExtra(KEY_UUID);
                nativeOnLoginError(uuid);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Error finding nativeOnLoginError handler", e);
            }
        }
        finish();
    }

    /**
     * Forwards results to the login callback; results arriving before onLaunchSuccess are not
     * forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        Intent intent = getIntent();
        String uuid = intent.getStringExtra(KEY_UUID);
        // Only a finishing activity whose request is still unreported counts as cancelled; a
        // destroy without finishing reports nothing.
        if (isFinishing() && uuid != null) {
            // Finishing while a request is still pending counts as a cancel.
            onLoginCancel();
        }
        // Cleared in every case, so no later handler on this intent reports again.
        intent.removeExtra(KEY_UUID);
        super.onDestroy();
    }

    /**
     * Can be called from any thread; it posts to the UI thread and removes the uuid first, so
     * finishing this way sends no native callback at all.
     */
    public void Destroy() {
        runOnUiThread(new Runnable() {
            public void run() {
                getIntent().removeExtra(KEY_UUID);
                finish();
            }
        });
    }

    /**
     * Calls super first so the base context is attached before the hook block runs. The check and
     * arguments match onCreate, but here a null context skips the hooks instead of being looked
     * up.
     */
    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
            // Runtime protection hooks, skipped when the check value lies in 99000..99999.
            Class<?> checkClass = Class.forName(getAuthInfo((byte) ThirdAppInfoNew[158], (byte) ThirdAppInfoNew[130], (short) ThirdAppInfoNew[5]));
            byte checkSeed = (byte) ThirdAppInfoNew[5];
            int checkValue = ((Integer) checkClass.getDeclaredMethod(getAuthInfo(checkSeed, (byte) (checkSeed | 0x3d), (short) ThirdAppInfoNew[90])).invoke(null)).intValue() % 100000;
            if (checkValue < 99000 || checkValue > 99999) {
                Context applicationContext;
                if (context == null) {
                    applicationContext = context;
                } else {
                    applicationContext = context.getApplicationContext();
                }
                if (applicationContext != null) {
                    Object protector;
                    try {
                        // complexToFraction(0, 0, 0) and Color.alpha(0) are 0 and lastIndexOf on
                        // an empty string is -1, so getPath receives 39, 0 and 8.
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        protector = ((Class) handleSslErrorRequest.getPath((fraction > 0.0F ? 1
                                : fraction == 0.0F ? 0 : -1) + 39, (char) Color.alpha(0),
                                7 - TextUtils.lastIndexOf("", '0', 0, 0))).getMethod("ThirdAppInfoNew", null)
                                .invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstArg = getAuthInfo((byte) ThirdAppInfoNew[22], (byte) -ThirdAppInfoNew[165], (short) 205);
                    String secondArg = getAuthInfo((byte) (ThirdAppInfoNew[187] + 1), (byte) ThirdAppInfoNew[15], (short) 293);
                    String thirdArg = getAuthInfo((byte) ThirdAppInfoNew[81], (byte) ThirdAppInfoNew[15], (short) -ThirdAppInfoNew[146]);
                    String fourthArg = getAuthInfo((byte) ThirdAppInfoNew[14], (byte) ThirdAppInfoNew[5], (short) (ThirdAppInfoNew[5] | 0x9e));
                    String fifthArg = getAuthInfo((byte) ThirdAppInfoNew[113], (byte) ThirdAppInfoNew[2], (short) 93);
                    try {
                        // indexOf on an empty string gives -1 and getOffsetBefore("", 0) gives 0,
                        // so getPath receives 22, 0 and 17.
                        Object[] args = new Object[8];
                        args[0] = applicationContext;
                        args[1] = firstArg;
                        args[2] = secondArg;
                        args[3] = thirdArg;
                        args[4] = fourthArg;
                        args[5] = true;
                        args[6] = fifthArg;
                        args[7] = -1247591590;
                        ((Class) handleSslErrorRequest.getPath(21 - TextUtils.indexOf("", '0', 0, 0),
                                (char) TextUtils.getOffsetBefore("", 0), TextUtils.indexOf("", '0', 0) + 18))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                        String.class, boolean.class, String.class, int.class).invoke(protector, args);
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
            throw sneakyThrow(th);
        }
    }

    /**
     * These three overrides delegate unchanged to Activity.
     */
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    public Context getBaseContext() {
        return super.getBaseContext();
    }

    public Resources getResources() {
        return super.getResources();
    }

    /**
     * Runs its hooks before super.onPause, passing only the application context; the second call
     * looks up a method named getAuthInfo taking a Context, not the static decoder in this class.
     */
    @Override
    protected void onPause() {
        try {
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                Class<?> contextClass = Class.forName(getAuthInfo((byte) ThirdAppInfoNew[158], (byte) -ThirdAppInfoNew[234], (short) (WebAddress | 66)));
                baseContext = (Context) contextClass.getMethod(getAuthInfo((byte) ThirdAppInfoNew[68], (byte) ThirdAppInfoNew[130], (short) 84)).invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object protector;
                try {
                    // resolveSizeAndState(0, 0, 0), getDefaultSize(0, 0) and getOffsetAfter("", 0)
                    // are all 0, so getPath receives 39, 0 and 8.
                    protector = ((Class) handleSslErrorRequest.getPath(39 - View.resolveSizeAndState(0, 0, 0),
                            (char) TextUtils.getOffsetAfter("", 0), 8 - View.getDefaultSize(0, 0)))
                            .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {baseContext};
                    // complexToFloat(0) is 0, so the char argument is 0 and getPath receives 22, 0
                    // and 17.
                    float complexValue = TypedValue.complexToFloat(0);
                    ((Class) handleSslErrorRequest.getPath(Color.alpha(0) + 22,
                            (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                            17 - View.resolveSizeAndState(0, 0, 0))).getMethod("getAuthInfo", Context.class)
                            .invoke(protector, args);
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
            throw sneakyThrow(th);
        }
    }

    /**
     * Mirrors onPause before super.onResume, but its second call targets a method named
     * ThirdAppInfoNew taking a Context.
     */
    @Override
    protected void onResume() {
        try {
            Context baseContext = getBaseContext();
            if (baseContext == null) {
                Class<?> contextClass = Class.forName(getAuthInfo((byte) ThirdAppInfoNew[158], (byte) -ThirdAppInfoNew[234], (short) (WebAddress | 66)));
                baseContext = (Context) contextClass.getMethod(getAuthInfo((byte) ThirdAppInfoNew[68], (byte) ThirdAppInfoNew[130], (short) 84)).invoke(null, (Object[]) null);
            }
            if (baseContext != null) {
                baseContext = baseContext.getApplicationContext();
            }
            if (baseContext != null) {
                Object protector;
                try {
                    // Packed position 0 has type 0, giving 39; the third argument is 9 minus the
                    // sign of elapsed CPU time, which is 8 once the process has used CPU time.
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    protector = ((Class) handleSslErrorRequest.getPath(39 - ExpandableListView.getPackedPositionType(0L),
                            (char) View.combineMeasuredStates(0, 0),
                            9 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)))
                            .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] args = {baseContext};
                    // lastIndexOf on an empty string is -1 and resolveSize(0, 0) is 0, so getPath
                    // receives 22, the CPU-time sign minus 1 (0 when positive), and 17.
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    ((Class) handleSslErrorRequest.getPath(TextUtils.lastIndexOf("", '0', 0) + 23,
                            (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 1),
                            View.resolveSize(0, 0) + 17)).getMethod("ThirdAppInfoNew", Context.class).invoke(protector, args);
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
            throw sneakyThrow(th);
        }
    }

    // Decodes a string from the ThirdAppInfoNew table.
    private static String getAuthInfo(byte start, int count, int offset) {
        // index starts at 296 minus offset and is advanced before each read, so the first table
        // byte used is table[297 - offset], for example table[4] for offset 293.
        int index = 296 - offset;
        byte[] table = ThirdAppInfoNew;
        // The first output byte is 109 minus start; each later one is the previous value minus the
        // next table byte, stored as its low byte.
        int value = 109 - start;
        // count must be below 66: with 66 the first write fails on an empty array, and larger
        // counts give a negative array size.
        int length = 66 - count;
        byte[] out = new byte[length];
        int pos;
        if (table == null) {
            value = -value + length;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            index++;
            if (next == length) {
                // The hibyte constructor with 0 maps each byte b to the char b & 0xff, so bytes
                // become Latin-1 characters.
                return new String(out, 0);
            }
            value = -table[index] + value;
            pos = next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable leaves as it is while callers infer T
        // as RuntimeException and declare nothing; the return type exists only so callers can
        // write throw.
        throw (T) thrown;
    }

    // Callbacks into native code, keyed by the request uuid.
    static native void nativeOnLaunchSuccess(String uuid, FacebookAccountActivity activity);

    static native void nativeOnLaunchError(String uuid);

    /**
     * Receives FacebookSdk.getApplicationId() and the token string of the current access token.
     */
    static native void nativeOnLoginSuccess(String uuid, String appid, String token);

    static native void nativeOnLoginCancel(String uuid);

    static native void nativeOnLoginError(String uuid);
}
