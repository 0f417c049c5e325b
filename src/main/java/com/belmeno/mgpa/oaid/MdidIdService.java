/*
 * Reads an identifier from a service in the com.mdid.msa package. bindService first checks that
 * the package is installed, then binds an explicit component using an intent that carries extras.
 * MdidBinderCallback forwards the binder to handleBinder, which calls getOaid and reports to the
 * OaidGetter.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.MsaIdAidl;
import com.belmeno.mgpa.util.Logger;
import com.belmeno.mgpa.util.RomUtils;

public class MdidIdService extends BindingIdProvider {
    public MdidIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    public void bindService() {
        // If the package is missing, VENDOR_NOT_SUPPORT is reported at once and no bind is
        // attempted.
        if (!RomUtils.isAppInstalled(context, "com.mdid.msa")) {
            Logger.logDebug("This device is not support for getting device id.");

            callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.mdid.msa",
                "com.mdid.msa.service.MsaKlService"));
        intent.setAction("com.bun.msa.action.start.service");
        // Two extras go with the bind request: this app's own package name and a boolean set to
        // true.
        intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        intent.putExtra("com.bun.msa.param.runinset", true);

        bindService(intent, new MdidBinderCallback(this));
    }

    /**
     * Unlike most sibling providers this method is public, but the mapping is the same. An empty
     * or null ID gives OAID_GET_NULL, and any exception is logged and gives OAID_GET_EXCEPTION.
     */
    public void handleBinder(IBinder binder) {
        try {
            MsaIdAidl msaIdStub = MsaIdAidl.MsaIdStub.asInterface(binder);
            String oaid = msaIdStub.getOaid();

            if (TextUtils.isEmpty(oaid)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, oaid);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }

    }

}
