/*
 * Both entry points format the map through string concatenation, so a null map is logged as "null"
 * instead of causing a failure.
 */
package com.belmeno.mgpa.report;

import com.belmeno.mgpa.toolkit.util.LogUtil;

import java.util.HashMap;

/**
 * The SDK's reports, one log line each.
 */
public class ReportManager {
    private static final String TAG = "TGPA_Report";

    public static void reportVendorInfo(HashMap<String, String> info) {
        LogUtil.d(TAG, "vendor info " + info);
    }

    public static void report(ReportEventType type, HashMap<String, String> info) {
        LogUtil.d(TAG, type + " " + info);
    }
}
