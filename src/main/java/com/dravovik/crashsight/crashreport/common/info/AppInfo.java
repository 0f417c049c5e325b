/*
 * Holds the app's package name in one instance per process.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.content.Context;

public class AppInfo {
    private static AppInfo instance;

    public String packageName;

    private AppInfo(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * Synchronized so that only one instance is ever made. The first context wins, and contexts
     * passed later are ignored.
     */
    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }
}
