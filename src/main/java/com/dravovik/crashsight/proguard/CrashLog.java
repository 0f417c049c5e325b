/*
 * Writes the crash reporter's own messages and exceptions to logcat under the CrashSight tag.
 */
package com.dravovik.crashsight.proguard;

import android.util.Log;

public class CrashLog {
    private static final String TAG = "CrashSight";

    public static void info(String format, Object... args) {
        // Formats only when arguments exist, so a message containing a literal % and no arguments
        // is logged as written. A null format with no arguments logs "null".
        Log.i(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void error(Throwable thrown) {
        Log.e(TAG, String.valueOf(thrown), thrown);
    }
}
