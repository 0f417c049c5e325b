/*
 * Tests the engine-side helpers: the video export callbacks, the soft-input dialog of
 * LGameUnityPlayer, notch detection from decor-view insets, vibration, the Java heap cleaner, and
 * the two UnityAndroidReader classes for assets, disk space, clipboard and device facts. Both
 * reader classes keep their init state in static fields. setUp therefore resets them by
 * reflection, or one test's init would leave an asset manager and file table behind for the next.
 * Engine callbacks are checked as Unity log lines, and dialog work posted to the main looper runs
 * only when a test idles the looper.
 */
package com.tencent.lolm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Insets;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tencent.LGameUnity.LGameUnityPlayer;
import com.tencent.lgame.androidvibrate.VibrateClass;
import com.tencent.lolm.VideoExport.ExportManager;
import com.tencent.utils.UnityAndroidMemory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class EngineHelpersTest {
    private Activity activity;

    /**
     * Each static field goes back to its start value: isInit to false, mFileTable to an empty
     * Hashtable and sAssetManager to null, chosen by the nested ternary. If a field is missing,
     * getDeclaredField throws and setUp fails.
     */
    static void resetReader(Class<?> reader) throws Exception {
        for (String name : new String[]{"isInit", "sAssetManager", "mFileTable"}) {
            Field field = reader.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isInit") ? false : name.equals("mFileTable") ? new Hashtable<>() : null);
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowLog.clear();
        // Each test gets a fresh activity, which supplies the cache dir, the views and the system
        // services.
        activity = Robolectric.setupActivity(Activity.class);
        resetReader(com.tencent.lolm.androidreader.UnityAndroidReader.class);
        resetReader(com.tencent.utils.UnityAndroidReader.class);
    }

    @Test
    public void videoExportReportsSuccessErrorAndCancel() throws Exception {
        File video = new File(activity.getCacheDir(), "rec.mp4");
        // 200,000 zero bytes give the export a real file to copy, and the output is compared
        // against it byte for byte.
        Files.write(video.toPath(), new byte[200_000]);
        File out = new File(activity.getCacheDir(), "out.mp4");

        ExportManager.SetExportVideoOutputSize(1280, 720);
        // The export succeeds although the image path does not exist; the output ends up a byte
        // copy of the input, and progress 1.0 is reported.
        ExportManager.ExportVideo(video.getPath(), "/no/image.png", out.getPath());
        assertTrue(LgameTest.logged("Unity", "RootScripts.OnVideoExportCallback(Success:1.0)"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(out.toPath()));

        ShadowLog.clear();
        out.delete();
        // The opening and ending images, with durations 2000 and 3000, are missing as well, and
        // the output file is still written.
        ExportManager.ExportVideoWithOpeningAndEnding(video.getPath(), "/no/image.png", "/no/start.png", 2000,
                "/no/end.png", 3000, out.getPath());
        assertTrue(LgameTest.logged("Unity", "OnVideoExportCallback(Success:1.0)"));
        assertTrue(out.isFile());

        ShadowLog.clear();
        // A missing input video reports Error; the "2" suffix keeps this output apart from the
        // file written earlier.
        ExportManager.ExportVideo("/no/video.mp4", "/no/image.png", out.getPath() + "2");
        assertTrue(LgameTest.logged("Unity", "OnVideoExportCallback(Error:1.0)"));

        // Cancel reports its callback even though no export is running.
        ExportManager.CancelExport();
        assertTrue(LgameTest.logged("Unity", "OnVideoExportCallback(Cancel:1.0)"));
    }

    @Test
    public void softInputDialogReportsEditsAndClosesOnOk() {
        LGameUnityPlayer player = new LGameUnityPlayer(activity);
        // The return key is set before the dialog is shown; with 1 the edit text later shows
        // IME_ACTION_SEND.
        player.setKeyboardReturnKey(1);
        player.showSoftInput("ab", 0, false, false, false, false, "name", 0, false);
        // The dialog is shown by a task posted to the main looper, so it exists only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        player.setSoftInputStr("hello");
        // The limit of 3 arrives after the text is set, and the test expects all of "hello" to
        // stay.
        player.setCharacterLimit(3);
        player.setSelection(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = dialog.findViewById(0x3F050001);
        assertEquals("hello", text.getText().toString());
        // Each edit is reported to Unity as text, a state and a flag; the state is 0 while editing
        // and 1 once the input ends.
        assertTrue(LgameTest.logged("Unity", "reportSoftInputStr(hello, 0, false)"));
        assertTrue(LgameTest.logged("Unity", "reportSoftInputSelection(0, 2)"));
        assertEquals(EditorInfo.IME_ACTION_SEND, text.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        // The button is clicked by its fixed id; OK reports action 0, then the final text with
        // state 1, and dismisses the dialog.
        dialog.findViewById(0x3F050002).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LgameTest.logged("Unity", "RootScripts.InputActionChanged(0)"));
        assertTrue(LgameTest.logged("Unity", "reportSoftInputStr(hello, 1, false)"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void softInputImeActionAndBackEndTheInput() {
        LGameUnityPlayer player = new LGameUnityPlayer(activity);
        player.showSoftInput("x", 4, true, true, true, false, "", 5, true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(0x3F050001)).onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // IME_ACTION_GO from the keyboard is reported as action 2 and also closes the dialog.
        assertTrue(LgameTest.logged("Unity", "RootScripts.InputActionChanged(2)"));
        assertFalse(dialog.isShowing());

        player.showSoftInput("y", 0, false, false, false, false, "", 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Back ends the input differently from OK: the text is reported with state 1 and flag
        // true, and no action change is sent.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LgameTest.logged("Unity", "reportSoftInputStr(y, 1, true)"));
        assertFalse(LgameTest.logged("Unity", "RootScripts.InputActionChanged(1)"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unity's own hide runs with the engine's next GL-thread jobs.
        player.showSoftInput("z", 0, false, false, false, false, "", 0, false);
        shadowOf(Looper.getMainLooper()).idle();
        player.hideSoftInput();
        // Right after hideSoftInput the dialog is still showing; only executeGLThreadJobs closes
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.executeGLThreadJobs();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notchComesFromTheDecorViewInsets() {
        // With no decor view set there is no notch, and the size is 0.
        NotchUtils.SetDecorView(null);
        assertFalse(NotchUtils.hasNotchInScreen(activity));
        assertEquals(0, NotchUtils.getNotchSize(activity));

        // Insets.of takes left, top, right and bottom, so this cutout has a safe inset of 50 on
        // the left, which getNotchSize reports.
        WindowInsets insets = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(50, 0, 0, 0), null, null, null, null)).build();
        // The anonymous View overrides getRootWindowInsets, so NotchUtils sees the built insets
        // without a real window.
        NotchUtils.SetDecorView(new View(activity) {
            @Override
            public WindowInsets getRootWindowInsets() {
                return insets;
            }
        });
        assertTrue(NotchUtils.hasNotchInScreen(activity));
        assertEquals(50, NotchUtils.getNotchSize(activity));
        // NotchUtils keeps the view set through SetDecorView, so clearing it here stops it from
        // leaking into other tests.
        NotchUtils.SetDecorView(null);
    }

    @Test
    public void vibrateAndStop() {
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        VibrateClass.HandleVibrate(activity);
        assertTrue(shadowOf(vibrator).isVibrating());
        // HandleVibrate takes no duration argument, and the shadow records a 100 ms vibration.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        VibrateClass.StopVibrate(activity);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void heapCleanSurvivesItsReflection() {
        // The test passes as long as CustomJavaGc lets no exception escape.
        LGameJavaHeapMgr.CustomJavaGc();
    }

    @Test
    public void assetReadersReadThroughTheOpener() throws Exception {
        // init gives the reader the activity's assets, and the reads below go through them.
        com.tencent.lolm.androidreader.UnityAndroidReader.init(activity);
        byte[] shipped = Files.readAllBytes(Paths.get("src/main/assets/mobile-ui/error.html"));
        assertTrue(com.tencent.lolm.androidreader.UnityAndroidReader.isFileExists("mobile-ui/error.html"));
        String text = com.tencent.lolm.androidreader.UnityAndroidReader.getString("mobile-ui/error.html");
        assertArrayEquals(shipped, com.tencent.lolm.androidreader.UnityAndroidReader.getBytes("mobile-ui/error.html"));
        assertFalse(com.tencent.lolm.androidreader.UnityAndroidReader.isFileExists("no/such.txt"));
        assertNull(com.tencent.lolm.androidreader.UnityAndroidReader.getBytes("no/such.txt"));
        // A missing file gives null from getBytes but an empty string from getString.
        assertEquals("", com.tencent.lolm.androidreader.UnityAndroidReader.getString("no/such.txt"));

        com.tencent.utils.UnityAndroidReader.init(activity);
        assertTrue(com.tencent.utils.UnityAndroidReader.isFileExists("mobile-ui/error.html"));
        // Both reader classes return the same text for the shipped asset.
        assertEquals(text, com.tencent.utils.UnityAndroidReader.getString("mobile-ui/error.html"));
        assertFalse(com.tencent.utils.UnityAndroidReader.isFileExists("no/such.txt"));
        assertNull(com.tencent.utils.UnityAndroidReader.getBytes("no/such.txt"));
    }

    @Test
    public void deviceFactsAndMemory() {
        // The data dir is registered with 100 blocks, 40 free and 40 available; the test checks
        // only that the result is positive and equal in both readers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        long free = com.tencent.utils.UnityAndroidReader.GetFreeDiskSpace();
        assertTrue(free > 0);
        assertEquals(free, com.tencent.lolm.androidreader.UnityAndroidReader.GetFreeDiskSpace());

        com.tencent.utils.UnityAndroidReader.CopyTextToClipboard(activity, "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ShadowBuild.setSerial("SER123");
        assertEquals("SER123", com.tencent.utils.UnityAndroidReader.GetSerialNumber());
        String mac = com.tencent.utils.UnityAndroidReader.GetMacAddress(activity);
        // The MAC may be null where no interface is reported; otherwise it must be six hex pairs
        // joined by colons.
        assertTrue(mac == null || mac.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}"));

        // The test expects both memory readings to be 0 in the Robolectric environment.
        assertEquals(0f, UnityAndroidMemory.GetMemory(activity), 0f);
        assertEquals(0f, UnityAndroidMemory.GetPss(activity), 0f);
    }
}
