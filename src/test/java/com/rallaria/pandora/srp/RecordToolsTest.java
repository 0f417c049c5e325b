/*
 * Covers the recording tools that work without a recording session. These are cutting a clip from
 * a source video, deleting files, the runtime-permission dialog, the memory record kept on trim,
 * resource lookups and the string queue. The cut tests fake a source with Robolectric's
 * MediaExtractor shadow, so each track's samples are a known byte and the output shows which track
 * was copied. cut runs MediaEditManager.cutVideo and blocks until its listener answers, turning
 * the callback into a boolean.
 */
package com.rallaria.pandora.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.os.Looper;

import com.dravovik.crashsight.proguard.MemoryInfoRecorder;
import com.rallaria.pandora.srp.media.record.MediaEditManager;
import com.rallaria.pandora.srp.sdk.VideoCutAudioInfo;
import com.rallaria.pandora.srp.ui.dialog.RuntimePermissionDialog;
import com.rallaria.pandora.srp.util.PathUtil;
import com.rallaria.pandora.srp.util.PermissionUtil;
import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.SafeStringQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One cut of the source from 500 to 1500 into dest; the tests check which track the output
     * holds, not its timing.
     */
    private static VideoCutAudioInfo entry(File src, File dest) {
        VideoCutAudioInfo cut = new VideoCutAudioInfo();
        cut.srcVideoPath = src.getPath();
        cut.destVideoPath = dest.getPath();
        VideoCutAudioInfo.TimeRange range = new VideoCutAudioInfo.TimeRange();
        range.startTime = 500;
        range.endTime = 1500;
        cut.timestamps = new VideoCutAudioInfo.TimeRange[]{range};
        return cut;
    }

    /** The cuts, waited for: true on success, false on failure. */
    private boolean cut(VideoCutAudioInfo... cuts) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // An array so the anonymous listener can set it; it is read only after the latch shows
        // that a callback came.
        boolean[] ok = {false};
        new MediaEditManager().cutVideo(cuts, new MediaEditManager.OnCutListener() {
            public void onCutSuccess(long[][] realTimes) {
                ok[0] = true;
                done.countDown();
            }

            public void onCutFail() {
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 seconds, rather than reading false
        // from a cut that never finished.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return ok[0];
    }

    private File source(String name, MediaFormat... tracks) throws Exception {
        File src = new File(app.getCacheDir(), name);
        // One byte makes the path exist as a file; the extractor's data comes from the shadow
        // tracks keyed by this path.
        Files.write(src.toPath(), new byte[]{0});
        for (MediaFormat track : tracks) {
            byte[] samples = new byte[4096];
            // Video samples are all 7 and other tracks all 9, so a byte read back from the output
            // tells which track it came from.
            Arrays.fill(samples, (byte) (track.getString(MediaFormat.KEY_MIME).startsWith("video/") ? 7 : 9));
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getPath()), track, samples);
        }
        return src;
    }

    @Test
    public void cutWritesTheOutputAndReportsSuccess() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        video.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        MediaFormat metadata = new MediaFormat();
        metadata.setString(MediaFormat.KEY_MIME, "application/id3");
        File dest = new File(app.getCacheDir(), "cut.mp4");

        // A metadata track ahead of the video is left out: the output holds the video's samples.
        assertTrue(cut(entry(source("src.mp4", metadata, video), dest)));
        byte[] written = Files.readAllBytes(dest.toPath());
        // 4096 bytes of 7 mean the whole video track's samples were written and none of the
        // metadata's 9s.
        assertEquals(4096, written.length);
        assertEquals(7, written[0]);
        assertEquals(7, written[4095]);
    }

    @Test
    public void cutFailuresReachTheListener() throws Exception {
        MediaFormat metadata = new MediaFormat();
        metadata.setString(MediaFormat.KEY_MIME, "application/id3");
        // A source with no video track fails, and so does a call with no cuts at all.
        assertFalse(cut(entry(source("novideo.mp4", metadata), new File(app.getCacheDir(), "a.mp4"))));
        assertFalse(cut());
    }

    @Test
    public void deleteFileRemovesFilesAndFolders() throws Exception {
        File root = new File(app.getCacheDir(), "tree");
        File leaf = new File(root, "sub/leaf.txt");
        assertTrue(leaf.getParentFile().mkdirs());
        Files.write(leaf.toPath(), new byte[]{1});
        File plain = new File(app.getCacheDir(), "plain.txt");
        Files.write(plain.toPath(), new byte[]{1});

        // Works on a directory holding a subfolder and a file as well as on a plain file.
        PathUtil.deleteFile(root);
        PathUtil.deleteFile(plain);
        assertFalse(root.exists());
        assertFalse(plain.exists());
    }

    @Test
    public void permissionDialogAsksAndAnswersOnce() {
        List<String> answers = new ArrayList<>();
        PermissionUtil.OnCheckPermissionListener listener = (permission, granted) -> answers.add(permission + "=" + granted);

        // RECORD_AUDIO has not been granted, so the check starts the dialog activity, and the
        // listener stays silent until a result is dispatched.
        PermissionUtil.checkSystemPermission(app, listener, Manifest.permission.RECORD_AUDIO);
        RuntimePermissionDialog dialog = Robolectric.buildActivity(RuntimePermissionDialog.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(answers.isEmpty());
        // The result is dispatched with request code 2048. The second, denied result for the same
        // permission is dropped, so only one answer reaches the listener and the dialog finishes.
        PermissionUtil.dispatchPermissionResult(2048, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        PermissionUtil.dispatchPermissionResult(2048, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO + "=true"), answers);
        assertTrue(dialog.isFinishing());

        // With CAMERA already granted, the dialog answers true as soon as it is set up, with no
        // dispatched result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtil.checkSystemPermission(app, listener, Manifest.permission.CAMERA);
        Robolectric.buildActivity(RuntimePermissionDialog.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(Manifest.permission.CAMERA + "=true", answers.get(1));
    }

    @Test
    public void memoryRecordOnTrim() throws Exception {
        // Resets the recorder's static instance and lastTrimTime by reflection so state left by
        // another test cannot change whether this trim is recorded.
        for (String name : new String[]{"instance", "lastTrimTime"}) {
            Field field = MemoryInfoRecorder.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : 0L);
        }
        MemoryInfoRecorder.getInstance(app).registerMemoryCallbacks();
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL. The main looper is idled so work
        // posted by the callback runs before the record is read.
        app.onTrimMemory(15);
        shadowOf(Looper.getMainLooper()).idle();
        // The record opens with the trim level, so level 15 shows up as level=15.
        assertTrue(MemoryInfoRecorder.readLatestRecord(), MemoryInfoRecorder.readLatestRecord().startsWith("level=15, totalRam="));
        MemoryInfoRecorder.deleteRecords();
        assertNull(MemoryInfoRecorder.readLatestRecord());
    }

    @Test
    public void resourceLookupsAndStringQueue() {
        // A known layout name resolves to a non-zero id, and an unknown one to 0.
        assertTrue(ResUtil.getLayoutId(app, "row_alertdialog_layout") != 0);
        assertEquals(0, ResUtil.getLayoutId(app, "no_such_layout"));
        assertEquals("OK", ResUtil.getString(app, "button_ok"));

        SafeStringQueue queue = new SafeStringQueue();
        queue.addToBuffer("abc");
        queue.addToBuffer("defgh");
        StringWriter out = new StringWriter();
        // A 4-char buffer is smaller than the 8 queued chars and than the 5-char second string.
        // The output is still whole and in order, so writing passes through the buffer in pieces.
        queue.writeAndFlush(out, new char[4]);
        assertEquals("abcdefgh", out.toString());
    }
}
