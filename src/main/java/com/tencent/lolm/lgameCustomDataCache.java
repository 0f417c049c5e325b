package com.tencent.lolm;

/**
 * A message for Unity held back until the platform listener is ready.
 */
public class lgameCustomDataCache {
    public String funcName;
    public String data;
}
