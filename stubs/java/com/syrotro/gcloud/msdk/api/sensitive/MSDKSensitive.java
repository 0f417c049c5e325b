/* Stand-in for the sign-in SDK's sensitive-data switch: logs it. */
package com.syrotro.gcloud.msdk.api.sensitive;

import android.util.Log;

public class MSDKSensitive {
    public static void setCouldCollectSensitiveInfo(boolean enabled) {
        Log.i("MSDK", "setCouldCollectSensitiveInfo " + enabled);
    }
}
