/*
 * Wraps one EGLSurface made by an EglCore and routes every call through that core. release()
 * destroys only the surface, never the shared core.
 */
package com.rallaria.pandora.srp.media.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore: made current, swapped, timed and released.
 */
class EglSurfaceBase {
    /**
     * Shared with other surfaces and released by its owner, not here.
     */
    protected final EglCore mEglCore;
    private EGLSurface mEglSurface;

    EglSurfaceBase(EglCore eglCore, EGLSurface eglSurface) {
        mEglCore = eglCore;
        mEglSurface = eglSurface;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEglSurface, nsecs);
    }

    public void release() {
        // Idempotent: after the first call, the stored surface is EGL_NO_SURFACE and nothing is
        // destroyed again.
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
