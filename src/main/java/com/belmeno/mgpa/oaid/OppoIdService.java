/*
 * Binds the com.heytap.openid service, but only after checking that the package is installed with
 * a version code of at least 1. When the binder arrives, handleBinder asks the AIDL proxy for an
 * ID. It identifies the caller by package name and by the SHA-1 hex of its first signing
 * certificate, and passes the type string OUID. A failed availability check reports
 * VENDOR_NOT_SUPPORT without binding. The binder path maps empty, success and exception outcomes
 * as the other binding providers do.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.HeytapOpenIdAidl;
import com.belmeno.mgpa.util.Logger;

import java.security.MessageDigest;

public class OppoIdService extends BindingIdProvider {

    public OppoIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    final void handleBinder(IBinder binder) {
        try {
            HeytapOpenIdAidl oppoDeviceIdStub = HeytapOpenIdAidl.HeytapOpenIdStub.asInterface(binder);

            // getSignatureHash returns null when the signatures or digest cannot be obtained, and
            // that null is passed to the remote call as it is.
            String oppoDeviceId = oppoDeviceIdStub.getOpenId(context.getPackageName(),
                    getSignatureHash(), "OUID");
            if (TextUtils.isEmpty(oppoDeviceId)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, oppoDeviceId);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }

    /**
     * Reads signatures with GET_SIGNATURES and hashes only the first certificate's bytes with
     * SHA-1. The 20-byte digest becomes 40 lowercase hex characters. Returns null if the package
     * info fails, no signature exists, or the digest throws.
     */
    private String getSignatureHash() {
        String packageName = context.getPackageName();
        String sigHashCode = null;

        Signature[] signatures = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (signatures != null && signatures.length > 0) {
            byte[] cert = signatures[0].toByteArray();
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                byte[] publicKey = messageDigest.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // & binds tighter than |, so the byte is masked to 0..255 and then 0x100 is
                    // added to force three hex digits; substring(1, 3) keeps the last two, zero
                    // padded. For example, byte 0x0A becomes 0x10A, "10a", giving "0a", and byte
                    // -1 becomes 0x1FF, giving "ff".
                    hexString.append(Integer.toHexString(aPublicKey & 0xFF | 0x100).substring(1, 3));
                }
                sigHashCode = hexString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sigHashCode;
    }

    private boolean isOppoServiceAvailable() {
        boolean isOppo = false;

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }

            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // turns that into false.
            PackageInfo pi = pm.getPackageInfo("com.heytap.openid", 0);
            if (pi == null) {
                return false;
            }

            // getLongVersionCode exists from API 28 (P); older systems use the int versionCode
            // field. Any version of 1 or more counts as available.
            long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;

            isOppo = versionCode >= 1;
        } catch (Exception e) {
            isOppo = false;
        }

        return isOppo;
    }

    /**
     * Names an explicit component and also sets the action the service filters on.
     */
    private Intent buildServiceIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid",
                "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        return intent;
    }

    public void bindService() {
        if (!isOppoServiceAvailable()) {
            Logger.logDebug("This device is not support for getting oppo device id.");
            callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
            return;
        }

        bindService(buildServiceIntent(), new OppoBinderCallback(this));
    }
}
