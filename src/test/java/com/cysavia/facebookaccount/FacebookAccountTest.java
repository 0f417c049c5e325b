/*
 * Drives the Facebook login activity under Robolectric through each way a login can end, and
 * checks what it reports to native code. launch starts the activity for a uuid and builds the
 * intent it started into a real activity. answer then feeds a result to the login screen that
 * activity opened and runs the main looper so the result is handled. Each test starts with no
 * current access token and an empty captured log.
 */
package com.cysavia.facebookaccount;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.tencent.utils.LibraryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LibraryUtils.loadLibrary("gcloud");
        // Resets the SDK's current token so every launch in the test starts without one.
        AccessToken.setCurrentAccessToken(null);
        ShadowLog.clear();
    }

    private FacebookAccountActivity launch(String uuid) {
        FacebookAccountActivity.launch(uuid, app, new String[]{"public_profile"});
        // The activity under test is built from the intent that launch started, so it receives the
        // uuid and permissions passed in.
        return Robolectric.buildActivity(FacebookAccountActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    private static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Idling the main looper runs work posted while the result was handled, which the log
        // checks right after depend on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginByUuidReportsTokenCancelAndLaunchError() {
        FacebookAccountActivity activity = launch("u-1");
        assertTrue(logged("host", "FacebookAccountActivity.nativeOnLaunchSuccess(u-1)"));
        // A token extra with RESULT_OK counts as success: the log then holds the uuid and the
        // token, and the activity finishes.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok"));
        assertTrue(logged("host", "FacebookAccountActivity.nativeOnLoginSuccess(u-1, 000000000000000, tok)"));
        assertTrue(activity.isFinishing());

        answer(launch("u-2"), Activity.RESULT_CANCELED, null);
        assertTrue(logged("host", "FacebookAccountActivity.nativeOnLoginCancel(u-2)"));
        // Result code 3 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so it takes the error
        // branch.
        answer(launch("u-3"), 3, null);
        assertTrue(logged("host", "FacebookAccountActivity.nativeOnLoginError(u-3)"));

        // With the Facebook application id removed from the manifest meta-data, the launch itself
        // fails: the activity finishes at once and reports a launch error for its uuid.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.facebook.sdk.ApplicationId");
        assertTrue(launch("u-4").isFinishing());
        assertTrue(logged("host", "FacebookAccountActivity.nativeOnLaunchError(u-4)"));
    }
}
