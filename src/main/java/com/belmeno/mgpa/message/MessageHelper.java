/*
 * Builds the JSON string of game info sent to a vendor channel, either from one numbered message
 * or from a whole map. The vendor type argument does not affect the output, and the support
 * strategy is stored and logged but not read back.
 */
package com.belmeno.mgpa.message;

import com.belmeno.mgpa.toolkit.util.LogUtil;
import com.belmeno.mgpa.vendor.VendorType;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * Game info as the vendor takes it: one JSON object, the same for every vendor.
 */
public class MessageHelper {
    private static volatile String supportStrategy;

    public static void setSupportStrategy(String strategy) {
        supportStrategy = strategy;
        LogUtil.d("TGPA_Message", "support strategy: " + strategy);
    }

    public static String buildGameInfo(int type, String message, VendorType vendorType) {
        // The int type becomes the single key as decimal text, e.g. type 5 with message "60" gives
        // {"5":"60"}.
        return new JSONObject(Collections.singletonMap(String.valueOf(type), message)).toString();
    }

    public static String buildGameInfo(HashMap<String, String> map, VendorType vendorType) {
        return new JSONObject(map).toString();
    }
}
