/*
 * Declares the JNI entry points of the native PlatformUI library. Views, renderers, devices,
 * textures and components are native objects known to Java only as addresses held in a long. A
 * view's renderer is initialised with a device, and textures come from that device. Native memory
 * is freed only by the Destroy, Shutdown and Release calls.
 */
package com.cysavia.platformui;

import android.content.res.AssetManager;

/**
 * The native PlatformUI library's entry points. The game loads the library before any view
 * exists; each call here runs on the GL thread.
 */
public final class PlatformUIApi {
    /**
     * Never instantiated; every member is static.
     */
    private PlatformUIApi() {
    }

    public static native void Native_SetAssetManager(AssetManager assets);

    /**
     * The returned long is the view's native address, and every Native_View_* call takes it.
     */
    public static native long Native_View_Create(int viewType);

    /**
     * Passed with a device pointer to Native_Renderer_Init.
     */
    public static native long Native_View_GetRenderer(long viewPtr);

    public static native void Native_View_Destroy(long viewPtr);

    public static native void Native_View_SetSize(long viewPtr, int width, int height);

    /**
     * Coordinates are in whole pixels. pointer keeps simultaneous touches apart.
     */
    public static native void Native_View_TouchDown(long viewPtr, int x, int y, int pointer);

    public static native void Native_View_TouchUp(long viewPtr, int x, int y, int pointer);

    public static native void Native_View_TouchMove(long viewPtr, int x, int y, int pointer);

    public static native void Native_View_OnKeyDown(long viewPtr, int key);

    /**
     * Takes a character code, as opposed to the key values of OnKeyDown and OnKeyUp.
     */
    public static native void Native_View_OnChar(long viewPtr, int unicode);

    public static native void Native_View_OnKeyUp(long viewPtr, int key);

    public static native long Native_Device_Create(boolean debug);

    /**
     * levels counts the mipmap levels carried in pixels.
     */
    public static native long Native_Device_CreateTexture(long devicePtr, String name, int width, int height,
                                                          int levels, byte[] pixels);

    public static native void Native_Renderer_Init(long rendererPtr, long devicePtr);

    public static native void Native_Renderer_Shutdown(long rendererPtr);

    public static native void Native_BaseComponent_Release(long componentPtr);

    public static native void Native_SetBackgroundTexture(long viewPtr, long texturePtr);

    public static native void Native_Update(long viewPtr);

    public static native void Native_RenderOffscreen(long viewPtr);

    /**
     * flipY asks for the image to be drawn upside down.
     */
    public static native void Native_RenderOnscreen(long viewPtr, boolean flipY);

    public static native void Native_Style_SetOverrides(long viewPtr, String styleOverride);
}
