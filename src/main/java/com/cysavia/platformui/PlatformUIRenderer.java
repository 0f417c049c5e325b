/*
 * Drives a native UI view from GL render callbacks. On surface creation and before every frame it
 * lazily obtains a native view, the renderer that view provides and a device, and initializes the
 * renderer once both exist. Each frame pushes the stored surface size to the view, updates it,
 * renders offscreen, then rebinds the default framebuffer and renders onscreen. Surface-creation
 * and draw callbacks run under one static lock shared by every instance. Native handles are longs
 * where zero means absent.
 */
package com.cysavia.platformui;

import android.opengl.GLES20;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a PlatformUI view into a GLTextureView by calling into the
 * native PlatformUI render library.
 */
class PlatformUIRenderer
        implements GLTextureView.Renderer {
    private static final String TAG = "PlatformUIRenderer";
    
    PlatformUIRenderer(
            PlatformUIViewHandlers handlers,
                	int viewType,
            boolean doClear) {
        mHandlers = handlers;
        mViewType = viewType;
        mDoClear = doClear;
    }

    /**
     * Clears the background texture while the view still exists, then shuts down the renderer
     * before destroying the view it came from, zeroing each handle after release. A link error is
     * logged rather than thrown.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            if (mViewPtr != 0) {
                setBackgroundTexture(0);
            }
            if (mRendererPtr != 0) {
                PlatformUIApi.Native_Renderer_Shutdown(mRendererPtr);
                mRendererPtr = 0;
            }
            if (mViewPtr != 0) {
                PlatformUIApi.Native_View_Destroy(mViewPtr);
                mViewPtr = 0;
            }
        } catch(UnsatisfiedLinkError e) {
           logUnsatisfiedLinkError(e);
        }
    }

    long GetViewPtr() { return mViewPtr; }
    long GetDevicePtr() { return mDevicePtr; }

    /**
     * Retries each missing handle on every call, so a failed creation is attempted again on the
     * next frame. If the asset handler fails with a link error, nothing is created.
     */
    private void ensureInitialized() {
        try
        {
            PlatformUIAssets.ensureAssetHandler();
        }
        catch (UnsatisfiedLinkError e) {
            return;
        }

        // The renderer is initialized only in a call that newly obtained the renderer or the
        // device. For example, if the first call gets the view and renderer but the device fails,
        // the renderer stays uninitialized until a later call creates the device.
        boolean didInitializePart = false;
        if (mViewPtr == 0) {
            mViewPtr = PlatformUIApi.Native_View_Create(mViewType);
            if(mViewPtr != 0) {
                mHandlers.onViewCreated(mViewPtr);
            }
        }

        if (mViewPtr != 0 && mRendererPtr == 0) {
            // The renderer is requested only after a view exists, since it is fetched from that
            // view.
            mRendererPtr = PlatformUIApi.Native_View_GetRenderer(mViewPtr);
            if (mRendererPtr != 0) {
                didInitializePart = true;
            }
        }

        if (mDevicePtr == 0) {
            mDevicePtr = PlatformUIApi.Native_Device_Create(false);
            if (mDevicePtr != 0) {
                didInitializePart = true;
            }
        }

        if (didInitializePart && mDevicePtr != 0 && mRendererPtr != 0) {
            Log.d(TAG, "Initializing renderer with renderer 0x" +
                    Long.toHexString(mRendererPtr) + " and device 0x" +
                    Long.toHexString(mDevicePtr));
            PlatformUIApi.Native_Renderer_Init(mRendererPtr, mDevicePtr);
        }
    }

    /**
     * Passing zero clears the texture. Any previous handle is released first. If no view exists
     * yet, the new handle is only stored.
     */
    void setBackgroundTexture(long ptr) {
        if (mBackgroundTexturePtr != 0) {
            PlatformUIApi.Native_BaseComponent_Release(mBackgroundTexturePtr);
        }

        mBackgroundTexturePtr = ptr;

        if (mViewPtr != 0) {
            PlatformUIApi.Native_SetBackgroundTexture(mViewPtr, mBackgroundTexturePtr);
        }
    }

    private void logUnsatisfiedLinkError(UnsatisfiedLinkError e) {
        // Only the first link error per renderer is logged, so a missing library does not log on
        // every frame.
        if(!mUnsatisfiedLinkErrorLogged) {
            mUnsatisfiedLinkErrorLogged = true;
            Log.e(TAG, "UnsatisfiedLinkError: " + e.getMessage());
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (lock) {
            try
            {
                ensureInitialized();
            }
            catch (UnsatisfiedLinkError e)
            {
                logUnsatisfiedLinkError(e);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged width: " + width + " height: " + height);
        // Stored here and applied to the view on the next frame.
        mWidth = width;
        mHeight = height;
    }

    /**
     * Stencil is always cleared to zero. Colour is cleared to transparent black only when doClear
     * is set.
     */
    private static void setDefaultRenderTarget(GL10 gl, int width, int height, boolean doClear) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        gl.glViewport(0, 0, width, height);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glClearStencil(0);
        int clearFlags = GL10.GL_STENCIL_BUFFER_BIT;
        if (doClear) {
            clearFlags |=  GL10.GL_COLOR_BUFFER_BIT;
            gl.glColorMask(true, true, true, true);
            gl.glClearColor(0, 0, 0, 0);
        }
        gl.glClear(clearFlags);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (lock) {
            try
            {
                ensureInitialized();
                if (mViewPtr != 0) {
                    PlatformUIApi.Native_View_SetSize(mViewPtr, mWidth, mHeight);
                    PlatformUIApi.Native_Update(mViewPtr);
                    // The offscreen pass runs first. The default framebuffer and viewport are
                    // restored only afterwards, immediately before onscreen drawing.
                    PlatformUIApi.Native_RenderOffscreen(mViewPtr);
                    setDefaultRenderTarget(gl, mWidth, mHeight, mDoClear);
                    PlatformUIApi.Native_RenderOnscreen(mViewPtr,
                            false);
                }
            }
            catch (UnsatisfiedLinkError e)
            {
                logUnsatisfiedLinkError(e);
            }
        }
    }

    final PlatformUIViewHandlers mHandlers;
    final int mViewType;
    final boolean mDoClear;
    private long mBackgroundTexturePtr = 0;
    private long mRendererPtr = 0;
    private long mViewPtr = 0;
    private long mDevicePtr = 0;
    /**
     * Both stay zero until the first onSurfaceChanged, so earlier frames size the view to zero.
     */
    int mWidth = 0, mHeight = 0;
    boolean mUnsatisfiedLinkErrorLogged = false;

    // A global lock shared by all renderers, so only one renders at a time.
    private static final Object lock = new Object();
}
