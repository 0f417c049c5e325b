/*
 * Ping step of a host probe: the native layer sends the echoes, and its round-trip string goes
 * back unchanged beside the host.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Pings the host; the round-trip times in ms, -1.000 for a lost probe.
 */
public class IcmpDetect extends HostProbeTask {
    @Override
    JSONObject probe(HashMap<String, String> param) throws Exception {
        String host = param.get("host");
        // Defaults handed to intParam: a zero-filled 16-byte payload, 3 probes, timeout 1 and
        // interval 200.
        String rtts = NativeManager.getInstance().ping(host, new byte[intParam(param, "size", 16)],
                intParam(param, "count", 3), intParam(param, "timeout", 1), intParam(param, "interval", 200));
        return new JSONObject().put("host", host).put("rtt", rtts);
    }
}
