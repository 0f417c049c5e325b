/*
 * Forwards the host activity's lifecycle callbacks to MSDKPlatform and passes login results on to
 * a Unity player. The two-argument onCreate must run first: it records the current activity,
 * initializes the platform and registers the login and account observers. onNewIntent,
 * onActivityResult and onRequestPermissionsResult hand their arguments to the platform unchanged,
 * and the remaining callbacks do nothing. Login notifications are turned into JSON by formatString
 * and sent to Unity's UnitySendMessage through reflection, while account notifications are only
 * logged.
 */
package com.syrotro.gcloud.msdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.MSDKRet;
import com.syrotro.gcloud.msdk.api.account.MSDKAccountObserver;
import com.syrotro.gcloud.msdk.api.account.MSDKAccountRet;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginObserver;
import com.syrotro.gcloud.msdk.api.login.MSDKLoginRet;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;

import java.lang.reflect.Method;

public class PluginMSDKLifecycle {
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";
    private static final String TAG = "PluginMSDK";

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate, activity=" + activity);

        MSDKPlatform.setActivityCur(activity);

        MSDKPlatform.initialize(activity);
        MSDKPlatform.setLoginObserver(new LoginObserver());
        MSDKPlatform.setAccountObserver(new AccountObserver());
    }

    /**
     * This overload takes no activity and does nothing; only the two-argument onCreate sets up the
     * platform.
     */
    public void onCreate(Bundle savedInstanceState){

    }

    public void onNewIntent(Intent intent){
        Log.i(TAG, "onNewIntent");
        MSDKPlatform.onNewIntent(intent);
    }

    public void onStart(){

    }

    public void onRestart(){

    }

    public void onResume(){

    }

    public void onPause(){

    }

    public void onStop(){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults ){
        Log.i(TAG, "onRequestPermissionsResult");
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onDestroy(){

    }

    /**
     * Returns the JSON text of ret, or an empty string for null. If serialization throws
     * JSONException, it returns that exception's message instead, which may itself be null.
     */
    public static String formatString(JsonSerializable ret) {
        if (ret == null)
            return "";
        String data = "";
        try {
            data = ret.toJSONString();
        } catch (JSONException ex) {
            data = ex.getMessage();
        }

        return data;
    }

    /**
     * Inner class with a private constructor, created once in onCreate; it only logs each account
     * result it receives.
     */
    class AccountObserver implements MSDKAccountObserver {
        private AccountObserver() {
        }

        public void onAccountNotify(final MSDKAccountRet ret) {
            Log.i(TAG, "AccountObserver onBaseRetNotify : " + ret);
        }
    }

    /**
     * Both callbacks go through handleLoginResult, so base results and login results reach Unity
     * in the same form.
     */
    static class LoginObserver implements MSDKLoginObserver {
        private LoginObserver() {
        }

        public void onBaseRetNotify(final MSDKRet ret) {
            handleLoginResult(ret);
        }

        public void onLoginRetNotify(final MSDKLoginRet ret) {
            handleLoginResult(ret);
        }

        private void handleLoginResult(final MSDKRet ret) {
            MSDKLog.d("mLoginObserver onBaseRetNotify, result = " + formatString(ret));

            try {
                // When the Unity player class is not on the classpath, forName throws and the
                // catch below prints the stack trace, so no message is sent.
                Class unityPlayerClass = Class.forName(UNITY_PLAYER);

                if (unityPlayerClass != null) {
                    Method unitySendMessageMethod = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
                    // UnitySendMessage is static, so it is invoked with a null receiver. The
                    // payload is methodNameID, then "@&@", then the JSON, so an id of 1 with JSON
                    // {"a":1} gives 1@&@{"a":1}.
                    unitySendMessageMethod.invoke(null, "MSDKMessageCenter", "OnWakeLogin", ret.methodNameID + "@&@" + formatString(ret));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
