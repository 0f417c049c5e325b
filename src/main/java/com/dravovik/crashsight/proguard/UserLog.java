/*
 * Writes app-supplied messages to logcat under a tag of their own.
 */
package com.dravovik.crashsight.proguard;

import android.util.Log;

public class UserLog {
    private static final String TAG = "CrashSightUser";

    /** Formats only when arguments are given. */
    public static void log(String format, Object... args) {
        Log.i(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void error(String message) {
        // A null message is logged as "null".
        Log.e(TAG, String.valueOf(message));
    }
}
