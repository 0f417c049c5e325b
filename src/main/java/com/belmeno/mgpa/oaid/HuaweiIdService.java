/*
 * Gets the identifier in two stages. requestOaid first reads it from global system settings and
 * reports SUCCESS at once if it is present. Otherwise bindHuaweiService binds a service in the
 * first installed of the candidate packages. handleBinder is then reached through
 * HuaweiBinderCallback on its own thread and reads the ID over AIDL. The settings track-limit flag
 * and the service's isSupported value are only logged and never change the result.
 */
package com.belmeno.mgpa.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.belmeno.mgpa.device.ErrorCode;
import com.belmeno.mgpa.device.OaidGetter;
import com.belmeno.mgpa.oaid.aidl.OpenDeviceIdAidl;
import com.belmeno.mgpa.util.Logger;
import com.belmeno.mgpa.util.RomUtils;

public class HuaweiIdService extends BindingIdProvider {
    /**
     * 构造方法。
     *
     * @param context  传入 context
     * @param callback 传入 OaidGetter
     */
    public HuaweiIdService(Context context, OaidGetter callback) {
        super(context, callback);
    }

    /**
     * isSupported is a second remote call inside the try. If it throws, the oaid already read is
     * dropped and OAID_GET_EXCEPTION is reported instead.
     */
    final void handleBinder(IBinder binder) {
        try {
            OpenDeviceIdAidl openDeviceIdAidl = OpenDeviceIdAidl.OpenDeviceIdStub.asInterface(binder);

            String oaid = openDeviceIdAidl.getOaid();

            Logger.logDebug("huawei device limit status: " + openDeviceIdAidl.isSupported() + " , oaid: " + oaid);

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

    /**
     * Returns null below API 24 (N) or when the lookup throws. Settings.Global.getString also
     * returns null for a missing key, and that null is what sends requestOaid on to the service
     * path.
     */
    private String getSettingOaid() {
        String oaid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oaid;
    }

    /**
     * parseBoolean is true only for the text "true" in any letter case, so a missing key (null) or
     * any other value reads as false. Exceptions from this lookup are not caught here and pass out
     * of requestOaid.
     */
    private boolean isTrackLimited() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String r = Settings.Global.getString(context.getContentResolver(), "pps_track_limit");
            return Boolean.parseBoolean(r);
        }

        return false;
    }

    public void requestOaid() {
        boolean trackLimited = isTrackLimited();
        String mOaid = getSettingOaid();

        Logger.logDebug("get device id by setting, limit: " + trackLimited + " , oaid: " + mOaid);

        // Only null triggers the service fallback. An empty settings value is still reported as
        // SUCCESS, whereas handleBinder maps an empty ID to OAID_GET_NULL.
        if (mOaid != null) {
            Logger.logInfo("get huawei device id by setting success!");
            callback.onResult(ErrorCode.SUCCESS, mOaid);
            return;
        }

        this.bindHuaweiService();
    }

    public void bindHuaweiService() {
        Logger.logInfo("get huawei device id by setting failed! now try service.");

        // Chooses com.huawei.hwid if it is installed, otherwise com.huawei.hwid.tv if that is
        // installed, otherwise com.huawei.hms without checking for it. For example, a device with
        // only the tv package binds into com.huawei.hwid.tv.
        String packageName = RomUtils.isAppInstalled(context, "com.huawei.hwid")
                ? "com.huawei.hwid"
                : RomUtils.isAppInstalled(context, "com.huawei.hwid.tv") ? "com.huawei.hwid.tv" : "com.huawei.hms";

        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage(packageName);

        bindService(intent, new HuaweiBinderCallback(this));
    }
}
