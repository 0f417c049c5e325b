/*
 * Android service that runs one screen recording at a time. startScreenRecord turns the user's
 * grant in the intent into a MediaProjection and builds a muxer with a screen encoder, plus an
 * audio encoder when an audio source initializes; it then prepares and starts them. Progress and
 * results go out both as RecordStatus events and through the static OnRecordListener. Once the
 * file is written, the muxer callback checks its length, moves a type 2 file out of its temporary
 * folder, and reports the path. Recorder state is static and guarded by sSync.
 */
package com.rallaria.pandora.srp.media.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.event.Event;
import com.rallaria.pandora.srp.event.EventCenter;
import com.rallaria.pandora.srp.event.EventSource;
import com.rallaria.pandora.srp.util.log.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records the screen, through the capture the user allowed, into an mp4. A start while recording
 * stops it. As for render-texture recording, the listener hears 1/1002 once frames flow and 2/1000
 * with the file when it is done, or the error codes.
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "PSR ScreenRecordService";
    private static final String EXTRA = "com.rallaria.pandora.srp.media.record.ScreenRecordService.";
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Passed as the default to the minimum-duration setting.
     */
    private static final int DEFAULT_MIN_DURATION = 2 * 1000;

    /**
     * Static, so the running recording is shared across service instances, including ones made by
     * hand; sSync guards start, stop, pause and resume.
     */
    private static final Object sSync = new Object();
    private static OnRecordListener mSRListener;
    private static MediaMuxerWrapper mMuxer;
    private static boolean mIsMuxerSuccess;
    /**
     * Whole seconds counted by the timer, which stops at the minimum; with 2000 ms it counts 1,
     * then 2, and stays at 2.
     */
    private static int mDurationS;

    private final Context mContext;
    private final int mMinDurationMS = DefaultSettings.getInstance().getFreeRecordMinDuration(DEFAULT_MIN_DURATION);
    private int mType = -1;
    private Timer mTimer;

    public ScreenRecordService() {
        mContext = null;
    }

    /** A service made by hand, without a base context: it works on the given context. */
    public ScreenRecordService(Context context) {
        mContext = context;
    }

    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ScreenRecordBinder();
    }

    public static void setScreenRecordListener(OnRecordListener listener) {
        mSRListener = listener;
    }

    private Context context() {
        return getBaseContext() != null ? this : mContext;
    }

    /**
     * Does nothing until a listener is set; phase 1 carries start results and phase 2 the finished
     * file.
     */
    private static void result(int phase, int code, String params) {
        if (mSRListener != null) {
            mSRListener.onRecordResult(phase, code, params);
        }
    }

    private static void event(int code, Object... args) {
        EventCenter.notify(new EventSource("RecordStatus"), code, Event.EventRank.NORMAL, args);
    }

    private final MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onStartSuccess() {
            event(1002);
            result(1, 1002, "{\"rts\":" + System.currentTimeMillis() + "}");
        }

        @Override
        public void onAudioRecordFail() {
            event(1004);
        }

        @Override
        public void onStopFail(MediaEncoder encoder) {
            // Only a failure of the screen encoder is reported; one from the audio encoder raises
            // no event here.
            if (encoder instanceof MediaScreenEncoder) {
                event(1001);
            }
        }

        @Override
        public void onCreateVirtualDisplayFail() {
            failStart();
        }

        @Override
        public void onCreateWindowSurfaceFail() {
            failStart();
        }

        @Override
        public void onOffScreenSurfaceFail() {
            failStart();
        }

        // Any surface or display failure after the start reports 1003 and stops the recording,
        // which makes the encoders release.
        private void failStart() {
            event(1003);
            stopScreenRecord();
            result(1, 1003, "");
        }
    };

    private final MediaMuxerWrapper.MediaMuxerListener mMuxerListener = muxer -> {
        try {
            // Throws if the muxer never started; the catch then reports -911.
            String outputPath = muxer.getOutputPath();
            // Because mDurationS stops counting at the minimum, this holds only for short
            // recordings: with a 2000 ms minimum, a stop after 1.5 s leaves 1, which is below 2.
            if (mDurationS < mMinDurationMS / 1000) {
                event(1001, outputPath);
                result(2, -18, "duration less than " + mMinDurationMS + "ms");
                return;
            }
            if (mType == 2) {
                // Type 2 files are written under a TMP folder and moved up one level when done;
                // a/TMP/b.mp4 becomes a/b.mp4.
                String finalPath = outputPath.replace("TMP" + File.separator, "");
                new File(outputPath).renameTo(new File(finalPath));
                outputPath = finalPath;
            }
            event(1000, outputPath);
            result(2, 1000, new JSONObject().put("type", mType).put("dest", outputPath).toString());
        } catch (Exception e) {
            event(1001, "");
            result(2, -911, "get output path error:" + e.getMessage());
        }
    };

    public void startScreenRecord(Intent intent) {
        synchronized (sSync) {
            // A start while recording acts as a toggle and stops the current recording.
            if (mMuxer != null) {
                stopScreenRecord();
                return;
            }
            Context context = context();
            // The notification is shown only when the service has a base context, and before the
            // projection is obtained.
            if (getBaseContext() != null) {
                showForeground();
            }
            MediaProjection projection = null;
            try {
                MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The result code and the intent itself carry the user's grant; the code is 0 when
                // the extra is absent.
                projection = manager.getMediaProjection(intent.getIntExtra(EXTRA + "EXTRA_RESULT_CODE", 0), intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "getMediaProjection", e);
            }
            if (projection == null) {
                if (getBaseContext() != null) {
                    stopForeground(STOP_FOREGROUND_REMOVE);
                }
                event(1003);
                result(1, 1003, "no media projection");
                return;
            }
            // Cleared so the finally block can tell whether this attempt got all the way through.
            mIsMuxerSuccess = false;
            String errorMessage = "";
            try {
                mType = intent.getIntExtra(EXTRA + "EXTRA_VIDEO_TYPE", -1);
                mMuxer = new MediaMuxerWrapper(intent.getStringExtra(EXTRA + "EXTRA_VIDEO_FILE_PATH"), mMuxerListener);
                // The encoder's start returns once its loop thread is waiting; its constructor has
                // already registered it with the muxer.
                new MediaScreenEncoder(mMuxer, mEncoderListener, projection,
                        intent.getIntExtra(EXTRA + "EXTRA_VIDEO_FORMAT_WIDTH", 0),
                        intent.getIntExtra(EXTRA + "EXTRA_VIDEO_FORMAT_HEIGHT", 0),
                        context.getResources().getDisplayMetrics().densityDpi,
                        intent.getIntExtra(EXTRA + "EXTRA_VIDEO_BIT_RATE", 0)).start("GR-ScreenEncoder");
                AudioRecorder audioRecorder = null;
                // Engine audio is used only when the game supports music and both extras ask for
                // the engine with value 2; otherwise system audio is used if setting 100027 allows
                // it, which it does by default.
                if (DefaultSettings.getInstance().getSupportMusicInGame()
                        && intent.getIntExtra(EXTRA + "EXTRA_AUDIO_SOURCE", 1) == 2
                        && intent.getIntExtra(EXTRA + "EXTRA_AUDIO_ENGINE_TYPE", 1) == 2) {
                    audioRecorder = new WwiseAudioRecorder();
                }
                if (audioRecorder == null && UserSettings.getBoolean(100027, true)) {
                    audioRecorder = new SystemAudioRecord();
                }
                // A recorder whose init fails is stopped and released, and the recording goes on
                // without sound after 1004 is reported.
                if (audioRecorder != null && audioRecorder.init()) {
                    new MediaAudioEncoder(mMuxer, mEncoderListener, audioRecorder).start("GR-AudioEncoder");
                } else {
                    if (audioRecorder != null) {
                        audioRecorder.stop();
                        audioRecorder.release();
                    }
                    mEncoderListener.onAudioRecordFail();
                }
                // prepare makes the codecs and workers, then startRecording lets each loop accept
                // drains; for the screen encoder it also starts the virtual display thread.
                mMuxer.prepare();
                mMuxer.startRecording();
                mDurationS = 0;
                mTimer = new Timer();
                // Ticks once a second, starting after 1 s, until the minimum is reached.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (++mDurationS >= mMinDurationMS / 1000) {
                            cancel();
                        }
                    }
                }, 1000, 1000);
                mIsMuxerSuccess = true;
            } catch (Exception e) {
                errorMessage = e.getMessage();
                LogUtil.e(TAG, "startScreenRecord", e);
            } finally {
                // Any failure above reports 1003 with the exception's message and stops what was
                // started; mMuxer can still be null here if its constructor threw.
                if (!mIsMuxerSuccess) {
                    result(1, 1003, errorMessage);
                    stopScreenRecord();
                }
            }
        }
    }

    private void showForeground() {
        NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording",
                NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("Recording the screen")
                .build();
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    public void stopScreenRecord() {
        synchronized (sSync) {
            // Only asks the encoders to stop; the file is reported later by the muxer listener
            // once every encoder has released. Clearing mMuxer lets a new start go ahead at once.
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // The notification goes away now, not when the encoders finish.
            if (getBaseContext() != null) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            }
        }
    }

    /**
     * Pause and resume only flip encoder flags; the screen encoder drops its output while paused,
     * and the duration timer keeps running.
     */
    public void pauseScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.pauseRecording();
            }
        }
    }

    public void resumeScreenRecord() {
        synchronized (sSync) {
            if (mMuxer != null) {
                mMuxer.resumeRecording();
            }
        }
    }
}
