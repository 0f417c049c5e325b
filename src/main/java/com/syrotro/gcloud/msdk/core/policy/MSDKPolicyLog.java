/*
 * Wraps android.util.Log under one tag. Only d() is gated, by a static debug flag that starts
 * false and is set through init; i, w and e always log.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.util.Log;

/**
 * MSDKPolicyLog class
 */
public class MSDKPolicyLog {
    public static final String LOG_TAG = "MSDKPolicy";
    private static boolean isDebug = false;

    public static void init(boolean isDebug) {
        MSDKPolicyLog.isDebug = isDebug;
    }

    /**
     * debug logs
     */
    public static void d(String message) {
        if (isDebug) {
            Log.d(LOG_TAG, message);
        }
    }

    /**
     * info logs
     */
    public static void i(String info) {
        Log.i(LOG_TAG, info);
    }

    /**
     * warn logs
     */
    public static void w(String warn) {
        Log.w(LOG_TAG, warn);
    }

    /**
     * error logs
     */
    public static void e(String error) {
        Log.e(LOG_TAG, error);
    }
}
