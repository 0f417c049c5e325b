/*
 * Shows a login web page in a WebView for a native caller that owns a long handle, ptr. launch
 * packs the handle, start URI, locale and display options into intent extras; onCreate checks
 * them, configures the page and its clients, then calls onLaunch. Each navigation is settled by
 * the native decidePolicyForNavigationAction. Page messages arrive through two JavaScript
 * interfaces, and replies go back by evaluateJavascript on the UI thread. Before any UI, onCreate
 * runs three cached checks whose mismatches are reported with the EMULATOR, ROOTED and
 * FILES_TAMPERED flags. finish plays exit animations first, and onDestroy reports the close to
 * onClose.
 */
package com.cysavia.account.rso.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.webkit.WebResourceRequestCompat;
import androidx.webkit.WebViewClientCompat;
import androidx.webkit.WebViewFeature;

import com.cysavia.pp.sdk.R;
import com.tencent.lolm.lgame;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import protection.CheckClassTable;
import protection.ReportClassTable;
import security.DetectionFlags;
import security.HostInfo;
import security.HostListener;
import security.HostReporter;
import security.IntPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one native handle at a time. The handle, the start URI and the
 * immersive-mode state live in instance fields, while the byte tables and the polling flag are
 * static and shared by every instance.
 */
public class WebViewActivity extends Activity {
    /**
     * Seed constants assigned in the first static block; DECODE_SEED is passed to several decode
     * calls after a bitwise OR or a left shift.
     */
    public static final int DECODE_SEED;
    public static final int ENCODED_SEED;
    /**
     * Byte tables filled by the last static block. decodeWithHostTable and decodeWithPathTable
     * read them as running-sum steps, and single entries also serve as seed arguments for those
     * calls. Static initializers run in source order, and all of them finish before any instance
     * method can read these tables.
     */
    public static final byte[] ENCODED_HOST;
    public static final byte[] ENCODED_PATH;
    /**
     * Milliseconds between attempts to hide the system bars again once they reappear; both
     * checkImmersiveMode and the visibility listener schedule checkSystemUiRunnable with this
     * delay.
     */
    private final int NAV_DISMISS_DELAY;
    /**
     * Queue of page-bound messages, used only in polling mode. onCreate creates it only when
     * USE_JS_POLLING holds, and addFoundationResponse and flushFoundationResponses touch it only
     * while holding the activity's monitor.
     */
    private List<String> foundationJavascriptResponses;
    /**
     * Set by the touch listener installed in displayCancel mode. When true, an OpenInBrowser
     * decision for a user navigation loads in the WebView instead of opening the external browser.
     */
    private boolean ignoreNavigationPolicy;
    /**
     * True while the window has focus or the system bars are showing; checkImmersiveMode keeps
     * re-posting itself only while this holds.
     */
    private boolean isSystemUiVisible;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity. onWindowFocusChanged and onDestroy clear every pending callback on it.
     */
    private final Handler navDismissHandler;
    /**
     * Runs checkImmersiveMode. The same instance is posted and removed each time, so
     * removeCallbacks can cancel a pending run.
     */
    private final Runnable checkSystemUiRunnable;
    /**
     * Passed to onClose as the user-initialized flag. It starts true, so closes through the close
     * button or the default back handling report true; only Finish changes it, and it does so
     * before calling finish.
     */
    private boolean mUserInitializedClose;
    /**
     * Native handle taken from the PTR extra; INVALID_PTR (-1) means none. logError, onLaunch,
     * onClose and both bridge objects skip their native calls while the handle equals INVALID_PTR.
     */
    private long ptr;
    /**
     * Error codes for loadErrorPage, sent to the error page as its error query parameter; the
     * WebView clients built in onCreate use NetworkError (2).
     */
    public static final int AuthenticationError = 3;
    /**
     * Name of the page-side global function that sendJavaScriptMessage calls, as in
     * window.onRiotSDKMessage(atob("...")).
     */
    private static final String BRIDGE_MESSAGE_HANDLER = "onRiotSDKMessage";
    /**
     * Global name under which the page reaches RiotSDKJSBridge; onDestroy removes the interface by
     * the same name.
     */
    private static final String BRIDGE_NAME = "riotSDK";
    /**
     * Intent extra keys, here through URI below. launch writes them, and onCreate, onResume,
     * onWindowFocusChanged and setWebViewConfigurations read them back, so both sides must use the
     * same strings.
     */
    private static final String DEBUG = "debug";
    private static final String DISPLAY_CANCEL = "displayCancel";
    private static final String ERROR_URL = "file:///error.html";
    /**
     * Asset directory prefix for every file URL passed through loadUrl. onReceivedError also
     * treats FILE_PATH + "/error.html" as the error page, so its own failures are not reported
     * again.
     */
    private static final String FILE_PATH = "file:///android_asset/mobile-ui";
    private static final int INVALID_PTR = -1;
    /**
     * JavaScript global name for FoundationJavascriptInterface, also used to remove it in
     * onDestroy.
     */
    private static final String JS_FOUNDATION_INTERFACE = "foundation";
    private static final String LOCALE = "locale";
    public static final int NetworkError = 2;
    private static final String PTR = "ptr";
    public static final int PromoteRequirementsNotMet = 4;
    private static final String SOFTWARE_RENDERING = "softwareRendering";
    private static final String URI = "uri";
    public static final int UnexpectedLoginPageError = 1;
    /**
     * True below API 19, where WebView.evaluateJavascript does not exist. In that case replies are
     * queued in foundationJavascriptResponses, and the page fetches them through getResponses
     * instead of receiving pushes.
     */
    private static final boolean USE_JS_POLLING;
    /**
     * Start URI from the URI extra. It is passed as the third argument to every
     * decidePolicyForNavigationAction call made by handleUrlLoading.
     */
    private String uri;
    /**
     * WebView version threshold 7.3.0.0.0 used by oldWebViewClient; installed versions below it
     * get the plain WebViewClient.
     */
    private final int[] WEBVIEWCLIENT_PATCH;

    /**
     * Sets defaults: no native handle, a user-initiated close, bars not showing and no navigation
     * override. onCreate later replaces ptr from the intent.
     */
    public WebViewActivity() {
        super();
        this.mUserInitializedClose = true;
        this.ptr = INVALID_PTR;
        this.NAV_DISMISS_DELAY = 2000;
        this.WEBVIEWCLIENT_PATCH = new int[]{7, 3, 0, 0, 0};
        this.isSystemUiVisible = false;
        this.ignoreNavigationPolicy = false;
        // A Handler built without a looper argument binds to the current thread's looper.
        // Activities are constructed on the main thread, so its callbacks run there and may touch
        // views.
        this.navDismissHandler = new Handler();
        this.checkSystemUiRunnable = new Runnable() {
            @Override
            public void run() {
                WebViewActivity.this.checkImmersiveMode();
            }
        };
    }

    /**
     * Re-applies immersive mode and schedules itself again after NAV_DISMISS_DELAY. This forms a
     * chain that repeats every 2000 ms while isSystemUiVisible stays true, and it ends once the
     * flag turns false or the handler's callbacks are cleared.
     */
    private void checkImmersiveMode() {
        if (this.isSystemUiVisible) {
            this.setImmersiveMode();
            this.navDismissHandler.postDelayed(this.checkSystemUiRunnable, NAV_DISMISS_DELAY);
        }
    }

    /**
     * Drains the polling queue into one JSON array text. Queued {"a":1} and {"b":2} give
     * [{"a":1},{"b":2}] and leave the queue empty; with nothing queued it returns null. Entries
     * are joined as they stand, because polling mode skips the JSON check done in push mode.
     */
    private String flushFoundationResponses() {
        // The join and the clear happen under the same lock that addFoundationResponse takes. A
        // message added from another thread therefore lands either in this batch or in the next
        // one, never between the two steps.
        synchronized (this) {
            if (!this.foundationJavascriptResponses.isEmpty()) {
                String joined = "[" + TextUtils.join(",", this.foundationJavascriptResponses) + "]";
                this.foundationJavascriptResponses.clear();
                return joined;
            }
        }
        return null;
    }

