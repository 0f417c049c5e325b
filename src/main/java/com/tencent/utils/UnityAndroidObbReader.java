/*
 * Locates this app's main and patch expansion (.obb) files for the installed version code, opens
 * them through APKExpansionSupport, and answers existence and content queries about entries inside
 * them. init must run first: it stores its results in static fields that every other method reads,
 * and later calls to it return at once. zipFile is opened with both the main and patch versions
 * found, while zipFileMain is opened with the main version only. When the needed archive is not
 * open, queries return false, null or an empty string.
 */
package com.tencent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.InputStream;

public class UnityAndroidObbReader {

    /**
     * Set even when the version lookup fails, so a failed init is not retried.
     */
    private static boolean isInit = false;
    private static ZipResourceFile zipFile = null;
    private static ZipResourceFile zipFileMain = null;
    /**
     * Version code of the main obb when its file was found, else 0; with 0, zipFileMain stays
     * null.
     */
    private static int mainVersion = 0;
    private static int patchVersion = 0;
    private static Activity sActivity = null;
    private static long longVersionCode = 0;
    public static String obbPathMain = "";
    public static String obbPathPatch = "";

    public static void init(Object obj) {
        //init once...
        if (isInit) {
            return;
        }
        sActivity = (Activity) obj;
        Context context = sActivity.getBaseContext();
        try {
            // getLongVersionCode exists from API 28; earlier levels read the int versionCode field
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                longVersionCode = pi.getLongVersionCode();
                int versionCode = (int)longVersionCode;
                Log.v("UAOR", "" + mainVersion + " versionP " + patchVersion + " " + versionCode + " " + longVersionCode);
            }
            else
            {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int versionCode = pi.versionCode;
                longVersionCode = versionCode;
                Log.v("UAOR", "" + mainVersion + " version " + patchVersion + " " + versionCode + " " + longVersionCode);
            }

            // Expected location on shared storage is
            // Android/obb/<package>/main.<versionCode>.<package>.obb; for example, version 42 of
            // com.example.game gives main.42.com.example.game.obb.
            obbPathMain = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + context.getPackageName() + File.separator  + "main."+ longVersionCode + "." + context.getPackageName() +".obb";
            // The version code is kept, cast to int, only if the file exists; main and patch are
            // both looked for under the app's current version code.
            mainVersion = (new File(obbPathMain).exists() ? (int)longVersionCode : 0);

            obbPathPatch = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/"+ context.getPackageName() + File.separator  + "patch."+ longVersionCode + "." + context.getPackageName() +".obb";
            patchVersion = (new File(obbPathPatch).exists() ? (int)longVersionCode : 0);
        } catch (Exception ex) {
            Log.v("UAOR", ex.toString());
        }
        Log.v("UAOR", "" + mainVersion + " version " + patchVersion);
        isInit = true;

        try
        {
            // Opened with whichever versions were found; if this throws, zipFile stays null and
            // the queries report no expansion file.
            zipFile = APKExpansionSupport.getAPKExpansionZipFile(sActivity, mainVersion, patchVersion);
            if(mainVersion > 0) {
                // A main-only view, so isFileExistsInMain can tell whether an entry is present in
                // the main file itself.
                zipFileMain = APKExpansionSupport.getAPKExpansionZipFile(sActivity, mainVersion, 0);
                if(zipFileMain != null) {
                    Log.v("UAOR", "" + mainVersion + " versionMain " + zipFileMain.toString());
                } else {
                    Log.v("UAOR", "" + mainVersion + " versionMain null");
                }
            } else {
                zipFileMain = null;
            }
        }
        catch (Exception ex)
        {
            Log.v("UAOR", ex.toString());
        }
    }

    /**
     * Looks the entry up in zipFile; an entry counts as present when an input stream opens for it,
     * and that stream is closed at once.
     */
    public static boolean isFileExists(String fileName) {
        if(zipFile == null)
        {
            Log.e("UAOR", "no expansion file.");
            return false;
        }

        boolean exists = false;
        try
        {
            InputStream inputStream = zipFile.getInputStream(fileName);
            if (inputStream != null)
            {
                exists = true;
                inputStream.close();
            }
        }
        catch (Exception ex)
        {
            Log.v("UAOR", ex.toString());
        }

        return exists;
    }

    public static boolean isFileExistsInMain(String fileName) {
        return isFileExistsWithObbParam(fileName, true);
    }

    /**
     * inMain picks the main-only archive, otherwise zipFile; a missing archive returns false
     * before any lookup.
     */
    public static boolean isFileExistsWithObbParam(String fileName, boolean inMain) {
        boolean exists = false;
        if (inMain) {
            if(zipFileMain == null) {
                Log.e("UAOR", "isFileExistsWithObbParam no expansion file main.");
                return false;
            }

            try {
                InputStream inputStream = zipFileMain.getInputStream(fileName);
                if (inputStream != null) {
                    exists = true;
                    inputStream.close();
                }
            }
            catch (Exception ex)
            {
                Log.v("UAOR", "isFileExistsWithObbParam main " + ex.toString());
            }
        } else {
            if(zipFile == null) {
                Log.e("UAOR", "isFileExistsWithObbParam no expansion file patch.");
                return false;

            }

            try {
                InputStream inputStream = zipFile.getInputStream(fileName);
                if (inputStream != null) {
                    exists = true;
                    inputStream.close();
                }
            }
            catch (Exception ex)
            {
                Log.v("UAOR", "isFileExistsWithObbParam patch " + ex.toString());
            }
        }
        return exists;
    }

    /**
     * Reads a whole entry into memory through RowFileUtils.readAll; returns null when there is no
     * archive or the read throws.
     */
    public static byte[] getBytes(String fileName) {
        byte[] buffer = null;
        if(zipFile == null)
        {
            Log.e("UAOR", "getBytes no expansion file.");
        }
        else
        {
            try
            {
                InputStream inSt = zipFile.getInputStream(fileName);
                buffer = RowFileUtils.readAll(inSt);
                inSt.close();
            }
            catch (Exception ex)
            {
                Log.v("UAOR", ex.toString());
            }
        }
        return buffer;
    }

    /**
     * Decodes the entry as UTF-8; a missing entry or a decoding error gives an empty string
     * instead of null.
     */
    public static String getString(String fileName) {
        //TODO specified code? utf-8?
        try
        {
            byte[] buffer = getBytes(fileName);
            if(buffer != null)
                return new String(buffer, "utf-8");
        }
        catch (Exception ex)
        {
            Log.v("UAOR", "getBytes " + ex.toString());
        }
        return "";
    }
}
