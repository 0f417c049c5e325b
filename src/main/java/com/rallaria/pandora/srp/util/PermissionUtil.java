/*
 * Checks permissions for the current process and sends runtime permission requests through
 * RuntimePermissionDialog. checkSystemPermission starts that dialog with a listener. The hosting
 * activity then passes the grant results to dispatchPermissionResult, which forwards them to the
 * static mPermissionDialog instance. Nested classes hold the request codes, the permission names
 * and a name-plus-granted result pair.
 */
package com.rallaria.pandora.srp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.rallaria.pandora.srp.ui.dialog.RuntimePermissionDialog;

public class PermissionUtil {

    public interface OnCheckPermissionListener {
        void onResult(String permission, boolean hasPermission);
    }

    /**
     * Checks against this process's own pid and uid, so the answer is the app's own grant state. A
     * null permission throws IllegalArgumentException before any lookup.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        int pid = Process.myPid();
        return context.checkPermission(permission, pid, Process.myUid());
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkSystemPermission(Context context, OnCheckPermissionListener checkPermissionResult, String permission){
        RuntimePermissionDialog.startActivity(context, checkPermissionResult, permission);
    }

    public static void dispatchPermissionResult(int requestCode, String[] permissionResults, int[] grantResults){
        // Results that arrive while no dialog instance is set are dropped.
        if (RuntimePermissionDialog.mPermissionDialog != null) {
            RuntimePermissionDialog.mPermissionDialog.onRequestPermissionsResult(requestCode, permissionResults, grantResults);
        }
    }

    public static class PermissionResult {
        public String permission;
        public boolean hasPermission;

        public PermissionResult(String perm, boolean hasPerm) {
            permission = perm;
            hasPermission = hasPerm;
        }
    }

    public static class PermissionsRequestCode {
        public static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 1024;
        public static final int REQUEST_CODE_PERMISSION_STORAGE = 512;
        public static final int REQUEST_CODE_PERMISSION_STORAGE_AUDIO = 0;
    }

    public static class Permission {
        public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }

}
