/*
 * Times a lookup through the system resolver: time is wall-clock ms around it, and a failed lookup
 * yields an empty ips array rather than an exception.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.transceivertool.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Resolves the host with the local DNS.
 */
public class LocalDns extends HostProbeTask {
    @Override
    JSONObject probe(HashMap<String, String> param) throws Exception {
        String host = param.get("host");
        long start = System.currentTimeMillis();
        JSONArray ips = new JSONArray(NetUtil.getIPByLocalDns(host));
        return new JSONObject().put("host", host).put("ips", ips).put("time", System.currentTimeMillis() - start);
    }
}
