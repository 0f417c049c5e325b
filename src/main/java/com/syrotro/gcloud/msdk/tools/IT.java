package com.syrotro.gcloud.msdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class IT {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNonEmpty(String text) {
        return !isEmpty(text);
    }

    public static class Meta {
        /** The application's meta-data string for the key; defValue when absent or unreadable. */
        public static String readFromAppLN(Context context, String key, String defValue) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String value = info.metaData == null ? null : info.metaData.getString(key);
                return value != null ? value : defValue;
            } catch (Exception e) {
                return defValue;
            }
        }
    }
}
