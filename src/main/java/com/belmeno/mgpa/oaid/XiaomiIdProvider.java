/*
 * Gets the identifier from a vendor class loaded by reflection and reports it through the
 * inherited result callback. The constructor resolves the class, an instance and its
 * getOAID(Context) method once. requestOaid then checks that all three exist and invokes the
 * method on each call. A missing lookup, an empty result and a thrown error each map to their own
 * error code, and the id is passed only on success.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.util.Logger;

import java.lang.reflect.Method;

public class XiaomiIdProvider extends IdServiceBase {
    private Class idProviderClass;
    private Object idProviderInstance;
    private Method getOaidMethod;

    public XiaomiIdProvider(Context context, OaidGetter callback) {
        super(context, callback);
        initProvider();
    }

    // Looks up the vendor id provider by reflection; it only exists on supported devices.
    private void initProvider() {
        try {
            this.idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            this.idProviderInstance = idProviderClass.newInstance();
            this.getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {
            Logger.logException("This device is not support for getting xiaomi device id.", e);
        }
    }

    /**
     * False if any step of initProvider threw. Fields assigned before the failure keep their
     * values and later ones stay null, so a class that loads but cannot be instantiated still
     * fails here.
     */
    private boolean isSupported() {
        return this.idProviderClass != null
            && this.idProviderInstance != null
            && this.getOaidMethod != null;
    }

   public void requestOaid() {
        if (!isSupported()) {
            this.callback.onResult(ErrorCode.VENDOR_NOT_SUPPORT,null);
            return;
        }
        try {
            String oaid = (String) this.getOaidMethod.invoke(this.idProviderInstance, this.context);
            // A null and an empty string are both reported as no id.
            if (TextUtils.isEmpty(oaid)) {
                this.callback.onResult(ErrorCode.OAID_GET_NULL,null);
                return;
            }

            this.callback.onResult(ErrorCode.SUCCESS,oaid);
        } catch (Throwable ex) {
            Logger.logDebug("get device id exception!", ex);
            this.callback.onResult(ErrorCode.OAID_GET_EXCEPTION,null);
        }
    }
}
