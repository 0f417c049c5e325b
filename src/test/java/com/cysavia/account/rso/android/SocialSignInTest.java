/*
 * Tests SocialLoginActivity's Google and Facebook sign-in and sign-out, along with the redirect
 * and browser helpers used with BrowserActivity, under Robolectric. login() builds parameters for
 * platform 1 or 2, calls SocialLoginActivity.login with pointer 42 and creates the activity from
 * the intent it started. answer() then acts as the sign-in screen: it returns a result to the
 * activity's next start-for-result and idles the main looper. Outcomes are read from host log
 * lines, and setUp clears the static state that would otherwise carry between tests.
 */
package com.cysavia.account.rso.android;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.tencent.utils.LibraryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;

import protector.EmulatorCheck;
import protector.FileCheck;
import protector.RootCheck;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LibraryUtils.loadLibrary("gcloud");
        EmulatorCheck.getHost = -1;
        RootCheck.getPath = -1;
        FileCheck.getAuthInfo = -1;
        // The current Facebook token is static, so it is cleared before each test; socialSignOut
        // sets one on purpose.
        AccessToken.setCurrentAccessToken(null);
        ShadowLog.clear();
    }

    /** Native code starts a sign-in; the host creates the activity it asked for. */
    private ActivityController<SocialLoginActivity> login(int platform) {
        SocialLoginParameters params = new SocialLoginParameters();
        // Platform 1 leads to the Google sign-in request and platform 2 to the Facebook one, as
        // the action asserts below show.
        params.platform = platform;
        params.googleTokenOAuthId = "server-id";
        params.scopes = new String[]{"email"};
        SocialLoginActivity.login(42L, params, app);
        // Only create() runs, which is already enough for the activity to start its sign-in
        // request for answer() to find.
        return Robolectric.buildActivity(SocialLoginActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    /** The host answers the sign-in activity the code started for result. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // This fails with a NullPointerException if the activity started nothing for result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    @Test
    public void googleSignInReportsTheToken() {
        SocialLoginActivity activity = login(1).get();
        // An OK result that carries an id token is reported to native code as onLogin with that
        // token. The activity then finishes and a Google signOut is logged.
        Intent signIn = answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "gtoken"));
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // googleTokenOAuthId is passed on as the serverClientId extra.
        assertEquals("server-id", signIn.getStringExtra("serverClientId"));
        assertTrue(logged("host", "SocialLoginActivity.onLaunch(42)"));
        assertTrue(logged("host", "SocialLoginActivity.onLogin(42, gtoken)"));
        assertTrue(activity.isFinishing());
        assertTrue(logged("GoogleSignIn", "signOut"));
    }

    @Test
    public void googleSignInRetriesOnceThenReportsErrors() {
        SocialLoginActivity activity = login(1).get();
        // The first 12502 result leaves the activity open for a retry. The second one is reported
        // as onError with the status and its code.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12502));
        assertFalse(activity.isFinishing());
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12502));
        assertTrue(logged("host", "SocialLoginActivity.onError(42, Status{statusCode=12502}, 12502)"));
        assertTrue(activity.isFinishing());

        ShadowLog.clear();
        // A cancelled result that carries code 12501 becomes onCancel rather than onError.
        answer(login(1).get(), Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12501));
        assertTrue(logged("host", "SocialLoginActivity.onCancel(42)"));

        ShadowLog.clear();
        // A cancelled result with no data is reported as an error with code 0.
        answer(login(1).get(), Activity.RESULT_CANCELED, null);
        assertTrue(logged("host", "onError(42, Received null from GoogleSignInApi.getSignInResultFromIntent, 0)"));

        ShadowLog.clear();
        ActivityController<SocialLoginActivity> closed = login(1);
        // Destroy finishes the activity without reporting a cancel.
        closed.get().Destroy();
        shadowOf(Looper.getMainLooper()).idle();
        closed.destroy();
        assertTrue(closed.get().isFinishing());
        assertFalse(logged("host", "onCancel"));
    }

    @Test
    public void facebookSignInFollowsTheHostsAnswer() {
        SocialLoginActivity activity = login(2).get();
        // An OK result with a token and a user id becomes onLogin with the token.
        Intent request = answer(activity, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fbtoken").putExtra(LoginManager.EXTRA_USER_ID, "9"));
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());
        assertTrue(logged("host", "SocialLoginActivity.onLogin(42, fbtoken)"));

        answer(login(2).get(), Activity.RESULT_CANCELED, null);
        assertTrue(logged("host", "SocialLoginActivity.onCancel(42)"));
        // Result code 5 is neither OK nor cancelled, so it is reported as a failed login that
        // names the result, with code 0.
        answer(login(2).get(), 5, null);
        assertTrue(logged("host", "SocialLoginActivity.onError(42, login failed, result 5, 0)"));
    }

    @Test
    public void socialSignOut() {
        SocialLoginParameters params = new SocialLoginParameters();
        params.platform = 1;
        params.googleTokenOAuthId = "server-id";
        params.scopes = new String[0];
        // A Google sign-out revokes access. The empty scopes array must be accepted.
        SocialLoginActivity.logout(params, app);
        assertTrue(logged("GoogleSignIn", "revokeAccess"));

        // A token is set first so that clearing it can be observed.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "9", Set.of()));
        params.platform = 2;
        SocialLoginActivity.logout(params, app);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void redirectIsHandedToTheBrowserSignIn() {
        Uri data = Uri.parse("com.tencent.lolm://cb#code=x");
        // The redirect activity passes its data URI on to BrowserActivity with flags exactly
        // 0x24000000, and it finishes during create.
        ActivityController<BrowserActivityRedirect> c = Robolectric.buildActivity(BrowserActivityRedirect.class,
                new Intent(Intent.ACTION_VIEW, data)).create();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(data, next.getData());
        assertEquals(0x24000000, next.getFlags());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void browserChoiceAndOutsideUrls() {
        // With no Custom Tabs browser registered in this test, the intent is a bare ACTION_VIEW
        // with no package and no extras.
        Intent plain = NativeBrowser.createBrowserIntent(app, "https://auth.test/x");
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertNull(plain.getPackage());
        assertNull(plain.getExtras());

        // The view is started from the application context with NEW_TASK set.
        NativeBrowser.openInBrowser(app, "https://help.test/");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://help.test/"), view.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
