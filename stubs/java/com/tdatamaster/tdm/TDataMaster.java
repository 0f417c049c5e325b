/* Stand-in for the TDM telemetry SDK: each call is logged on one line; nothing is sent. */
package com.tdatamaster.tdm;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class TDataMaster {
    private static final String TAG = "TDataMaster";
    private static final TDataMaster INSTANCE = new TDataMaster();

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        Log.i(TAG, "initialize");
    }

    public void enableReport(boolean enabled) {
        Log.i(TAG, "enableReport " + enabled);
    }

    public void enableDeviceInfo(boolean enabled) {
        Log.i(TAG, "enableDeviceInfo " + enabled);
    }

    public void reportEvent(int srcId, String name, Map<String, String> info) {
        Log.i(TAG, "reportEvent " + srcId + " " + name + " " + new TreeMap<>(info));
    }
}
