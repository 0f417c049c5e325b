/*
 * Copies only requested cached values: unknown keys are skipped, a repeated key rewrites its own
 * entry, and a value never read is "", e.g. {"location","foo"} gives one entry.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.util.HashMap;

/**
 * The personal facts a task may ask to report, by name: "location" and "basestation".
 */
public class SensitiveInfoManager {
    public static HashMap<String, String> getGdprInfo(String[] keys) {
        HashMap<String, String> info = new HashMap<>();
        for (String key : keys) {
            if ("location".equals(key)) {
                info.put("location", LocationUtil.getLastLocation());
            } else if ("basestation".equals(key)) {
                info.put("basestation", BaseStationManager.getInstance().getCellInfo());
            }
        }
        return info;
    }
}
