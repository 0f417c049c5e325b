/*
 * Holds the application context that a view registers. Once one exists, ensureAssetHandler passes
 * its AssetManager to native code a single time.
 */
package com.cysavia.platformui;

import android.content.Context;

/**
 * Gives the native PlatformUI library the app's assets, once, after a view has named the context.
 */
public class PlatformUIAssets {
    private static volatile Context appContext;
    private static volatile boolean handlerSet;

    public static void registerAssetHandlerContext(Context context) {
        // The application context is kept rather than the caller's own, so the static field never
        // holds an activity.
        appContext = context.getApplicationContext();
    }

    static void ensureAssetHandler() {
        Context context = appContext;
        // Before registration this returns without effect, so a later call can still succeed.
        if (handlerSet || context == null) {
            return;
        }
        PlatformUIApi.Native_SetAssetManager(context.getAssets());
        handlerSet = true;
    }
}
