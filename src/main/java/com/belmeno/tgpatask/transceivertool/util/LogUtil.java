/*
 * Each method logs only when its android.util.Log priority is at least the current level; after
 * setLevel(Log.DEBUG), d, i, w and e print and v stays silent.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.util.Log;

import java.io.File;

/**
 * The SDK's log, from a level on (info by default; a debug log file turns on more).
 */
public class LogUtil {
    private static volatile int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /**
     * Only tests whether the file exists; it does not change the level itself.
     */
    public static boolean checkDebugLogFile(String path) {
        return new File(path).exists();
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
