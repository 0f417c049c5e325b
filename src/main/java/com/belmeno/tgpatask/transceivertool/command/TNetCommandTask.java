package com.belmeno.tgpatask.transceivertool.command;

import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;

/**
 * A network task from the cloud: its parameters (data), its result, its status and error code.
 * The task loop checks it, runs it at most three times, reports it once it is done or failed.
 */
public abstract class TNetCommandTask {
    private static final int MAX_EXECUTE_NUM = 3;

    public int status = TaskStatus.TODO.getKey();
    public long taskID;
    protected String name;
    protected String type;
    protected String taskScene;
    protected HashMap<String, String> data;
    protected HashMap<String, String> result;
    protected int errorCode = ErrorCode.SUCCESS.getKey();
    private int executeNum;

    public abstract void executeTask();

    public boolean checkParamValid() {
        return true;
    }

    public boolean checkState() {
        return status == TaskStatus.TODO.getKey() || status == TaskStatus.DOING.getKey()
                || status == TaskStatus.REDO.getKey();
    }

    public boolean checkExecuteNum() {
        // The pre-increment counts this run before comparing: calls 1 to 3 pass, and the fourth
        // sets FAILED and returns false, leaving errorCode unchanged.
        if (++executeNum > MAX_EXECUTE_NUM) {
            LogUtil.e("ENQSDK", String.format("TaskId=%d Failed: executed %d times", taskID, MAX_EXECUTE_NUM));
            status = TaskStatus.FAILED.getKey();
            return false;
        }
        return true;
    }

    public boolean checkPramaResult() {
        boolean valid;
        // An exception thrown by a subclass's check counts as invalid parameters instead of
        // escaping to the task loop.
        try {
            valid = checkParamValid();
        } catch (Exception e) {
            LogUtil.e("ENQSDK", String.format("TaskId=%d param check: %s", taskID, e));
            valid = false;
        }
        if (!valid) {
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            // result can be null in subclasses that never create it, so the event code is recorded
            // only when the map exists.
            if (result != null) {
                result.put("event_code", String.valueOf(errorCode));
            }
        }
        return valid;
    }

    public void reportResult() {
        if (status == TaskStatus.DONE.getKey() || status == TaskStatus.FAILED.getKey()) {
            ReportBase.getInstance().report2Tdm(name, result);
        }
    }
}
