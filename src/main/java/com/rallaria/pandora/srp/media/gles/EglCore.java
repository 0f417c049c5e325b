/*
 * Owns one EGL display, config and context that window or pbuffer surfaces are made from. Its
 * package-private surface methods serve EglSurfaceBase, which wraps one EGLSurface. Surfaces must
 * be released before release() tears down the context and display. Every setup step that fails
 * throws RuntimeException naming that step.
 */
package com.rallaria.pandora.srp.media.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display, config and context (RGBA8888), optionally sharing another context. Flag 1 asks
 * for a config an encoder's input surface can record from, flag 2 for OpenGL ES 3 (else 2).
 */
public class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * The named EGL attribute key for encoder-recordable configs.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLConfig mConfig;

    public EglCore(EGLContext sharedContext, int flags) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // EGL writes the major version into version[0] and the minor into version[1].
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int glVersion = (flags & FLAG_TRY_GLES3) != 0 ? 3 : 2;
        // The second-last pair is conditional. Without FLAG_RECORDABLE, EGL_NONE lands in that
        // slot and ends the list early, so the trailing "1, EGL_NONE" is ignored.
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                glVersion == 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for one matching config. count[0] == 0 means none matched.
        if (!EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("unable to find an RGBA8888 config for ES " + glVersion);
        }
        mConfig = configs[0];
        // A non-null sharedContext lets this context use that context's textures. The client
        // version matches the renderable bit chosen above.
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE}, 0);
        if (mContext == null || mContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create an EGL context, error 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    EGLSurface createWindowSurface(Object surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null) {
            throw new RuntimeException("unable to create a window surface");
        }
        return eglSurface;
    }

    EGLSurface createOffscreenSurface(int width, int height) {
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglSurface == null) {
            throw new RuntimeException("unable to create a pbuffer surface");
        }
        return eglSurface;
    }

    void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(mDisplay, eglSurface, eglSurface, mContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(mDisplay, eglSurface);
    }

    void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        // Sets the timestamp, in nanoseconds, that the next swapBuffers on this surface carries to
        // its consumer.
        EGLExt.eglPresentationTimeANDROID(mDisplay, eglSurface, nsecs);
    }

    void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(mDisplay, eglSurface);
    }

    public void release() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context before destroying it.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mDisplay);
        }
        // Fields are reset so a second call skips the EGL teardown.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mConfig = null;
    }
}
