/*
 * Validates a local task's parameters, then posts a request built from them to the custom pipe
 * endpoint on the configured host from a pooled worker thread. The caller only gets a validation
 * code, because the network call, the callback and the report all happen later inside AsyncTask.
 * The worker wraps the outcome in a JSON object under "localTaskApi", hands it to the optional
 * VmpCallback, then reports type, command, timing and result through ReportBase.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomPipe implements ILocalTask {

    @Override
    public int exceuteLocalTask(LocalTaskParam localTaskParam, String taskUuid, VmpCallback vmpCallback) {
        int checkParamRet = checkParam(localTaskParam.param);
        if (checkParamRet!=ErrorCode.SUCCESS.getKey()) {
            return checkParamRet;
        }

        // The URL always uses https with the host from the base config and the fixed path
        // "enq/custompipe".
        String urlPath = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "enq/custompipe");

        AsyncTask async_task = new AsyncTask(urlPath, localTaskParam, taskUuid, vmpCallback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(async_task);

        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String,String> param) {
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e("ENQSDK", "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }

        // A cmdId must be present and at least two characters long, so "7" is rejected while "12"
        // passes.
        if ((null==param.get("cmdId")) || !param.containsKey("cmdId") || param.get("cmdId").length()<2) {
            LogUtil.e("ENQSDK", "no cmdId");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else {
            return ErrorCode.SUCCESS.getKey();
        }
    }

    /**
     * One instance is built for each queued call; it carries the URL, the raw task, its uuid and
     * the callback into the worker thread.
     */
    static class AsyncTask implements Runnable {
        String urlPath;
        LocalTaskParam rawData;
        String uuid;
        VmpCallback customPipeCallback;

        AsyncTask(String urlPath, LocalTaskParam rawData, String uuid, VmpCallback customPipeCallback) {
            this.urlPath = urlPath;
            this.rawData = rawData;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            JSONObject jResult = new JSONObject();
            JSONObject taskResult = new JSONObject();
            JSONObject customPipeResult = new JSONObject();
            // Starts at success; every later path that changes the outcome overwrites it before
            // the finally block reads it.
            int status_code = ErrorCode.SUCCESS.getKey();
            long startExecuteTime = System.currentTimeMillis();
            String status_msg = "";
            try {
                TransceiverManager.getInstance().refreshNetworkInfo();
                String requestData = (new CustomPipeReq(rawData.param)).generatePostParam();
                if (null == requestData) {
                    LogUtil.e("ENQSDK", "generate requestData failed");
                    status_code = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                    status_msg = "generate requestData failed";
                    // Returning here still runs the finally block, so the callback and report get
                    // ERROR_PARAM_REQ_INVALID with an empty data object.
                    return;
                }

                HttpUtil httpClient = new HttpUtil();
                // The connect limit of 1000 is kept tighter than the read limit of 3000 that
                // follows.
                httpClient.setmConnectTimeout(1000);
                httpClient.setmReadTimeout(3000);
                String response = httpClient.post(urlPath, requestData);
                if (null == response) {
                    status_code = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    status_msg = "no response from remote svr";
                    LogUtil.i("ENQSDK", "response:null");
                    // An empty string keeps a "result" key in the data on a null response; after
                    // an exception the data object stays empty.
                    customPipeResult.put("result", "");
                } else {
                    status_code = ErrorCode.SUCCESS.getKey();
                    customPipeResult.put("result", response);
                    LogUtil.i("ENQSDK", String.format("response:%s", response));
                }
            } catch (Exception e) {
                status_code = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                status_msg = e.toString();
                LogUtil.e("ENQSDK", String.format("Exception:%s", e.toString()));
            } finally {
                // Result is always passed to the callback and reported, whatever the outcome
                try {
                    taskResult.put("code", status_code);
                    taskResult.put("msg", status_msg);
                    taskResult.put("param", LocalTaskParam.generateJsonStr(rawData));
                    taskResult.put("data", customPipeResult);
                    taskResult.put("cmd", rawData.cmd);
                    jResult.put("localTaskApi", taskResult);

                    if (customPipeCallback!=null) {
                        customPipeCallback.notifySystemInfo(jResult.toString());
                    }

                    long endExecuteTime = System.currentTimeMillis();

                    HashMap<String, String> reportDict = new HashMap<String, String>();
                    reportDict.put("type", rawData.type);
                    reportDict.put("cmd", rawData.cmd);
                    reportDict.put("name", rawData.name);
                    reportDict.put("param", LocalTaskParam.generateJsonStr(rawData));
                    reportDict.put("taskUuid", this.uuid);
                    reportDict.put("invokeCode", "");
                    reportDict.put("executeCode", String.valueOf(status_code));
                    // Measured in milliseconds and covering the network refresh, the HTTP call and
                    // the callback; a start of 1000 and an end of 1450 give "450".
                    reportDict.put("executeTime", String.valueOf(endExecuteTime-startExecuteTime));
                    reportDict.put("executeResult", customPipeResult.toString());
                    ReportBase.getInstance().report2Tdm("localTaskApi", reportDict);
                } catch (Exception e) {
                    LogUtil.e("ENQSDK", String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
