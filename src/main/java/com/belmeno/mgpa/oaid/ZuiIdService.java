/*
 * Binds the com.zui.deviceidservice service by explicit component, with no installation check
 * first. ZuiBinderCallback forwards the binder to handleBinder, which calls getOaid through the
 * AIDL proxy and reports the result to the OaidGetter.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.ZuiDeviceIdAidl;
import com.belmeno.mgpa.util.Logger;

/**
 * zui
 */
public class ZuiIdService extends BindingIdProvider {
    public ZuiIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * An empty or null ID maps to OAID_GET_NULL. Any exception from asInterface or the remote call
     * is logged and maps to OAID_GET_EXCEPTION.
     */
    final void handleBinder(IBinder binder) {
        try {
            ZuiDeviceIdAidl zuiDeviceIdStub = ZuiDeviceIdAidl.ZuiDeviceIdStub.asInterface(binder);
            String zuiDeviceId = zuiDeviceIdStub.getOaid();

            if (TextUtils.isEmpty(zuiDeviceId)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, zuiDeviceId);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }

    public void bindService() {
        Intent intent = new Intent();
        // No action is set; package and class alone select the service.
        intent.setComponent(new ComponentName("com.zui.deviceidservice",
                "com.zui.deviceidservice.DeviceidService"));

        bindService(intent, new ZuiBinderCallback(this));
    }
}
