/*
 * Contract every local task implements: checkParam vets the string parameters and exceuteLocalTask
 * runs one under its task uuid; both return an int code.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

import java.util.HashMap;

/**
 * A task the game asks for locally: checked, queued, and answered through the callback.
 */
public interface ILocalTask {
    int exceuteLocalTask(LocalTaskParam localTaskParam, String taskUuid, VmpCallback vmpCallback);

    int checkParam(HashMap<String, String> param);
}
