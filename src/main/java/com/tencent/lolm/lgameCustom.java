package com.tencent.lolm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.tencent.LGameUnity.LGameUnityPlayerActivity;
import com.tencent.facebook.GGPluginManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game activity's common part: it keeps the features, hands each lifecycle call on to them
 * after its own, and holds messages for Unity until the platform listener is ready.
 */
public class lgameCustom extends LGameUnityPlayerActivity {
    protected volatile boolean isPlatformListenerReady;
    protected final List<lgameCustomDataCache> lcdcs = Collections.synchronizedList(new ArrayList<>());
    private final List<lgameFeature> features = Collections.synchronizedList(new ArrayList<>());

    public void AddFeatureClass(lgameFeature feature) {
        features.add(feature);
    }

    private List<lgameFeature> features() {
        synchronized (features) {
            return new ArrayList<>(features);
        }
    }

    public SharedPreferences GetSP() {
        return getPreferences(MODE_PRIVATE);
    }

    public int GetAndroidSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    public int GetAndroidTargetSDKLevel() {
        return getApplicationInfo().targetSdkVersion;
    }

    /**
     * Called by Unity once its listener is ready: the held messages are sent in order, and later
     * ones go out at once.
     */
    public void OnPlatformListenerReady() {
        synchronized (lcdcs) {
            isPlatformListenerReady = true;
            for (lgameCustomDataCache lcdc : lcdcs) {
                UnityPlayer.UnitySendMessage("RootScripts", lcdc.funcName, lcdc.data);
            }
            lcdcs.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        lgameFeature.mainActivity = this;
        UnityPlayer.currentActivity = this;
        super.onCreate(savedInstanceState);
        for (lgameFeature feature : features()) {
            feature.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (lgameFeature feature : features()) {
            feature.onStart();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        for (lgameFeature feature : features()) {
            feature.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (lgameFeature feature : features()) {
            feature.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (lgameFeature feature : features()) {
            feature.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (lgameFeature feature : features()) {
            feature.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (lgameFeature feature : features()) {
            feature.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (lgameFeature feature : features()) {
            feature.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GGPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        for (lgameFeature feature : features()) {
            feature.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String permission : permissions) {
            GetSP().edit().putBoolean(permission, true).apply();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (lgameFeature feature : features()) {
            feature.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
