/*
 * The UI thread only hands state to GLThread under its monitor: setRenderer starts the thread, the
 * listener callbacks pass the current texture and size, and detaching sets the exit flag. GLThread
 * owns every EGL object; each loop pass runs one queued event, or else draws a frame, or frees the
 * EGL surface once the texture is gone. The EGL context is made once, kept across surface loss,
 * and destroyed only when the thread ends.
 */
package com.cysavia.platformui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView rendered by its own GL thread, as GLSurfaceView does for a SurfaceView. Queued
 * events run on that thread in order, also before a surface exists. While the view's surface
 * texture is available the thread holds an EGL context of the requested version (RGBA8888 with an
 * 8-bit stencil) and draws continuously.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Called on the GL thread only: onSurfaceCreated for each new EGL surface, onSurfaceChanged
     * after it and on resize, onDrawFrame on every pass that draws.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /**
     * Values given to EGL for the context version attribute and the renderable type chosen in
     * createSurface.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    /**
     * Copied into the thread by setRenderer, so setEGLContextClientVersion must come first; 3 or
     * more asks for an ES 3 config, lower for ES 2.
     */
    private int clientVersion = 2;
    private GLThread glThread;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        // glThread exists only after this call; queueEvent and every surface callback use it, so
        // the renderer must be set before the view gets its texture.
        glThread = new GLThread(renderer, clientVersion);
        glThread.start();
    }

    public void queueEvent(Runnable event) {
        glThread.queue(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        glThread.setSurface(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        glThread.setSurface(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A null surface makes the GL thread free its EGL surface on its next pass; returning true
        // leaves releasing the SurfaceTexture to the view.
        glThread.setSurface(null, 0, 0);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the GL thread, whose finally frees the EGL surface and context; nothing restarts
        // it, so drawing again needs a new setRenderer.
        glThread.exit();
        super.onDetachedFromWindow();
    }

    private static final class GLThread extends Thread {
        private final Renderer renderer;
        private final int clientVersion;
        private final Queue<Runnable> events = new ArrayDeque<>();
        private SurfaceTexture surface;
        private int width;
        private int height;
        /**
         * Set by every setSurface and cleared only by a pass that draws, so a resize arriving
         * while events are pending still reaches onSurfaceChanged.
         */
        private boolean surfaceChanged;
        private boolean exiting;

        private EGL10 egl;
        private EGLDisplay display;
        private EGLConfig config;
        private EGLContext context;
        private EGLSurface eglSurface;
        /**
         * The SurfaceTexture that eglSurface was made for; a different texture in draw forces a
         * new EGL surface.
         */
        private SurfaceTexture eglTarget;

        GLThread(Renderer renderer, int clientVersion) {
            super("GLTextureView");
            this.renderer = renderer;
            this.clientVersion = clientVersion;
        }

        synchronized void queue(Runnable event) {
            events.add(event);
            notifyAll();
        }

        synchronized void setSurface(SurfaceTexture surface, int width, int height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
            surfaceChanged = true;
            notifyAll();
        }

        synchronized void exit() {
            exiting = true;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    Runnable event;
                    SurfaceTexture target;
                    boolean changed;
                    int w;
                    int h;
                    synchronized (this) {
                        // Sleeps only with nothing to run, draw or free: a live eglSurface with a
                        // null surface keeps the loop awake for one pass to free it, and a
                        // non-null surface keeps it drawing continuously.
                        while (!exiting && events.isEmpty() && surface == null && eglSurface == null) {
                            wait();
                        }
                        // Exit takes priority: pending events are dropped.
                        if (exiting) {
                            return;
                        }
                        event = events.poll();
                        target = surface;
                        changed = surfaceChanged;
                        // The flag is consumed only when this pass will draw; when an event runs
                        // instead it stays set for the next draw.
                        if (event == null && target != null) {
                            surfaceChanged = false;
                        }
                        w = width;
                        h = height;
                    }
                    // Work runs outside the monitor so the UI thread can queue events or swap
                    // surfaces meanwhile; one event per pass, ahead of any frame.
                    if (event != null) {
                        event.run();
                    } else if (target == null) {
                        // Freeing the EGL surface nulls eglSurface, which lets the next pass wait
                        // again.
                        releaseSurface();
                    } else {
                        draw(target, changed, w, h);
                    }
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; finally still frees the EGL objects.
                Thread.currentThread().interrupt();
            } finally {
                releaseSurface();
                releaseContext();
            }
        }

        private void draw(SurfaceTexture target, boolean changed, int w, int h) {
            GL10 gl;
            // A new SurfaceTexture, e.g. after destroy and re-create, drops the old EGL surface
            // first.
            if (eglTarget != target) {
                releaseSurface();
            }
            if (eglSurface == null) {
                createSurface(target);
                gl = (GL10) context.getGL();
                renderer.onSurfaceCreated(gl, config);
                // A fresh surface always gets onSurfaceChanged with the current size, even if the
                // flag was consumed earlier.
                changed = true;
            } else {
                gl = (GL10) context.getGL();
            }
            if (changed) {
                renderer.onSurfaceChanged(gl, w, h);
            }
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(display, eglSurface);
        }

        private void createSurface(SurfaceTexture target) {
            // Display, config and context are made once per thread; later calls only make a window
            // surface for the new texture. E.g. clientVersion 3 gives the ES 3 bit and a version-3
            // context.
            if (context == null) {
                egl = (EGL10) EGLContext.getEGL();
                display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE,
                        clientVersion >= 3 ? EGL_OPENGL_ES3_BIT : EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
                    // Thrown out of run; its finally still frees whatever EGL objects exist.
                    throw new IllegalStateException("no EGL config for RGBA8888 with stencil");
                }
                config = configs[0];
                context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                        new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
            }
            eglSurface = egl.eglCreateWindowSurface(display, config, target, null);
            eglTarget = target;
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
        }

        private void releaseSurface() {
            if (eglSurface != null) {
                // Unbinds the context before destroying the surface it is current on; the context
                // itself survives for the next surface.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, eglSurface);
                eglSurface = null;
            }
            eglTarget = null;
        }

        private void releaseContext() {
            if (context != null) {
                // Destroys the context and terminates the display; called only as the thread ends.
                egl.eglDestroyContext(display, context);
                egl.eglTerminate(display);
                context = null;
            }
        }
    }
}
