package com.rallaria.pandora.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.util.RecordControllerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 100000, 50000, 50000);
        ScreenRecordAssistant.init(game, (phase, code, params) -> results.add(phase + "/" + code + " " + params));
    }

    /** Unity asks the controller for an operation; the host creates the activity it started. */
    private RecordControllerActivity control(int operation) {
        RecordControllerActivity.recordHandler(operation, game);
        RecordControllerActivity activity = Robolectric.buildActivity(RecordControllerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean has(String prefix) {
        return results.stream().anyMatch(r -> r.startsWith(prefix));
    }

    private void await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500 && !has(prefix); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(results.toString(), has(prefix));
    }

    @Test
    public void screenCaptureAsksTheUserAndReportsTheAnswer() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class),
                Robolectric.buildService(ScreenRecordService.class).create().get().onBind(null));
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        control(2);
        assertEquals(List.of("1/-17 "), results);

        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        RecordControllerActivity controller = control(2);
        ShadowActivity.IntentForResult prompt = shadowOf(controller).getNextStartedActivityForResult();
        assertEquals(111, prompt.requestCode);
        shadowOf(controller).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertTrue(has("1/-15"));
        assertTrue(controller.isFinishing());

        controller = control(2);
        prompt = shadowOf(controller).getNextStartedActivityForResult();
        shadowOf(controller).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        assertTrue(has("1/1003"));

        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 100, 10, 10);
        control(2);
        assertTrue(has("1/-19"));
    }

    @Test
    public void renderTextureRecordingWritesTheVideo() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        MediaCodecInfo.CodecCapabilities aac = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)).setIsEncoder(true).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(aac).build());
        ScreenRecordAssistant.mScreenRecordMgr.setCaptureSource(1);

        control(2);
        for (int i = 0; i < 3; i++) {
            ScreenRecordAssistant.mScreenRecordMgr.onPostRender(5);
        }
        await("1/1002");
        ScreenRecordAssistant.mScreenRecordMgr.pauseRecord();
        ScreenRecordAssistant.mScreenRecordMgr.resumeRecord();
        Thread.sleep(2200);
        control(103);
        await("2/1000");
        String done = results.stream().filter(r -> r.startsWith("2/1000")).findFirst().get();
        String dest = new JSONObject(done.substring(7)).getString("dest");
        assertTrue(dest, dest.contains("ManualScreenRecord" + File.separator) && !dest.contains("TMP"));
        assertTrue(new File(dest).exists());

        // A start that cannot make its file fails after a good recording too; the next one records.
        results.clear();
        File tmp = new File(new File(dest).getParentFile(), "TMP");
        tmp.delete();
        assertTrue(tmp.createNewFile());
        control(2);
        assertTrue(has("1/1003"));
        assertTrue(tmp.delete());

        // A recording stopped before two seconds is too short.
        control(2);
        ScreenRecordAssistant.mScreenRecordMgr.onPostRender(5);
        await("1/1002");
        control(103);
        await("2/-18");
    }
}
