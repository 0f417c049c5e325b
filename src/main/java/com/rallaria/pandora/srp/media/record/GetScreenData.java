/*
 * Runs a Looper thread that owns an EGL context, an external texture with a SurfaceTexture, and a
 * WindowSurface on the encoder's input Surface. After createVirtualDisplay, producers draw into
 * the Surface returned by getSurface. Each frame that arrives is latched, throttled to a minimum
 * interval, copied to the encoder surface with mWaterMarkTexture drawn on top, and submitted with
 * the SurfaceTexture timestamp. Public methods post messages to GetDataHandler, so setup, release
 * and shutdown run in order on the data thread. The calls need this order: startGetDataThread,
 * then createVirtualDisplay, then release, then shutdown, which joins the thread.
 */
package com.rallaria.pandora.srp.media.record;

import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.gles.EglCore;
import com.rallaria.pandora.srp.media.gles.FullFrameRect;
import com.rallaria.pandora.srp.media.gles.OffscreenSurface;
import com.rallaria.pandora.srp.media.gles.Texture2dProgram;
import com.rallaria.pandora.srp.media.gles.WindowSurface;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.ref.WeakReference;

/**
 *  录制屏幕采集框架
 */
public class GetScreenData {
    private static final String TAG = "PSR GetScreenData";

    private GetDataThread mGetDataThread;
    /**
     * Static and set on the data thread by createVirtualDisplay, so getSurface returns null before
     * that call and after release.
     */
    private static Surface mSurface;
    /**
     * 最小帧间隔，微秒为单位，如25帧为40000微秒
     */
    private static int mFrameRate = 30;

    /**
     * Notified by createVirtualDisplay in its finally block whether setup succeeded or failed, so
     * a caller can wait on it before reading getSurface.
     */
    public static final Object mSyncLock = new Object();
    private static final boolean DEBUG = false;


