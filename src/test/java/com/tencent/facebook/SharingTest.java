/*
 * Drives the sharing features against a freshly launched game activity. It covers the system share
 * sheet of AndroidOSShare, the Facebook login-then-share flows, FacebookFriend's permission check
 * and friend-list paging, and the UniWebView entry points. Work that the code posts to the main
 * looper runs only when idle() drains it, so every share call is followed by idle() before its
 * result is given. Activities started for result are then answered one at a time through the
 * activity shadow with answer(). Outcomes are read as Unity log lines, matched or counted through
 * LgameTest helpers.
 */
package com.tencent.facebook;

import static com.tencent.lolm.LgameTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dralanix.uniwebview.UniWebViewEntry;
import com.dralanix.uniwebview.UniWebViewSafeBrowsing;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.tencent.AndroidNativeShare.AndroidOSShare;
import com.tencent.lolm.LgameTest;
import com.tencent.lolm.lgame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private lgame act;

    @Before
    public void setUp() throws Exception {
        new LgameTest().reset();
        // GGPluginManager keeps a private static instance; setting that field to null by
        // reflection keeps each test from reusing the previous test's manager.
        Field instance = GGPluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Any token left from an earlier test is cleared, so the flows below begin logged out.
        AccessToken.setCurrentAccessToken(null);
        act = LgameTest.launch(new Intent()).get();
    }

    private void idle() {
        // Robolectric's main looper holds posted tasks until they are run here, so without this
        // call nothing posted by the code under test would happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host answers the activity the code started for result. */
    private Intent answer(int resultCode, Intent data) {
        // Each call takes the oldest start-for-result not yet answered, so calls to answer must
        // follow the order in which the code started activities.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // The result is delivered as if the started activity had returned, then the looper is
        // idled so that callbacks posted by the result handler run.
        shadowOf(act).receiveResult(started.intent, resultCode, data);
        idle();
        return started.intent;
    }

    private static Intent login(String userId, String... permissions) {
        // These are the extras of a successful login result: a fixed token, the given user id and
        // the granted permissions, with an empty list when none are passed.
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, "token-1").putExtra(LoginManager.EXTRA_USER_ID, userId)
                .putStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList(permissions)));
    }

    /** The user picks a target in the chooser: the system sends the chooser's intent sender. */
    private void pick(Intent chooser) throws Exception {
        ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)).sendIntent(act, 0, null, null, null);
        // The looper is idled so that whatever the sent intent triggers has run before the caller
        // checks the log.
        idle();
    }

    @Test
    public void systemShareSheetSendsContentUriAndReportsThePick() throws Exception {
        // The image sits under getExternalFilesDir(null), which the file provider maps to its
        // external_files root and so to a content URI.
        File image = new File(act.getExternalFilesDir(null), "shot.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        AndroidOSShare share = new AndroidOSShare();
        share.ShareNativeImage(image.getPath(), act);

        Intent chooser = shadowOf(act).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        // The expected content URI is made of the provider authority, the external_files root name
        // and the file name.
        assertEquals(Uri.parse("content://com.tencent.lolm.nativeshare.fileprovider/external_files/shot.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The image chooser was dismissed; the video share's pick answers the video callback alone.
        share.ShareNativeVideo(image.getPath(), act);
        chooser = shadowOf(act).getNextStartedActivity();
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        pick(chooser);
        assertTrue(logged("Unity", "RootScripts.OnOSVideoShareNativeCallback(ShareSuccess)"));
        assertFalse(logged("Unity", "RootScripts.OnOSShareNativeCallback(ShareSuccess)"));

        // The same AndroidOSShare, reused after the video share, still reports its image pick to
        // the image callback.
        share.ShareNativeImage(image.getPath(), act);
        pick(shadowOf(act).getNextStartedActivity());
        assertTrue(logged("Unity", "RootScripts.OnOSShareNativeCallback(ShareSuccess)"));

        new AndroidOSShare().ShareLink("https://example.com/a", act);
        // A link share puts the text in EXTRA_TEXT of the wrapped send intent rather than in a
        // stream.
        Intent link = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/a", link.getStringExtra(Intent.EXTRA_TEXT));

        // A file outside the provider's roots is not shared.
        new AndroidOSShare().ShareNativeImage("/proc/version", act);
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void facebookImageShareLogsInThenShares() {
        // With no current token the share first starts a login for result; the share dialog
        // follows only after that login is answered.
        new FacebookShare().ShareFacebookImage("/sdcard/shot.jpg", act);
        idle();
        // The first answer goes to the login: user 42 granting public_profile, and the intent
        // started for it must carry the login action.
        Intent loginIntent = answer(Activity.RESULT_OK, login("42", "public_profile"));
        assertEquals(LoginManager.ACTION_LOGIN, loginIntent.getAction());
        // The second start-for-result is the share itself; RESULT_OK with no data counts as
        // success.
        Intent share = answer(Activity.RESULT_OK, null);
        // A plain file path is shared as a file URI built from that path.
        assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(logged("Unity", "RootScripts.OnFacebookShareNativeCallback(ShareSuccess)"));
    }

    @Test
    public void facebookShareOutcomes() {
        new FacebookShare().ShareFacebookImage("/sdcard/shot.jpg", act);
        idle();
        // Cancelling the first request, the login, ends the whole flow with ShareCancel.
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(logged("Unity", "OnFacebookShareNativeCallback(ShareCancel)"));

        new FacebookShare().ShareFacebookVideo("/sdcard/clip.mp4", act);
        idle();
        // While no package under ShareDialog.FACEBOOK_APP is installed, the video share reports
        // ShareNoFacebook.
        assertTrue(logged("Unity", "RootScripts.OnFacebookShareNativeVideoCallback(ShareNoFacebook)"));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = ShareDialog.FACEBOOK_APP;
        // Installing a package with that name lets the next video share go ahead.
        shadowOf(act.getPackageManager()).installPackage(facebook);
        new FacebookShare().ShareFacebookVideo("/sdcard/clip.mp4", act);
        idle();
        // RESULT_FIRST_USER is neither OK nor cancel, and it maps to ShareError.
        answer(Activity.RESULT_FIRST_USER, null);
        assertTrue(logged("Unity", "OnFacebookShareNativeVideoCallback(ShareError)"));

        new FacebookShare().ShareFacebookLink("https://example.com/match", act);
        idle();
        // The started share intent carries the link itself as EXTRA_STREAM.
        assertEquals(Uri.parse("https://example.com/match"), answer(Activity.RESULT_OK, null).getParcelableExtra(Intent.EXTRA_STREAM));
        // The count is exactly one, so neither the cancel nor the error path also reported
        // ShareSuccess.
        assertEquals(1, LgameTest.count("Unity", "OnFacebookShareNativeCallback(ShareSuccess)"));
    }

    @Test
    public void facebookShareErrorsReachTheCallback() {
        List<PluginResult> results = new ArrayList<>();
        // A null item is rejected with ERROR_IN_PARAMS, which is passed to the callback instead of
        // being thrown.
        FacebookShare.ShareImageToFacebook(act, null, results::add);
        idle();
        assertEquals(FacebookConstants.ErrorCode.ERROR_IN_PARAMS.intValue(), results.get(0).status);

        // Once the application-id meta-data is removed, the share still logs in but then fails
        // with ERROR_NOT_INITIALIZED.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.remove("com.facebook.sdk.ApplicationId");
        FacebookShare.ShareImageToFacebook(act, new FBPostImageItem("/sdcard/a.jpg"), results::add);
        idle();
        answer(Activity.RESULT_OK, login("42"));
        assertEquals(FacebookConstants.ErrorCode.ERROR_NOT_INITIALIZED.intValue(), results.get(1).status);
        // assertSame requires that source is the constant object itself, not merely an equal one.
        assertSame(results.get(1).source, FacebookConstants.PLUGIN_KEYS.FACEBOOK_SHARE_IMAGE);
    }

    @Test
    public void facebookFriendsPermissionAndPages() throws Exception {
        FacebookFriend friend = new FacebookFriend();
        // With no token set the check reports NO_AUTH.
        friend.CheckHasGrantFriendPermission();
        assertTrue(logged("Unity", "RootScripts.OnFacebookFriendAuthState(NO_AUTH)"));

        friend.GetUserFriendsPermission(act);
        idle();
        // Granting user_friends reports success with the user id from the login result, and later
        // permission checks report that same id.
        answer(Activity.RESULT_OK, login("uid-7", "user_friends"));
        assertTrue(logged("Unity", "RootScripts.onFacebookFriendPermissionSuccess(uid-7)"));
        friend.CheckHasGrantFriendPermission();
        assertTrue(logged("Unity", "RootScripts.onFacebookFriendFacebookID(uid-7)"));

        // Two responses are queued: the first page has an "after" cursor and a next link, the
        // second has no paging, so fetching stops after two OnFacebookFriendData calls.
        GraphRequest.queueResponse(new JSONObject("{\"data\":[{\"id\":\"1\"}],\"summary\":{\"total_count\":2},"
                + "\"paging\":{\"cursors\":{\"after\":\"C1\"},\"next\":\"https://graph/next\"}}"));
        GraphRequest.queueResponse(new JSONObject("{\"data\":[{\"id\":\"2\"}]}"));
        friend.FetchFacebookFriends();
        idle();
        assertEquals(2, LgameTest.count("Unity", "RootScripts.OnFacebookFriendData("));
        // The second request carries the first page's cursor as its "after" parameter.
        assertTrue(logged("Facebook", "GraphRequest /me/friends?fields=id,name,picture&after=C1"));

        // An empty path ends in OnFacebookFriendError with the "no network" message.
        friend.MakeGraphRequest("");
        idle();
        assertTrue(logged("Unity", "RootScripts.OnFacebookFriendError(no network)"));
    }

    @Test
    public void uniWebViewEntryRunsBothActions() {
        // UnityPlayer.currentActivity is pointed at the launched activity before any UniWebView
        // call.
        UnityPlayer.currentActivity = act;
        UniWebViewEntry.initFrame("wv", 10, 20, 300, 200);
        idle();
        ViewGroup content = act.findViewById(android.R.id.content);
        // The frame is the last child added to the content view; its layout params must carry
        // initFrame's arguments: width 300, height 200, left 10 and top 20.
        FrameLayout frame = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertTrue(frame.getChildAt(0) instanceof WebView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);

        UniWebViewEntry.initSafeBrowsing("https://example.com/safe", "sb");
        idle();
        // The safe-browsing object is stored under its name in byName, and its custom tab intent
        // opens the given URL.
        assertEquals(Uri.parse("https://example.com/safe"),
                UniWebViewSafeBrowsing.byName.get("sb").getCustomTabsIntent().intent.getData());
    }
}
