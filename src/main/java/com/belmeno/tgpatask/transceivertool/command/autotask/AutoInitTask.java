/*
 * Posts the scene to the cloud host's enq/tasklist path, then turns each listed entry into a
 * PingTask or SysLogTask queued on TransceiverManager. The request body comes from CustomPipeReq.
 * The reply must carry code 0 and a tasks array, and entries rejected by TaskCacheManager are
 * skipped. The outcome is written to status, errorCode and the result map, which carries task_num
 * and event_code.
 */
package com.belmeno.tgpatask.transceivertool.command.autotask;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.command.detectnet.PingTask;
import com.belmeno.tgpatask.transceivertool.command.syslog.SysLogTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.TaskCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fetches the scene's task list from the cloud host and queues its ping and syslog tasks.
 */
public class AutoInitTask extends TNetCommandTask {

    public AutoInitTask(String name, long taskid, String type, HashMap<String, String> params, String scene) {
        this.name = name;
        this.taskID = taskid;
        this.type = type;
        this.taskScene = scene;
        // params is copied, so later changes to the caller's map do not reach this task; a null
        // map throws a NullPointerException here.
        this.data = new HashMap<>(params);
        this.result = new HashMap<>();
        result.put("taskScene", scene);
    }

    @Override
    public void executeTask() {
        TransceiverManager manager = TransceiverManager.getInstance();
        // The time is stamped before the request, so it records the attempt even when the request
        // fails.
        manager.lastQueryTaskCloudTime = System.currentTimeMillis();
        HashMap<String, String> request = new HashMap<>();
        request.put("scene", taskScene);
        String body = new CustomPipeReq(request).generatePostParam();
        String answer = body == null ? null
                : new HttpUtil().post(String.format("https://%s/%s", manager.getBaseConfig().getHost(), "enq/tasklist"), body);
        if (answer == null) {
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
        } else {
            try {
                JSONObject json = new JSONObject(answer);
                // A non-zero code, a missing field or a malformed entry all jump to the catch,
                // which marks the whole task FAILED with ERROR_HTTP_RESP_INVALID. Tasks queued
                // before the bad entry stay queued.
                if (json.getInt("code") != 0) {
                    throw new IllegalStateException("task list code " + json.getInt("code"));
                }
                JSONArray tasks = json.getJSONArray("tasks");
                int added = 0;
                for (int i = 0; i < tasks.length(); i++) {
                    TNetCommandTask task = createTask(tasks.getJSONObject(i));
                    if (task != null) {
                        manager.addTaskList(-1, task);
                        added++;
                    }
                }
                status = TaskStatus.DONE.getKey();
                // task_num counts only the tasks actually queued; e.g. three entries, one of an
                // unknown type and one rejected by the cache, give "1".
                result.put("task_num", String.valueOf(added));
            } catch (Exception e) {
                LogUtil.e("ENQSDK", "task list: " + e);
                status = TaskStatus.FAILED.getKey();
                errorCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
            }
        }
        // event_code is written on every path; on success errorCode still holds SUCCESS, so the
        // text is "0".
        result.put("event_code", String.valueOf(errorCode));
    }

    /** A task of a known type not queued before; else null. */
    private TNetCommandTask createTask(JSONObject json) throws Exception {
        // taskid and type are required, because getLong and getString throw when they are absent.
        // name falls back to the type, and each param value is stored as a string.
        long id = json.getLong("taskid");
        String taskType = json.getString("type");
        String taskName = json.optString("name", taskType);
        HashMap<String, String> params = new HashMap<>();
        JSONObject param = json.optJSONObject("param");
        if (param != null) {
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, param.optString(key));
            }
        }
        // The type is put in after param is copied, so a "type" key inside param is overwritten.
        params.put("type", taskType);
        if (!"ping".equals(taskType) && !"syslog".equals(taskType)) {
            LogUtil.i("ENQSDK", "unknown task type " + taskType);
            return null;
        }
        // Cache registration happens only for accepted types; when addTask returns false, the
        // entry is dropped without being queued.
        if (!TaskCacheManager.getInstance().addTask(String.valueOf(id))) {
            return null;
        }
        // The constructors receive the fixed type strings, so each task's type matches the filter
        // above.
        return "ping".equals(taskType) ? new PingTask(taskName, id, "ping", params, taskScene)
                : new SysLogTask(taskName, id, "syslog", params, taskScene);
    }
}
