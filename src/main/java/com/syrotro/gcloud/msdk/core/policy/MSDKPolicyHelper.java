/*
 * Static helpers for a policy screen: reading the activity's manifest meta-data, launching an
 * activity by class name, reading an asset file, showing toasts, and checking for files and
 * requested permissions. The meta-data drives isDebug and the IS_MSDK_V5 switch in isFileExist,
 * which chooses whether relative names resolve under the app's databases directory or its files
 * directory. Most failures are logged through MSDKPolicyLog and replaced by defaults such as an
 * empty Bundle, false or a null array. readFileFromAssets is the exception: it lets non-IO
 * failures from its reflective call propagate.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lookup.ClassLookup;

/**
 * MSDK MSDKPolicyHelper class
 */
public class MSDKPolicyHelper {

    /**
     * log tag of the policy activity
     */
    public static final String LOG_TAG = "MSDKPolicyActivity";

    /**
     * debug config property key in the activity meta data
     */
    public static final String MSDK_POLICY_DEBUG = "MSDK_POLICY_DEBUG";

    /**
     * v5 config property key in the activity meta data
     */
    public static final String IS_MSDK_V5 = "IS_MSDK_V5";

    /**
     * get meta data inside activity tags in the manifest
     */
    public static Bundle getMetaDataInActivity(Context activity) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException.
        // That exception is caught below and an empty Bundle is returned.
        try {
            ActivityInfo activityInfo = ((Activity) activity).getPackageManager().getActivityInfo(((Activity) activity).getComponentName(), PackageManager.GET_META_DATA);

            if (activityInfo.metaData != null) {
                return activityInfo.metaData;
            }
        } catch (Exception e) {
            MSDKPolicyLog.e("getMetaDataInActivity : " + e.getMessage());
        }

        // Never returns null, so callers such as isDebug and isFileExist can read booleans from
        // the result directly.
        return new Bundle();
    }

    /**
     * start activity
     */
    public static void gotoActivityByName(Context activity, String className, Intent params) {
        MSDKPolicyLog.d("gotoActivityByName : " + className);

        // Any failure, such as an unknown class name, is logged only at debug level and then
        // swallowed. It is therefore invisible unless MSDKPolicyLog debug output is enabled.
        try {
            Class<?> classObj = Class.forName(className);
            Intent intent = new Intent(activity, classObj);

            // Copies every extra carried by params onto the new intent.
            intent.putExtras(params);

            activity.startActivity(intent);
        } catch (Exception e) {
            MSDKPolicyLog.d("gotoActivityByName : " + e.getMessage());
        }
    }

    /**
     * read from asset
     */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        byte[] fileData = null;
        InputStream assetInputStream = null;
        try {
            // The stream comes from a reflectively invoked static method that takes the asset
            // manager and the file name. A failure is unwrapped to its cause (the target's own
            // exception inside InvocationTargetException) and rethrown unchecked. An IOException
            // therefore reaches the outer catch, while any other error propagates to the caller.
            try {
                // the asset stream is opened through a reflective lookup
                assetInputStream = (InputStream) ((Class) ClassLookup.lookupClass((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)), 9 - TextUtils.getOffsetAfter("", 0), android.os.Process.myTid() >> 22)).getMethod("getAuthInfo", AssetManager.class, String.class).invoke(null, context.getAssets(), fileName);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                throw rethrow(cause != null ? cause : t);
            }
            // The buffer is sized by available() and filled by a single read call. A count of -1
            // is logged, but the buffer is still returned.
            fileData = new byte[assetInputStream.available()];
            int count = assetInputStream.read(fileData);
            assetInputStream.close();
            if (count != -1) {
                return fileData;
            }
            MSDKPolicyLog.e("read from asset error");
            return fileData;
        } catch (IOException ex) {
            MSDKPolicyLog.e("readFileFromAssets : " + ex.getMessage());
            if (assetInputStream != null) {
                try {
                    assetInputStream.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e("readFileFromAssets : " + ex.getMessage());
                    return fileData;
                }
            }
            return fileData;
        }
    }

    /**
     * toast
     */
    public static void showToast(Context context, String message) {
        // Uses the application context, so the toast holds no reference to the passed activity.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isDebug(Context context) {
        // Returns false when the key is absent or the meta-data cannot be read.
        return getMetaDataInActivity(context).getBoolean(MSDK_POLICY_DEBUG, false);
    }

    /**
     * file exists
     */
    public static boolean isFileExist(Context context, String fileName) {
        File cachedFile = null;

        // Defaults to true, so V5 resolution applies unless the meta-data explicitly sets
        // IS_MSDK_V5 to false.
        Boolean isMSDKV5 = getMetaDataInActivity(context).getBoolean(IS_MSDK_V5, true);

        if (!isMSDKV5) {
            cachedFile = getAbsoluteFilePathV3(context, fileName);
        } else {
            cachedFile = getAbsoluteFilePathV5(context, fileName);
        }

        return cachedFile.exists();
    }

    /**
     * A path that names an existing regular file is used as given; otherwise it is resolved
     * through getDatabasePath, so "policy.db" becomes a file of that name in the app's databases
     * directory.
     */
    private static File getAbsoluteFilePathV3(Context context, String path) {
        File v = new File(path);

        if (!v.isFile()) {
            path = context.getDatabasePath(path).toString();
            v = new File(path);
        }
        return v;
    }

    /**
     * A path that names an existing regular file is used as given; otherwise it is appended to
     * getFilesDir, so "a.json" becomes filesDir + "/a.json".
     */
    private static File getAbsoluteFilePathV5(Context context, String path) {
        File v = new File(path);

        if (!v.isFile()) {
            path = context.getFilesDir().toString() + File.separator + path;
            v = new File(path);
        }
        return v;
    }

    /**
     * check whether a permission is requested in the manifest
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        // Checks only the permissions requested in the manifest, not whether they are granted.
        // Matching is exact and case-sensitive, and a null list or a failed lookup gives false.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MSDKPolicyLog.e("hasPermissionInManifest : " + e.getMessage());
        }

        return false;
    }

    // throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
