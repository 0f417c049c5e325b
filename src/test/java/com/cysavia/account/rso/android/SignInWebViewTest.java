/*
 * Tests WebViewActivity and BrowserActivity, the screens that native code opens for sign-in, under
 * Robolectric. setUp loads MSDKCore, registers a current WebView package and resets the static
 * integrity flags before any activity is built. Calls that reach native code show up as log lines
 * under the "host" tag, which the tests read with logged and count. open() acts as the host: it
 * calls launch with pointer 42, takes the intent that launch started and builds the activity from
 * it. Tests then drive the WebView client, the chrome client and the JavaScript interfaces by hand
 * through shadows, idling the main looper so that posted work runs before the asserts.
 */
package com.cysavia.account.rso.android;

import static com.tencent.lolm.LgameTest.count;
import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsetsController;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.cysavia.pp.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import protector.EmulatorCheck;
import protector.FileCheck;
import protector.RootCheck;

@RunWith(RobolectricTestRunner.class)
public class SignInWebViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The library is loaded before each test, ahead of any activity creation.
        System.loadLibrary("MSDKCore");
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.230";
        // The activity is given a current WebView package to find when it asks for one.
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        // These statics persist between tests, so each test starts from the same values. The
        // integrity lines asserted in the launch test depend on them.
        EmulatorCheck.getHost = -1;
        RootCheck.getPath = -1;
        FileCheck.getAuthInfo = -1;
        ShadowLog.clear();
    }

    private void idle() {
        // Runs every task posted to the main looper, including the activity's own posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Native code opens the sign-in web view; the host starts what it asked for. */
    private ActivityController<WebViewActivity> open(boolean displayCancel) {
        // Pointer 42 appears in every host log line, which ties each callback to this launch. The
        // arguments are the URL, the locale, displayCancel and two further flags, both false here.
        WebViewActivity.launch(42L, app, "https://login.test/", "en_US", displayCancel, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Both bits of the 0x14000000 mask must be set on the launch intent.
        assertEquals(0x14000000, intent.getFlags() & 0x14000000);
        // setup() takes the activity through create, start and resume, so the page load starts
        // before the looper is idled.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.loginWebview);
    }

    @Test
    public void launchOpensTheSignInPage() {
        WebViewActivity activity = open(true).get();
        WebView webView = webView(activity);
        // After launch, the page URL is loaded, the spinner is showing and the toolbar is visible
        // because displayCancel was true.
        assertEquals("https://login.test/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginProgressBar_cyclic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_toolbar).getVisibility());
        // The "foundation" interface must be registered on the WebView for the page to call into.
        assertNotNull(shadowOf(webView).getJavascriptInterface("foundation"));
        assertTrue(logged("host", "WebViewActivity.onLaunch(42)"));
        // Integrity on this host: two registers, the file check cannot verify and reports.
        assertEquals(2, count("protector", "register"));
        assertTrue(logged("protector", "report id=131463618 code=0x900000001"));
        assertTrue(logged("protector", "resume"));
    }

    @Test
    public void launchWithoutUriFinishes() {
        // An intent with a pointer and a locale but no URI must make the activity finish within
        // one second of looper time.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("ptr", 42L).putExtra("locale", "en_US");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
    }

    /** A main-frame request the user made, not a redirect. */
    private static WebResourceRequest request(String url) {
        // All six getters of the interface are given fixed answers, so that every request built
        // here looks like the same kind of navigation.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void navigationFollowsTheNativeDecision() {
        WebViewActivity activity = open(false).get();
        WebView webView = webView(activity);
        // An allowed URL is still marked handled, and the activity loads it itself. Native code is
        // asked with the new URL and the current one.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://login.test/next")));
        assertEquals("https://login.test/next", shadowOf(webView).getLastLoadedUrl());
        assertTrue(logged("host", "decidePolicyForNavigationAction(42, https://login.test/next, https://login.test/)"));
        // Window presentation without the cancel button: the bars hide.
        assertEquals(View.GONE, activity.findViewById(R.id.web_toolbar).getVisibility());
        // With the bars hidden, a swipe shows them only for a while.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());

        // Deny: handled, nothing loaded, the spinner hides the page.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://login.test/next");
        assertEquals(View.VISIBLE, webView.getVisibility());
        // A denied scheme is handled without loading anything, and the WebView becomes GONE so
        // only the spinner shows.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("rso://done")));
        assertEquals("https://login.test/next", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());

        // OpenInBrowser on a user navigation: the browser gets it in a new task.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("https://help.test/faq")));
        assertEquals("https://login.test/next", shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://help.test/faq"), browser.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void loadErrorsShowTheErrorPageOnce() {
        WebViewActivity activity = open(true).get();
        WebView webView = webView(activity);
        // Error code -2 on the sign-in page loads the bundled error page with error=2 and the
        // launch locale, and onError is sent to native code.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "x", "https://login.test/");
        idle();
        String errorPage = "file:///android_asset/mobile-ui/error.html?error=2&locale=en_US";
        assertEquals(errorPage, shadowOf(webView).getLastLoadedUrl());
        assertTrue(logged("host", "WebViewActivity.onError(42, Error: code=-2"));

        // A second error reported for the error page itself must not load it again. The last load
        // stays about:blank, so the error page cannot reload itself in a loop.
        webView.loadUrl("about:blank");
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -14, "x", errorPage);
        idle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        // An SSL error, even with a null handler and a null error, still brings back the error
        // page.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, null, null);
        idle();
        assertEquals(errorPage, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageAndNativeExchangeMessages() {
        WebViewActivity activity = open(true).get();
        WebView webView = webView(activity);
        WebViewActivity.FoundationJavascriptInterface foundation =
                (WebViewActivity.FoundationJavascriptInterface) shadowOf(webView).getJavascriptInterface("foundation");
        // execute returns false and hands the raw text to native code as a deprecated message,
        // while useFoundationLogin reports true.
        assertFalse(foundation.execute("{\"op\":1}"));
        assertTrue(foundation.useFoundationLogin());
        assertTrue(logged("host", "onDeprecatedJavaScriptMessage(42, {\"op\":1})"));
        ((WebViewActivity.RiotSDKJSBridge) shadowOf(webView).getJavascriptInterface("riotSDK")).sendMessage("hi");
        assertTrue(logged("host", "WebViewActivity.onJavaScriptMessage(42, hi)"));

        // The bytes reach the page Base64-encoded. They are passed to atob inside a self-invoking
        // function that calls window.onRiotSDKMessage.
        activity.sendJavaScriptMessage("ab".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals("(function(){window.onRiotSDKMessage(atob(\"YWI=\"));})();", shadowOf(webView).getLastEvaluatedJavascript());
        // A JSON object reply is written into the script as it is, without encoding.
        activity.addFoundationResponse("{\"ok\":true}".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals("window.onFoundationMessage({\"ok\":true})", shadowOf(webView).getLastEvaluatedJavascript());
        // "[1]" is valid JSON but not an object. It is rejected and only logged, so the last
        // evaluated script stays the previous one.
        activity.addFoundationResponse("[1]".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals("window.onFoundationMessage({\"ok\":true})", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(logged("host", "Invalid JSON message for addFoundationResponse: [1]"));
    }

    @Test
    public void nativeControlsTheContent() {
        WebViewActivity activity = open(true).get();
        WebView webView = webView(activity);
        activity.loadUrl("file:///page/index.html?a=1#top");
        idle();
        assertEquals("file:///android_asset/mobile-ui/page/index.html?a=1#top", shadowOf(webView).getLastLoadedUrl());
        // loadData goes through loadDataWithBaseURL, which the shadow records separately from
        // loadUrl.
        activity.loadData("<p>hi</p>");
        idle();
        assertEquals("<p>hi</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // An explicit locale replaces the launch locale in the error page query.
        activity.loadErrorPage(3, "fr_FR");
        idle();
        assertEquals("file:///android_asset/mobile-ui/error.html?error=3&locale=fr_FR", shadowOf(webView).getLastLoadedUrl());
        activity.showErrorToast("oops");
        assertEquals("oops", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingNotifiesNativeAsTheCodeDecides() {
        ActivityController<WebViewActivity> byButton = open(true);
        // The close button finishes the activity. The onClose(42, true) report is checked only
        // after the controller has destroyed it.
        byButton.get().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(byButton.get().isFinishing());
        byButton.pause().stop().destroy();
        assertTrue(logged("host", "WebViewActivity.onClose(42, true)"));

        ShadowLog.clear();
        ActivityController<WebViewActivity> byNative = open(true);
        // Finish(false) passes false through to onClose, again asserted after destruction.
        byNative.get().Finish(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        byNative.pause().stop().destroy();
        assertTrue(logged("host", "WebViewActivity.onClose(42, false)"));

        ShadowLog.clear();
        ActivityController<WebViewActivity> destroyed = open(true);
        // Destroy finishes the activity but must not send any onClose to native code.
        destroyed.get().Destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(destroyed.get().isFinishing());
        destroyed.pause().stop().destroy();
        assertFalse(logged("host", "onClose"));
    }

    @Test
    public void jsConfirmAsksTheUser() {
        WebViewActivity activity = open(true).get();
        WebView webView = webView(activity);
        // A one-element array lets the anonymous receiver record the user's answer.
        boolean[] confirmed = {false};
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            public void onJsResultComplete(JsResult r) {
                confirmed[0] = r.getResult();
            }
        });
        // Returning true means the client handles the confirm itself with a dialog, and the
        // positive button completes the JsResult with true.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://login.test/", "Sure?", result));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void browserSignInOpensCustomTabAndReportsRedirect() {
        // A browser with a Custom Tabs service.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromParts("http", "", null));
        // A browser is registered that handles http VIEW intents and also has a service for the
        // Custom Tabs action.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.browser", "Main"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.browser", "Main"),
                new IntentFilter(Intent.ACTION_VIEW) {{ addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); }});
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName("com.example.browser", "Tabs"));
        shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName("com.example.browser", "Tabs"),
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        // This confirms the fake browser resolves before BrowserActivity looks for one.
        assertNotNull(app.getPackageManager().resolveActivity(view, 0));

        BrowserActivity.launch(7L, app, "https://auth.test/a");
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().resume();
        // BrowserActivity opens the sign-in URL as ACTION_VIEW, aimed at the package that has the
        // tabs service.
        Intent browser = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://auth.test/a"), browser.getData());
        assertEquals("com.example.browser", browser.getPackage());

        // The redirect comes back through BrowserActivityRedirect's response intent.
        c.pause();
        // The response intent is delivered while the activity is paused. On resume it reports the
        // redirect with pointer 7 and finishes.
        c.newIntent(BrowserActivity.createResponseIntent(app, Uri.parse("com.tencent.lolm:/cb#code=1")));
        c.resume();
        assertTrue(c.get().isFinishing());
        assertTrue(logged("host", "BrowserActivity.onRedirect(7, com.tencent.lolm:/cb#code=1)"));
    }

    @Test
    public void browserComingBackWithoutRedirectCancels() {
        BrowserActivity.launch(8L, app, "https://auth.test/b");
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().resume();
        // With no browser registered here, the first resume still starts a view of the URL.
        assertEquals(Uri.parse("https://auth.test/b"), shadowOf(c.get()).getNextStartedActivity().getData());
        // Coming back through recreate without a redirect starts nothing new, reports onCancel(8)
        // and finishes.
        c.recreate();
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        assertTrue(logged("host", "BrowserActivity.onCancel(8)"));
        assertTrue(c.get().isFinishing());
    }
}
