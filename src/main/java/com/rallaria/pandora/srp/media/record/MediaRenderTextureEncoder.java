/*
 * Video track fed from the game's rendered frames. prepare makes a surface-input codec and a
 * GetRenderTextureData worker that draws into its input surface. onPostRender, called for each
 * frame on the render thread, passes the texture to the worker and asks the base loop for a drain.
 * The end of the stream is signaled through the input surface, and release shuts the worker down
 * before the codec.
 */
package com.rallaria.pandora.srp.media.record;

import android.opengl.EGL14;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;

import java.io.IOException;

/**
 * Video from the game's render texture: each frame Unity renders is drawn, on a worker sharing
 * Unity's EGL context, into the encoder's input surface.
 */
public class MediaRenderTextureEncoder extends MediaEncoder {
    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private volatile GetRenderTextureData mData;
    private boolean mBlitRequested;

    public MediaRenderTextureEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height,
                                     int bitRate) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
    }

    @Override
    protected void prepare() throws IOException {
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;
        mMediaCodec = SurfaceEncoderSupport.createEncoder(mWidth, mHeight, mBitRate);
        Surface surface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mData = new GetRenderTextureData(mWidth, mHeight, surface, mListener);
        mData.startGetDataThread();
    }

    /** Called on Unity's render thread with the frame's texture. */
    public void onPostRender(long texture) {
        // Read once into a local, since release can null mData from the loop thread.
        GetRenderTextureData data = mData;
        if (!mIsCapturing || mRequestPause || mRequestStop || data == null) {
            return;
        }
        // On the first frame only, the render thread's current EGL context is stored and the
        // worker's window surface is made; eglGetCurrentContext gives Unity's context only when it
        // runs on this thread.
        if (!mBlitRequested) {
            mBlitRequested = true;
            UserSettings.put(101201, EGL14.eglGetCurrentContext());
            data.createEncoderBlitWinSurface();
        }
        data.onPostRender(texture);
        frameAvailableSoon();
    }

    @Override
    protected void signalEndOfInputStream() {
        SurfaceEncoderSupport.endStream(mMediaCodec);
        mIsEOS = true;
    }

    @Override
    protected void release() {
        GetRenderTextureData data = mData;
        // mData is cleared first so that a concurrent onPostRender stops handing frames to the
        // worker.
        mData = null;
        if (data != null) {
            data.release();
            data.shutdown();
        }
        super.release();
    }
}
