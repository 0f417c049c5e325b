/*
 * Drives the expansion-file download through OBBActivity against a real obbDownloaderService bound
 * inside the process, and checks what Unity is told at each step. The service must be set up and
 * registered for binding before startDownObbExpansionFiles runs. State and progress reach Unity as
 * object.method(args) lines under the Unity tag, and the size check at the end validates, or
 * deletes, the saved file.
 */
package com.tencent.lolm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.vending.custom.obbDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    @Before
    public void reset() {
        // Reuses LgameTest's reset, so the statics and the log are cleared the same way here.
        new LgameTest().reset();
    }

    @Test
    public void downloadReportsStateAndProgressToUnityWithoutLicence() throws Exception {
        lgame act = LgameTest.launch(new Intent()).get();
        // The host binds the service the client asks for.
        obbDownloaderService service = Robolectric.setupService(obbDownloaderService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(act, obbDownloaderService.class), service.onBind(null));

        OBBActivity obb = OBBActivity.GetInstance();
        obb.startDownObbExpansionFiles("Splash", "OnState", "OnProgress");
        shadowOf(Looper.getMainLooper()).idle();
        // Starting reports state 15 and a progress line of four zero fields.
        assertTrue(LgameTest.logged("Unity", "Splash.OnState(15)"));
        assertTrue(LgameTest.logged("Unity", "Splash.OnProgress(0|0|0|0.0)"));
        assertEquals(obbDownloaderService.class.getName(),
                shadowOf(act).getNextStartedService().getComponent().getClassName());

        obb.requestPauseDownload();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing reports state 7.
        assertTrue(LgameTest.logged("Unity", "Splash.OnState(7)"));
        // Cleared so that the second state 15 can only have come from the continue call.
        ShadowLog.clear();
        obb.requestContinueDownload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LgameTest.logged("Unity", "Splash.OnState(15)"));

        String path = obb.GetObbSavePath();
        assertEquals(new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.tencent.lolm/main.1.com.tencent.lolm.obb").getPath(), path);
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[10]);
        // A file whose length equals the expected size, 10, passes. With 11 and the flag set to
        // true, the check fails and the file is removed.
        assertTrue(obb.expansionFilesDeliveredNvalidate(10, false));
        assertFalse(obb.expansionFilesDeliveredNvalidate(11, true));
        assertFalse(file.exists());
    }
}
