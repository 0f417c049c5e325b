/*
 * Owns one MediaMuxer writing an MPEG-4 file and coordinates the encoders that feed it. Encoders
 * register in their constructors; prepare counts those that made a codec, and start makes each
 * encoder's drain thread wait until that many tracks are in before anything is written. Release
 * calls are counted against the registered list, and the last one stops and releases the muxer and
 * then tells the listener, on that releasing thread. Shared counters and flags are guarded by the
 * object's own monitor.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One MPEG-4 file written from the tracks of its encoders. The muxer starts once every encoder
 * with a codec has added its track, and stops when all encoders have released; then, if recording
 * was started, the listener hears once that the file is done.
 */
public class MediaMuxerWrapper {
    private static final String TAG = "PSR MediaMuxerWrapper";

    public interface MediaMuxerListener {
        void OnMuxFinished(MediaMuxerWrapper muxer);
    }

    private final String mOutputPath;
    private final MediaMuxer mMediaMuxer;
    private final MediaMuxerListener mListener;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    /**
     * Number of encoders that had a codec after prepare; start waits for this many tracks.
     */
    private int mEncodersWithCodec;
    private int mStartedEncoders;
    private int mReleasedEncoders;
    private boolean mIsStarted;
    /**
     * Unlike mIsStarted, which is cleared on finish, this stays true, so getOutputPath still works
     * inside the finish callback.
     */
    private boolean mEverStarted;
    /**
     * Set by startRecording; a file that finishes without it being set brings no callback.
     */
    private boolean mRecordingStarted;
    private boolean mFinished;

    public MediaMuxerWrapper(String path, MediaMuxerListener listener) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are made first, because MediaMuxer opens the output file in
        // its constructor.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        mOutputPath = path;
        mListener = listener;
        mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** The file, once the muxer has run; else IllegalStateException. */
    public synchronized String getOutputPath() {
        if (!mEverStarted) {
            throw new IllegalStateException("the muxer never started: " + mOutputPath);
        }
        return mOutputPath;
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : encoders()) {
            encoder.prepare();
            // An encoder whose prepare left mMediaCodec null adds no track, so it is not counted
            // and not waited for.
            if (encoder.mMediaCodec != null) {
                synchronized (this) {
                    mEncodersWithCodec++;
                }
            }
        }
    }

    public void startRecording() {
        synchronized (this) {
            mRecordingStarted = true;
        }
        for (MediaEncoder encoder : encoders()) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : encoders()) {
            encoder.stopRecording();
        }
    }

    public void pauseRecording() {
        for (MediaEncoder encoder : encoders()) {
            encoder.pauseRecording();
        }
    }

    public void resumeRecording() {
        for (MediaEncoder encoder : encoders()) {
            encoder.resumeRecording();
        }
    }

    private synchronized List<MediaEncoder> encoders() {
        // A copy is returned so callers can loop over it without holding the lock while encoders
        // are added.
        return new ArrayList<>(mEncoders);
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    synchronized int addTrack(MediaFormat format) {
        if (mIsStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return mMediaMuxer.addTrack(format);
    }

    /** An encoder's track is in; waits until all are, unless the encoder is stopping. */
    synchronized void start(BooleanSupplier stopping) {
        mStartedEncoders++;
        // With two codecs, the first caller counts 1 and waits; the second makes 2 >= 2, starts
        // the muxer and wakes the first.
        if (mStartedEncoders >= mEncodersWithCodec && !mIsStarted) {
            mMediaMuxer.start();
            mIsStarted = true;
            mEverStarted = true;
            notifyAll();
        }
        // The 100 ms timed wait rechecks the encoder's stop flag, which changes without a notify
        // on this monitor, so a stopping encoder does not wait forever for a track that never
        // arrives.
        while (!mIsStarted && !stopping.getAsBoolean()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before the start or after the finish are dropped.
        if (mIsStarted) {
            mMediaMuxer.writeSampleData(track, data, info);
        }
    }

    void encoderReleased(MediaEncoder encoder) {
        synchronized (this) {
            mReleasedEncoders++;
            // Waits until every registered encoder has released; mFinished keeps later release
            // calls from stopping the muxer twice.
            if (mReleasedEncoders < mEncoders.size() || mFinished) {
                return;
            }
            mFinished = true;
            try {
                // stop is called only on a started muxer, and each failure is only logged, so
                // release still runs.
                if (mIsStarted) {
                    mMediaMuxer.stop();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "muxer stop", e);
            }
            try {
                mMediaMuxer.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "muxer release", e);
            }
            mIsStarted = false;
            if (!mRecordingStarted) {
                return;
            }
        }
        // Called outside the lock, on the thread of the last encoder to release.
        mListener.OnMuxFinished(this);
    }
}
