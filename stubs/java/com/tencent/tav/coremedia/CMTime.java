/* Stand-in for the TAV video kit: a media time, in milliseconds. */
package com.tencent.tav.coremedia;

public class CMTime {
    private final long value;

    public CMTime(long value) {
        this.value = value;
    }

    public static CMTime fromMs(long ms) {
        return new CMTime(ms);
    }

    public long getValue() {
        return value;
    }
}
