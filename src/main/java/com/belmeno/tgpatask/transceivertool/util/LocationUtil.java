/*
 * Caches the first last-known fix among the enabled providers as "latitude,longitude"; no fresh
 * fix is requested, and when none is found the previous text, initially "", stays.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, when the app may read it.
 */
public class LocationUtil {
    private static volatile String lastLocation = "";

    public static void refreshLocation(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Providers are tried in the order getProviders returns them and the first with a fix
            // wins, e.g. 12.5 and -3.25 give "12.5,-3.25".
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    lastLocation = location.getLatitude() + "," + location.getLongitude();
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "location: " + e);
        }
    }

    /**
     * Package-private; read by SensitiveInfoManager.
     */
    static String getLastLocation() {
        return lastLocation;
    }
}
