/*
 * Feeds textures that were already rendered into an encoder input Surface, using one background
 * thread. Callers put longs on a static blocking queue: either a texture id from onPostRender or
 * one of three negative command codes from createEncoderBlitWinSurface, release and shutdown.
 * GetDataThread takes the items one at a time, so all EGL setup, drawing and teardown happen on
 * that thread in queue order. The expected order is create, then frames, then release, then
 * shutdown. Frames queued before the window surface exists are skipped.
 */
package com.rallaria.pandora.srp.media.record;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.gles.EglCore;
import com.rallaria.pandora.srp.media.gles.FullFrameRect;
import com.rallaria.pandora.srp.media.gles.OffscreenSurface;
import com.rallaria.pandora.srp.media.gles.Texture2dProgram;
import com.rallaria.pandora.srp.media.gles.WindowSurface;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class GetRenderTextureData extends GetData {
    private static final String TAG = "PSR GetRenderTextureData";

    private GetDataThread mGetDataThread;
    /**
     * Static, like the queue, so every instance and its thread share the listener passed most
     * recently.
     */
    private static MediaEncoder.MediaEncoderListener mListener;

    /**
     * Static queue shared by all instances. The constructor clears it so that items left from an
     * earlier session are not replayed to the new thread.
     */
    private static final LinkedBlockingQueue<Long> mLBQ = new LinkedBlockingQueue<Long>();

    public GetRenderTextureData(int width, int height, Surface surface, MediaEncoder.MediaEncoderListener listener) {
        mListener = listener;
        mGetDataThread = new GetDataThread(width, height, surface);
        mLBQ.clear();
    }

    public void startGetDataThread() {
        try {
            if(mGetDataThread != null){
                mGetDataThread.start();
            }
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Clearing first drops frames still waiting, so the thread reaches RELEASE next instead of
     * drawing into surfaces that are about to be freed.
     */
    public void release() {
        mLBQ.clear();
        mLBQ.offer(RELEASE);
    }

    /**
     * The loop exits at SHUT_DOWN without freeing GL objects, so RELEASE has to be queued before
     * this for them to be released.
     */
    public void shutdown() {
        mLBQ.offer(SHUT_DOWN);
    }

    /**
     * 创建一个用来编码的windowSurface
     */
    public void createEncoderBlitWinSurface() {
        mLBQ.offer(CREATE_BIT_WIN_SURFACE);
    }

    /**
     * 一次渲染的结束回调
     *
     * @param PreTextureId 渲染完成的纹理id
     */
    public void onPostRender(long PreTextureId) {
        mLBQ.offer(PreTextureId);
    }

    static class GetDataThread extends Thread {
        int mWidth;
        int mHeight;
        Surface mEncoderSurface;
        private EglCore mEglCore;
        private final float[] mTmpMatrix = new float[16];
        private FullFrameRect mFullFrameBlit;
        private OffscreenSurface mOffscreenSurface;
        private WindowSurface mEncoderBlitWinSurface;

        public GetDataThread(int width, int height, Surface surface) {
            mWidth = width;
            mHeight = height;
            mEncoderSurface = surface;
            Matrix.setIdentityM(mTmpMatrix, 0);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // take blocks until an item arrives. An interrupt ends the thread through the
                    // catch below.
                    Long PreTextureId = mLBQ.take();
                    if (PreTextureId.longValue() == CREATE_BIT_WIN_SURFACE){
                        createEncoderBlitWinSurface();
                    }else if(PreTextureId.longValue() == RELEASE){
                        release();
                    }else if(PreTextureId.longValue() == SHUT_DOWN){
                        break;
                    }else {
                        drawFrameToEncoderSurface(PreTextureId);
                    }
                }
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "Error:" + e.getMessage());
            }
        }

        public void release(){
            if(mEncoderBlitWinSurface != null){
                mEncoderBlitWinSurface.release();
                mEncoderBlitWinSurface = null;
            }
            if(mOffscreenSurface != null){
                mOffscreenSurface.release();
                mOffscreenSurface = null;
            }
            if(mFullFrameBlit != null){
                mFullFrameBlit.release(true);
                mFullFrameBlit = null;
            }
            // EglCore is released last because the surfaces and program above belong to its
            // context. Setting it to null lets a later create command build everything again.
            if(mEglCore != null){
                mEglCore.release();
                mEglCore = null;
            }
        }

        public void createEncoderBlitWinSurface() {
            // Repeated create commands do nothing while a context exists. If EglCore is built but
            // the offscreen surface fails, mEglCore stays set, so later creates also return here
            // until release runs.
            if (mEglCore != null) {
                return;
            }
            try {
                // The context stored under this settings key is used as the shared context, so
                // texture ids rendered in that context can be sampled here.
                EGLContext shared = (EGLContext) UserSettings.getObject(101201);
                mEglCore = new EglCore(shared, 3);
                mOffscreenSurface = new OffscreenSurface(mEglCore, mWidth, mHeight);
            } catch (Exception e) {
                mListener.onOffScreenSurfaceFail();
                LogUtil.e(TAG, e.getMessage());
                return;
            }
            if (mOffscreenSurface != null) {
                try {
                    // A context must be current before the texture program is compiled, and the
                    // offscreen surface provides one before the encoder surface exists.
                    mOffscreenSurface.makeCurrent();
                    mFullFrameBlit = new FullFrameRect(
                            new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
                    // Now create the window surface for the encoder input.
                    mEncoderBlitWinSurface = new WindowSurface(mEglCore,
                            mEncoderSurface, false);
                } catch (Exception e) {
                    mListener.onCreateWindowSurfaceFail();
                    return;
                }
            }
            mListener.onStartSuccess();
        }

        /**
         * 绘制缓存图像到编码器所用Surface上
         *
         * @param PreTextureId 要绘制的纹理id
         */
        public void drawFrameToEncoderSurface(long PreTextureId) {
            try {
                if (mEncoderBlitWinSurface != null) {
                    mEncoderBlitWinSurface.makeCurrent();
                    GLES20.glViewport(0, 0, mWidth, mHeight);
                    // A plain 2D program draws with the identity matrix set in the constructor, so
                    // the texture is copied with no transform. The long is narrowed back to the
                    // int texture id.
                    mFullFrameBlit.drawFrame((int) PreTextureId, mTmpMatrix);
                    // The timestamp is the moment of the blit taken from System.nanoTime, not the
                    // time the texture was rendered.
                    mEncoderBlitWinSurface.setPresentationTime(System.nanoTime());
                    mEncoderBlitWinSurface.swapBuffers();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Negative command codes share the queue with texture ids, and run checks for each of them
     * before treating a value as a texture.
     */
    private static final long CREATE_BIT_WIN_SURFACE = -1L;
    private static final long RELEASE = -2L;
    private static final long SHUT_DOWN = -3L;
}
