package com.valneria.gpm.qcc;

import android.content.Context;

import com.valneria.gpm.apm.Constant;
import com.valneria.gpm.utils.DeviceInfoHelper;
import com.valneria.gpm.utils.GPMLogger;

/**
 * The device class from the rules as they are now, with no cache; without rule files the app's
 * own rules asset is read.
 */
class QccHandlerSync {
    private final Context context;
    private final String appId;
    private final QccMatcher matcher;

    QccHandlerSync(Context context, String appId, DeviceInfoHelper deviceInfoHelper) {
        this.context = context;
        this.appId = appId;
        this.matcher = new QccMatcher(context, deviceInfoHelper);
    }

    int checkDCLSByQccSync(String qccKey, String preferClass, String downgradeReason) {
        GPMLogger.d("checkDCLSByQccSync " + qccKey + ", downgrade: " + downgradeReason);
        if (preferClass == null) {
            return QccMatcher.NO_MATCH;
        }
        String config = QccMatcher.readFiles(context, Constant.APM_QCC_FILENAME_PRE_DOWNLOAD, Constant.APM_QCC_FINAL_FALLBACK);
        if (config == null) {
            config = QccMatcher.readAsset(context, Constant.QUALITY_CONTROL_PREFIX + appId);
        }
        int deviceClass = config == null ? QccMatcher.NO_MATCH : matcher.match(config, qccKey);
        return deviceClass != QccMatcher.NO_MATCH ? deviceClass : QccMatcher.preferred(preferClass);
    }
}
