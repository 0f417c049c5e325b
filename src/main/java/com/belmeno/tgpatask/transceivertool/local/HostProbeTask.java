/*
 * Subclasses supply probe. exceuteLocalTask checks the context and host synchronously and returns
 * the error code at once on failure. Otherwise it returns SUCCESS while run executes probe on the
 * cached pool. run then sends one callback message and one report, both built from the same code
 * and data.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A local probe of a "host": checked, run on the pool, its data sent to the callback and reported,
 * as the custom pipe does.
 */
abstract class HostProbeTask implements ILocalTask {

    /** The probe's data for the callback. */
    abstract JSONObject probe(HashMap<String, String> param) throws Exception;

    @Override
    public int exceuteLocalTask(LocalTaskParam localTaskParam, String taskUuid, VmpCallback vmpCallback) {
        // Returned synchronously, so the caller learns of bad input at once; the probe's own
        // result arrives later through the callback.
        int checked = checkParam(localTaskParam.param);
        if (checked != ErrorCode.SUCCESS.getKey()) {
            return checked;
        }
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(() -> run(localTaskParam, taskUuid, vmpCallback));
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> param) {
        // Initialisation is checked before the host, so an uninitialised SDK returns
        // ERROR_DATA_INIT_INVALID (3) even when the host is valid.
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e("ENQSDK", "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        String host = param.get("host");
        // An empty host is treated like a missing one and gives ERROR_PARAM_TASK_INVALID (1).
        return host == null || host.isEmpty() ? ErrorCode.ERROR_PARAM_TASK_INVALID.getKey() : ErrorCode.SUCCESS.getKey();
    }

    private void run(LocalTaskParam task, String uuid, VmpCallback callback) {
        long start = System.currentTimeMillis();
        int code = ErrorCode.SUCCESS.getKey();
        String msg = "";
        // Starts empty so that a failing probe still sends and reports an empty data object.
        JSONObject data = new JSONObject();
        try {
            data = probe(task.param);
        } catch (Exception e) {
            // Any probe exception becomes ERROR_TASK_FAIL_UNKNOWN (15), with the exception's text
            // as msg; nothing is rethrown onto the pool.
            code = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            msg = e.toString();
        }
        try {
            // The callback payload is {"localTaskApi":{code,msg,param,data,cmd}}, where param is
            // the request re-serialised as a string, not a nested object.
            JSONObject result = new JSONObject().put("code", code).put("msg", msg)
                    .put("param", LocalTaskParam.generateJsonStr(task)).put("data", data).put("cmd", task.cmd);
            if (callback != null) {
                callback.notifySystemInfo(new JSONObject().put("localTaskApi", result).toString());
            }
        } catch (Exception e) {
            // A failure while building or sending the callback skips the callback but not the
            // report below.
            LogUtil.e("ENQSDK", String.format("Exception:%s", e));
        }
        HashMap<String, String> report = new HashMap<>();
        report.put("type", task.type);
        report.put("cmd", task.cmd);
        report.put("name", task.name);
        report.put("param", LocalTaskParam.generateJsonStr(task));
        report.put("taskUuid", uuid);
        report.put("invokeCode", "");
        report.put("executeCode", String.valueOf(code));
        // Elapsed milliseconds cover the probe and the callback; e.g. a start at 1000 and an end
        // at 1250 give "250".
        report.put("executeTime", String.valueOf(System.currentTimeMillis() - start));
        report.put("executeResult", data.toString());
        ReportBase.getInstance().report2Tdm("localTaskApi", report);
    }

    /**
     * A missing, null or non-numeric value falls back to def, since Integer.parseInt throws on all
     * of them; e.g. "abc" with def 5 gives 5.
     */
    static int intParam(HashMap<String, String> param, String key, int def) {
        try {
            return Integer.parseInt(param.get(key));
        } catch (Exception e) {
            return def;
        }
    }
}