    /**
     * Takes a UTF-8 encoded message from the native side. In polling mode it is queued for
     * getResponses. Otherwise it must parse as a JSON object and is pushed to the page as the
     * argument of window.onFoundationMessage; an array or a bare value fails the parse and is
     * logged through logError and dropped.
     */
    public void addFoundationResponse(byte[] bytes) {
        synchronized (this) {
            String message = new String(bytes, Charset.forName("UTF-8"));
            WebView view;
            if (USE_JS_POLLING) {
                this.foundationJavascriptResponses.add(message);
            } else {
                try {
                    // Parsed only for validation; the original text, not the parsed object, is
                    // what reaches the page.
                    new JSONObject(message);
                } catch (JSONException e) {
                    this.logError(String.format("Invalid JSON message for addFoundationResponse: %s", message));
                    return;
                }

                // With no WebView found, nothing is sent and nothing is logged.
                view = this.findViewById(R.id.loginWebview);
                if (view != null) {
                    // evaluateJavascript must run on the UI thread, while this method may be
                    // called from other threads, so the call is posted to the view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The JSON text is inserted unquoted, so the page receives it as an
                            // object literal: {"x":1} becomes window.onFoundationMessage({"x":1}).
                            view.evaluateJavascript(String.format("window.onFoundationMessage(%s)", message), null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Pushes raw bytes to the page's onRiotSDKMessage handler. atob yields one character per byte,
     * with codes 0 to 255, so multibyte UTF-8 text arrives as separate characters, and the page
     * must decode them itself if it needs text.
     */
    public void sendJavaScriptMessage(byte[] bytes) {
        synchronized (this) {
            // NO_WRAP keeps line breaks that would split the JS string literal out of the payload.
            // atob restores the bytes as a binary string in the page, so quotes or backslashes in
            // the payload need no escaping.
            String script = String.format("(function(){window.%s(atob(\"%s\"));})();", BRIDGE_MESSAGE_HANDLER, Base64.encodeToString(bytes, Base64.NO_WRAP));
            // Without the WebView, the message is silently dropped.
            WebView view = this.findViewById(R.id.loginWebview);
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.evaluateJavascript(script, null);
                    }
                });
            }
        }
    }

    /**
     * Static entry that opens the activity for a native handle. Every option travels as an intent
     * extra whose key matches what onCreate reads. A ptr of -1, or a null uri or locale, makes
     * onCreate finish at once.
     */
    static void launch(long ptr, Context context, String uri, String locale, boolean displayCancel, boolean debug, boolean softwareRendering) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // A new task is needed because context may not be an Activity. Clearing the top removes
        // activities above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PTR, ptr);
        intent.putExtra(URI, uri);
        intent.putExtra(LOCALE, locale);
        intent.putExtra(DISPLAY_CANCEL, displayCancel);
        intent.putExtra(DEBUG, debug);
        intent.putExtra(SOFTWARE_RENDERING, softwareRendering);
        // startActivity returns immediately, and the activity is built later on the main thread;
        // onLaunch tells the native side when it is ready.
        context.startActivity(intent);
    }

