/*
 * Base class for one encoder track: subclasses create and start the MediaCodec in prepare, and a
 * dedicated thread running run moves the encoded output into the shared MediaMuxerWrapper. Other
 * threads reach that loop only through mSync: startRecording turns capture on, frameAvailableSoon
 * counts a pending drain, and stopRecording asks for the end sequence. The order needed is the
 * constructor (which registers with the muxer), start, the muxer's prepare, then startRecording.
 * The first output format change adds the track and blocks in the muxer until every track is in.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec encoder drained into the muxer on its own thread. The
 * loop drains whenever a frame is announced; on stop it drains, ends the stream, drains what is
 * left and releases the codec.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "PSR MediaEncoder";
    /**
     * Each dequeue waits at most 10 ms, so a drain that sees only empty results gives up after
     * about 5 x 10 = 50 ms.
     */
    private static final int TIMEOUT_USEC = 10000;
    /** Consecutive empty dequeues after which a drain gives up (a stream's end may never be flagged). */
    private static final int MAX_TRY_AGAIN = 5;

    public static int recordType;

    protected int mTrackIndex;
    protected boolean mIsEOS;
    protected boolean mMuxerStarted;
    protected MediaCodec mMediaCodec;
    /**
     * Volatile because the loop's drain and encode, and subclass callbacks on other threads, read
     * them outside mSync.
     */
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    protected volatile boolean mRequestPause;
    /** Set by an encoder whose input keeps coming while paused; its output is then dropped. */
    protected boolean mDropWhilePaused;
    protected final Object mSync = new Object();
    protected final MediaEncoderListener mListener;

    private final MediaMuxerWrapper mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Count of drains asked for and not yet done, guarded by mSync, so several quick requests each
     * get a drain.
     */
    private int mRequestDrain;
    /**
     * Timestamp of the last sample written, kept so that written times never decrease.
     */
    private long mPrevPTSUs;

    public interface MediaEncoderListener {
        void onStartSuccess();

        void onAudioRecordFail();

        void onStopFail(MediaEncoder encoder);

        void onCreateVirtualDisplayFail();

        void onCreateWindowSurfaceFail();

        void onOffScreenSurfaceFail();
    }

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        // Registering here puts the encoder in the muxer's list before prepare, and that list's
        // size is what the muxer's release count is compared with.
        muxer.addEncoder(this);
    }

    /** Starts the loop thread and returns once it is waiting for work. */
    public void start(String threadName) {
        synchronized (mSync) {
            // The thread is started while mSync is held, so run's first notifyAll cannot come
            // before this thread waits: run must first take mSync, which wait gives up.
            new Thread(this, threadName).start();
            try {
                mSync.wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and start returns without knowing whether the
                // loop is ready.
                Thread.currentThread().interrupt();
            }
        }
    }

    protected abstract void prepare() throws IOException;

    protected void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            // Clearing mRequestStop lets frameAvailableSoon accept requests again.
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    void pauseRecording() {
        synchronized (mSync) {
            mRequestPause = true;
            mSync.notifyAll();
        }
    }

    void resumeRecording() {
        synchronized (mSync) {
            mRequestPause = false;
            mSync.notifyAll();
        }
    }

    /** Asks the loop for a drain. */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            // Refuses with false before capture starts and once a stop is asked for; callers use
            // that false to stop feeding.
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (mSync) {
            // Clears drains pending from an earlier run and wakes the thread waiting in start.
            mRequestDrain = 0;
            mSync.notifyAll();
        }
        while (true) {
            boolean stop;
            boolean drain;
            synchronized (mSync) {
                stop = mRequestStop;
                // Stop takes precedence over pending drains: with both set, the end sequence runs
                // at once, and its first drain takes in the pending output.
                drain = mRequestDrain > 0;
                if (drain) {
                    mRequestDrain--;
                }
                // The checks and the wait all happen under mSync, so a request made between them
                // is never missed.
                if (!stop && !drain) {
                    try {
                        mSync.wait();
                    } catch (InterruptedException e) {
                        // An interrupt leaves the loop without draining, ending the stream or
                        // releasing the codec.
                        break;
                    }
                    continue;
                }
            }
            if (stop) {
                // Drain first to empty what is queued, signal the end of the stream, then drain
                // again to collect the final output before the codec is stopped.
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            drain();
        }
        synchronized (mSync) {
            // Marks the encoder as stopped for good, so later frameAvailableSoon calls return
            // false.
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    /** Ends the stream: an empty buffer with the end flag; surface encoders override. */
    protected void signalEndOfInputStream() {
        // A null buffer with length 0 makes encode queue an empty input buffer flagged as the end
        // of the stream.
        encode(null, 0, getPTSUs());
    }

    protected void release() {
        // Clearing capture first makes an encode or drain running on another thread leave its
        // loop.
        mIsCapturing = false;
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
                mMediaCodec.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "failed releasing MediaCodec", e);
                // The failure is reported, but the reference is still dropped and the muxer still
                // told, so the muxer's release count can complete.
                mListener.onStopFail(this);
            }
            mMediaCodec = null;
        }
        mMuxer.encoderReleased(this);
    }

    /** Queues one buffer of input; a length of 0 or less ends the stream. */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        if (!mIsCapturing || mMediaCodec == null) {
            return;
        }
        // Up to five tries of 10 ms each for a free input buffer; if none comes, the data is
        // dropped without notice.
        for (int tries = 0; mIsCapturing && tries < MAX_TRY_AGAIN; tries++) {
            int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index < 0) {
                continue;
            }
            ByteBuffer input = mMediaCodec.getInputBuffer(index);
            input.clear();
            // put copies the buffer from its position to its limit, and length is the byte count
            // then queued, so the two must match.
            if (buffer != null && length > 0) {
                input.put(buffer);
            }
            if (length <= 0) {
                mIsEOS = true;
                mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                mMediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
            }
            return;
        }
    }

    /** Moves the encoded output into the muxer. */
    protected void drain() {
        if (mMediaCodec == null) {
            return;
        }
        int tryAgain = 0;
        // Each empty dequeue counts toward the limit and each real output buffer resets it, so a
        // busy encoder keeps draining.
        while (mIsCapturing && tryAgain < MAX_TRY_AGAIN) {
            int status = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                tryAgain++;
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track can be added only once; the muxer's addTrack throws once it has
                // started.
                if (mMuxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = mMediaCodec.getOutputFormat();
                // Adds the track, then blocks in the muxer's start until every encoder with a
                // codec has added one, or until this encoder is asked to stop.
                mTrackIndex = mMuxer.addTrack(format);
                mMuxerStarted = true;
                mMuxer.start(this::stopRequested);
            } else if (status >= 0) {
                tryAgain = 0;
                ByteBuffer encoded = mMediaCodec.getOutputBuffer(status);
                // Codec config data is already part of the output format given to addTrack, so it
                // is not written as a sample.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                // Samples are skipped until the muxer has started, and, for encoders that set
                // mDropWhilePaused, while paused.
                if (mBufferInfo.size != 0 && encoded != null && mMuxerStarted && !(mDropWhilePaused && mRequestPause)) {
                    // Clamps to the previous time, so a buffer stamped 990 after one at 1000 is
                    // written at 1000 and the written times never decrease.
                    mBufferInfo.presentationTimeUs = Math.max(mBufferInfo.presentationTimeUs, mPrevPTSUs);
                    mMuxer.writeSampleData(mTrackIndex, encoded, mBufferInfo);
                    mPrevPTSUs = mBufferInfo.presentationTimeUs;
                }
                // Every dequeued buffer is given back, written or not, so the codec does not run
                // out of output buffers.
                mMediaCodec.releaseOutputBuffer(status, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private boolean stopRequested() {
        return mRequestStop;
    }

    /** The presentation time for input now, in microseconds, never behind the last output. */
    protected long getPTSUs() {
        // Microseconds from System.nanoTime, raised to the last written time when that is later.
        return Math.max(System.nanoTime() / 1000L, mPrevPTSUs);
    }
}
