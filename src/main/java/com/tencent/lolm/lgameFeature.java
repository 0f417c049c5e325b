package com.tencent.lolm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A part of the game activity that follows its lifecycle. lgameCustom calls each registered
 * feature after its own handling; the methods do nothing unless a feature overrides them.
 */
public class lgameFeature {
    public static Activity mainActivity;

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
