/*
 * Video track of the screen. prepare makes the surface-input codec and a GetScreenData worker.
 * startRecording then, on a new thread, has the worker make its surface and creates the
 * projection's virtual display on it. Since frames reach the codec with no announcement, that
 * thread keeps asking for drains at the configured frame rate until capture stops. release tears
 * down the display, the worker, the projection and the codec in that order, then wakes the waiters
 * on mSyncProjectReleaseLock.
 */
package com.rallaria.pandora.srp.media.record;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;

/**
 * Video of the screen: the capture's virtual display draws into a surface texture, whose frames a
 * worker draws into the encoder's input surface.
 */
public class MediaScreenEncoder extends MediaEncoder {
    private static final String TAG = "PSR MediaScreenEncoder";
    /**
     * Notified after each release, so its waiters learn that the projection has been stopped.
     */
    public static final Object mSyncProjectReleaseLock = new Object();

    private final MediaProjection mProjection;
    private final int mWidth;
    private final int mHeight;
    private final int mDensity;
    private final int mBitRate;
    private GetScreenData mData;
    private VirtualDisplay mDisplay;

    public MediaScreenEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, MediaProjection projection,
                              int width, int height, int density, int bitRate) {
        super(muxer, listener);
        mProjection = projection;
        mWidth = width;
        mHeight = height;
        mDensity = density;
        mBitRate = bitRate;
        // Screen frames keep reaching the codec while paused, so the base drain drops that output
        // instead of writing it.
        mDropWhilePaused = true;
    }

    @Override
    protected void prepare() throws IOException {
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;
        mMediaCodec = SurfaceEncoderSupport.createEncoder(mWidth, mHeight, mBitRate);
        Surface surface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mData = new GetScreenData(mProjection, mWidth, mHeight, mDensity, surface, mListener);
        mData.startGetDataThread();
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        // Runs on its own thread because it blocks for up to 2 s and then loops until capture
        // ends.
        new Thread(this::createDisplay, "GR-VirtualDisplay").start();
    }

    private void createDisplay() {
        synchronized (GetScreenData.mSyncLock) {
            mData.createVirtualDisplay();
            try {
                // Waits up to 2 s for a notify on mSyncLock; a timeout just moves on to the
                // surface check below.
                GetScreenData.mSyncLock.wait(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Surface surface = mData.getSurface();
        // Still null after the wait means the worker's surface was not ready in time.
        if (surface == null) {
            mListener.onCreateVirtualDisplayFail();
            return;
        }
        try {
            // The projection callback and the display events run on the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            mProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    LogUtil.i(TAG, "projection stopped");
                }
            }, handler);
            mDisplay = mProjection.createVirtualDisplay("GR-ScreenRecord", mWidth, mHeight, mDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, handler);
        } catch (Exception e) {
            LogUtil.e(TAG, "createVirtualDisplay", e);
            mListener.onCreateVirtualDisplayFail();
            return;
        }
        // The frames go into the encoder's input surface unannounced, so the output is drained at
        // the frame rate until the capture ends.
        long interval = 1000L / UserSettings.getInt(100025, 30);
        // For example, 30 gives 1000 / 30 = 33 ms between requests; the loop ends when
        // frameAvailableSoon returns false once a stop is asked for.
        while (frameAvailableSoon()) {
            SystemClock.sleep(interval);
        }
    }

    @Override
    protected void signalEndOfInputStream() {
        SurfaceEncoderSupport.endStream(mMediaCodec);
        mIsEOS = true;
    }

    @Override
    protected void release() {
        if (mDisplay != null) {
            mDisplay.release();
            mDisplay = null;
        }
        if (mData != null) {
            mData.release();
            mData.shutdown();
            mData = null;
        }
        // The projection is stopped together with this encoder, before the codec is released.
        mProjection.stop();
        super.release();
        synchronized (mSyncProjectReleaseLock) {
            mSyncProjectReleaseLock.notifyAll();
        }
    }
}
