/*
 * A pbuffer EGL surface of width by height pixels, created through the given EglCore and then
 * handled by EglSurfaceBase.
 */
package com.rallaria.pandora.srp.media.gles;

/**
 * An off-screen (pbuffer) EGL surface of the given size.
 */
public class OffscreenSurface extends EglSurfaceBase {
    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore, eglCore.createOffscreenSurface(width, height));
    }
}
