/*
 * Routes library log messages to a listener installed with setListener or, when none is set, to
 * the platform log under a fixed tag. With a listener, each message is prefixed with the tag and
 * sent to the listener method that each log method picks. The listener is a shared static, so it
 * applies to every caller.
 */
package com.belmeno.mgpa.util;

import android.util.Log;

import com.belmeno.mgpa.device.OaidGetter;

public class Logger {
    private static final String TAG = "DeviceID";

    private static OaidGetter.OaidLogger listener;

    public static void setListener(OaidGetter.OaidLogger listener) {
        Logger.listener = listener;
    }

    public static void logError(String message) {
        if (listener != null) {
            listener.logDebug(String.format("%s: %s", TAG, message));
            return;
        }
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable thr) {
        if (listener != null) {
            listener.logInfo(String.format("%s: %s", TAG, message));
            thr.printStackTrace();
            return;
        }
        Log.e(TAG, message);
    }

    /**
     * message is a format pattern for args, so ("error: %s", "key") yields "error: key". A percent
     * sign in the message is read as a format specifier.
     */
    public static void logDebug(String message, Object... args) {
        String msg = String.format(message, args);
        if (listener != null) {
            listener.logInfo(String.format("%s: %s", TAG, msg));
            return;
        }
        Log.d(TAG, msg);
    }

    public static void logInfo(String message) {
        if (listener != null) {
            listener.logWarn(String.format("%s: %s", TAG, message));
            return;
        }
        Log.i(TAG, message);
    }
}
