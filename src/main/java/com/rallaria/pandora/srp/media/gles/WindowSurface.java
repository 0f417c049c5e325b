/*
 * Wraps an EGL window surface made on a Surface; release frees the EGL surface first and then the
 * Surface itself, only if that was asked for at construction.
 */
package com.rallaria.pandora.srp.media.gles;

import android.view.Surface;

/**
 * An EGL window surface on a Surface (an encoder's input), which it releases too when asked.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private final boolean mReleaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore, eglCore.createWindowSurface(surface));
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    @Override
    public void release() {
        super.release();
        if (mReleaseSurface && mSurface != null) {
            mSurface.release();
        }
        // Nulled in every case, so a second release cannot release the Surface again.
        mSurface = null;
    }
}
