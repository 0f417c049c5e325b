/*
 * Holds a shared static result code, initially -1, and formats codes as JSON.
 */
package com.belmeno.mgpa.result;

public class JsonResult {
    public static int resultCode = -1;

    public static int getResultCode() {
        return resultCode;
    }

    public static String toResultJson(int code) {
        return "{\"result\":"+code+"}";
    }
}
