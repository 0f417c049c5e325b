package com.valneria.gpm.qcc;

import android.content.Context;

import com.valneria.gpm.utils.DeviceInfoHelper;
import com.valneria.gpm.utils.GPMLogger;

/**
 * The device class from rules the caller hands in as JSON.
 */
class QccHandlerString {
    private final QccMatcher matcher;

    QccHandlerString(Context context, DeviceInfoHelper deviceInfoHelper) {
        this.matcher = new QccMatcher(context, deviceInfoHelper);
    }

    int checkDCLSByString(String configName, String qccSchemeKey, String qccClassJson, String downgradeReason) {
        GPMLogger.d("checkDCLSByString " + configName + ", downgrade: " + downgradeReason);
        if (qccSchemeKey == null || qccClassJson == null) {
            return QccMatcher.NO_MATCH;
        }
        return matcher.match(qccClassJson, qccSchemeKey);
    }
}
