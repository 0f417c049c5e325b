/*
 * Holds the cloud switches for the whole SDK, for cloud tasks, local tasks and local monitors. It
 * also holds the allowed function names for each kind. All of these live in volatile fields that
 * the getters read without locking. parseJson overwrites the fields one by one instead of building
 * a new snapshot.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud control: which parts of the SDK are on, and which task kinds each part may run.
 */
public class ControlConfig {
    /**
     * Each flag is replaced on every parse that reaches it, never merged with an earlier value.
     */
    private volatile boolean sdkAvailable;
    private volatile boolean taskAvailable;
    private volatile boolean localTaskAvailable;
    private volatile boolean localMonitorAvailable;
    /**
     * The lists start empty, never null, so the getters can be iterated before any parse.
     */
    private volatile List<String> releaseTaskFuncList = Collections.emptyList();
    private volatile List<String> localTaskFuncList = Collections.emptyList();
    private volatile List<String> localMonitorFuncList = Collections.emptyList();

    public boolean parseJson(JSONObject json) {
        try {
            // Missing flags default to false, so an empty object switches everything off.
            sdkAvailable = json.optBoolean("sdkAvailable", false);
            taskAvailable = json.optBoolean("taskAvailable", false);
            localTaskAvailable = json.optBoolean("localTaskAvailable", false);
            localMonitorAvailable = json.optBoolean("localMonitorAvailable", false);
            // Lists are parsed after the flags. If one throws, the flags and any earlier lists
            // keep their new values, the later lists keep their old ones, and false is returned.
            releaseTaskFuncList = list(json, "releaseTaskFuncList");
            localTaskFuncList = list(json, "localTaskFuncList");
            localMonitorFuncList = list(json, "localMonitorFuncList");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing or non-array key gives an empty list. The result is unmodifiable, so callers of
     * the getters cannot change the shared lists.
     */
    private static List<String> list(JSONObject json, String key) throws Exception {
        List<String> values = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.getString(i));
        }
        return Collections.unmodifiableList(values);
    }

    public boolean getSDKAvailable() {
        return sdkAvailable;
    }

    public boolean getTaskAvailable() {
        return taskAvailable;
    }

    public boolean getLocalTaskAvailable() {
        return localTaskAvailable;
    }

    public boolean getLocalMonitorAvailable() {
        return localMonitorAvailable;
    }

    public List<String> getReleaseTaskFuncList() {
        return releaseTaskFuncList;
    }

    public List<String> getLocalTaskFuncList() {
        return localTaskFuncList;
    }

    public List<String> getLocalMonitorFuncList() {
        return localMonitorFuncList;
    }
}
