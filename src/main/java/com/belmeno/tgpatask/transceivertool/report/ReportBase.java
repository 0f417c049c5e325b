/*
 * Shared reporter whose telemetry target is found by reflection in init; before init, or when that
 * class is absent, tdm stays null and report2Tdm only logs. upload2Tdm works apart from it: it
 * checks the method tag and the file, PUTs through HttpUtil and maps the status to an ErrorCode.
 */
package com.belmeno.tgpatask.transceivertool.report;

import android.os.Build;

import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reports go to the log and, when the game has it, to the TDM telemetry SDK; files go up by PUT.
 */
public class ReportBase {
    private static final ReportBase INSTANCE = new ReportBase();
    private static final int TDM_SRC_ID = 1005;
    /**
     * volatile so a report on another thread sees the instance stored by init.
     */
    private volatile Object tdm;

    public static ReportBase getInstance() {
        return INSTANCE;
    }

    public void init() {
        try {
            tdm = Class.forName("com.tdatamaster.tdm.TDataMaster").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            LogUtil.i("ENQSDK", "no TDM: " + e);
        }
    }

    public void report2Tdm(String event, Map<String, String> info) {
        LogUtil.i("ENQSDK", "report " + event + " " + info);
        // Read once into a local so the null check and the call use the same instance.
        Object target = tdm;
        if (target == null) {
            return;
        }
        try {
            // The method is looked up on every call; any reflection or call failure is logged and
            // that report is dropped.
            Method report = target.getClass().getMethod("reportEvent", int.class, String.class, Map.class);
            report.invoke(target, TDM_SRC_ID, event, info);
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "report to TDM failed: " + e);
        }
    }

    public String getModel() {
        return Build.MODEL;
    }

    /** Uploads a zip by PUT; the method must be "tdm-binary". */
    public int upload2Tdm(String zipFile, String destName, String url, String authCode, String method) {
        if (!"tdm-binary".equals(method)) {
            return ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
        }
        if (!FileUtil.checkFileExsits(zipFile)) {
            return ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
        }
        LogUtil.i("ENQSDK", "upload " + destName + " to " + url);
        int status = new HttpUtil().putFile(url, authCode, zipFile);
        if (status >= 200 && status < 300) {
            return ErrorCode.SUCCESS.getKey();
        }
        // putFile gives 0 when no answer came, e.g. a connect failure; any other non-2xx, such as
        // 403, maps to the invalid-response code.
        return status == 0 ? ErrorCode.ERROR_HTTP_RESP_NULL.getKey() : ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
    }
}
