/*
 * Reads memory figures from procfs and ActivityManager and converts kilobytes to bytes. Every
 * failure returns -1 instead of throwing.
 */
package com.dravovik.crashsight.crashreport.common.info;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures of the device and this process, in bytes; -1 when they cannot be read.
 */
public class DeviceInfo {
    public static long getTotalRam() {
        return procKiloBytes("/proc/meminfo", "MemTotal:");
    }

    public static long getAvailableRam() {
        return procKiloBytes("/proc/meminfo", "MemAvailable:");
    }

    public static long getVss() {
        return procKiloBytes("/proc/self/status", "VmSize:");
    }

    /**
     * Any failure, including a missing service, is caught and gives -1.
     */
    public static long getPss(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] info = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
            // getTotalPss is in kilobytes. For example, 20480 gives 20971520 bytes.
            return info[0].getTotalPss() * 1024L;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns the first line starting with key, read as kilobytes and multiplied by 1024. For
     * example, "MemTotal:  3915184 kB" yields 4009148416. A missing line, a missing file or an
     * unparsable number gives -1.
     */
    private static long procKiloBytes(String file, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).trim().split("\\s+")[0]) * 1024L;
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}
