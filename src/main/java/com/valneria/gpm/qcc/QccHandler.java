package com.valneria.gpm.qcc;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneria.gpm.apm.Constant;
import com.valneria.gpm.utils.DeviceInfoHelper;
import com.valneria.gpm.utils.GPMLogger;

/**
 * The device class from the downloaded rules, else the fallback ones, cached per key.
 */
class QccHandler {
    private final Context context;
    private final QccMatcher matcher;

    QccHandler(Context context, String appId, DeviceInfoHelper deviceInfoHelper) {
        this.context = context;
        this.matcher = new QccMatcher(context, deviceInfoHelper);
    }

    int checkDCLSByQcc(String qccKey, String preferClass, String downgradeReason) {
        GPMLogger.d("checkDCLSByQcc " + qccKey + ", downgrade: " + downgradeReason);
        SharedPreferences cache = context.getSharedPreferences(Constant.QCC_CACHE_FILE_SP, Context.MODE_PRIVATE);
        if (cache.contains(qccKey)) {
            return cache.getInt(qccKey, QccMatcher.NO_MATCH);
        }
        String config = QccMatcher.readFiles(context, Constant.APM_QCC_FILENAME_PRE_DOWNLOAD, Constant.APM_QCC_FINAL_FALLBACK);
        int deviceClass = config == null ? QccMatcher.NO_MATCH : matcher.match(config, qccKey);
        if (deviceClass == QccMatcher.NO_MATCH) {
            return QccMatcher.preferred(preferClass);
        }
        cache.edit().putInt(qccKey, deviceClass).apply();
        return deviceClass;
    }
}
