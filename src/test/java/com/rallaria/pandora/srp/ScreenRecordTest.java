/*
 * Runs the screen recorder end to end under Robolectric, through the controller activity that the
 * game asks to start (operation 2) or stop (operation 103). Every answer the recorder gives
 * reaches the callback set in setUp and lands in results as "phase/code params", which has and
 * await search by prefix. Capture from the screen needs the service bound and the user's consent
 * answered through the controller. Capture from a render texture is fed frames by onPostRender.
 * The encoders are pass-through shadows, so output files grow as frames come in.
 */
package com.rallaria.pandora.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.util.PathUtil;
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
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe, since answers can be added while the test thread polls the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(Activity.class);
        // 100000 blocks with 50000 free leaves room for a recording to start; one test lowers this
        // to provoke a storage failure.
        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 100000, 50000, 50000);
        ScreenRecordAssistant.init(game, (phase, code, params) -> results.add(phase + "/" + code + " " + params));
    }

    /** Unity asks the controller for an operation; the host creates the activity it started. */
    private RecordControllerActivity control(int operation) {
        // recordHandler starts the controller; building the activity from that intent and idling
        // the main looper runs the requested operation.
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
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each turn so
        // answers posted to it are delivered.
        for (int i = 0; i < 500 && !has(prefix); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout, the failure message lists every answer received so far.
        assertTrue(results.toString(), has(prefix));
    }

    /** The manager binds the service; the host hands it this one. */
    private ScreenRecordService bindService() {
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Registers the created service's binder for its component, so the manager's bind connects
        // to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class),
                service.onBind(null));
        return service;
    }

    /** The consent's result as the system gives it: the granted projection's binder in the extras. */
    private static Intent granted() throws Exception {
        // IMediaProjection is hidden from the SDK, so it is looked up by name and implemented with
        // a proxy whose only working method is asBinder.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : null);
        // Attaching the proxy makes the binder's local lookup return it, so code that turns the
        // extra back into an IMediaProjection gets this object.
        binder.attachInterface((IInterface) projection, type.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    private static void addEncoders() {
        // Pass-through encoders copy input to output, so the recording's bytes grow with what is
        // fed in.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // The AAC encoder is also listed in the codec list with 44100 Hz mono capabilities, so a
        // search there for an AAC encoder finds one.
        MediaCodecInfo.CodecCapabilities aac = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)).setIsEncoder(true).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(aac).build());
    }

    /** Waits until the file is larger than the given size and returns its size. */
    private static long grownPast(File file, long size) throws InterruptedException {
        // Waits up to 300 times 10 ms, about 3 seconds.
        for (int i = 0; i < 300 && file.length() <= size; i++) {
            Thread.sleep(10);
        }
        assertTrue(file.length() > size);
        return file.length();
    }

    @Test
    public void screenCaptureAsksTheUserAndReportsTheAnswer() {
        ScreenRecordService service = bindService();
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        // Before the consent activity is known to the package manager, a start answers -17 with
        // empty params and nothing else.
        control(2);
        assertEquals(List.of("1/-17 "), results);

        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        RecordControllerActivity controller = control(2);
        ShadowActivity.IntentForResult prompt = shadowOf(controller).getNextStartedActivityForResult();
        // The consent prompt is started for a result with request code 111.
        assertEquals(111, prompt.requestCode);
        shadowOf(controller).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertTrue(has("1/-15"));
        assertTrue(controller.isFinishing());

        controller = control(2);
        prompt = shadowOf(controller).getNextStartedActivityForResult();
        // RESULT_OK without the projection extra gives 1003, and the service never enters the
        // foreground.
        shadowOf(controller).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent());
        assertTrue(has("1/1003"));
        assertNull(shadowOf(service).getLastForegroundNotification());

        // With only 10 of 100 blocks free, a start answers -19.
        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 100, 10, 10);
        control(2);
        assertTrue(has("1/-19"));
    }

    @Test
    public void screenRecordingGrowsHoldsWhilePausedAndStops() throws Exception {
        addEncoders();
        bindService();
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        RecordControllerActivity controller = control(2);
        shadowOf(controller).receiveResult(shadowOf(controller).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, granted());
        await("1/1002");
        // 1002 marks the recording as started, and taking listFiles()[0] relies on this recording
        // being the only file in the folder.
        File output = new File(PathUtil.getVideoPathDir(2, true)).listFiles()[0];
        grownPast(output, 0);

        // After 200 ms for frames in flight, the file keeps its size for 500 ms while paused, then
        // grows again on resume.
        ScreenRecordAssistant.mScreenRecordMgr.pauseRecord();
        Thread.sleep(200);
        long paused = output.length();
        Thread.sleep(500);
        assertEquals(paused, output.length());
        ScreenRecordAssistant.mScreenRecordMgr.resumeRecord();
        grownPast(output, paused);

        // The extra 1.5 seconds keeps the recording past the two-second minimum.
        Thread.sleep(1500);
        control(103);
        await("2/1000");
        // substring(7) skips "2/1000 ", leaving the JSON params that hold the dest path.
        String done = results.stream().filter(r -> r.startsWith("2/1000")).findFirst().get();
        assertTrue(new File(new JSONObject(done.substring(7)).getString("dest")).length() > paused);
    }

    @Test
    public void renderTextureRecordingWritesTheVideo() throws Exception {
        addEncoders();
        // Capture source 1 records the frames given to onPostRender, so no consent prompt has to
        // be answered.
        ScreenRecordAssistant.mScreenRecordMgr.setCaptureSource(1);

        control(2);
        for (int i = 0; i < 3; i++) {
            ScreenRecordAssistant.mScreenRecordMgr.onPostRender(5);
        }
        await("1/1002");
        ScreenRecordAssistant.mScreenRecordMgr.pauseRecord();
        ScreenRecordAssistant.mScreenRecordMgr.resumeRecord();
        // 2.2 seconds passes the two-second minimum.
        Thread.sleep(2200);
        control(103);
        await("2/1000");
        String done = results.stream().filter(r -> r.startsWith("2/1000")).findFirst().get();
        String dest = new JSONObject(done.substring(7)).getString("dest");
        // The finished file is moved out of TMP into the ManualScreenRecord folder.
        assertTrue(dest, dest.contains("ManualScreenRecord" + File.separator) && !dest.contains("TMP"));
        assertTrue(new File(dest).exists());

        // A start that cannot make its file fails after a good recording too; the next one records.
        results.clear();
        File tmp = new File(new File(dest).getParentFile(), "TMP");
        tmp.delete();
        // A plain file named TMP stands where the temporary folder goes, so the start fails with
        // 1003; deleting it lets the next start record.
        assertTrue(tmp.createNewFile());
        control(2);
        assertTrue(has("1/1003"));
        assertTrue(tmp.delete());

        // A recording stopped before two seconds is too short.
        control(2);
        ScreenRecordAssistant.mScreenRecordMgr.onPostRender(5);
        await("1/1002");
        control(103);
        // -18 is the answer for a recording stopped too soon.
        await("2/-18");

        // A recording that cannot be moved out of TMP keeps its file there and reports that path.
        results.clear();
        // Clears leftovers from the short recording so the only file in TMP is the one about to be
        // made.
        for (File old : tmp.listFiles()) {
            assertTrue(old.delete());
        }
        control(2);
        ScreenRecordAssistant.mScreenRecordMgr.onPostRender(5);
        await("1/1002");
        // A non-empty directory with the recording's name stands where the finished file would be
        // moved, so the move fails.
        assertTrue(new File(tmp.getParentFile(), tmp.listFiles()[0].getName() + File.separator + "x").mkdirs());
        Thread.sleep(2200);
        control(103);
        await("2/1000");
        done = results.stream().filter(r -> r.startsWith("2/1000")).findFirst().get();
        // The reported dest is still a file: the one left in TMP.
        assertTrue(done, new File(new JSONObject(done.substring(7)).getString("dest")).isFile());
    }
}
