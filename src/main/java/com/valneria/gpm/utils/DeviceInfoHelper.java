package com.valneria.gpm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.valneria.gpm.apm.EngineMetaInfoHandler;

/**
 * The facts of this device and app that the device class is chosen by.
 */
public class DeviceInfoHelper {
    private final Context context;

    public DeviceInfoHelper(Context context) {
        this.context = context;
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "/" + info.versionCode;
        } catch (Exception e) {
            return "NA";
        }
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getGpuRenderer() {
        return EngineMetaInfoHandler.getGpuInfo(context, false).getRender();
    }
}
