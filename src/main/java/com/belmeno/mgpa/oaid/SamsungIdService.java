/*
 * Checks that the com.samsung.android.deviceidservice package is installed. If it is, bindService
 * binds its DeviceIdService by explicit component, and handleBinder, reached through
 * SamsungBinderCallback, reads the ID with getOaid. A missing package reports VENDOR_NOT_SUPPORT
 * without binding.
 */
package com.belmeno.mgpa.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.SamsungDeviceIdAidl;
import com.belmeno.mgpa.util.Logger;
import com.belmeno.mgpa.util.RomUtils;

public class SamsungIdService extends BindingIdProvider {

    /**
     * 构造方法。
     *
     * @param context  传入 context
     * @param callback 传入 OaidGetter
     */
    public SamsungIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * An empty or null ID maps to OAID_GET_NULL. Any exception from asInterface or the remote call
     * is logged and maps to OAID_GET_EXCEPTION.
     */
    final void handleBinder(IBinder binder) {
        try {
            SamsungDeviceIdAidl samsungDeviceIdStub = SamsungDeviceIdAidl.SamsungDeviceIdStub.asInterface(binder);
            String samsungDeviceId = samsungDeviceIdStub.getOaid();

            if (TextUtils.isEmpty(samsungDeviceId)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, samsungDeviceId);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }

    public void bindService() {
        if (!RomUtils.isAppInstalled(context, "com.samsung.android.deviceidservice")) {
            // This logs through android.util.Log with a fixed tag rather than through Logger.
            Log.d("MTGPA_IDGetter", "This device is not support for getting device id.");
            callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT, null);
            return;
        }

        Intent intent = new Intent();
        // No action is set; the component alone identifies the service to bind.
        intent.setComponent(new ComponentName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService"));

        bindService(intent, new SamsungBinderCallback(this));
    }

}
