/*
 * Uploads a file that lies inside the app's own package path. The public entry validates the
 * filename on the caller's thread, then queues a Runnable on a cached thread pool. That Runnable
 * asks the configured host for upload credentials, zips the file to a per-task path, PUTs the zip
 * to the storage host named in the reply and deletes it. The credentials are held in fields that
 * parseResp must fill before the upload reads them, and TaskConfig turns the token reply into a
 * code and a string map. A finally block sends the outcome as JSON to the callback and reports it.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile implements ILocalTask {
    @Override
    public int exceuteLocalTask(LocalTaskParam paramRawData, String taskUuid, VmpCallback callback) {
        // Parameter errors are returned synchronously and the callback is not invoked; a success
        // return only means the upload was queued, and its real outcome arrives later through the
        // callback.
        int err = this.checkParam(paramRawData.param);
        if (err != ErrorCode.SUCCESS.getKey()) {
            return err;
        }
        // The token endpoint is always reached over https on the configured base host, with the
        // fixed path enq/getfiletoken.
        String path = String.format("https://%s/%s",
                TransceiverManager.getInstance().getBaseConfig().getHost(), "enq/getfiletoken");
        AsyncTask task =
                new AsyncTask(path, paramRawData, taskUuid, callback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(task);

        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> params) {
        // The app context is needed twice: here for the package name, and later in run to locate
        // the external files directory for the temporary zip.
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e("ENQSDK", "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // Names shorter than two characters are rejected, so "a" fails with
        // ERROR_PARAM_TASK_INVALID.
        if (params.get("filename") == null
                || params.get("filename").length() < 2) {
            LogUtil.e("ENQSDK", "no filename");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        if(!isInPackagePath(params.get("filename"),
                TransceiverManager.getInstance().getAppContext().getPackageName())
                ){
            LogUtil.e("ENQSDK", "can not upload other app data");
            return ErrorCode.ERROR_PRIVATE_FILE.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Canonicalizing first resolves ".." and symlinks, so a relative escape cannot pass on a
     * literal match. The path is accepted when any "/"-separated segment equals the package name,
     * at any depth. For example, "/data/data/com.example.app/files/a.txt" with package
     * "com.example.app" splits into "", "data", "data", "com.example.app", "files", "a.txt" and
     * matches. An IOException during canonicalization yields false, which rejects the file.
     */
    private static boolean isInPackagePath(String filename, String packageName) {
        try {
            String canonical = new File(filename).getCanonicalPath();
            for (String segment : canonical.split("/")) {
                if (segment.equals(packageName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtil.e("ENQSDK", e.toString());
        }
        return false;
    }

    static class AsyncTask implements Runnable {
        private String urlPath;
        /**
         * Starts as success; each failure path overwrites it before leaving the loop, and the
         * finally block reports whatever value it holds.
         */
        private int resCode = ErrorCode.SUCCESS.getKey();
        private LocalTaskParam rawData;
        private String uuid;

        /**
         * Stay null until parseResp succeeds; the upload step uses them only after that check.
         */
        private String cosUrl;
        private String cosAccessCode;

        private VmpCallback customPipeCallback;

        AsyncTask(String path, LocalTaskParam paramRawData, String taskUuid, VmpCallback cb) {
            this.urlPath = path;
            this.rawData = paramRawData;
            this.uuid = taskUuid;
            this.customPipeCallback = cb;
        }

        @Override
        public void run() {
            JSONObject root = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject result = new JSONObject();

            // Marks the start of the whole run so that the reported executeTime covers the token
            // request, the compression and the upload.
            long startTime = System.currentTimeMillis();
            String msg = "";
            String srcFile = rawData.param.get("filename");
            try {
                // The single-pass loop lets each failed step break straight to the shared
                // reporting in finally, without nested ifs.
                do {
                    if (!FileUtil.checkFileExsits(srcFile)) {
                        LogUtil.e("ENQSDK", "src file is not existed");
                        resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                        msg = "src file is not existed";
                        break;
                    }

                    // Working on a copy keeps the added filesize and md5 out of rawData.param,
                    // which is later serialized into the callback JSON and the report.
                    HashMap<String, String> postParam = new HashMap<>(rawData.param);
                    postParam.put("filesize", String.valueOf(FileUtil.getFileSize(srcFile)));
                    postParam.put("md5", CosSigUtil.getFileMD5(srcFile));
                    TransceiverManager.getInstance().refreshNetworkInfo();
                    CustomPipeReq req =
                            new CustomPipeReq(postParam);

                    final String data2Send = req.generatePostParam();
                    if (data2Send == null) {
                        LogUtil.e("ENQSDK", "generate requestData failed");
                        resCode = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                        msg = "generate requestData failed";
                        break;
                    }
                    LogUtil.i("ENQSDK", String.format("request remote server Data:%s", data2Send));

                    HttpUtil httpUtil = new HttpUtil();
                    // The token request is kept short, with a 1 s connect and a 3 s read timeout;
                    // the upload below gets 3 s for each.
                    httpUtil.setmConnectTimeout(1000);
                    httpUtil.setmReadTimeout(3000);
                    String resp = httpUtil.post(this.urlPath, data2Send);
                    if (resp == null) {
                        LogUtil.e("ENQSDK", "remote server response:null");
                        resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                        msg = "no response from remote svr";
                        break;
                    }

                    // the response carries the upload credentials, so its content is not logged
                    LogUtil.i("ENQSDK", "remote server response received");
                    // On success this sets cosUrl and cosAccessCode, which putFile depends on.
                    if (!parseResp(resp)) {
                        LogUtil.e("ENQSDK", "remote server invalid response");
                        resCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
                        msg = "invalid response";
                        break;
                    }

                    // The temporary zip goes under the app's external files directory, in
                    // ENQSDK/upload, which must exist before compression.
                    String tmpPath = String.format("%s/%s",
                            FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext()), "ENQSDK/upload");
                    if (!FileUtil.createDirs(tmpPath)) {
                        LogUtil.e("ENQSDK", "create dir failed");
                        resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                        msg = "create dir failed";
                        break;
                    }
                    // The zip name includes the task uuid, so tasks with distinct uuids never
                    // share a file; an existing zip with the same name aborts the task instead of
                    // being overwritten.
                    String zipPath = String.format("%s/uploadFile_%s.zip", tmpPath, uuid);
                    boolean boolret = FileUtil.checkFileExsits(zipPath);
                    if (boolret) {
                        LogUtil.e("ENQSDK", "zipfile has been existed");
                        resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                        msg = "create dir failed";
                        break;
                    }

                    boolret = FileUtil.compress(srcFile, zipPath);
                    if (!boolret) {
                        LogUtil.e("ENQSDK", "zipfile has been existed");
                        resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                        msg = "create dir failed";
                        break;
                    }
                    HttpUtil fileUpload = new HttpUtil();
                    fileUpload.setmReadTimeout(3000);
                    fileUpload.setmConnectTimeout(3000);
                    // The zip is deleted right after the PUT, whatever status comes back. A status
                    // of 0 is treated as no response, 200 as success, and any other status as an
                    // authorization failure.
                    int code = fileUpload.putFile(this.cosUrl, this.cosAccessCode, zipPath);
                    FileUtil.deleteFile(zipPath);
                    if (code == 0) {
                        resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                        msg = "cosServer resp is null";
                        LogUtil.d("ENQSDK", "cosServer resp is null");
                    } else if (code == 200) {
                        resCode = ErrorCode.SUCCESS.getKey();
                        msg = "";
                        LogUtil.d("ENQSDK", "uplod file to cos, ok");
                    } else {
                        resCode = ErrorCode.ERROR_AUTH_COS.getKey();
                        msg = "cosServer response: auth fail";
                        LogUtil.e("ENQSDK", "cosServer response: auth fail");
                    }
                } while (false);
            } catch (Exception ec) {
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = ec.toString();
                LogUtil.e("ENQSDK", String.format("Exception:%s", ec.toString()));
            } finally {
                // every outcome is passed to the callback and reported
                try {
                    // The callback receives {"localTaskApi": {"code", "msg", "param", "data":
                    // {"result"}, "cmd"}}, where "code" is the number and "result" is the same
                    // code as a string.
                    result.put("result", String.valueOf(resCode));
                    data.put("code", resCode);
                    data.put("msg", msg);
                    data.put("param", LocalTaskParam.generateJsonStr(rawData));
                    data.put("data", result);
                    data.put("cmd", rawData.cmd);
                    root.put("localTaskApi", data);
                    if (this.customPipeCallback != null) {
                        this.customPipeCallback.notifySystemInfo(root.toString());
                    }

                    // The report repeats the task identity and the outcome; executeTime is the
                    // elapsed wall time in milliseconds since startTime.
                    long endTime = System.currentTimeMillis();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("type", rawData.type);
                    params.put("cmd", rawData.cmd);
                    params.put("name", rawData.name);
                    params.put("param", LocalTaskParam.generateJsonStr(rawData));
                    params.put("taskUuid", this.uuid);
                    params.put("invokeCode", "");
                    params.put("executeCode", String.valueOf(resCode));
                    params.put("executeTime", String.valueOf(endTime - startTime));
                    params.put("executeResult", result.toString());
                    ReportBase.getInstance().report2Tdm("localTaskApi", params);
                } catch (Exception ec) {
                    LogUtil.e("ENQSDK", String.format("Exception:%s", ec.toString()));
                    ec.printStackTrace();
                }
            }
        }

        private boolean parseResp(String resp) {
            boolean ret = true;
            if (resp == null) {
                return false;
            }

            try {
                TaskConfig config = new TaskConfig();
                if (!config.parseJson(new JSONObject(resp))) {
                    return false;
                }
                if (config.code != 0) {
                    return false;
                }

                cosAccessCode = config.data.get("authCodes");
                cosUrl = config.data.get("cosHost");
                if (cosAccessCode == null || cosAccessCode.length() < 2
                        || cosUrl == null || cosUrl.length() < 2) {
                    return false;
                }
                cosUrl = String.format("https://%s", cosUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }
    }

    /**
     * Holds the parsed token reply. Its code defaults to -1, so a reply that fails to parse can
     * never look like the 0 that parseResp requires.
     */
    static class TaskConfig {
        int code = -1;
        String message = "";
        HashMap<String, String> data = new HashMap<String, String>();

        /**
         * The keys "code", "errmsg" and "data" must all be present, or a JSONException makes the
         * method return false, with fields set before the failing key kept. Entries in data whose
         * value is JSON null are skipped, so a null authCodes reads back as missing.
         */
        boolean parseJson(JSONObject object) {
            boolean ret = true;
            try {
                code = object.getInt("code");
                message = object.getString("errmsg");

                final JSONObject infoData = object.getJSONObject("data");
                final Iterator<String> iter = infoData.keys();
                while (iter.hasNext()) {
                    final String key = iter.next();
                    if (!infoData.isNull(key)) {
                        final String val = infoData.getString(key);
                        data.put(key, val);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("ENQSDK", e.toString());
                ret = false;
            }

            return ret;
        }
    }
}
