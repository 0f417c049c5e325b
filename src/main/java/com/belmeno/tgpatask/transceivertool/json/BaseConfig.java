/*
 * Settings parsed from the game's JSON. parseJson builds the new host and list first and assigns
 * the volatile fields only after the whole parse succeeds, so a bad input changes nothing.
 * checkDetectValidByWhiteList then decides, against the current list, whether a target may be
 * probed.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The task settings the game hands in: the cloud host and an optional white list of hosts that
 * may be probed.
 */
public class BaseConfig {
    private volatile String host = "";
    private volatile List<String> whiteList = new ArrayList<>();

    /** Bad JSON keeps the earlier values. */
    public boolean parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing host key keeps the current host instead of clearing it, while a missing
            // whiteList key clears the list and so allows every host.
            String newHost = object.optString("host", host);
            List<String> newWhiteList = new ArrayList<>();
            JSONArray list = object.optJSONArray("whiteList");
            for (int i = 0; list != null && i < list.length(); i++) {
                newWhiteList.add(list.getString(i));
            }
            host = newHost;
            whiteList = newWhiteList;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getHost() {
        return host;
    }

    /** An empty list allows every host; else the host or its parent domain must be listed. */
    public boolean checkDetectValidByWhiteList(String target) {
        // The list is read once into a local, so a concurrent parseJson cannot swap it partway
        // through the loop.
        List<String> list = whiteList;
        if (list.isEmpty()) {
            return true;
        }
        for (String entry : list) {
            // The dot prefix prevents partial-label matches: with the entry "b.com", "a.b.com"
            // passes but "ab.com" does not.
            if (target.equals(entry) || target.endsWith("." + entry)) {
                return true;
            }
        }
        return false;
    }
}
