/*
 * Wraps a task's parameter map into the JSON body posted to the cloud host. It adds the client's
 * identity and network fields, read from TransceiverManager each time the body is built.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.TransceiverManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A request to the cloud host: who and where this client is, plus the task's parameters.
 */
public class CustomPipeReq {
    private final HashMap<String, String> param;

    public CustomPipeReq(HashMap<String, String> param) {
        this.param = param;
    }

    /** The request body as JSON; null when it cannot be made. */
    public String generatePostParam() {
        try {
            TransceiverManager manager = TransceiverManager.getInstance();
            JSONObject request = new JSONObject();
            // A manager field that is null leaves its key out of the body, because JSONObject.put
            // with a null value removes the mapping.
            request.put("openid", manager.openid);
            request.put("xid", manager.xid);
            request.put("appid", manager.appid);
            request.put("version", manager.getVersion());
            request.put("scene", manager.scene);
            request.put("netaccesstype", manager.netaccesstype);
            request.put("netprottype", manager.netprottype);
            request.put("localIp4", manager.localIp4);
            request.put("localIp6", manager.localIp6);
            request.put("param", new JSONObject(param));
            return request.toString();
        } catch (Exception e) {
            // Any exception collapses to null, which AutoInitTask treats the same as an empty
            // reply.
            return null;
        }
    }
}
