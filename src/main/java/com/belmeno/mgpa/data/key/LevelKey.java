/*
 * Keys for level values; each carries a fixed string code.
 */
package com.belmeno.mgpa.data.key;

public enum LevelKey {
    VENDOR_LEVEL("3");

    private final String key;

    LevelKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
