/*
 * Static helpers take the activity as a plain Object, look up the Vibrator system service through
 * its application, and then start or cancel vibration.
 */
package com.tencent.lgame.androidvibrate;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateClass {

    public static void HandleVibrate(Object obj) {
        // The argument must be an Activity, otherwise this cast throws ClassCastException.
        Activity unityActivity = (Activity) obj;
        Vibrator vibrator = (Vibrator) unityActivity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 100 milliseconds.
        vibrator.vibrate(100);
    }

    public static void StopVibrate(Object obj) {
        Activity unityActivity = (Activity) obj;
        Vibrator vibrator = (Vibrator) unityActivity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }
}