    public GetScreenData(MediaProjection projection, int width, int height, int density, Surface surface,
                         MediaEncoder.MediaEncoderListener listener) {
        mGetDataThread = new GetDataThread(projection, width, height, density, surface, listener);
        // Turns the setting, read with a default of 30, into microseconds per frame: 1000000 / 30
        // = 33333. A stored value of 0 throws ArithmeticException here. The field is static, so a
        // new instance changes the interval for any thread already running.
        mFrameRate = 1000000 / UserSettings.getInt(100025, 30);
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void startGetDataThread() {
        if (mGetDataThread != null) {
            mGetDataThread.start();
            // Blocks until run has created the handler. Without this wait, the next getHandler
            // call could throw "not ready".
            mGetDataThread.waitUntilReady();
        }
    }

    /**
     * 创建display
     */
    public void createVirtualDisplay() {
        LogUtil.d(TAG, "createVirtualDisplay");
        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_CREATE_VIRTUAL_DISPLAY));
    }

    /**
     * 释放资源
     */
    public void release() {
        LogUtil.d(TAG, "release");

        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_RELEASE));
    }

    /**
     * 关闭looper并等待采集线程结束
     */
    public void shutdown() {
        LogUtil.d(TAG, "shutdown");
        GetDataThread.GetDataHandler handler = mGetDataThread.getHandler();
        handler.sendMessage(handler.obtainMessage(GetDataThread.GetDataHandler.MSG_SHUTDOWN));
        try {
            // Returns once the handler has quit the looper and run has cleared its state.
            // Resources are freed only by a release message sent earlier.
            mGetDataThread.join();
        } catch (InterruptedException ie) {
            LogUtil.w(TAG, "Encoder thread join() was interrupted", ie);
        }
    }

    static class GetDataThread extends Thread {
        private static final long TIME_RANGE = 20 * 1000;
        private FullFrameRect mFullFrameBlit;
        private VirtualDisplay mDisplay;
        private EglCore mEglCore;
        private OffscreenSurface mOffscreenSurface;
        private WindowSurface mEncoderSurface;
        private SurfaceTexture mSurfaceTexture;
        private WaterMarkTexture mWaterMarkTexture;
        private int mTextureId;
        protected final MediaEncoder.MediaEncoderListener mListener;
        MediaProjection mMediaProjection;
        int mWidth;
        int mHeight;
        int mDensity;

        private final Object mLock = new Object();    // guards mReady/mHandler
        private volatile boolean mReady = false;
        private final float[] mTmpMatrix = new float[16];
        Surface mInputSurface;
        private GetDataHandler mHandler;

        /**
         * Time in microseconds of the last frame kept. The value 0 means no frame has been kept
         * yet, so the first frame always passes.
         */
        private long mLastFrameTime = 0;

        public GetDataThread(MediaProjection projection, int width, int height, int density, Surface surface,
                             MediaEncoder.MediaEncoderListener listener) {
            mListener = listener;
            mMediaProjection = projection;
            mWidth = width;
            mHeight = height;
            mDensity = density;
            mInputSurface = surface;
        }

        @Override
        public void run() {
            // Establish a Looper for this thread, and define a Handler for it.
            Looper.prepare();
            // Created after Looper.prepare so that the handler is bound to this thread's looper.
            mHandler = new GetDataHandler(this);
            LogUtil.d(TAG, "thread ready");
            // Publishes the handler and wakes any caller blocked in waitUntilReady.
            synchronized (mLock) {
                mReady = true;
                mLock.notify();
            }

            // Blocks here and processes messages until shutdown quits the looper.
            Looper.loop();

            // After the loop ends, getHandler throws again for any late caller.
            synchronized (mLock) {
                mReady = false;
                mHandler = null;
            }
            LogUtil.d(TAG, "looper quit");
        }

        /**
         * Waits until the data thread is ready to receive messages.
         * <p>
         * Call from another thread.
         */
        public void waitUntilReady() {
            synchronized (mLock) {
                // The loop guards against spurious wakeups. Interrupts are swallowed, so waiting
                // continues until the thread is ready.
                while (!mReady) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        /**
         * Returns the Handler used to send messages to the data thread.
         */
        public GetDataHandler getHandler() {
            // Throws RuntimeException before run publishes the handler and after the loop has
            // quit.
            synchronized (mLock) {
                // Confirm ready state.
                if (!mReady) {
                    throw new RuntimeException("not ready");
                }
            }
            return mHandler;
        }

        /**
         * Shuts down the Looper.
         */
        void shutdown() {
            LogUtil.d(TAG, "shutdown");
            // myLooper is the caller's looper. This method is only called from handleMessage, so
            // it quits the data thread's loop, and messages queued after that point are not
            // handled.
            Looper.myLooper().quit();
        }

        public void frameAvailableSoon() {
            if (mSurfaceTexture == null) {
                LogUtil.w(TAG, "frameAvailableSoon, released already.");
                return;
            }
            // Measured in microseconds, the same unit as mFrameRate.
            long now = System.nanoTime() / 1000L;
            boolean dropFrame = false;
            if (mLastFrameTime == 0) {
                mLastFrameTime = now;
            } else if (now - mLastFrameTime < mFrameRate) {
                dropFrame = true;
            } else {
                mLastFrameTime = now;
            }

            // The image is latched even for dropped frames, so the SurfaceTexture consumes the
            // buffer and can signal the next frame.
            mSurfaceTexture.updateTexImage();

            if (dropFrame) {
                return;
            }

            try {
                // Fetch the SurfaceTexture's transform matrix.
                mSurfaceTexture.getTransformMatrix(mTmpMatrix);

                // Set the input encoder Surface as current.
                mEncoderSurface.makeCurrent();
                GLES20.glViewport(0, 0, mWidth, mHeight);
                // Draws the external texture with the SurfaceTexture transform, then draws the
                // watermark over it, both at the encoder size.
                mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
                mWaterMarkTexture.draw();

                // Set the presentation time stamp from the SurfaceTexture's time stamp.
                mEncoderSurface.setPresentationTime(
                        mSurfaceTexture.getTimestamp());

                // Submit it to the encoder.
                mEncoderSurface.swapBuffers();
            } catch (Exception e) {
                // The error is logged and this frame is lost, but the thread keeps handling later
                // frames.
                LogUtil.e(TAG, "frameAvailableSoon exception");
            }
        }

        public void createVirtualDisplay() {
            int width = mWidth;
            int height = mHeight;
            try {
                try {
                    // A context of its own, created with no shared context.
                    mEglCore = new EglCore(null, 1);
                    mOffscreenSurface = new OffscreenSurface(mEglCore, width, height);
                } catch (Exception e) {
                    mListener.onOffScreenSurfaceFail();
                    LogUtil.e(TAG, "new OffscreenSurface Exception" + e.getMessage());
                    return;
                }
                // The offscreen surface makes the context current so the program and texture can
                // be created before the encoder surface exists.
                mOffscreenSurface.makeCurrent();
                mFullFrameBlit = new FullFrameRect(
                        new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
                // Texture for the external program, which the SurfaceTexture streams frames into.
                mTextureId = mFullFrameBlit.createTextureObject();
                mSurfaceTexture = new SurfaceTexture(mTextureId);
                // Producers that write to mSurface get buffers at the encoder size.
                mSurfaceTexture.setDefaultBufferSize(width, height);
                mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        frameAvailableSoon();
                    }
                });
                // Published through the static field, which getSurface reads from other threads.
                mSurface = new Surface(mSurfaceTexture);
                try {
                    // Create a window surface, and attach it to the Surface we received.
                    mEncoderSurface = new WindowSurface(mEglCore, mInputSurface, false);
                    mWaterMarkTexture = new WaterMarkTexture(width, height);
                } catch (Exception e) {
                    mListener.onCreateWindowSurfaceFail();
                    LogUtil.e(TAG, "new WindowSurface Exception" + e.getMessage());
                    return;
                }
                // Reported only when every object was built. Each failure path reports its own
                // callback and returns, still passing through the finally block.
                mListener.onStartSuccess();
            } finally {
                synchronized (mSyncLock) {
                    try {
                        mSyncLock.notify();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "syncLock error" + e.getMessage());
                    }
                }
            }
        }

        /**
         * Frees objects before the EglCore that owns them. Setting each to null makes a second
         * release skip it, and once mSurfaceTexture is gone frameAvailableSoon returns early.
         */
        public void release() {
            LogUtil.d(TAG, "release");
            if (mWaterMarkTexture != null) {
                mWaterMarkTexture.release();
                mWaterMarkTexture = null;
            }
            if (mDisplay != null) {
                mDisplay.release();
                mDisplay = null;
            }
            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            // -1 marks that no texture is held.
            mTextureId = -1;
            if (mFullFrameBlit != null) {
                mFullFrameBlit.release(true);
                mFullFrameBlit = null;
            }
            if (mOffscreenSurface != null) {
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
        }

        /**
         * Handler for GetDataThread.  Used for messages sent from other threads
         * to the data thread.
         */
        static class GetDataHandler extends Handler {
            public static final int MSG_CREATE_VIRTUAL_DISPLAY = 2;
            public static final int MSG_RELEASE = 3;
            public static final int MSG_SHUTDOWN = 4;

            /**
             * Weak, so a pending message does not keep the thread object reachable. If the thread
             * object has been collected, messages are ignored.
             */
            private WeakReference<GetDataThread> mWeakThread;

            /**
             * Constructor.  Instantiate object only from the data thread.
             *
             * @param et The data thread.
             */
            public GetDataHandler(GetDataThread et) {
                mWeakThread = new WeakReference<GetDataThread>(et);
            }

            /**
             * An unknown message code throws out of Looper.loop on the data thread.
             */
            @Override  // runs on data thread
            public void handleMessage(Message msg) {
                int what = msg.what;

                GetDataThread getDataThread = mWeakThread.get();
                if (getDataThread == null) {
                    LogUtil.w(TAG, "handleMessage:z weak ref is null");
                    return;
                }

                switch (what) {
                    case MSG_CREATE_VIRTUAL_DISPLAY:
                        getDataThread.createVirtualDisplay();
                        break;
                    case MSG_RELEASE:
                        getDataThread.release();
                        break;
                    case MSG_SHUTDOWN:
                        getDataThread.shutdown();
                        break;
                    default:
                        throw new RuntimeException("unknown message " + what);
                }
            }
        }
    }
}
