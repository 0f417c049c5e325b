/*
 * Stand-in for the libGPM bridge, in plain Java: it keeps the session values it is handed and
 * logs them; the native battery temperature is 0 (none).
 */
package com.valneria.gpm.jni;

import android.util.Log;

import java.util.Arrays;

public class GPMNativeHelper {
    private static Object[] lastSession;

    public static void initNativeSession(String appId, int sdkVerCode, String sdkVerName, String distVer, int buildVer,
                                         int engineType, int bootSec, int randSeed, String bundleId, String sessionId,
                                         String universalId, long uuidHigh, long uuidLow, int subVer) {
        lastSession = new Object[]{appId, sdkVerCode, sdkVerName, distVer, buildVer, engineType, bootSec, randSeed,
                bundleId, sessionId, universalId, uuidHigh, uuidLow, subVer};
        Log.i("GPM", "initNativeSession " + Arrays.toString(lastSession));
    }

    /** The values of the last session handed to the bridge. */
    public static Object[] lastSession() {
        return lastSession;
    }

    public static int getNativeBatteryTemp() {
        return 0;
    }
}
