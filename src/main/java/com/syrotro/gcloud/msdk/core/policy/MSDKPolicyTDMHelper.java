/*
 * Sends policy-screen events to a TDataMaster instance located by reflection, and switches
 * device-info collection on or off. The static block loads the native library, and a failure sets
 * tdmReportDisabled, which makes the TDM parts of enableDeviceInfo, reportEvent and enableReport
 * return early. init reassigns that flag from the activity's meta-data, replacing any value set by
 * the library load. It then initializes TDM and enables reporting. Every call fetches the instance
 * again through getInstance, and reflection failures are logged rather than thrown.
 */
package com.syrotro.gcloud.msdk.core.policy;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * MSDK MSDKPolicyTDMHelper class
 */
public class MSDKPolicyTDMHelper {
    /**
     * The source id passed as the first argument of every reportEvent call.
     */
    private static final int TDM_SRC_ID = 2003;
    private static final String TDM_CLASS_NAME = "com.tdatamaster.tdm.TDataMaster";

    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";
    private static final String MSDK_POLICY_ACTIVITY_EVENT_KEY = "action";
    private static final String MSDK_POLICY_TDM_REPORT_DISABLE = "MSDK_POLICY_TDM_REPORT_DISABLE";

    private static final String MSDK_SENSITIVE_CLASS_NAME = "com.syrotro.gcloud.msdk.api.sensitive.MSDKSensitive";
    /**
     * Shared gate for all TDM calls. It is set true by a failed library load, by any
     * getTDMInstance failure or by meta-data, and only initTDM assigns it back from meta-data.
     */
    private static boolean tdmReportDisabled = false;

    static {
        try {
            // Runs once, when the class is first initialized. Throwable is caught so that an
            // UnsatisfiedLinkError does not break class initialization.
            System.loadLibrary("TDataMaster");
        } catch (Throwable e) {
            tdmReportDisabled = true;
            MSDKPolicyLog.w("load TDM failed : " + e.getMessage());
        }
    }

    private static Object getTDMInstance() {
        Object tdm = null;

        try {
            // getInstance is static, so it is invoked with a null receiver. A failure here
            // disables reporting until initTDM rereads the meta-data.
            tdm = Class.forName(TDM_CLASS_NAME).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            tdmReportDisabled = true;
            MSDKPolicyLog.w("get TDM failed : " + e.getMessage());
        }

        return tdm;
    }

    /**
     * tdm initialization
     */
    public static void init(Context activity) {
        boolean ret = initTDM(activity);

        // Reporting is enabled only after initialize has been invoked successfully.
        if (ret) {
            enableReport(true);
        }
    }

    private static boolean initTDM(Context activity) {
        // getBoolean defaults to false when the key is missing, so reporting stays on unless the
        // meta-data disables it.
        tdmReportDisabled = MSDKPolicyHelper.getMetaDataInActivity(activity).getBoolean(MSDK_POLICY_TDM_REPORT_DISABLE);
        MSDKPolicyLog.d(MSDK_POLICY_TDM_REPORT_DISABLE + " : " + tdmReportDisabled);

        if (tdmReportDisabled) {
            return false;
        }

        MSDKPolicyLog.i("initTDM start");

        try {
            Object tdm = getTDMInstance();

            if (tdm != null) {
                Method m = tdm.getClass().getMethod("initialize");
                m.invoke(tdm);

                return true;
            } else {
                MSDKPolicyLog.d(" tdm is null");
            }

        } catch (Exception e) {
            MSDKPolicyLog.w(e.getMessage() != null ? e.getMessage() : "failed with invocation of initialize");
        }

        return false;
    }

    /**
     * tdm enable devic info
     */
    public static void enableDeviceInfo(boolean enabled) {
        try {
            MSDKPolicyLog.i("enable device info : " + enabled);

            // The sensitive-info switch is attempted first and regardless of tdmReportDisabled, so
            // it is applied even when TDM reporting is off.
            Class<?> classObj = Class.forName(MSDK_SENSITIVE_CLASS_NAME);
            classObj.getMethod("setCouldCollectSensitiveInfo", boolean.class).invoke(null, enabled);
        } catch (Exception e) {
            MSDKPolicyLog.i("enable v3 device info failed : " + e.getMessage());
        }

        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i("enableDeviceInfo start with " + enabled);

        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method m = tdm.getClass().getMethod("enableDeviceInfo", boolean.class);
                m.invoke(tdm, enabled);
            } else {
                MSDKPolicyLog.d(" tdm is null");
            }

        } catch (Exception e) {
            MSDKPolicyLog.w(e.getMessage() != null ? e.getMessage() : "failed with invocation of enableDeviceInfo");
        }
    }

    /**
     * tdm report event
     */
    public static void reportEvent(Map<String, String> evenInfo) {
        if (tdmReportDisabled) {
            return;
        }

        // A null map throws NullPointerException here, outside the try block.
        MSDKPolicyLog.i("reportEvent start with srcID: " + TDM_SRC_ID + " evenInfo: " + evenInfo.toString());

        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method m = tdm.getClass().getMethod("reportEvent", int.class, String.class, Map.class);
                // The event name is always MSDK_POLICY_ACTIVITY_EVENT; for example,
                // getEventMap("open") supplies {action=open}.
                m.invoke(tdm, TDM_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, evenInfo);
            } else {
                MSDKPolicyLog.d("tdm is null");
            }

        } catch (Exception e) {
            MSDKPolicyLog.w(e.getMessage() != null ? e.getMessage() : "failed with invocation of reportEvent");
        }
    }

    /**
     * tdm event enable
     */
    public static void enableReport(boolean isEnable) {
        if (tdmReportDisabled) {
            return;
        }

        MSDKPolicyLog.i("enableReport start with " + isEnable);
        try {
            Object tdm = getTDMInstance();

            if (tdm != null) {
                Method m = tdm.getClass().getMethod("enableReport", boolean.class);
                m.invoke(tdm, isEnable);
            } else {
                MSDKPolicyLog.d("tdm is null");
            }

        } catch (Exception e) {
            MSDKPolicyLog.w(e.getMessage() != null ? e.getMessage() : "failed with invocation of enableReport");
        }
    }

    /**
     * build tdm event map
     */
    public static Map<String, String> getEventMap(String action) {
        // Builds a new map on each call, holding the single key "action".
        Map<String, String> actionMap = new HashMap();
        actionMap.put(MSDK_POLICY_ACTIVITY_EVENT_KEY, action);

        return actionMap;
    }
}
