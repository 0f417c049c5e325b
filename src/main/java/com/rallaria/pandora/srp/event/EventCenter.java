/*
 * Logs each recording event as a single line; nothing is dispatched or stored.
 */
package com.rallaria.pandora.srp.event;

import com.rallaria.pandora.srp.util.log.LogUtil;

import java.util.Arrays;

/**
 * Recording status events, one log line each.
 */
public class EventCenter {
    public static void notify(EventSource source, int code, Event.EventRank rank, Object... args) {
        // For example: "rec 3 NORMAL [a, 1]".
        LogUtil.i("PSR EventCenter", source + " " + code + " " + rank + " " + Arrays.toString(args));
    }
}
