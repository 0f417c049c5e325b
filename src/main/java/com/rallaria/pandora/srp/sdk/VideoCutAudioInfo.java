package com.rallaria.pandora.srp.sdk;

/**
 * One cut: the source video, the destination and the kept time ranges in milliseconds.
 */
public class VideoCutAudioInfo {
    public String srcVideoPath;
    public String destVideoPath;
    public TimeRange[] timestamps;

    public static class TimeRange {
        public long startTime;
        public long endTime;
    }
}
