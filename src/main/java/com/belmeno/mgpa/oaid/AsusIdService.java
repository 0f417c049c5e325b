/*
 * Reads a device ID from a bound service. bindService builds an explicit intent and passes it to
 * the inherited bindService together with an AsusBinderCallback. When the binder arrives, that
 * callback calls handleBinder, which wraps the binder in the AIDL proxy and calls getDid. Every
 * outcome goes back through the shared OaidGetter callback.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.AsusDidAidl;
import com.belmeno.mgpa.util.Logger;

public class AsusIdService extends BindingIdProvider {

    public AsusIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * A null or empty ID maps to OAID_GET_NULL. Any exception from the proxy or the remote call is
     * logged and maps to OAID_GET_EXCEPTION, so the caller still hears back.
     */
    final void handleBinder(IBinder binder) {
        try {
            AsusDidAidl asusDeviceIdStub = AsusDidAidl.AsusDidStub.asInterface(binder);
            String asusDeviceId = asusDeviceIdStub.getDid();

            if (TextUtils.isEmpty(asusDeviceId)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, asusDeviceId);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }

    public void bindService() {
        Intent intent = new Intent();
        // Package and class are both fixed here, so the system does not have to resolve the
        // service from the action alone.
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        intent.setAction("com.asus.msa.action.ACCESS_DID");

        bindService(intent, new AsusBinderCallback(this));
    }
}
