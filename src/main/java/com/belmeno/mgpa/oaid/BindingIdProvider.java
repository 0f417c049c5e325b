/*
 * Binds to a vendor identifier service and passes the resulting binder to a caller-supplied
 * BinderCallback, reporting bind problems through the inherited result callback. Each bindService
 * call creates a fresh OaidServiceConnection that forwards the binder once the system connects.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.util.Logger;

class BindingIdProvider  extends IdServiceBase {

    public BindingIdProvider (Context context, OaidGetter callback){
        super(context, callback);
    }

    /**
     * A true result only means the bind was accepted, and the binder arrives later. A false result
     * or a thrown error is reported at once with a null id, and BinderCallback then never fires.
     */
    public void bindService(Intent intent,BinderCallback callback) {
        ServiceConnection conn = new OaidServiceConnection(this, callback);
        try {
            boolean result = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            if (result) {
                Logger.logInfo("bind vendor service success!");
            } else {
                Logger.logDebug("bind vendor service failed! maybe this device is not support to get device id.");
                this.callback.onResult(ErrorCode.OAID_SERVICE_BIND_FAILED, null);
            }
        } catch (Throwable thr) {
            Logger.logException("bind oaid service exception!", thr);
            this.callback.onResult(ErrorCode.OAID_SERVICE_BIND_EXCEPTION, null);
        }
    }

    public interface  BinderCallback {
        void onBinderReady(IBinder binder);
    }
}
