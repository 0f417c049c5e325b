/*
 * Stand-in for the sign-in SDK's platform entry: it records the current activity and the
 * observers it is given, logs each call under the tag "MSDK" and forwards nothing.
 */
package com.syrotro.gcloud.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.syrotro.gcloud.msdk.api.account.MSDKAccountObserver;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginObserver;

import java.util.Arrays;

public class MSDKPlatform {
    private static final String TAG = "MSDK";
    private static Activity activityCur;
    private static MSDKLoginObserver loginObserver;
    private static MSDKAccountObserver accountObserver;

    public static void setActivityCur(Activity activity) {
        activityCur = activity;
        Log.i(TAG, "setActivityCur " + activity);
    }

    public static Activity getActivityCur() {
        return activityCur;
    }

    public static void initialize(Activity activity) {
        Log.i(TAG, "initialize " + activity);
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void setLoginObserver(MSDKLoginObserver observer) {
        loginObserver = observer;
    }

    public static MSDKLoginObserver getLoginObserver() {
        return loginObserver;
    }

    public static void setAccountObserver(MSDKAccountObserver observer) {
        accountObserver = observer;
    }

    public static MSDKAccountObserver getAccountObserver() {
        return accountObserver;
    }
}
