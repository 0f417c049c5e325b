/*
 * Activity that brings up the GCloud, TDataMaster and MSDK native stack and forwards lifecycle
 * events to GCloudAppLifecycle. Two libraries load when the instance is constructed; onCreate
 * initialises TDMUtils, registers mainActivity with MSDKPlatform and keeps the saved bundle. The
 * heavier setup waits for an explicit InitOnCreate call, which loads the plugins, picks where
 * libgcloud.so comes from, registers lifecycle observers and replays onCreate and onStart. Until
 * then isInit stays false, and every lifecycle override only calls the superclass.
 */
package com.tencent.lolm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.tdatamaster.tdm.system.TDMUtils;
import com.tencent.utils.ObbHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GCloudActivity extends lgameFeature {

    /**
     * Request code passed to RequestPermission; the same value comes back in
     * onRequestPermissionsResult.
     */
    private final int PermissionRequestCode = 100;
    private boolean isInit = false;
    /**
     * Kept from onCreate so that InitOnCreate, which runs later, can pass the same bundle to
     * GCloudAppLifecycle.onCreate; it is null on a fresh start.
     */
    private Bundle savedInstanceState = null;

    public GCloudActivity() {
        // These run at construction, so both libraries are loaded before onCreate calls TDMUtils
        // and MSDKPlatform.
        System.loadLibrary("TDataMaster");
        System.loadLibrary("MSDKCore");
    }

    public static void loadPluginByReflection(String soName) {
        // Tries the static PluginUtils.loadLibrary first; if the class or method is missing or the
        // call throws, the catch falls back to System.loadLibrary with the same name.
        try {
            Class c = Class.forName("com.gcore.gcloud.plugin.PluginUtils");
            Method m = c.getDeclaredMethod("loadLibrary", String.class);
            m.invoke(c, soName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(soName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Requests only the listed permissions not yet granted, skipping null entries; a null activity
     * or list, or nothing left to ask for, sends no request.
     */
    private void RequestPermission(Activity activity, List<String> permissionArray, int reqCode) {
        if (activity == null) {
            return;
        }

        if (permissionArray == null) {
            return;
        }

        List<String> reqArray = new ArrayList<String>();
        for (int i = 0; i < permissionArray.size(); ++i) {
            String perm = permissionArray.get(i);
            if (perm == null) {
                continue;
            }
            int permissionCheck = ContextCompat.checkSelfPermission(activity.getApplicationContext(), perm);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                reqArray.add(perm);
            }
        }
        if (reqArray.size() > 0) {
            String[] para = new String[reqArray.size()];
            reqArray.toArray(para);
            ActivityCompat.requestPermissions(activity, para, reqCode); 
        }
    }

    private void GCloudSDKRequestDynamicPermissions() {
        ArrayList<String> permissionList = new ArrayList<String>();
        RequestPermission(mainActivity, permissionList, PermissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        Log.i("gcloudActivity", "onCreate222");

        TDMUtils.GetInstance().Initialize(mainActivity);
        TDMUtils.GetInstance().SaveConfigInfo(mainActivity);
        MSDKPlatform.setActivityCur(mainActivity);
    }

    public void InitOnCreate() {
        // The guard makes repeat calls do nothing; isInit only becomes true at the end, so a throw
        // partway through leaves it false and a later call starts over.
        if (this.isInit) return;

        loadPluginByReflection("GPM");
        loadPluginByReflection("tgpa");

        // libgcloud.so loads after GPM and tgpa and before the MSDK adapter; doLoadGcloudSoFile
        // chooses which file is used.
        doLoadGcloudSoFile("libgcloud.so");

        loadPluginByReflection("MSDKUnityAdapter");

        // Observers are registered before the onCreate dispatch below so that each one receives
        // it.
        GCloudAppLifecycle.Instance.addObserverByName("com.gsdk.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.syrotro.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");

        GCloudAppLifecycle.Instance.onCreate(mainActivity, this.savedInstanceState);

        // Set before onStart() so that the override forwards the start event to GCloudAppLifecycle
        // now that setup is complete.
        this.isInit = true;

        onStart();
    }

    /**
     * Chooses the source in this order: a copy in external files storage, copied through
     * ObbHelper.copyObbSo and loaded from the returned path; otherwise a file of that name in the
     * private directory named by ObbHelper.NativeLibDir; otherwise the bundled library through
     * loadPluginByReflection("gcloud").
     */
    private void doLoadGcloudSoFile(String soFileName) {
        //get path
        String soFilePath = mainActivity.getExternalFilesDir(null) + File.separator + soFileName;
        File gcSoFile = new File(soFilePath);
        Log.i("lgame", "soFileName path is: " + gcSoFile.getAbsolutePath());
        if (!gcSoFile.exists()) {
            //no gcloudSoFile, get from install path!
            String appLibStorage = mainActivity.getDir(ObbHelper.NativeLibDir, Context.MODE_PRIVATE).getAbsolutePath();
            File appLibFile = new File(appLibStorage + File.separator + soFileName);
            if (appLibFile.exists()) {
                Log.i("lgame", "appLibFile.exists() path is: " + appLibFile.getAbsolutePath());
                loadGcloudDynamic(appLibFile.getAbsolutePath());
                return;
            } else {
                //no gcloudSoFile use default
                Log.i("lgame", "there is no libgcloud.so in external storage, just load in default");
                loadPluginByReflection("gcloud");
                return;
            }
        } else {
            //gcloudSoPath exist!just continue
            Log.i("lgame", "gcloudSoFile path exist!just continue");
            String gcloudSoPath = gcSoFile.getAbsolutePath();
            Log.i("lgame", "gcloudSoPath is " + gcloudSoPath);

            //copy so
            String newSoPath = ObbHelper.copyObbSo(gcloudSoPath);
            Log.i("lgame", "soPath is " + newSoPath);
            loadGcloudDynamic(newSoPath);
        }
    }

    private void loadGcloudDynamic(String soPath) {
        Log.i("lgame", "soPath is " + soPath);

        // Loads by absolute path with System.load only when the API level is above 22 and
        // ObbHelper.CPU_ARCHITECTURE_TYPE_32 does not end with the arch type ObbHelper reports;
        // otherwise ObbHelper.installNativeDir runs first and the library is loaded by name, so
        // soPath is not used on that branch.
        if (android.os.Build.VERSION.SDK_INT > 22 && !ObbHelper.CPU_ARCHITECTURE_TYPE_32.endsWith(ObbHelper.getArchType(mainActivity))) {
            System.load(soPath);
        } else {
            Log.i("lgame", "OS sdk is : " + Build.VERSION.SDK_INT + " or is 32bit, use reflect");
            //load so in reflect way
            ObbHelper.installNativeDir();
            loadPluginByReflection("gcloud");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This override and the ones below always call the superclass, and they forward to
        // GCloudAppLifecycle only after InitOnCreate has finished.
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results that arrive before init, including those for PermissionRequestCode,
        // reach only the superclass.
        if (this.isInit) {
            GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
