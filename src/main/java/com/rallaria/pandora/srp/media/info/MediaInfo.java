/*
 * Maps a quality level to a video bit rate in bits per second; any level other than 1 or 3 gets
 * 4000000.
 */
package com.rallaria.pandora.srp.media.info;

public class MediaInfo {
    /** 2, 4 or 8 Mbit/s for quality 1, 2 or 3. */
    public static int getBitRate(int quality) {
        return quality == 1 ? 2_000_000 : quality == 3 ? 8_000_000 : 4_000_000;
    }
}
