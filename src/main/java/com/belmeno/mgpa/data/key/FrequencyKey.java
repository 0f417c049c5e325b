/*
 * Keys for frequency values; each carries a fixed string code that getKey returns unchanged.
 */
package com.belmeno.mgpa.data.key;

public enum FrequencyKey {
    FREQUENCY_SIGNAL("1"),
    FREQUENCY_LEVEL("2");

    private final String key;

    FrequencyKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
