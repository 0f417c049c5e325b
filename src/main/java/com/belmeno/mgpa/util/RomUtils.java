/*
 * Classifies the running device by comparing its manufacturer and brand against fixed lowercase
 * names, and for some checks by testing a system property. Manufacturer and brand are read once
 * into volatile caches, from the OaidProvider when one is set and otherwise from android.os.Build.
 * setPropertyProvider therefore changes results only if it is called before the first check.
 * System properties are read by reflection and fall back to the given default on any error.
 */
package com.belmeno.mgpa.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.belmeno.mgpa.device.OaidGetter;

import java.lang.reflect.Method;

public class RomUtils {
    private static volatile String brandCache;
    private static volatile String manufacturerCache;
    private static OaidGetter.OaidProvider propertyProvider;

    // Reads a system property through the hidden android.os.SystemProperties class.
    public static String getSystemProperty(String key, String defaultValue) {
        String value = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            Logger.logDebug("get system property invoke error: %s", key);
        }
        // A reflection failure leaves value null and the caller gets defaultValue. The checks
        // below pass an empty default, so an unreadable property counts the same as an absent one.
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public static void setPropertyProvider(OaidGetter.OaidProvider provider) {
        RomUtils.propertyProvider = provider;
    }

    /**
     * Both values are lowercased before comparing, so the case of the build strings doesn't
     * matter. Manufacturer is checked before brand, and a match on either is enough.
     */
    public static boolean isAsus() {
        if (getManufacturer().toLowerCase().equals("asus")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("asus")) {
            return true;
        }

        return false;
    }

    public static boolean isAppInstalled(Context context, String app) {
        // On the platform, getPackageInfo throws NameNotFoundException for an unknown package, so
        // a missing app reaches the catch and yields false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
            return info != null;
        } catch (Exception e) {
            Logger.logDebug("check app exsit exception! app: " + app);
        }
        return false;
    }

    public static boolean isFreemeOs() {
        // True for any non-empty label value.
        String label = getSystemProperty("ro.build.freeme.label", "");
        return !TextUtils.isEmpty(label);
    }

    public static boolean isEmui() {
        String manufacturer = getManufacturer().toLowerCase();
        if (manufacturer.equals("huawei") || manufacturer.equals("honor")) {
            return true;
        }
        String brand = getBrand().toLowerCase();
        if (brand.equals("huawei") || brand.equals("honor")) {
            return true;
        }
        // The ROM version property is consulted only when neither manufacturer nor brand matched,
        // so a device with that property set counts even under another name.
        String buildVersionEMUI = getSystemProperty("ro.build.version.emui", "");
        return !TextUtils.isEmpty(buildVersionEMUI);
    }

    public static boolean isLenovo() {
        String manufacturer = getManufacturer().toLowerCase();
        if (manufacturer.equals("lenovo") || manufacturer.equals("motorola")) {
            return true;
        }
        // The brand list accepts one more name than the manufacturer list, and no system property
        // is consulted here.
        String brand = getBrand().toLowerCase();
        if (brand.equals("lenovo") || brand.equals("zuk") || brand.equals("motorola")) {
            return true;
        }
        return false;
    }

    public static boolean isMeizu() {
        if (getManufacturer().toLowerCase().equals("meizu")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("meizu")) {
            return true;
        }

        return false;
    }

    public static boolean isNubia() {
        if (getManufacturer().toLowerCase().equals("nubia")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("nubia")) {
            return true;
        }

        return false;
    }

    public static boolean isOppo() {
        String manufacturer = getManufacturer().toLowerCase();
        if (manufacturer.equals("oppo") || manufacturer.equals("realme") || manufacturer.equals("oneplus")) {
            return true;
        }
        String brand = getBrand().toLowerCase();
        if (brand.equals("oppo") || brand.equals("realme") || brand.equals("oneplus")) {
            return true;
        }
        String buildVersionOppo = getSystemProperty("ro.build.version.opporom", "");
        return !TextUtils.isEmpty(buildVersionOppo);
    }

    public static boolean isSamsung() {
        if (getManufacturer().toLowerCase().equals("samsung")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("samsung")) {
            return true;
        }

        return false;
    }

    public static boolean isVivo() {
        if (getManufacturer().toLowerCase().equals("vivo")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("vivo")) {
            return true;
        }

        String label = getSystemProperty("ro.vivo.os.version", "");
        return !TextUtils.isEmpty(label);
    }

    public static boolean isMiui() {
        String manufacturer = getManufacturer().toLowerCase();
        if (manufacturer.equals("xiaomi") || manufacturer.equals("blackshark")) {
            return true;
        }
        // The brand list is wider than the manufacturer list, so a device that reports only the
        // sub-brand as its brand still matches.
        String brand = getBrand().toLowerCase();
        if (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("blackshark")) {
            return true;
        }
        String buildVersionMIUI = getSystemProperty("ro.miui.ui.version.name", "");
        return !TextUtils.isEmpty(buildVersionMIUI);
    }

    public static boolean isZte() {
        if (getManufacturer().toLowerCase().equals("zte")) {
            return true;
        }

        if (getBrand().toLowerCase().equals("zte")) {
            return true;
        }

        return false;
    }

    // Lazily resolved once and cached; the provider, if set, overrides the build value.
    private static String getBrand() {
        // Double-checked locking: the volatile read skips the lock once the cache is filled, and
        // the recheck inside the lock lets only the first caller assign it. When a provider is
        // set, the brand comes from its getVaid. A null from getVaid leaves the cache empty, so
        // the lookup repeats on the next call.
        if (RomUtils.brandCache != null) {
            return RomUtils.brandCache;
        }

        synchronized(RomUtils.class) {
            if (RomUtils.brandCache == null) {
                RomUtils.brandCache = RomUtils.propertyProvider != null
                        ? RomUtils.propertyProvider.getVaid()
                        : android.os.Build.BRAND;
            }
            return RomUtils.brandCache;
        }
    }

    /**
     * Same pattern as getBrand, but with a provider the value comes from getOaid. The two caches
     * fill independently of each other.
     */
    private static String getManufacturer() {
        if (RomUtils.manufacturerCache != null) {
            return RomUtils.manufacturerCache;
        }

        synchronized(RomUtils.class) {
            if (RomUtils.manufacturerCache == null) {
                RomUtils.manufacturerCache = RomUtils.propertyProvider != null
                        ? RomUtils.propertyProvider.getOaid()
                        : Build.MANUFACTURER;
            }
            return RomUtils.manufacturerCache;
        }
    }
}
