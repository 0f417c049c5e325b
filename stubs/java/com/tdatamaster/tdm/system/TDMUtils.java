/* Stand-in for the TDM telemetry SDK's system helper: each call is logged, nothing is sent. */
package com.tdatamaster.tdm.system;

import android.content.Context;
import android.util.Log;

public class TDMUtils {
    private static final String TAG = "TDM";
    private static final TDMUtils INSTANCE = new TDMUtils();

    public static TDMUtils GetInstance() {
        return INSTANCE;
    }

    public void Initialize(Context context) {
        Log.i(TAG, "Initialize " + context.getPackageName());
    }

    public void SaveConfigInfo(Context context) {
        Log.i(TAG, "SaveConfigInfo " + context.getPackageName());
    }
}
