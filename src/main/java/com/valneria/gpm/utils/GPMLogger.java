package com.valneria.gpm.utils;

import android.util.Log;

public class GPMLogger {
    private static final String TAG = "GPM";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static boolean isDebugMode() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void dispatch(int code, String msg) {
        Log.i(TAG, "dispatch " + code + ": " + msg);
    }
}
