/*
 * Tests the sign-in SDK's Android entry points under Robolectric. It covers the scheme activity
 * that forwards a wake-up link to the game activity, the lifecycle plugin that registers the login
 * and account observers, the asset, file and navigation helpers of MSDKPolicyHelper, and the
 * telemetry switches of MSDKPolicyTDMHelper. Results are read back from the shadows of started
 * activities and toasts, and from log lines matched by tag and text through LgameTest.logged. For
 * this reason setUp clears ShadowLog and the static SCHEME_URI before each test.
 */
package com.syrotro.gcloud.msdk;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle;
import com.syrotro.gcloud.msdk.core.policy.MSDKPolicyHelper;
import com.syrotro.gcloud.msdk.core.policy.MSDKPolicyTDMHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MsdkTest {
    /**
     * JUnit creates a new instance for every test, so this field is read afresh each time, from
     * the Robolectric application of that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SCHEME_URI is static and is set by a handled link, so clearing it keeps one test's link
        // from satisfying another test's assertion.
        SchemeActivity.SCHEME_URI = null;
        ShadowLog.clear();
    }

    @Test
    public void wakeUpLinkStartsTheGameWithTheQuery() {
        // The query covers three cases: a plain value, a percent-encoded space that must arrive as
        // "x y", and a key with no value that arrives as an empty-string extra.
        Uri link = Uri.parse("itopmsdklgame://wake?a=1&b=x%20y&c");
        ActivityController<SchemeActivity> c = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, link)).create();
        Intent game = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.tencent.lolm.lgame", game.getComponent().getClassName());
        assertEquals("1", game.getStringExtra("a"));
        assertEquals("x y", game.getStringExtra("b"));
        assertEquals("", game.getStringExtra("c"));
        assertEquals("true", game.getStringExtra("fromShemeActivity"));
        assertEquals(link, SchemeActivity.SCHEME_URI);
        // The activity finishes after forwarding; the second link shows that it also finishes when
        // nothing is forwarded.
        assertTrue(c.get().isFinishing());
        assertTrue(logged("protector", "register"));

        ActivityController<SchemeActivity> other = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("other://wake?a=1"))).create();
        // A link with any other scheme starts no activity.
        assertNull(shadowOf(other.get()).getNextStartedActivity());
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void signInLifecycleRegistersObserversAndReportsWakeLogin() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A null saved-state bundle is accepted; onCreate still stores the activity as current and
        // installs the observers.
        new PluginMSDKLifecycle().onCreate(activity, null);
        assertSame(activity, MSDKPlatform.getActivityCur());
        assertNotNull(MSDKPlatform.getAccountObserver());

        MSDKLoginRet ret = new MSDKLoginRet();
        // The id 5 appears twice in the expected Unity message: as the leading id, and inside the
        // JSON of the whole result after the @&@ separator.
        ret.methodNameID = 5;
        MSDKPlatform.getLoginObserver().onLoginRetNotify(ret);
        assertTrue(logged("Unity", "MSDKMessageCenter.OnWakeLogin(5@&@{\"methodNameID\":5})"));
    }

    @Test
    public void policyUtilities() throws Exception {
        // The expected bytes come straight from the source tree; the path is relative to the
        // module root, where the tests run.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/mobile-ui/error.html")),
                MSDKPolicyHelper.readFileFromAssets(app, "mobile-ui/error.html"));
        // A missing asset yields null rather than an exception.
        assertNull(MSDKPolicyHelper.readFileFromAssets(app, "no/such"));
        assertTrue(MSDKPolicyHelper.getMetaDataInActivity(app).isEmpty());
        // isFileExist looks under getFilesDir(), so the one-byte file written there is found and a
        // name never written is not.
        Files.write(new File(app.getFilesDir(), "policy.txt").toPath(), new byte[]{1});
        assertTrue(MSDKPolicyHelper.isFileExist(app, "policy.txt"));
        assertFalse(MSDKPolicyHelper.isFileExist(app, "none.txt"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        // gotoActivityByName sets the named class on the intent it is given, which the shadow's
        // started intent then shows.
        MSDKPolicyHelper.gotoActivityByName(activity, "com.tencent.lolm.lgame", new Intent());
        assertEquals("com.tencent.lolm.lgame", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MSDKPolicyHelper.showToast(app, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyTelemetryGoesToTdm() {
        // With no disabling meta-data, init both initialises telemetry and turns reporting on.
        MSDKPolicyTDMHelper.init(app);
        assertTrue(logged("TDataMaster", "initialize"));
        assertTrue(logged("TDataMaster", "enableReport true"));
        // getEventMap puts the action into the map under the "action" key, and reportEvent logs
        // that map.
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyTDMHelper.getEventMap("agree"));
        assertTrue(logged("TDataMaster", "reportEvent 2003 MSDK_POLICY_ACTIVITY_EVENT {action=agree}"));
        // A single call flips two switches: the SDK's sensitive-info collection and the telemetry
        // device-info reporting.
        MSDKPolicyTDMHelper.enableDeviceInfo(true);
        assertTrue(logged("MSDK", "setCouldCollectSensitiveInfo true"));
        assertTrue(logged("TDataMaster", "enableDeviceInfo true"));

        // The activity's meta-data turns reporting off.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ActivityInfo is registered with the disable flag in its meta-data, so a lookup of
        // this activity through the package manager sees the flag.
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = Activity.class.getName();
        info.metaData = new Bundle();
        info.metaData.putBoolean("MSDK_POLICY_TDM_REPORT_DISABLE", true);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        // The log is cleared so that the assertions below see only lines from the second init.
        ShadowLog.clear();
        MSDKPolicyTDMHelper.init(activity);
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyTDMHelper.getEventMap("agree"));
        // The flag stops both steps: neither the initialise line nor any reportEvent line appears.
        assertFalse(logged("TDataMaster", "initialize"));
        assertFalse(logged("TDataMaster", "reportEvent"));
    }
}
