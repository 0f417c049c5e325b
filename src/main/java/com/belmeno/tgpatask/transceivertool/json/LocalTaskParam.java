/*
 * Parses a game request into public fields and turns it back into JSON text. parseJson resets
 * every field on each call, so one instance can be reused without keeping leftovers.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A local task the game asks for: {type, cmd, name, action, param:{...}}.
 */
public class LocalTaskParam {
    public String type = "";
    public String cmd = "";
    public String name = "";
    public String action = "";
    public HashMap<String, String> param = new HashMap<>();

    /** False without a type and a cmd. */
    public boolean parseJson(JSONObject json) {
        type = json.optString("type", "");
        cmd = json.optString("cmd", "");
        name = json.optString("name", "");
        action = json.optString("action", "");
        // A new map is created instead of calling clear(), so a map handed out by an earlier parse
        // is not emptied.
        param = new HashMap<>();
        JSONObject params = json.optJSONObject("param");
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Nested values are turned into strings with optString, e.g. {"count":4} stores
                // "4".
                param.put(key, params.optString(key));
            }
        }
        // name, action and param are optional; only an empty type or cmd makes the parse fail.
        return !type.isEmpty() && !cmd.isEmpty();
    }

    public static String generateJsonStr(LocalTaskParam p) {
        try {
            return new JSONObject().put("type", p.type).put("cmd", p.cmd).put("name", p.name)
                    .put("action", p.action).put("param", new JSONObject(p.param)).toString();
        } catch (Exception e) {
            // A serialisation error returns an empty string, which HostProbeTask then passes on as
            // the param text.
            return "";
        }
    }
}
