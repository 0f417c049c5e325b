/*
 * A plain mutable holder for a plugin reply, carrying a source tag, a status compared against the
 * two constants, a flag and a text message, with no logic of its own.
 */
package com.tencent.facebook;

public class PluginResult {
    /**
     * The return value for success
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * The return value for failure
     */
    public static final int STATUS_FAILURE = -1;

    /**
     * Pass a string to identify where it is sent
     */
    public String source;

    /**
     * Use this value to send success / failure
     */
    public int status;

    public int flag;

    /**
     * Use this value to send other data
     */
    public String message;
}