    public void loadErrorPage(final int error, final String locale) {
        WebView view = this.findViewById(R.id.loginWebview);
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // loadUrl posts to the view once more, so the page starts loading two
                    // message-queue turns after this call.
                    WebViewActivity.this.loadUrl(ERROR_URL + "?error=" + error + "&locale=" + locale);
                }
            });
        }
    }

    /**
     * Loads an HTML string into the WebView on the UI thread. A null base URL gives the document
     * an about:blank base, and the trailing null leaves the history URL unset.
     */
    public void loadData(final String data) {
        WebView view = this.findViewById(R.id.loginWebview);
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                }
            });
        }
    }

    /**
     * Closes the activity on the UI thread, first recording userInitiated so that onDestroy passes
     * it to onClose. JavaScript interface methods run off the UI thread, hence runOnUiThread; when
     * the caller is already on the UI thread, as in onCreate, the runnable runs immediately.
     */
    public void Finish(boolean userInitiated) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewActivity.this.mUserInitializedClose = userInitiated;
                WebViewActivity.this.finish();
            }
        });
    }

    /**
     * Closes without notifying the native side. ptr becomes INVALID_PTR before finish, so
     * onDestroy skips onClose and logError stops forwarding. The JavaScript bridge objects keep
     * the ptr they copied when they were built.
     */
    public void Destroy() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewActivity.this.ptr = INVALID_PTR;
                WebViewActivity.this.finish();
            }
        });
    }

    /**
     * Short toast with the given text; its caller, handleUrlLoading, runs from WebViewClient
     * callbacks on the UI thread.
     */
    public void showErrorToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Settles a navigation through the native policy and returns true on every path, so the
     * WebView never loads the URL on its own; every load that happens is started here by
     * view.loadUrl. isUserNavigation is false from the plain client, and also from the compat
     * client when redirect information is unavailable.
     */
    public boolean handleUrlLoading(WebView view, String url, Boolean isUserNavigation, Activity activity) {
        try {
            // Each call passes the current ptr and the start URI. A missing native method surfaces
            // as UnsatisfiedLinkError, which is caught below.
            switch (WebViewActivity.decidePolicyForNavigationAction(this.ptr, url, this.uri)) {
                case Deny: {
                    // Deny keeps the spinner up and hides the WebView, while the current page
                    // stays loaded behind it.
                    this.setLoadingIndicator(true);
                    break;
                }
                case OpenInBrowser: {
                    // && binds tighter than ||, so the browser opens whenever the plain client is
                    // in use, or for a user navigation that the touch listener did not mark.
                    // Example with the compat client: a non-redirect request after a touch on a
                    // link goes to the browser, and the same request after a touch on blank space
                    // loads in place.
                    if (this.oldWebViewClient() || isUserNavigation.booleanValue() && !this.ignoreNavigationPolicy) {
                        NativeBrowser.openInBrowser(activity, url);
                    } else {
                        view.loadUrl(url);
                    }

                    break;
                }
                case Allow: {
                    // Loaded here, so the WebView is told not to load it a second time.
                    view.loadUrl(url);
                    return true;
                }
                // No other decision value exists in WebViewNavigationDecision; this branch also
                // blocks the load.
                default: {
                    return true;
                }
            }
        } catch(UnsatisfiedLinkError e) {
            this.logError("Error finding decidePolicyForNavigationAction handler");
            this.setLoadingIndicator(true);
            return true;
        } catch(ActivityNotFoundException e) {
            this.logError("Activity not found to open url. Check that the device has a browser installed.");
            String localized = this.localizedString(this.ptr, "mobile_ui_error_no_browser");
            String toastText = localized.isEmpty() ? this.getString(R.string.toast_error_fallback_text) : localized;
            this.showErrorToast(toastText);
            return true;
        }

        return true;
    }

    static {
        // Static blocks run in source order when the class loads, so these values are in place
        // before any instance exists.
        DECODE_SEED = 50;
        ENCODED_SEED = 104;
        // Chosen once per process from the device API level: API 18 gives true and API 19 gives
        // false.
        USE_JS_POLLING = Build.VERSION.SDK_INT < 19;
    }

    /**
     * Runs in this order: report setup when the marker is out of range, the three cached checks
     * with their reports, theme choice, window setup, extras validation, WebView setup and first
     * load, entry animations, then onLaunch. Any Throwable from any step leaves through rethrow
     * unchanged, checked ones included. The theme must be set before super.onCreate and
     * setContentView to take effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Runtime integrity checks (emulator, root, asset tampering). Results are cached for about
            // two seconds, and a mismatch between the expected and actual codes is reported.
            int markerValue = ((Integer) Class.forName(decodeWithHostTable((short) 293, ENCODED_HOST[238], ENCODED_HOST[139]))
                    .getDeclaredMethod(decodeWithHostTable((short) 289, (byte) 61, ENCODED_HOST[5])).invoke(null))
                    .intValue() % 100000;
            // Always true here. It fills the boolean argument below and later sets the loading
            // indicator, so the spinner starts out visible.
            Boolean enabled = true;
            if (markerValue < 99000 || markerValue > 99999) {
                // Context lookup used before each reflective step: the activity's base context, or
                // else a context returned by a static method reached by reflection, then narrowed
                // to the application context. With no context at all, the step is skipped.
                Context appContext = getBaseContext();
                if (appContext == null) {
                    Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                    appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238], ENCODED_HOST[88]))
                            .invoke(null, (Object[]) null);
                }
                if (appContext != null) {
                    appContext = appContext.getApplicationContext();
                }
                if (appContext != null) {
                    Object reporter;
                    try {
                        // The reporter instance comes from a no-argument static method,
                        // ThirdAppInfoNew, on the class that ReportClassTable.lookup returns for
                        // these three arguments, each built from framework calls.
                        float maxVolume = AudioTrack.getMaxVolume();
                        reporter = ((Class) ReportClassTable.lookup(40
                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                TextUtils.indexOf("", '0', 0) + 9)).getMethod("ThirdAppInfoNew", null)
                                .invoke(null, null);
                    } catch (Throwable e) {
                        // Unwrap reflection wrappers so the original failure propagates.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Five strings produced by decodeWithHostTable. Their seed arguments, table
                    // entries or constants, fix which span of ENCODED_HOST is read and how long
                    // each result is.
                    String firstSetting = decodeWithHostTable((short) (ENCODED_HOST[0] - 1), ENCODED_HOST[165], ENCODED_HOST[46]);
                    short secondSeed = (short) ENCODED_HOST[5];
                    byte secondKey = ENCODED_HOST[4];
                    String secondSetting = decodeWithHostTable(secondSeed, secondKey, (byte) (secondKey | 0x39));
                    String thirdSetting = decodeWithHostTable((short) 226, ENCODED_HOST[4], ENCODED_HOST[84]);
                    String fourthSetting = decodeWithHostTable((short) 135, ENCODED_HOST[5], ENCODED_HOST[85]);
                    String fifthSetting = decodeWithHostTable((short) (DECODE_SEED << 2), (byte) (ENCODED_HOST[168] - 1), ENCODED_HOST[23]);
                    try {
                        // Slots follow the reflective signature (Context, four Strings, boolean,
                        // String, int): index 0 holds the application context, 1 to 4 the first
                        // four strings, 5 the enabled flag, 6 the fifth string and 7 an int
                        // constant.
                        Object[] initArgs = new Object[8];
                        initArgs[7] = -1247591590;
                        initArgs[6] = fifthSetting;
                        initArgs[5] = enabled;
                        initArgs[4] = fourthSetting;
                        initArgs[3] = thirdSetting;
                        initArgs[2] = secondSetting;
                        initArgs[1] = firstSetting;
                        initArgs[0] = appContext;
                        int classIndex = 21 - TextUtils.indexOf("", '0', 0, 0);
                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        ((Class) ReportClassTable.lookup(classIndex,
                                (char) (1 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                String.class, boolean.class, String.class, int.class).invoke(reporter, initArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            // Time of the last emulator-flag check in elapsedRealtime milliseconds, held in the
            // static long field getHost of a looked-up class; -1 marks that no check has run.
            long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            long emulatorCheckTime = ((Class) CheckClassTable.lookup((char) (51353
                    - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)),
                    9 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 205 - TextUtils.indexOf("", '0', 0)))
                    .getField("getHost").getLong(null);
            // Labelled block, so a missing context can skip the whole check, the comparison and
            // the report with a single break.
            emulatorCheck: {
                Object emulatorResult;
                // Reuses the stored result when it is at most 1922 ms old. A result stored at
                // 10000 is reused by a call at 11922, while a call at 11923 runs the check again.
                if (emulatorCheckTime != -1L && emulatorCheckTime + 1922L >= SystemClock.elapsedRealtime()) {
                    // Cached path: the previous result object sits in static field getPath of a
                    // looked-up class.
                    char classKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 51352);
                    float pointLength = PointF.length(0.0F, 0.0F);
                    long cpuTime = android.os.Process.getElapsedCpuTime();
                    emulatorResult = ((Class) CheckClassTable.lookup(classKey, 9 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                            207 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1))).getField("getPath")
                            .get(null);
                } else {
                    Context appContext = getBaseContext();
                    if (appContext == null) {
                        Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                        appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238],
                                ENCODED_HOST[88])).invoke(null, (Object[]) null);
                    }
                    if (appContext != null) {
                        appContext = appContext.getApplicationContext();
                    }
                    if (appContext == null) {
                        // Without a context emulatorResult would be unset, so leaving the block
                        // also skips the comparison.
                        break emulatorCheck;
                    }
                    int instanceCode;
                    try {
                        // instanceCode is the integer returned by a static method, found by
                        // reflection, applied to this activity; the same call comes before each of
                        // the three checks.
                        Object[] hashArgs = {this};
                        byte classSeed = (byte) (ENCODED_PATH[5] + 1);
                        Class<?> hashClass = Class.forName(decodeWithPathTable((byte) 14, classSeed, (byte) classSeed));
                        byte methodSeed = ENCODED_PATH[5];
                        instanceCode = (Integer) hashClass.getMethod(decodeWithPathTable(methodSeed, (byte) (methodSeed + 1), (byte) -ENCODED_PATH[5]),
                                Object.class).invoke(null, hashArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        // Runs the check with the application context, instanceCode and the
                        // constant 4, matching the getPath(Context, int, int) signature.
                        Object[] detectArgs = new Object[3];
                        detectArgs[2] = 4;
                        detectArgs[1] = instanceCode;
                        detectArgs[0] = appContext;
                        emulatorResult = ((Class) CheckClassTable.lookup((char) (ExpandableListView.getPackedPositionChild(0L) + 51353),
                                9 - (ViewConfiguration.getScrollBarSize() >> 8), 205 - TextUtils.indexOf("", '0', 0)))
                                .getMethod("getPath", Context.class, int.class, int.class).invoke(null, detectArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class) CheckClassTable.lookup((char) ((KeyEvent.getMaxKeyCode() >> 16) + 51352),
                            9 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                            206 - View.combineMeasuredStates(0, 0))).getField("getPath").set(null, emulatorResult);
                    // The fresh result was stored first and its time is stored now, so calls
                    // within the next 1922 ms take the cached path above.
                    Long checkedAt = SystemClock.elapsedRealtime();
                    float minVolume = AudioTrack.getMinVolume();
                    ((Class) CheckClassTable.lookup((char) (51352 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                            View.MeasureSpec.getMode(0) + 9, Color.blue(0) + 206)).getField("getHost").set(null, checkedAt);
                }
                // The result object reports two integers: expectedCode from its getPath method and
                // actualCode from its ThirdAppInfoNew method. Only a difference between them
                // triggers a report.
                int expectedCode;
                try {
                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    expectedCode = (Integer) ((Class) CheckClassTable.lookup((char) (17358
                            - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)),
                            MotionEvent.axisFromString("") + 11, TextUtils.indexOf("", "") + 1327))
                            .getMethod("getPath", null).invoke(emulatorResult, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualCode;
                try {
                    char classKey = (char) (17357 - (ViewConfiguration.getPressedStateDuration() >> 16));
                    int classIndex = TextUtils.getTrimmedLength("") + 10;
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    actualCode = (Integer) ((Class) CheckClassTable.lookup(classKey, classIndex,
                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1326))
                            .getMethod("ThirdAppInfoNew", null).invoke(emulatorResult, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Two detail objects, from getAuthInfo and getPort on the result, go into the
                // report's detail list in that order.
                if (actualCode != expectedCode) {
                    List details = new ArrayList<>();
                    Object firstDetail;
                    try {
                        char classKey = (char) (ExpandableListView.getPackedPositionType(0L) + 17357);
                        int classIndex = View.resolveSizeAndState(0, 0, 0) + 10;
                        long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
                        firstDetail = ((Class) CheckClassTable.lookup(classKey, classIndex,
                                1327 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1)))
                                .getMethod("getAuthInfo", null).invoke(emulatorResult, null);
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
                        secondDetail = ((Class) CheckClassTable.lookup((char) (17357 - KeyEvent.keyCodeFromString("")),
                                9 - ImageFormat.getBitsPerPixel(0), Color.blue(0) + 1327)).getMethod("getPort", null)
                                .invoke(emulatorResult, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(secondDetail);
                    // HostInfo combines both codes, the EMULATOR flag and the details, and
                    // supplies the debug value and threat strings sent below.
                    HostInfo report = new HostInfo(actualCode, expectedCode, DetectionFlags.EMULATOR, details);
                    // >> binds tighter than &, and & tighter than |. The high 32 bits of
                    // getDebugInfo move into the low half, then bit 34 is set: a debug value of
                    // 0x0000000500000000 gives 0x400000005.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x400000000L;
                    Object reportSender;
                    try {
                        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        float minVolume = AudioTrack.getMinVolume();
                        long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        // The sender is fetched the same way as the reporter above, from a
                        // no-argument static ThirdAppInfoNew.
                        reportSender = ((Class) ReportClassTable.lookup(38
                                - (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1),
                                (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                9 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)))
                                .getMethod("ThirdAppInfoNew", null).invoke(null, null);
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
                        // Argument order matches ThirdAppInfoNew(int, long, List, String): the int
                        // constant, the report code, the threat strings and the value of
                        // lgame.getAuid().
                        Object[] reportArgs = new Object[4];
                        reportArgs[3] = auid;
                        reportArgs[2] = threatInfo;
                        reportArgs[1] = reportCode;
                        reportArgs[0] = 131463618;
                        ((Class) ReportClassTable.lookup((KeyEvent.getMaxKeyCode() >> 16) + 22,
                                (char) TextUtils.getOffsetBefore("", 0),
                                (ViewConfiguration.getScrollBarSize() >> 8) + 17))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reportSender, reportArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            // Time of the last ROOTED-flag check, kept as a long in a static field getPath of
            // another looked-up class; -1 means no check has run.
            float rootFriction = ViewConfiguration.getScrollFriction();
            char rootClassKey = (char) (1 - (rootFriction > 0.0F ? 1 : rootFriction == 0.0F ? 0 : -1));
            int rootClassIndex = TextUtils.indexOf("", '0', 0, 0) + 4;
            long realtime = SystemClock.elapsedRealtime();
            long rootCheckTime = ((Class) CheckClassTable.lookup(rootClassKey, rootClassIndex,
                    255 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1))).getField("getPath")
                    .getLong(null);
            rootCheck: {
                IntPair rootResult;
                // Same caching rule with a 1983 ms window. A result stored at 5000 is reused by a
                // call at 6983, while a call at 6984 runs the check again.
                if (rootCheckTime != -1L && rootCheckTime + 1983L >= SystemClock.elapsedRealtime()) {
                    rootResult = (IntPair) ((Class) CheckClassTable.lookup((char) (ViewConfiguration.getPressedStateDuration()
                            >> 16), 3 - TextUtils.getOffsetBefore("", 0), View.MeasureSpec.getSize(0) + 254))
                            .getField("getAuthInfo").get(null);
                } else {
                    Context appContext = getBaseContext();
                    if (appContext == null) {
                        Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                        appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238],
                                ENCODED_HOST[88])).invoke(null, (Object[]) null);
                    }
                    if (appContext != null) {
                        appContext = appContext.getApplicationContext();
                    }
                    if (appContext == null) {
                        break rootCheck;
                    }
                    int instanceCode;
                    try {
                        Object[] hashArgs = {this};
                        byte classSeed = (byte) (ENCODED_PATH[5] + 1);
                        Class<?> hashClass = Class.forName(decodeWithPathTable((byte) 14, classSeed, (byte) classSeed));
                        byte methodSeed = ENCODED_PATH[5];
                        instanceCode = (Integer) hashClass.getMethod(decodeWithPathTable(methodSeed, (byte) (methodSeed + 1), (byte) -ENCODED_PATH[5]),
                                Object.class).invoke(null, hashArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // A HostReporter built with the same int constant used as the first report
                    // argument is handed to the check as its HostListener.
                    HostReporter callback = new HostReporter(131463618);
                    try {
                        // Arguments are (Context, instanceCode, 544, callback), matching the
                        // reflective ThirdAppInfoNew signature.
                        Object[] detectArgs = new Object[4];
                        detectArgs[3] = callback;
                        detectArgs[2] = 544;
                        detectArgs[1] = instanceCode;
                        detectArgs[0] = appContext;
                        long uptime = SystemClock.uptimeMillis();
                        char classKey = (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1);
                        int classIndex = 2 - MotionEvent.axisFromString("");
                        float pointLength = PointF.length(0.0F, 0.0F);
                        rootResult = (IntPair) ((Class) CheckClassTable.lookup(classKey, classIndex,
                                254 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1)))
                                .getMethod("ThirdAppInfoNew", Context.class, int.class, int.class,
                                HostListener.class).invoke(null, detectArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ((Class) CheckClassTable.lookup((char) (-16777216 - Color.rgb(0, 0, 0)),
                            TextUtils.lastIndexOf("", '0') + 4, 253 - ImageFormat.getBitsPerPixel(0)))
                            .getField("getAuthInfo").set(null, rootResult);
                    // The IntPair was stored first and its time is stored now, so the cached path
                    // can serve later calls for 1983 ms.
                    Long checkedAt = SystemClock.elapsedRealtime();
                    char touchKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                    ((Class) CheckClassTable.lookup(touchKey,
                            4 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1),
                            TextUtils.indexOf("", "", 0, 0) + 254)).getField("getPath").set(null, checkedAt);
                }
                // The IntPair carries actualCode as its first value and expectedCode as its
                // second.
                int expectedCode = rootResult.getSecond();
                int actualCode = rootResult.getFirst();
                if (actualCode != expectedCode) {
                    // Unlike the other two reports, this one uses the three-argument HostInfo,
                    // with no detail list.
                    HostInfo report = new HostInfo(actualCode, expectedCode, DetectionFlags.ROOTED);
                    // Same packing as the emulator report, but bit 33 is set instead: a debug
                    // value of 0x0000000700000000 gives 0x200000007.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x200000000L;
                    Object reportSender;
                    try {
                        int classIndex = 39 - Gravity.getAbsoluteGravity(0, 0);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        reportSender = ((Class) ReportClassTable.lookup(classIndex,
                                (char) (degrees > 0.0 ? 1
                                : degrees == 0.0 ? 0 : -1),
                                8 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("ThirdAppInfoNew", null)
                                .invoke(null, null);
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
                        Object[] reportArgs = new Object[4];
                        reportArgs[3] = auid;
                        reportArgs[2] = threatInfo;
                        reportArgs[1] = reportCode;
                        reportArgs[0] = 131463618;
                        int classIndex = View.getDefaultSize(0, 0) + 22;
                        char classKey = (char) KeyEvent.keyCodeFromString("");
                        long controlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        ((Class) ReportClassTable.lookup(classIndex, classKey,
                                (controlsTimeout < 0L ? -1 : controlsTimeout == 0L ? 0 : 1) + 16))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reportSender, reportArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }
            // Time of the last FILES_TAMPERED-flag check, read from static field getAuthInfo of a
            // third looked-up class.
            float zeroLength = PointF.length(0.0F, 0.0F);
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            long fileCheckTime = ((Class) CheckClassTable.lookup((char) (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1),
                    22 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                    (android.os.Process.getThreadPriority(0) + 20 >> 6) + 215)).getField("getAuthInfo").getLong(null);
            fileCheck: {
                Object fileResult;
                // The window here is 2000 ms. A result stored at 8000 is reused by a call at
                // 10000, while a call at 10001 runs the scan again.
                if (fileCheckTime != -1L && fileCheckTime + 2000L >= SystemClock.elapsedRealtime()) {
                    // The cached result lives in static field WebAddress.
                    fileResult = ((Class) CheckClassTable.lookup((char) View.getDefaultSize(0, 0),
                            TextUtils.lastIndexOf("", '0', 0) + 22,
                            215 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24))).getField("WebAddress")
                            .get(null);
                } else {
                    Context appContext = getBaseContext();
                    if (appContext == null) {
                        Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                        appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238],
                                ENCODED_HOST[88])).invoke(null, (Object[]) null);
                    }
                    if (appContext != null) {
                        appContext = appContext.getApplicationContext();
                    }
                    if (appContext == null) {
                        break fileCheck;
                    }
                    // Unlike the other two checks, this one needs an instance, built through a
                    // Context constructor with the application context.
                    Object fileChecker;
                    try {
                        Object[] constructorArgs = {appContext};
                        fileChecker = ((Class) CheckClassTable.lookup((char) (-1 - android.os.Process.getGidForName("")),
                                21 - View.resolveSizeAndState(0, 0, 0), 215 - KeyEvent.keyCodeFromString("")))
                                .getDeclaredConstructor(Context.class).newInstance(constructorArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int instanceCode;
                    try {
                        Object[] hashArgs = {this};
                        byte classSeed = (byte) (ENCODED_PATH[5] + 1);
                        Class<?> hashClass = Class.forName(decodeWithPathTable((byte) 14, classSeed, (byte) classSeed));
                        byte methodSeed = ENCODED_PATH[5];
                        instanceCode = (Integer) hashClass.getMethod(decodeWithPathTable(methodSeed, (byte) (methodSeed + 1), (byte) -ENCODED_PATH[5]),
                                Object.class).invoke(null, hashArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The six asset paths handed to the scan, each written with its assets/ folder
                    // prefix.
                    String[] assetList = {"assets/MSDKBuglyConfig.json", "assets/MSDKConfig.ini", "assets/MSDKRetMsg.json",
                            "assets/record_config.cfg", "assets/CloudConfig/default_cloud.json",
                            "assets/Region/RegionManifest.json"};
                    try {
                        Object[] scanArgs = new Object[2];
                        scanArgs[1] = instanceCode;
                        scanArgs[0] = assetList;
                        // Scan call WebAddress(String[], int) on the checker instance, with the
                        // path list and instanceCode.
                        fileResult = ((Class) CheckClassTable.lookup((char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 21, 215 - (KeyEvent.getMaxKeyCode() >> 16)))
                                .getMethod("WebAddress", String[].class, int.class).invoke(fileChecker, scanArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The scan result is stored in static field WebAddress first and its time in
                    // getAuthInfo next, serving calls over the following 2000 ms.
                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    float maxVolume = AudioTrack.getMaxVolume();
                    ((Class) CheckClassTable.lookup((char) (degrees > 0.0 ? 1
                            : degrees == 0.0 ? 0 : -1),
                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 20,
                            215 - ExpandableListView.getPackedPositionType(0L))).getField("WebAddress").set(null, fileResult);
                    Long checkedAt = SystemClock.elapsedRealtime();
                    double degreesAgain = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    char classKey = (char) (degreesAgain > 0.0 ? 1
                            : degreesAgain == 0.0 ? 0 : -1);
                    int classIndex = ExpandableListView.getPackedPositionChild(0L) + 22;
                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    ((Class) CheckClassTable.lookup(classKey, classIndex,
                            216 - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)))
                            .getField("getAuthInfo").set(null, checkedAt);
                }
                // Here the method roles are the reverse of the emulator-flag check:
                // ThirdAppInfoNew gives expectedCode and getAuthInfo gives actualCode. Each
                // pairing must stay with its own check.
                int expectedCode;
                try {
                    char classKey = (char) (38371 - TextUtils.indexOf("", "", 0));
                    float maxVolume = AudioTrack.getMaxVolume();
                    expectedCode = (Integer) ((Class) CheckClassTable.lookup(classKey,
                            15 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1337)).getMethod("ThirdAppInfoNew", null)
                            .invoke(fileResult, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int actualCode;
                try {
                    char classKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 38371);
                    int classIndex = (ViewConfiguration.getScrollBarSize() >> 8) + 14;
                    long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                    actualCode = (Integer) ((Class) CheckClassTable.lookup(classKey, classIndex,
                            1338 - (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1)))
                            .getMethod("getAuthInfo", null).invoke(fileResult, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // One detail, from the result's getHost method, goes into the report.
                if (actualCode != expectedCode) {
                    List details = new ArrayList<>();
                    Object tamperedDetail;
                    try {
                        tamperedDetail = ((Class) CheckClassTable.lookup((char) (38371
                                - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                13 - android.os.Process.getGidForName(""),
                                1337 - (ViewConfiguration.getScrollBarFadeDuration() >> 16))).getMethod("getHost", null)
                                .invoke(fileResult, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    details.add(tamperedDetail);
                    HostInfo report = new HostInfo(actualCode, expectedCode, DetectionFlags.FILES_TAMPERED, details);
                    // This one sets bits 35 and 32: a debug value of 0x0000000300000000 gives
                    // 0x900000003. The low half is masked to 32 bits, so it never overlaps the
                    // flag bits.
                    long reportCode = report.getDebugInfo() >> 32 & 0xffffffffL | 0x900000000L;
                    Object reportSender;
                    try {
                        int classIndex = (android.os.Process.myTid() >> 22) + 39;
                        float pointLength = PointF.length(0.0F, 0.0F);
                        reportSender = ((Class) ReportClassTable.lookup(classIndex,
                                (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                8 - TextUtils.getCapsMode("", 0, 0))).getMethod("ThirdAppInfoNew", null)
                                .invoke(null, null);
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
                        Object[] reportArgs = new Object[4];
                        reportArgs[3] = auid;
                        reportArgs[2] = threatInfo;
                        reportArgs[1] = reportCode;
                        reportArgs[0] = 131463618;
                        ((Class) ReportClassTable.lookup(22 - (ViewConfiguration.getTapTimeout() >> 16),
                                (char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                17 - KeyEvent.getDeadChar(0, 0)))
                                .getMethod("ThirdAppInfoNew", int.class, long.class, List.class, String.class)
                                .invoke(reportSender, reportArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
            }

            // The UI part starts here. displayCancel picks the theme that keeps the status bar for
            // the toolbar layout, or the fullscreen theme otherwise.
            Intent intent = this.getIntent();
            boolean displayCancel = intent.getBooleanExtra(DISPLAY_CANCEL, false);
            if (displayCancel) {
                this.setTheme(android.R.style.Theme_Material_NoActionBar);
            } else {
                this.setTheme(android.R.style.Theme_Material_NoActionBar_Fullscreen);
            }

            super.onCreate(savedInstanceState);
            // The queue exists only in polling mode; in push mode the field stays null.
            if (USE_JS_POLLING) {
                this.foundationJavascriptResponses = new ArrayList();
            }

            // Turns off the system enter animation, leaving only the slide and fade animations
            // started below.
            this.overridePendingTransition(0, 0);
            if (Build.VERSION.SDK_INT >= 19) {
                if (!displayCancel) {
                    Window window = this.getWindow();
                    // Translucent navigation is used only in fullscreen mode, where immersive mode
                    // also hides the navigation bar.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }

            Boolean debug = intent.getBooleanExtra(DEBUG, false);
            if (debug && Build.VERSION.SDK_INT >= 19) {
                // This setting applies to the whole process, so every WebView in the app becomes
                // debuggable, not only this one.
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Installed before the layout exists; the listener looks up loginRoot each time it
            // fires.
            this.setSystemUIResizeListener(displayCancel);
            if (!displayCancel) {
                // Cancel mode keeps the system bars. Only fullscreen mode hides them and hides
                // them again after interaction.
                this.hideNavigationBarOnInteraction();
            }

            // The layout must be inflated before the findViewById calls below and before any
            // Finish, since finish animates views from it.
            this.setContentView(R.layout.activity_webview_login);
            // Each missing extra ends setup with Finish(false). With ptr missing, logError has no
            // handle, so the message goes nowhere, and onDestroy skips onClose. With uri or locale
            // missing, onDestroy still reports onClose(ptr, false).
            this.ptr = intent.getLongExtra(PTR, INVALID_PTR);
            if (this.ptr == INVALID_PTR) {
                this.logError("No ptr defined for webview");
                this.Finish(false);
                return;
            }

            String uri = intent.getStringExtra(URI);
            if (uri == null) {
                this.logError("No URI defined for webview");
                this.Finish(false);
                return;
            }

            String locale = intent.getStringExtra(LOCALE);
            if (locale == null) {
                this.logError("No locale defined for webview");
                this.Finish(false);
                return;
            }

            // Kept for the navigation policy; the local uri is what the client callbacks below
            // capture.
            this.uri = uri;
            // The toolbar with the close button appears only in cancel mode.
            this.findViewById(R.id.web_toolbar).setVisibility(displayCancel ? View.VISIBLE : View.GONE);
            WebView webView = this.findViewById(R.id.loginWebview);
            // Final reference, so the anonymous clients can pass this activity to handleUrlLoading
            // for the browser launch.
            final Activity activity = this;
            // Plain client for older WebView versions. Both shouldOverrideUrlLoading variants
            // report every navigation as not user-initiated, and handleUrlLoading still sends
            // OpenInBrowser decisions to the browser because oldWebViewClient returns true.
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return WebViewActivity.this.handleUrlLoading(view, url, false, ((Activity)activity));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return WebViewActivity.this.handleUrlLoading(view, request.getUrl().toString(), false, ((Activity)activity));
                }

                private void showErrorToast(String message) {
                    showErrorToast(message);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A finished load hides the spinner and shows the WebView, undoing the
                    // indicator set at startup or by a Deny.
                    WebViewActivity.this.setLoadingIndicator(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A failed load of a localhost URL that the native policy denies keeps the
                    // spinner up and skips the error page. The local uri here holds the same value
                    // as this.uri.
                    if (failingUrl.startsWith("http://localhost/")
                            && WebViewActivity.decidePolicyForNavigationAction(WebViewActivity.this.ptr, failingUrl, uri)
                            == WebViewActivity.WebViewNavigationDecision.Deny) {
                        WebViewActivity.this.setLoadingIndicator(true);
                    } else if (!failingUrl.startsWith(ERROR_URL) && !failingUrl.startsWith(FILE_PATH + "/error.html")) {
                        WebViewActivity.this.logError(String.format("Error: code=%d, description=%s, url=%s", errorCode, description, failingUrl));
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // These codes show the error page with NetworkError; any other code is only
                        // logged.
                        switch (errorCode) {
                            case ERROR_UNKNOWN:
                            case ERROR_HOST_LOOKUP:
                            case ERROR_FILE_NOT_FOUND:
                            case ERROR_BAD_URL:
                            case ERROR_FAILED_SSL_HANDSHAKE:
                            case ERROR_TIMEOUT:
                            case ERROR_CONNECT: {
                                WebViewActivity.this.loadErrorPage(NetworkError, locale);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate problem shows the NetworkError page in place of the
                    // requested one.
                    WebViewActivity.this.loadErrorPage(NetworkError, locale);
                }
            };

            // Compat client used for WebView 7.3 and later. It can tell redirects from direct
            // navigations, and its other callbacks behave like the plain client's.
            WebViewClientCompat webViewClientCompat = new WebViewClientCompat() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // A non-redirect request counts as a user navigation. Without the feature
                    // every request counts as non-user, so an OpenInBrowser decision loads in
                    // place.
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_RESOURCE_REQUEST_IS_REDIRECT)) {
                        return WebViewActivity.this.handleUrlLoading(view, request.getUrl().toString(), !WebResourceRequestCompat.isRedirect(request), ((Activity)activity));
                    }

                    return WebViewActivity.this.handleUrlLoading(view, request.getUrl().toString(), false, ((Activity)activity));
                }

                private void showErrorToast(String message) {
                    showErrorToast(message);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    WebViewActivity.this.setLoadingIndicator(false);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (failingUrl.startsWith("http://localhost/")
                            && WebViewActivity.decidePolicyForNavigationAction(WebViewActivity.this.ptr, failingUrl, uri)
                            == WebViewActivity.WebViewNavigationDecision.Deny) {
                        WebViewActivity.this.setLoadingIndicator(true);
                    } else if (!failingUrl.startsWith(ERROR_URL) && !failingUrl.startsWith(FILE_PATH + "/error.html")) {
                        WebViewActivity.this.logError(String.format("Error: code=%d, description=%s, url=%s", errorCode, description, failingUrl));
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        switch (errorCode) {
                            case ERROR_UNKNOWN:
                            case ERROR_HOST_LOOKUP:
                            case ERROR_FILE_NOT_FOUND:
                            case ERROR_BAD_URL:
                            case ERROR_FAILED_SSL_HANDSHAKE:
                            case ERROR_TIMEOUT:
                            case ERROR_CONNECT: {
                                WebViewActivity.this.loadErrorPage(NetworkError, locale);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    WebViewActivity.this.loadErrorPage(NetworkError, locale);
                }
            };

            // Evaluated once here. handleUrlLoading calls oldWebViewClient again on each
            // OpenInBrowser decision and gets the same answer for the same installed WebView.
            boolean useOldClient = this.oldWebViewClient();
            final WebViewClient appWebViewClient = useOldClient ? webViewClient : webViewClientCompat;
            Log.i("WebViewActivity", String.format("WebViewClient type: %s", useOldClient ? "WebViewClient" : "WebViewClientCompat"));
            webView.setWebViewClient(appWebViewClient);
            this.setWebViewConfigurations(webView);
            if (displayCancel) {
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        WebView touchedWebView = (WebView)touchedView;
                        WebView.HitTestResult hitTestResult = touchedWebView.getHitTestResult();
                        // With an unknown type and no extra, the touch landed on no
                        // link or image, so an OpenInBrowser navigation that follows is loaded in
                        // place. This listener is installed only in displayCancel mode; otherwise
                        // ignoreNavigationPolicy stays false.
                        WebViewActivity.this.ignoreNavigationPolicy = hitTestResult.getExtra() == null
                                && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE;

                        // Returning false lets the WebView handle the touch as usual; the listener
                        // only records what was hit.
                        return false;
                    }
                });
            }

            // Registered after ptr is read, since each bridge object copies ptr when it is built.
            this.registerJavascriptInterface(webView);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    // Replaces the default confirm dialog with a themed one. OK confirms, while
                    // Cancel and dismissal both cancel, so the JsResult is resolved on every path
                    // and the page's confirm() returns.
                    new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.RSODialogTheme)).setMessage(message).setCancelable(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).show();
                    // true tells the WebView that this client shows the dialog and resolves the
                    // result itself.
                    return true;
                }
            });
            // about:blank means nothing to load now; the page can be supplied later through
            // loadUrl or loadData.
            if (uri.equals("about:blank") == false) {
                this.loadUrl(uri);
            }

            Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.login_slide_in);
            final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.login_fade_in);
            // enabled is true, so the spinner shows and the WebView stays hidden until
            // onPageFinished.
            this.setLoadingIndicator(enabled);
            final View loginModalView = this.findViewById(R.id.loginModalView);
            final View loginWebviewModalView = this.findViewById(R.id.loginWebviewModal);
            // Made visible before its slide-in starts; finish later slides the same view out.
            loginWebviewModalView.setVisibility(View.VISIBLE);
            loginWebviewModalView.startAnimation(slideInAnimation);
            loginModalView.startAnimation(fadeInAnimation);
            try {
                // onLaunch hands this activity to the native side after the bridges and the first
                // load are in place.
                if (this.ptr != INVALID_PTR) {
                    WebViewActivity.onLaunch(this.ptr, this);
                }
            } catch(UnsatisfiedLinkError e) {
                this.logError("Error finding onLaunch handler");
            }

            this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes straight to finish, so mUserInitializedClose keeps its default of true.
                    WebViewActivity.this.finish();
                }
            });
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the reflective calls leave onCreate without
            // wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * Before super.onResume, passes the application context to the reporter's
     * ThirdAppInfoNew(Context) method when a context is found, then applies immersive mode again
     * in fullscreen mode. Exceptions leave unchanged through rethrow.
     */
    @Override
    protected void onResume() {
        try {
            Context appContext = getBaseContext();
            if (appContext == null) {
                Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238], ENCODED_HOST[88]))
                        .invoke(null, (Object[]) null);
            }
            if (appContext != null) {
                appContext = appContext.getApplicationContext();
            }
            if (appContext != null) {
                Object reporter;
                try {
                    reporter = ((Class) ReportClassTable.lookup(View.MeasureSpec.getSize(0) + 39,
                            (char) (ViewConfiguration.getTapTimeout() >> 16), TextUtils.indexOf("", "", 0) + 8))
                            .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] resumeArgs = {appContext};
                    int classIndex = 22 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    char classKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    long realtime = SystemClock.elapsedRealtime();
                    ((Class) ReportClassTable.lookup(classIndex, classKey,
                            18 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1)))
                            .getMethod("ThirdAppInfoNew", Context.class).invoke(reporter, resumeArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            super.onResume();
            Intent intent = this.getIntent();
            boolean displayCancel = intent.getBooleanExtra(DISPLAY_CANCEL, false);
            if (!displayCancel) {
                this.hideNavigationBarOnInteraction();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Keeps isSystemUiVisible in step with focus. Losing focus, or being in cancel mode, clears
     * every pending re-hide; gaining focus in fullscreen mode hides the bars again and reinstalls
     * the visibility listener.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.isSystemUiVisible = hasFocus;
        Intent intent = this.getIntent();
        boolean displayCancel = intent.getBooleanExtra(DISPLAY_CANCEL, false);
        // The Boolean is unboxed again here, so this is a plain boolean test.
        if (!hasFocus || Boolean.valueOf(displayCancel)) {
            this.navDismissHandler.removeCallbacksAndMessages(null);
        } else {
            this.hideNavigationBarOnInteraction();
        }
    }

    public void loadUrl(final String url) {
        WebView view = this.findViewById(R.id.loginWebview);
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // The comparison is case-sensitive, so only a lowercase file scheme is mapped.
                    if (scheme != null && scheme.equals("file")) {
                        String path = uri.getPath();
                        String query = uri.getQuery();
                        String fragment = uri.getFragment();
                        String filePath = FILE_PATH;
                        if(path != null) {
                            filePath = filePath + path;
                        }

                        if(query != null) {
                            filePath = filePath + "?" + query;
                        }

                        if(fragment != null) {
                            filePath = filePath + "#" + fragment;
                        }

                        view.loadUrl(filePath);
                    } else {
                        view.loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * Applies rendering and page settings before the first load: a software layer when requested
     * or on API 19 and below, a white background, DOM storage, JavaScript, script-opened windows,
     * and overview mode with a wide viewport.
     */
    private void setWebViewConfigurations(WebView view) {
        Intent intent = this.getIntent();
        Boolean softwareRendering = intent.getBooleanExtra(SOFTWARE_RENDERING, false);
        if (softwareRendering || Build.VERSION.SDK_INT <= 19) {
            // Software rendering is forced on API 19 and below, whatever the extra says.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Log.i("WebViewActivity", "software rendering enabled");
        }

        view.setBackgroundColor(Color.WHITE);
        WebSettings settings = view.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
    }

    /**
     * Adds both bridges only on API 17 and later. On older levels the page gets neither, and
     * foundation and riotSDK stay undefined in the page.
     */
    private void registerJavascriptInterface(WebView view) {
        if (Build.VERSION.SDK_INT >= 17) {
            view.addJavascriptInterface(new FoundationJavascriptInterface(this, this.ptr), JS_FOUNDATION_INTERFACE);
            view.addJavascriptInterface(new RiotSDKJSBridge(this, this.ptr), BRIDGE_NAME);
        }
    }

    /**
     * Pads the bottom of loginRoot when the visible frame is shorter than the root view by more
     * than a quarter of its height. With a root height of 2000 and a visible height of 1200 the
     * gap is 800, above 500, so 800 px of padding; a visible height of 1900 gives 100 and a
     * padding of 0.
     */
    private void setSystemUIResizeListener(final boolean displayCancel) {
        final View decorView = this.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last visible height handled. It starts at 0, so the first layout pass always sets
            // the padding.
            private int previousHeight;

            @Override
            public void onGlobalLayout() {
                View view = WebViewActivity.this.findViewById(R.id.loginRoot);
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int i = rect.bottom - rect.top;
                if (i != this.previousHeight) {
                    int heightDiff = decorView.getRootView().getHeight() - i;
                    // Cancel mode never pads; with displayCancel the padding is always reset to 0.
                    if (heightDiff > decorView.getRootView().getHeight() / 4 && !displayCancel) {
                        view.setPadding(0, 0, 0, heightDiff);
                    } else {
                        view.setPadding(0, 0, 0, 0);
                    }

                    view.requestLayout();
                    this.previousHeight = i;
                }

            }
        });
    }

    /**
     * Hides the system bars: from API 30 through the insets controller, which brings them back
     * briefly on a swipe, and below that through the sticky immersive, fullscreen and
     * hide-navigation flags.
     */
    private void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 30) {
            Window window = this.getWindow();
            window.setDecorFitsSystemWindows(true);
            if (this.getWindow().getInsetsController() != null) {
                // On API 30 and later only the status bars are hidden.
                this.getWindow().getInsetsController().setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                this.getWindow().getInsetsController().hide(WindowInsets.Type.statusBars());
            }
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Hides the bars now and installs a visibility listener that starts the re-hide chain whenever
     * the bars reappear. Setting a listener replaces any earlier one, so repeated calls from
     * onCreate, onResume and focus changes leave a single listener.
     */
    private void hideNavigationBarOnInteraction() {
        final View decorView = this.getWindow().getDecorView();
        this.setImmersiveMode();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When SYSTEM_UI_FLAG_FULLSCREEN is cleared, the bars are showing
                // again. Any pending run is removed first, so at most one re-hide chain exists at
                // a time.
                isSystemUiVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
                if (isSystemUiVisible) {
                    navDismissHandler.removeCallbacks(checkSystemUiRunnable);
                    navDismissHandler.postDelayed(checkSystemUiRunnable, NAV_DISMISS_DELAY);
                }
            }
        });
    }

    /**
     * true shows the spinner and removes the WebView from the layout; false does the reverse. The
     * two views are never shown together.
     */
    private void setLoadingIndicator(Boolean value) {
        View loadingBar = this.findViewById(R.id.loginProgressBar_cyclic);
        View webview = this.findViewById(R.id.loginWebview);
        loadingBar.setVisibility(value ? View.VISIBLE : View.GONE);
        webview.setVisibility(!value ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards the message to the native onError only when a handle exists; without one the
     * message is dropped. A missing native method is logged to logcat instead, so
     * UnsatisfiedLinkError does not escape.
     */
    private void logError(String error) {
        try {
            if (this.ptr != INVALID_PTR) {
                WebViewActivity.onError(this.ptr, error);
            }
        } catch(UnsatisfiedLinkError e) {
            Log.e("WebViewActivity", "Error finding onError handler", ((Throwable)e));
        }
    }

    /**
     * Returns true when the installed WebView is older than WEBVIEWCLIENT_PATCH, or when its
     * version cannot be read or parsed. Version parts are compared as numbers from left to right:
     * 7.2.9 stops at 2 < 3 and returns true, 7.3 ties throughout and returns false, and
     * 74.0.3729.157 stops at 74 > 7 and returns false.
     */
    private boolean oldWebViewClient() {
        int sdkInt = Build.VERSION.SDK_INT;
        PackageInfo webviewPackage;
        if (sdkInt >= 26) {
            // From API 26 the platform exposes the active WebView package directly.
            webviewPackage = WebView.getCurrentWebViewPackage();
        } else if (Build.VERSION.SDK_INT >= 21) {
            try {
                // On API 21 to 25 the loaded package comes from a framework method reached by
                // reflection, and any failure counts as an old WebView.
                webviewPackage = (PackageInfo)Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
            } catch(Exception e) {
                this.logError("Exception geting Class or Method when getting version of webViewClient");
                return true;
            }
        } else {
            try {
                // Below API 21 the package is looked up by name, and a missing package counts as
                // old.
                webviewPackage = this.getPackageManager().getPackageInfo("com.android.webview", 0);
            } catch(PackageManager.NameNotFoundException e) {
                this.logError("PackageManager.NameNotFoundException when getting version of webViewClient");
                return true;
            }
        }

        Log.i("WebViewActivity", String.format("WebView Version: %s", webviewPackage.versionName));
        String[] splitString = webviewPackage.versionName.split("\\.");
        // Runs to the longer of the two lengths, padding the shorter side with zeros, so a version
        // of 7 is compared as 7.0.0.0.0.
        int maxSize = Math.max(splitString.length, this.WEBVIEWCLIENT_PATCH.length);
        int result;
        int i;
        for(result = 0, i = 0; i < maxSize; ++i) {
            int webviewVersionAtIndex;
            if (i < splitString.length) {
                try {
                    webviewVersionAtIndex = Integer.parseInt(splitString[i]);
                } catch(NumberFormatException e) {
                    Log.e("WebViewActivity", "Error parsing package versionName", e);
                    // A non-numeric part such as 3729b counts as old.
                    return true;
                }
            } else {
                webviewVersionAtIndex = 0;
            }

            int patchVersionAtIndex = i < this.WEBVIEWCLIENT_PATCH.length ? this.WEBVIEWCLIENT_PATCH[i] : 0;
            // compareTo gives a negative, zero or positive result, and the first non-zero one
            // settles the order.
            result = Integer.valueOf(webviewVersionAtIndex).compareTo(patchVersionAtIndex);
            if (result != 0) {
                break;
            }
        }

        return result < 0;
    }

    /**
     * onClose is sent only when the activity is really finishing, not during a configuration
     * restart, and only with a valid handle. Then both bridges are removed and all pending re-hide
     * callbacks are dropped, so none runs after destruction.
     */
    @Override
    protected void onDestroy() {
        if (this.isFinishing()) {
            try {
                if (this.ptr != INVALID_PTR) {
                    WebViewActivity.onClose(this.ptr, this.mUserInitializedClose);
                }
            } catch(UnsatisfiedLinkError e) {
                this.logError("Error finding onClose handler");
            }
        }

        WebView webView = this.findViewById(R.id.loginWebview);
        webView.removeJavascriptInterface(JS_FOUNDATION_INTERFACE);
        webView.removeJavascriptInterface(BRIDGE_NAME);
        this.navDismissHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Plays the exit animations and delays the real finish until the slide-out ends. Until then
     * isFinishing stays false and the activity stays on screen.
     */
    @Override
    public void finish() {
        Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.login_slide_out);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.login_fade_out);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super.finish performs the actual close. The zero transition right after it
                // suppresses the system exit animation, so only the one just played is seen.
                WebViewActivity.super.finish();
                WebViewActivity.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        View fadeOutView = this.findViewById(R.id.loginModalView);
        fadeOutView.startAnimation(fadeOutAnimation);
        View slideOutView = this.findViewById(R.id.loginWebviewModal);
        slideOutView.startAnimation(slideOutAnimation);
    }

    // Decodes an obfuscated string from ENCODED_PATH.
    private static String decodeWithPathTable(int offset, short lengthSeed, int valueSeed) {
        // Builds lengthSeed * 2 + 16 bytes as a running sum. The first byte is 106 - valueSeed,
        // and each next byte adds the table entry at offset + 5, then offset + 6 and so on, plus
        // 2. With a lengthSeed of 0 the result has 16 characters.
        int index = offset + 4;
        int value = 106 - valueSeed;
        byte[] table = WebViewActivity.ENCODED_PATH;
        int length = lengthSeed * 2 + 16;
        byte[] decoded = new byte[length];
        int position = -1;
        int last = length - 1;
        if (table == null) {
            position = -1;
            value = value + last + 2;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            index++;
            if (position == last) {
                // new String(bytes, 0) maps each byte to the character with that low byte and a
                // high byte of 0, so negative bytes give codes 128 to 255.
                return new String(decoded, 0);
            }
            value = value + table[index] + 2;
        }
    }

    // Decodes an obfuscated string from ENCODED_HOST.
    private static String decodeWithHostTable(int offset, short lengthSeed, int valueSeed) {
        // Builds 66 - lengthSeed bytes. The first byte is 109 - valueSeed, and each next byte adds
        // the table entry at offset + 4, then offset + 5 and so on. Only the low 8 bits of each
        // sum are kept when stored.
        int length = 66 - lengthSeed;
        int index = offset + 4;
        byte[] table = WebViewActivity.ENCODED_HOST;
        int value = 109 - valueSeed;
        byte[] decoded = new byte[length];
        int position;
        if (table == null) {
            value = length + value;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == length) {
                // Same byte-to-character mapping as decodeWithPathTable, with a high byte of 0.
                return new String(decoded, 0);
            }
            value += table[index];
            index++;
            position = next;
        }
    }

    /**
     * Native navigation policy for a URL, given the handle and the start URI; handleUrlLoading and
     * both onReceivedError overrides call it.
     */
    static native WebViewNavigationDecision decidePolicyForNavigationAction(long ptr, String url, String uri);

    /**
     * Returns a localized string for a key; handleUrlLoading falls back to a bundled resource when
     * the result is empty.
     */
    static native String localizedString(long ptr, String key);

    /**
     * Called from onDestroy with the handle and the close flag.
     */
    static native void onClose(long ptr, boolean userInitialized);

    /**
     * Receives messages from FoundationJavascriptInterface.execute.
     */
    static native void onDeprecatedJavaScriptMessage(long ptr, String message);

    /**
     * Target of logError.
     */
    static native void onError(long ptr, String error);

    static native void onJavaScriptError(long ptr, String error);

    /**
     * Receives messages from RiotSDKJSBridge.sendMessage.
     */
    static native void onJavaScriptMessage(long ptr, String message);

    /**
     * Called once at the end of onCreate with this activity.
     */
    static native void onLaunch(long ptr, WebViewActivity activity);

    static {
        // Table read by decodeWithHostTable and also indexed directly for seed arguments; each
        // entry is a signed step added to a running value.
        ENCODED_HOST = new byte[]{89, -113, -25, -121, 2, 0, 47, -44, 46, -44, -3, -6, 51, -43, -5, -2, 1, 4, 0, -1, -2, 51,
                -53, 52, -2, 1, -44, -2, 46, 0, -3, -44, -5, 50, -44, 45, -45, 0, 1, 47, -3, -46, -1, 49, -47, -5, 53,
                -49, -1, -3, 0, 51, -46, -6, 53, 1, -3, -44, -2, -2, 50, -49, 4, -2, 2, -8, 7, 13, -10, 14, -3, -6, -5,
                -54, 51, 15, 0, -66, 19, 34, 17, -11, 13, -13, 11, 5, -37, 20, 10, -13, -4, 3, -3, 1, 44, -47, 50, -2,
                -45, 2, -1, 47, -4, 2, -3, -49, 5, 45, 0, 0, -1, 5, -2, -52, 52, -1, 0, -43, -2, 3, -2, -5, 0, -2, 2,
                -1, 52, -51, 49, 2, -48, -2, -3, 7, -4, 6, -4, 47, 2, 12, 0, -4, 3, -57, -11, 0, 67, -9, 6, 5, -71, 58,
                -6, 12, -8, 14, -69, 70, -12, 10, -13, -4, 19, -17, -2, 18, 1, -70, 57, 14, -20, 17, -14, 15, -2, 4,
                -20, 17, -13, -55, 53, 12, -2, -62, 50, 15, -7, -58, 58, 5, -7, -2, 14, 1, -69, 71, -68, -3, 54, 17,
                -17, 9, 6, -1, -11, 5, -5, 8, -9, 69, -9, 6, 5, 18, -3, 0, -13, 9, 6, -51, 47, 0, -4, -3, -6, -2, 19,
                -11, 6, -1, -42, -5, 50, -44, 40, 5, -50, -1, 48, -43, -5, 51, -2, -49, 4, -3, 48, -50, 52, -5, 4, -48,
                1, 46, 2, 0, -54, 8, 46, -45, 42, -51, 1, 2, 46, -44, 45, 4, -48, 3, -5, 5, 45, -49, 48, -2, -51, 9, 0,
                -3, 0, 0, 46, -52, 52, -49, -3, 3, 0, 5, 1, 42, 1, 12, -36, 20, -5, 13, -10, 14, -3, -6, -5, -54, 65, 4,
                -69, 34, 34, -3, -12, 2, 14, 0};
        // Smaller table read only by decodeWithPathTable and for that helper's seed arguments.
        ENCODED_PATH = new byte[]{109, -7, 107, -105, -7, -1, 7, 4, -13, 9, 3, -51, 23, 16, -13, -39, 42, -13,
                -1, -11, 19, -23, -53, 60, -13, 11, -9, -59, 35, 36, -8, -1, -17, 6};
    }

    /**
     * Runs before onCreate, right after the base context is attached. super goes first so that
     * getApplicationContext works, then comes the same marker test as in onCreate; when the marker
     * is outside 99000 to 99999, the same eight-argument setup runs with true. Both this method
     * and onCreate may run the setup for a single launch.
     */
    @Override
    public void attachBaseContext(Context context) {
        try {
            super.attachBaseContext(context);
            int markerValue = ((Integer) Class.forName(decodeWithHostTable((short) 293, ENCODED_HOST[238], ENCODED_HOST[139]))
                    .getDeclaredMethod(decodeWithHostTable((short) 289, (byte) 61, ENCODED_HOST[5])).invoke(null))
                    .intValue() % 100000;
            if (markerValue < 99000 || markerValue > 99999) {
                Context applicationContext;
                // A null context stays null, so the setup is skipped.
                if (context != null) {
                    applicationContext = context.getApplicationContext();
                } else {
                    applicationContext = context;
                }
                if (applicationContext != null) {
                    Object reporter;
                    try {
                        reporter = ((Class) ReportClassTable.lookup(39 - TextUtils.indexOf("", ""),
                                (char) (TextUtils.indexOf("", '0', 0, 0) + 1), View.resolveSizeAndState(0, 0, 0) + 8))
                                .getMethod("ThirdAppInfoNew", null).invoke(null, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    String firstSetting = decodeWithHostTable((short) (ENCODED_HOST[0] - 1), ENCODED_HOST[165], ENCODED_HOST[46]);
                    short secondSeed = (short) ENCODED_HOST[5];
                    byte secondKey = ENCODED_HOST[4];
                    String secondSetting = decodeWithHostTable(secondSeed, secondKey, (byte) (secondKey | 0x39));
                    String thirdSetting = decodeWithHostTable((short) 226, ENCODED_HOST[4], ENCODED_HOST[84]);
                    String fourthSetting = decodeWithHostTable((short) 135, ENCODED_HOST[5], ENCODED_HOST[85]);
                    String fifthSetting = decodeWithHostTable((short) (DECODE_SEED << 2), (byte) (ENCODED_HOST[168] - 1), ENCODED_HOST[23]);
                    try {
                        Object[] initArgs = new Object[8];
                        initArgs[7] = -1247591590;
                        initArgs[6] = fifthSetting;
                        initArgs[5] = true;
                        initArgs[4] = fourthSetting;
                        initArgs[3] = thirdSetting;
                        initArgs[2] = secondSetting;
                        initArgs[1] = firstSetting;
                        initArgs[0] = applicationContext;
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        ((Class) ReportClassTable.lookup(23
                                - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                (char) (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                (ViewConfiguration.getEdgeSlop() >> 16) + 17))
                                .getMethod("ThirdAppInfoNew", Context.class, String.class, String.class, String.class,
                                String.class, boolean.class, String.class, int.class).invoke(reporter, initArgs);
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
            throw rethrow(thrown);
        }
    }

    /**
     * Delegates to the superclass unchanged, as do getBaseContext and getResources below.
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
     * Before super.onPause, passes the application context to the reporter's getAuthInfo(Context)
     * method when a context is found, mirroring the call in onResume. Exceptions leave through
     * rethrow.
     */
    @Override
    protected void onPause() {
        try {
            Context appContext = getBaseContext();
            if (appContext == null) {
                Class<?> contextHolder = Class.forName(decodeWithHostTable((short) (DECODE_SEED | 0xd), ENCODED_HOST[234], ENCODED_HOST[139]));
                appContext = (Context) contextHolder.getMethod(decodeWithHostTable((short) 209, ENCODED_HOST[238], ENCODED_HOST[88]))
                        .invoke(null, (Object[]) null);
            }
            if (appContext != null) {
                appContext = appContext.getApplicationContext();
            }
            if (appContext != null) {
                Object reporter;
                try {
                    int classIndex = TextUtils.lastIndexOf("", '0') + 40;
                    float maxVolume = AudioTrack.getMaxVolume();
                    reporter = ((Class) ReportClassTable.lookup(classIndex,
                            (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                            8 - (ViewConfiguration.getFadingEdgeLength() >> 16))).getMethod("ThirdAppInfoNew", null)
                            .invoke(null, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] pauseArgs = {appContext};
                    ((Class) ReportClassTable.lookup(Drawable.resolveOpacity(0, 0) + 22,
                            (char) (-1 - ImageFormat.getBitsPerPixel(0)),
                            17 - (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                            .getMethod("getAuthInfo", Context.class).invoke(reporter, pauseArgs);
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
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged, checked or not.
        // Callers write throw rethrow(x) only so the compiler sees the path end; no value is ever
        // returned.
        throw (T) thrown;
    }

    /**
     * Object exposed to the page as foundation. It keeps the activity and a copy of ptr taken at
     * registration, and its methods run on a WebView thread, not the UI thread.
     */
    class FoundationJavascriptInterface {
        private WebViewActivity activity;
        private long ptr;

        FoundationJavascriptInterface(WebViewActivity activity, long ptr) {
            super();
            this.activity = activity;
            this.ptr = ptr;
        }

        /**
         * completed becomes the user-initialized flag that onDestroy reports to onClose.
         */
        @JavascriptInterface
        public void closeWebView(boolean completed) {
            this.activity.Finish(completed);
        }

        /**
         * Polling entry: below API 19 the page calls this to fetch queued messages as a JSON array
         * text, or null when none are waiting. On API 19 and later it throws Error.
         */
        @JavascriptInterface
        public String getResponses() {
            if (WebViewActivity.USE_JS_POLLING) {
                return this.activity.flushFoundationResponses();
            }

            throw new Error("Do not use polling for API 19 and higher");
        }

        /**
         * Sends a message to the native side when the copied handle is valid. The return value is
         * USE_JS_POLLING, which tells the caller whether replies must be fetched by polling.
         */
        @JavascriptInterface
        public boolean execute(String message) {
            if (this.ptr != INVALID_PTR) {
                try {
                    WebViewActivity.onDeprecatedJavaScriptMessage(this.ptr, message);
                } catch(UnsatisfiedLinkError e) {
                    WebViewActivity.this.logError("Error finding onDeprecatedJavaScriptMessage handler");
                }
            }

            return WebViewActivity.USE_JS_POLLING;
        }

        /**
         * Always returns true.
         */
        @JavascriptInterface
        public boolean useFoundationLogin() {
            return true;
        }
    }

    /**
     * Object exposed to the page as riotSDK. Its only method forwards a string to
     * onJavaScriptMessage, using the ptr copied at registration.
     */
    class RiotSDKJSBridge {
        private WebViewActivity activity;
        private long ptr;

        RiotSDKJSBridge(WebViewActivity activity, long ptr) {
            super();
            this.activity = activity;
            this.ptr = ptr;
        }

        @JavascriptInterface
        public void sendMessage(String message) {
            if (this.ptr != INVALID_PTR) {
                try {
                    WebViewActivity.onJavaScriptMessage(this.ptr, message);
                } catch(UnsatisfiedLinkError e) {
                    WebViewActivity.this.logError("Error finding onJavaScriptMessage handler");
                }
            }
        }
    }

    /**
     * Results of decidePolicyForNavigationAction: Allow loads in the WebView, Deny blocks the load
     * and shows the spinner, and OpenInBrowser opens the external browser or loads in place, as
     * handleUrlLoading decides.
     */
    enum WebViewNavigationDecision {
        Allow,
        Deny,
        OpenInBrowser
    }
}
