/*
 * Records rendered frames and optional audio into a video file, and reports each stage through
 * "RecordStatus" events and a static OnRecordListener. startScreenRecord reads a parameter
 * dictionary and builds a muxer, a render-texture video encoder and possibly an audio encoder. It
 * then starts a one-second timer that counts recorded seconds. The host pushes frames through
 * onPostRender. When the muxer reports it is finished, the muxer listener compares the counted
 * seconds with the minimum duration, moves type-2 output out of its TMP folder, and reports
 * success or failure. The muxer, listener, seconds count and success flag are static and guarded
 * by the static sSync lock, so every instance shares them.
 */
package com.rallaria.pandora.srp.media.record;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RenderTextureRecordService {
    private static final String TAG = "PSR RenderTextureRecordService";
    /**
     * Minimum length in milliseconds; the constructor may replace it with a value from
     * DefaultSettings.
     */
    private static final int DEFAULT_MIN_DURATION = 2 * 1000;// 2s
    private static Object sSync = new Object();
    private static OnRecordListener mSRListener;
    /**
     * Whole seconds counted by the timer thread and read by the muxer-finished callback; it stops
     * growing once it reaches the minimum.
     */
    private static int mDurationS;
    private static boolean mIsMuxerSuccess = false;
    /**
     * A non-null muxer marks a recording in progress, so startScreenRecord stops instead of
     * starting while one exists.
     */
    private static MediaMuxerWrapper mMuxer;
    private MediaRenderTextureEncoder mMediaEncoder;
    private int mType = -1;
    private long mStartTime = 0;
    private Timer mTimer = null;
    private int mDefaultMinDurationMS = DEFAULT_MIN_DURATION;
    /**
     * Results from these callbacks pass 1 as the first argument of onRecordResult, while the muxer
     * listener passes 2.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onStartSuccess() {
            LogUtil.i(TAG, "StartSuccess");
            broadcastSREvent(1002);
            if (mSRListener != null) {
                long rts = System.currentTimeMillis();
                String params = "{\"rts\":" + rts + "}";
                mSRListener.onRecordResult(1, 1002, params);
            }
        }

        @Override
        public void onAudioRecordFail() {
            LogUtil.i(TAG, "onAudioRecordFail");
            broadcastSREvent(1004);
        }

        @Override
        public void onStopFail(final MediaEncoder encoder) {
            // Only a MediaScreenEncoder broadcasts 1001 here; any other encoder is only logged.
            if (encoder instanceof MediaScreenEncoder)
                broadcastSREvent(1001);
            LogUtil.i(TAG, "onStopFail:encoder=" + encoder);
        }

        @Override
        public void onCreateVirtualDisplayFail() {
            LogUtil.i(TAG, "onCreateVirtualDisplayFail");
            broadcastSREvent(1003);
            // The three surface failures are handled the same way: broadcast 1003, tear down
            // through stopScreenRecord, then report 1003 with an empty message.
            stopScreenRecord();
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onCreateWindowSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);
            stopScreenRecord();
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }

        @Override
        public void onOffScreenSurfaceFail() {
            LogUtil.i(TAG, "onCreateWindowSurfaceFail");
            broadcastSREvent(1003);
            stopScreenRecord();
            if (mSRListener != null) {
                mSRListener.onRecordResult(1, 1003, "");
            }
        }
    };

    private final MediaMuxerWrapper.MediaMuxerListener mMediaMuxerListener = new MediaMuxerWrapper.MediaMuxerListener() {
        @Override
        public void OnMuxFinished(MediaMuxerWrapper muxer) {
            try {
                String outputPath = muxer.getOutputPath();
                LogUtil.i(TAG, "duration : " + mDurationS + ", Default duration : " + mDefaultMinDurationMS / 1000);
                // Integer division sets the threshold: 2000 ms gives 2 s and 2500 ms also gives 2
                // s, so a count of 1 takes the -18 branch.
                if (mDurationS >= mDefaultMinDurationMS / 1000) {
                    if (mType == 2) {
                        // Move the recording out of the temporary folder
                        String fromFile = outputPath;
                        // replace removes every "TMP" plus separator segment, e.g. /a/TMP/b.mp4
                        // becomes /a/b.mp4.
                        String toFile = fromFile.replace("TMP" + File.separator, "");
                        LogUtil.i(TAG, "fromFile:" + fromFile + " <<< toFile:" + toFile);
                        File oldFile = new File(fromFile);
                        File newFile = new File(toFile);
                        // A failed move keeps the recording where it is, and that path is
                        // reported.
                        if (oldFile.renameTo(newFile)) {
                            oldFile.delete();
                            outputPath = toFile;
                        }
                    }
                    broadcastSREvent(1000, outputPath);
                    // On success the listener receives JSON holding the record type and the final
                    // path.
                    JSONObject params = new JSONObject();
                    params.put("type", mType);
                    params.put("dest", outputPath);
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(2, 1000, params.toString());
                    }
                } else {
                    broadcastSREvent(1001, outputPath);
                    if (mSRListener != null) {
                        mSRListener.onRecordResult(2, -18
                                , "duration less than " + mDefaultMinDurationMS + "ms");
                    }
                }

            } catch (Exception e) {
                // Any exception in this callback, including one from getOutputPath or the JSON
                // puts, is reported as 1001 with an empty path.
                broadcastSREvent(1001, "");
                if (mSRListener != null) {
                    mSRListener.onRecordResult(2, -911
                            , "get output path error:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Reads the configured minimum, falling back to the 2 s default.
     */
    public RenderTextureRecordService() {
        mDefaultMinDurationMS =
                DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
    }

    /**
     * Acts as a toggle: with no muxer it starts a recording, otherwise it stops the current one.
     * The first five Integer and String casts run before the try, so a missing or wrong-typed key
     * throws to the caller without any listener report.
     */
    public void startScreenRecord(Dictionary record_params) {
        LogUtil.e(TAG, " startScreenRecord ");
        synchronized (sSync) {
            String errorMessage = "";
            if (mMuxer == null) {
                mIsMuxerSuccess = false;
                mType = (Integer) record_params.get("EXTRA_VIDEO_TYPE");
                mStartTime = System.currentTimeMillis();
                String videoPath = (String) record_params.get("EXTRA_VIDEO_FILE_PATH");
                int videoBitRate = (Integer) record_params.get("EXTRA_VIDEO_BIT_RATE");
                int width = (Integer) record_params.get("EXTRA_VIDEO_FORMAT_WIDTH");
                int height = (Integer) record_params.get("EXTRA_VIDEO_FORMAT_HEIGHT");
                // Audio source and engine type default to 1 when absent.
                int audioSource = ((record_params.get("EXTRA_AUDIO_SOURCE")) != null)
                        ? (Integer) record_params.get("EXTRA_AUDIO_SOURCE") : 1;
                int audioEngineType = ((record_params.get("EXTRA_AUDIO_ENGINE_TYPE")) != null)
                        ? (Integer) record_params.get("EXTRA_AUDIO_ENGINE_TYPE") : 1;

                try {
                    mMuxer = new MediaMuxerWrapper(videoPath, mMediaMuxerListener);
                    mMediaEncoder = new MediaRenderTextureEncoder(mMuxer, mMediaEncoderListener, width, height
                            , videoBitRate);
                    mMediaEncoder.start("GR-RenderTextureEncoder");

                    AudioRecorder audioRecorder = null;
                    // The Wwise recorder is used only when the game supports music and both source
                    // and engine type are 2. Otherwise user setting 100027, which defaults to
                    // true, decides whether the system recorder is used.
                    if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                        if (audioSource == 2 &&
                                audioEngineType == 2) {
                            audioRecorder = new WwiseAudioRecorder();
                            LogUtil.i(TAG, "use wwise audio recorder");
                        }
                    }

                    if (UserSettings.getBoolean(100027, true)) {
                        if (audioRecorder == null) {
                            audioRecorder = new SystemAudioRecord();
                        }
                    }
                    // If no recorder was chosen or init fails, the recorder is released, 1004 is
                    // broadcast, and the recording goes on with video only.
                    if (audioRecorder != null && audioRecorder.init()) {
                        new MediaAudioEncoder(mMuxer, mMediaEncoderListener, audioRecorder)
                                .start("GR-AudioEncoder");

                    } else {
                        if (audioRecorder != null) {
                            audioRecorder.stop();
                            audioRecorder.release();
                        }
                        mMediaEncoderListener.onAudioRecordFail();
                    }

                    // The muxer is prepared and started only after the video and audio encoders
                    // have been built with it.
                    mMuxer.prepare();
                    mMuxer.startRecording();
                    // The count is reset before the new timer starts.
                    mDurationS = 0;
                    // Counts recorded seconds until the minimum duration is reached
                    mTimer = new Timer();
                    final Timer timer = mTimer;
                    // The first tick comes after 1 s, then once a second. The timer cancels itself
                    // at the threshold, since the count only has to reach the minimum. It uses its
                    // own reference, since a stop may clear the field meanwhile.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            ++mDurationS;
                            if (mDurationS >= mDefaultMinDurationMS / 1000) {
                                timer.cancel();
                            }
                        }
                    }, 1000, 1000);
                    // Reached only if nothing above threw, so the finally block can tell success
                    // from failure.
                    mIsMuxerSuccess = true;
                } catch (IOException ioe) {
                    errorMessage = ioe.getMessage();
                    LogUtil.e(TAG, "startRenderTextureRecord:", ioe);
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    LogUtil.e(TAG, "startRenderTextureRecord:", e);
                } catch (Throwable throwable) {
                    // A plain Throwable is recorded without logging.
                    errorMessage = throwable.getMessage();
                } finally {
                    // On any failure, 1003 is reported with the error message and stopScreenRecord
                    // releases whatever was partly built.
                    if (!mIsMuxerSuccess) {
                        if (mSRListener != null) {
                            mSRListener.onRecordResult(1, 1003, errorMessage);
                        }
                        stopScreenRecord();
                    }
                }
            } else {
                stopScreenRecord();
            }
        }
    }

    /**
     * Idempotent: every step checks for null, so repeated calls or calls from failure callbacks do
     * no harm.
     */
    public void stopScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
            if (mMediaEncoder != null) {
                mMediaEncoder = null;
            }
            // Cancelling here stops the count even before the threshold; the task's own cancel at
            // the threshold leaves the field set.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }


    /**
     * Does nothing when no recording exists. The seconds timer is not paused, so paused time still
     * counts toward the minimum.
     */
    public void resumeScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.resumeRecording();
            }
        }
    }

    public void pauseScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.pauseRecording();
            }
        }
    }

    /**
     * Every status event goes to the "RecordStatus" source at NORMAL rank, and the output path is
     * passed as an optional argument.
     */
    private void broadcastSREvent(int code, Object... args) {
        EventCenter.notify(new EventSource("RecordStatus"),
                code,
                Event.EventRank.NORMAL,
                args);
    }

    /**
     * The static listener is shared by all instances; every call site checks it for null, so null
     * silences results.
     */
    public static void setScreenRecordListener(OnRecordListener listener) {
        mSRListener = listener;
    }

    public void onPostRender(long timeStamp) {
        // The field is read once into a local so a concurrent stop that clears it cannot cause a
        // failure between the check and the call; frames are dropped when not recording.
        MediaRenderTextureEncoder encoder = mMediaEncoder;
        if (encoder != null)
            encoder.onPostRender(timeStamp);
    }
}
