/*
 * Keys for event reports; each carries a fixed string code that getKey returns.
 */
package com.belmeno.mgpa.data.key;

public enum EventKey {
    EVENT_REPORT_PERIOD("4");

    private final String key;

    EventKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
