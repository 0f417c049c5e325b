/*
 * Keeps the application context in a static volatile field once init has been called.
 * getAppContext and the directory helper both depend on that call coming first.
 */
package com.belmeno.mgpa.toolkit.util;

import android.content.Context;

import java.io.File;

/**
 * The application context the SDK's caller hands in first, and the folders kept under it.
 */
public class AppUtil {
    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The pre-download folder in the TGPA folder, on external storage when there is one. */
    public static String getTGPAPreDownloadDir() {
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal storage. Calling this before init throws a NullPointerException.
        File base = appContext.getExternalFilesDir(null);
        if (base == null) {
            base = appContext.getFilesDir();
        }
        return base.getAbsolutePath() + File.separator + "TGPA" + File.separator + "PreDownload";
    }
}
