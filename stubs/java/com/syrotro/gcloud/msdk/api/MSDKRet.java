/* Stand-in for the sign-in SDK's result: its fields as a JSON object. */
package com.syrotro.gcloud.msdk.api;

import com.syrotro.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKRet implements JsonSerializable {
    public int methodNameID;

    @Override
    public String toJSONString() throws JSONException {
        return new JSONObject().put("methodNameID", methodNameID).toString();
    }

    @Override
    public String toString() {
        try {
            return toJSONString();
        } catch (JSONException e) {
            return String.valueOf(e.getMessage());
        }
    }
}
