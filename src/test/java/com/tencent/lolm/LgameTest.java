/*
 * Robolectric tests that take the lgame activity through a full launch and then check how it hosts
 * the Unity player, handles native-library unpack results, deep links, permissions, sharing,
 * package probes, GCloud lifecycle forwarding and memory-monitor loading. Before each test, reset
 * puts back the static UnityPlayer flags and protector check fields and clears the captured log,
 * because those statics outlive a single test in the same JVM. launch builds the activity and
 * pumps the main looper until the player view is attached, so every assertion sees a settled host.
 * Most checks read ShadowLog through logged and count, because the player and the protector report
 * through log lines.
 */
package com.tencent.lolm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.tencent.lolm.R;
import com.tencent.utils.ObbHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import protector.CertificateCheck;
import protector.DebuggerCheck;
import protector.EmulatorCheck;
import protector.EnvironmentCheck;

/**
 * Runs under Robolectric, so the activity, looper, package manager, process and log are all
 * shadowed inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LgameTest {

    @Before
    public void reset() {
        // Without this, a test that started Unity or ran a check would pass IsUnityRunning or a
        // stored check result on to the next test, in whatever order JUnit runs them.
        UnityPlayer.IsUnityThreadStarted = false;
        UnityPlayer.IsUnityRunning = false;
        UnityPlayer.IsDefaultMode = true;
        // Each protector field goes back to -1 before every test, so a result from an earlier
        // launch is never carried into this one.
        CertificateCheck.getAuthInfo = -1;
        EmulatorCheck.getHost = -1;
        DebuggerCheck.getHost = -1;
        EnvironmentCheck.getAuthInfo = -1;
        // Cleared so that logged and count only see lines written during the current test.
        ShadowLog.clear();
    }

    /** The host's launch, settled: the files are ready, Unity is started and reports running. */
    public static ActivityController<lgame> launch(Intent intent) throws InterruptedException {
        // setup drives create, start, post-create, resume and visible in that order before the
        // view tree is inspected.
        ActivityController<lgame> controller = Robolectric.buildActivity(lgame.class, intent).setup();
        ViewGroup root = controller.get().findViewById(R.id.unity_player_root);
        // Polls up to 100 times at 20 ms, about two seconds. Each pass sleeps to let background
        // work finish, then idles the looper to run what that work posted. If the root still has
        // no child when the loop ends, the loop just stops and the caller's own asserts fail.
        for (int i = 0; i < 100 && root.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Then moves the looper clock on by one second, so that posts delayed by up to a second
        // have run before the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    /**
     * Matches by substring, and only within messages logged under exactly that tag.
     */
    public static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void launchShowsUnityPlayerAndHidesBackground() throws Exception {
        lgame act = launch(new Intent()).get();

        ViewGroup root = act.findViewById(R.id.unity_player_root);
        assertSame(act.getUnityPlayer(), root.getChildAt(0));
        assertTrue(UnityPlayer.IsUnityRunning);
        assertEquals(View.GONE, act.findViewById(R.id.background_img_root).getVisibility());
        assertTrue(act.shouldUnityPlaySplash());
        // An empty path here means no unpacked native-library dir has been set during this launch.
        assertEquals("", act.getSoDirPath());
        assertFalse(act.isDefaultMode1());
        assertFalse(UnityPlayer.IsDefaultMode);
        // The launch puts a unity extra on the intent, and that extra must not contain a printed
        // null.
        assertFalse(act.getIntent().getStringExtra("unity").contains("null"));
        // The launch broadcast registered the OBB feature on this activity.
        assertNotNull(OBBActivity.GetInstance());
        // A normal launch must log nothing containing too early under the lgame tag.
        assertFalse(logged("lgame", "too early"));
        // No reference certificate on this host: the mismatch is reported and the launch goes on.
        assertTrue(logged("protector", "report id=1847785954 code=0x800000001"));
    }

    @Test
    public void soFileUnpackErrorsShowAlertWhoseOkEndsTheApp() throws Exception {
        lgame act = launch(new Intent()).get();

        // No config ships: code 3.
        new CopySoFilesRunnable(act).run();
        // Idled so that whatever the runnable posted has run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(act.getString(R.string.apk_broken_need_reinstall),
                ((TextView) dialog.findViewById(R.id.alert_text)).getText().toString());
        // Pressing OK must both finish the activity and kill the process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // onFinishSoFiles is called directly with a path and a code. NO_ENOUGH_SPACE chooses a
        // different message from the broken-APK one.
        act.onFinishSoFiles("", lgame.RET_CODE_NO_ENOUGH_SPACE);
        assertEquals(act.getString(R.string.no_enough_space_copy_and_decompress),
                ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
        // After the reset, an OK code with an empty path still shows a dialog, so a missing path
        // counts as a failure.
        ShadowAlertDialog.reset();
        act.onFinishSoFiles("", lgame.RET_CODE_OK);
        assertNotNull(ShadowAlertDialog.getLatestDialog());

        // OK with a real path stores it both on the activity and in
        // UnityPlayer.CustomNativeDirPath.
        act.onFinishSoFiles("/data/libs", lgame.RET_CODE_OK);
        assertEquals("/data/libs", act.getSoDirPath());
        assertEquals("/data/libs", UnityPlayer.CustomNativeDirPath);
    }

    @Test
    public void deepLinkWaitsForPlatformListener() throws Exception {
        // The link travels as a Bundle under the key deeplink, and the URL is a string under the
        // same key inside it.
        Bundle link = new Bundle();
        link.putString("deeplink", "lgame://first");
        ActivityController<lgame> controller = launch(new Intent().putExtra("deeplink", link));
        // Before the platform listener is ready, the URL is held back and not sent to Unity.
        assertFalse(logged("Unity", "OnUrlScheme"));

        controller.get().OnPlatformListenerReady();
        assertTrue(logged("Unity", "RootScripts.OnUrlScheme(lgame://first)"));

        link.putString("deeplink", "lgame://second");
        // Once the listener is ready, a later intent is forwarded straight away through newIntent,
        // with no further readiness call.
        controller.newIntent(new Intent().putExtra("deeplink", link));
        assertTrue(logged("Unity", "RootScripts.OnUrlScheme(lgame://second)"));
    }

    @Test
    public void permissionAnswersFollowTheHost() throws Exception {
        lgame act = launch(new Intent()).get();
        String camera = Manifest.permission.CAMERA;

        // Codes seen here: 0 while not granted and either never denied or with a rationale due, 2
        // after a denial with no rationale, and 1 once granted.
        assertEquals(0, act.CheckPermission(camera));
        act.RequestPermission(camera);
        // The request goes out with request code 19, and the result call below has to reuse that
        // code.
        assertEquals(19, shadowOf(act).getLastRequestedPermission().requestCode);
        act.onRequestPermissionsResult(19, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, act.CheckPermission(camera));

        shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertTrue(act.CheckShouldShowRationale(camera));
        assertEquals(0, act.CheckPermission(camera));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        assertEquals(1, act.CheckPermission(camera));
        // WRITE_EXTERNAL_STORAGE answers 1 in this test without any grant.
        assertEquals(1, act.CheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void reportsCarryTheUidUnitySet() throws Exception {
        // A uid set on one instance is still seen by a later launch, so the uid is held
        // statically.
        launch(new Intent()).get().setUid("u1");
        try {
            launch(new Intent());
            assertEquals("u1", lgame.getAuid());
            assertTrue(logged("protector", "auid=u1"));
        } finally {
            // Puts back the uid unidentified on a bare instance, because other tests, such as the
            // host report test, expect it.
            new lgame().setUid("unidentified");
        }
    }

    @Test
    public void shareDeepLinkOpensTextChooser() throws Exception {
        lgame act = launch(new Intent()).get();
        // The link is sent as plain text in a SEND intent wrapped in a chooser.
        act.ShareDeepLinkURL("https://example.com/invite", act);

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://example.com/invite", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appProbesAskThePackageManager() throws Exception {
        lgame act = launch(new Intent()).get();
        // Both probes are false before anything is installed or any market resolves.
        assertFalse(act.IsPackageInstalled("com.example.other", act));
        assertFalse(act.HasAnyMarketInstalled("com.example.other", act));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        shadowOf(act.getPackageManager()).installPackage(info);
        ResolveInfo market = new ResolveInfo();
        market.isDefault = true;
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.example.store";
        market.activityInfo.name = "Details";
        // HasAnyMarketInstalled turns true only once some activity resolves the market details URI
        // for that package.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=com.example.other")), market);

        assertTrue(act.IsPackageInstalled("com.example.other", act));
        assertTrue(act.HasAnyMarketInstalled("com.example.other", act));
    }

    @Test
    public void gcloudInitCreatesObserversAndForwardsLifecycle() throws Exception {
        ActivityController<lgame> controller = launch(new Intent());
        lgame act = controller.get();
        // ObbHelper.init runs before InitGCloud in this test.
        ObbHelper.init(act);
        act.InitGCloud();

        assertTrue(logged("PluginMSDK", "onCreate"));
        assertSame(act, MSDKPlatform.getActivityCur());
        // A lifecycle observer class that cannot be found is logged and skipped, and init does not
        // fail.
        assertTrue(logged("GCloudAppLifecycle", "observer absent: com.gsdk.gcloud.GCloudAppLifecycleListener"));

        Intent request = new Intent("com.example.PICK");
        // A result delivered to the activity is passed on to the MSDK plugin, which logs
        // onActivityResult.
        act.startActivityForResult(request, 7);
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(logged("PluginMSDK", "onActivityResult"));
    }

    @Test
    public void engineInputAndLifecycleReachThePlayer() throws Exception {
        ActivityController<lgame> controller = launch(new Intent());
        // A touch down at (10, 10). The activity hands it to the player, which logs injectEvent,
        // and reports the event as handled.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(controller.get().onTouchEvent(touch));
        assertTrue(logged("Unity", "injectEvent"));

        controller.pause();
        assertTrue(logged("Unity", "pause"));
        // Stopping and then destroying the activity clears IsUnityRunning.
        controller.stop().destroy();
        assertFalse(UnityPlayer.IsUnityRunning);
    }

    @Test
    public void memoryMonitorLibraryIsCopiedAndLoaded() throws Exception {
        // The library has to be in the app's external files dir before launch, because the
        // memorymonitor extra names it only by its short name, host.
        File external = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        external.mkdirs();
        // Files.copy fails if the target already exists, so this relies on a fresh sandbox for
        // each test.
        Files.copy(Paths.get("target/native/libhost.so"), new File(external, "libhost.so").toPath());

        lgame act = launch(new Intent().putExtra("memorymonitor", "host")).get();

        // The launch copied the library into the internal files dir and loaded it, logging under
        // lolm.
        assertTrue(new File(act.getFilesDir(), "libhost.so").isFile());
        assertTrue(logged("lolm", "Load memoryrecord"));
    }
}
