/*
 * Reads an identifier over AIDL from a service found by action and package. bindService sends the
 * intent to the inherited bindService with a CreatorBinderCallback. That callback forwards the
 * binder to handleBinder, which calls getOaid and reports the result to the OaidGetter.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.IdsSupplierAidl;
import com.belmeno.mgpa.util.Logger;

public class CreatorIdService extends BindingIdProvider {
    public CreatorIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * The proxy comes from asInterface. An empty or null ID gives OAID_GET_NULL, and an exception
     * thrown anywhere in the try gives OAID_GET_EXCEPTION after it is logged.
     */
    final void handleBinder(IBinder binder) {
        try {
            IdsSupplierAidl idsSupplierStub = IdsSupplierAidl.IdsSupplierStub.asInterface(binder);
            String creatorDeviceId = idsSupplierStub.getOaid();

            if (TextUtils.isEmpty(creatorDeviceId)) {
                callback.onResult(ErrorCode.OAID_GET_NULL, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, creatorDeviceId);
            }
        } catch (Exception e) {
            Logger.logException("get device id exception!", e);
            callback.onResult(ErrorCode.OAID_GET_EXCEPTION, null);
        }
    }

    public void bindService() {
        // No class is named, so the system picks whichever service in that package handles the
        // action.
        Intent intent = new Intent("android.service.action.msa");
        intent.setPackage("com.android.creator");

        bindService(intent, new CreatorBinderCallback(this));
    }
}
