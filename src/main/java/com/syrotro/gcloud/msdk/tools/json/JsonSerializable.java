package com.syrotro.gcloud.msdk.tools.json;

import org.json.JSONException;

public interface JsonSerializable {
    String toJSONString() throws JSONException;
}
