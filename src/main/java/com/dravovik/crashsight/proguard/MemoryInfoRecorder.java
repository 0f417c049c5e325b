/*
 * Records memory readings into per-process text files and reads back the newest such file, for
 * inclusion alongside crash data. Creating the single instance fixes the shared static directory
 * that the static delete and read methods depend on; before that, both do nothing and return
 * nothing. Once registerMemoryCallbacks is called, system trim-memory events feed a throttled path
 * that gathers RAM figures from DeviceInfo, logs them and overwrites this instance's file.
 * readLatestRecord later picks the file whose name sorts last and returns its first line.
 */
package com.dravovik.crashsight.proguard;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 记录系统内存状态的工具类
 *
 */

public final class MemoryInfoRecorder {

    /**
     * Fixed once per instance from the creation time, so all records of one instance go to the
     * same file.
     */
    private final String filePath;
    private final Context context;
    /**
     * Static so that deleteRecords and readLatestRecord can work without an instance; stays null
     * until the first constructor call.
     */
    private static String logDir;
    private static MemoryInfoRecorder instance;
    /**
     * Time of the last written record; 0 means nothing has been recorded yet, which makes the
     * first trim event always record.
     */
    private static long lastTrimTime;

    private MemoryInfoRecorder(Context context) {
        this.context = context;
        try {
            MemoryInfoRecorder.logDir = context.getDir("bugly", Context.MODE_PRIVATE).getAbsolutePath();
        } catch (Throwable th) {
            // Fallback used only when getDir throws; the path is built by hand from the package
            // name instead.
            MemoryInfoRecorder.logDir = "/data/data/" + AppInfo.getInstance(context).packageName + "/app_bugly";
        }
        this.filePath = MemoryInfoRecorder.logDir + "/memory_" + System.currentTimeMillis() + ".txt";
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static MemoryInfoRecorder getInstance(Context context) {
        synchronized (MemoryInfoRecorder.class) {
            if (instance == null) {
                instance = new MemoryInfoRecorder(context);
            }
            return instance;
        }
    }

    /**
     * Unlike getInstance, never creates the instance and returns null if none exists yet.
     */
    public static MemoryInfoRecorder peekInstance() {
        MemoryInfoRecorder memoryInfoRecorder;
        synchronized (MemoryInfoRecorder.class) {
            memoryInfoRecorder = instance;
        }
        return memoryInfoRecorder;
    }

    public final void registerMemoryCallbacks() {
        if (this.context == null) {
            return;
        }
        // registerComponentCallbacks on Context exists from API level 14, so older devices get no
        // memory callbacks at all.
        if (Build.VERSION.SDK_INT >= 14) {
            this.context.registerComponentCallbacks(new ComponentCallbacks2() {

                @Override
                public final void onTrimMemory(int level) {
                    // TRIM_MEMORY_UI_HIDDEN only means the UI went to the background, so it is not
                    // logged or recorded.
                    if (level != TRIM_MEMORY_UI_HIDDEN) {
                        UserLog.log("onTrimMemory %d", level);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Record at most once every 8 seconds
                        if (MemoryInfoRecorder.lastTrimTime == 0 || currentTimeMillis > MemoryInfoRecorder.lastTrimTime + 8000) {
                            long totalRam = DeviceInfo.getTotalRam();
                            long pss = DeviceInfo.getPss(MemoryInfoRecorder.this.context);
                            long vss = DeviceInfo.getVss();
                            long availRam = DeviceInfo.getAvailableRam();
                            // Each value is shifted right by 10, i.e. divided by 1024, so
                            // 2,147,483,648 becomes 2,097,152 in the KB fields.
                            String record = String.format(Locale.ENGLISH, "level=%d, totalRam=%d KB, pss=%d KB, vss=%d KB availRam=%d KB",
                                    level, totalRam >> 10, pss >> 10, vss >> 10, availRam >> 10);
                            UserLog.log(record);
                            // A failed write is only logged, and lastTrimTime is still updated, so
                            // the throttle applies either way.
                            if (!MemoryInfoRecorder.this.writeToFile(record)) {
                                UserLog.error("write memory info error");
                            }
                            MemoryInfoRecorder.lastTrimTime = currentTimeMillis;
                        }
                    }
                }

                @Override
                public final void onLowMemory() {
                    // Low-memory events are logged but never written to the record file.
                    UserLog.log("onLowMemory");
                }

                @Override
                public final void onConfigurationChanged(Configuration configuration) {
                }
            });
        }
    }

    private boolean writeToFile(String str) {
        BufferedWriter bufferedWriter = null;
        try {
            // The stream is opened without append, so each call replaces the file and it only ever
            // holds the latest record.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.filePath)));
            bufferedWriter.write(str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return false;
        } catch (Throwable th) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
            throw th;
        }
        // Reached only when the write succeeded; a failure to close is printed but still reported
        // as success.
        try {
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Removes every record file in the shared directory, not just this instance's file.
     */
    public static void deleteRecords() {
        if (MemoryInfoRecorder.logDir == null) {
            return;
        }
        try {
            File file = new File(MemoryInfoRecorder.logDir);
            if (file.canRead() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        String name = child.getName();
                        // Only files that are both readable and writable and whose names match
                        // memory_ followed by digits are deleted; a failed delete is skipped
                        // silently.
                        if (child.canRead() && child.canWrite() && name.matches("memory_\\d+.txt")) {
                            if (child.delete()) {
                                CrashLog.info("Delete memory record file %s", child.getAbsoluteFile());
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            CrashLog.error(th);
        }
    }

    /**
     * Returns null for a null or unreadable directory, when no file matches, or on any throwable.
     */
    private static String findLatestRecord(String str) {
        if (str == null) {
            return null;
        }
        try {
            List arrayList = new ArrayList();
            File file = new File(str);
            if (file.canRead() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        if (child.getName().matches("memory_\\d+.txt")) {
                            arrayList.add(child.getAbsolutePath());
                        }
                    }
                }
            }
            if (arrayList.size() > 0) {
                // Paths are sorted as strings, so among names whose digit runs have equal length
                // the largest timestamp sorts last and is chosen.
                Collections.sort(arrayList);
                return (String) arrayList.get(arrayList.size() - 1);
            }
            return null;
        } catch (Throwable th) {
            CrashLog.error(th);
            return null;
        }
    }

    /**
     * Returns null when no instance has set the directory or no record file exists.
     */
    public static String readLatestRecord() {
        String latestRecord = findLatestRecord(MemoryInfoRecorder.logDir);
        if (latestRecord == null) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(latestRecord)));
            // Only the first line is returned, which matches the single line writeToFile stores;
            // an empty file yields null.
            String readLine = bufferedReader.readLine();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return readLine;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                    return null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                    return null;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }
}
