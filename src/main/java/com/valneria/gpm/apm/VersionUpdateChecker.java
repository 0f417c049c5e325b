package com.valneria.gpm.apm;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.gpm.utils.DeviceInfoHelper;

/**
 * Tells a new app version from the one the cached device classes were made for; on a change the
 * cache is dropped and the new version kept.
 */
public class VersionUpdateChecker {
    private final Context context;
    private final DeviceInfoHelper deviceInfoHelper;

    public VersionUpdateChecker(Context context, DeviceInfoHelper deviceInfoHelper) {
        this.context = context;
        this.deviceInfoHelper = deviceInfoHelper != null ? deviceInfoHelper : new DeviceInfoHelper(context);
    }

    public boolean isVersionUpdated() {
        String version = deviceInfoHelper.getAppVersion();
        SharedPreferences prefs = context.getSharedPreferences(Constant.QCC_CACHE_FILE_SP, Context.MODE_PRIVATE);
        if (version.equals(prefs.getString(Constant.QCC_CACHE_VERSION_KEY, null))) {
            return false;
        }
        prefs.edit().clear().putString(Constant.QCC_CACHE_VERSION_KEY, version).commit();
        return true;
    }
}
