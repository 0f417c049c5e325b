/*
 * Stand-in for the game's native media codec library: it counts as loaded; a music decode is
 * logged and writes no PCM file, so background music stays silent. Loads no library.
 */
package com.rallaria.pandora.srp.sdk;

import android.content.res.AssetManager;
import android.util.Log;

public class MMCodecSdk {
    private static final MMCodecSdk INSTANCE = new MMCodecSdk();

    public static MMCodecSdk getInstance() {
        return INSTANCE;
    }

    public boolean isSystemLoadSuccess() {
        return true;
    }

    public void AudioDecode(AssetManager assets, String asset, int sampleRate) {
        Log.i("MMCodecSdk", "AudioDecode " + asset + " " + sampleRate);
    }
}
