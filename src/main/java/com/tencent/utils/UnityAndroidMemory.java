/*
 * Reports this process's memory use in megabytes, read through
 * ActivityManager.getProcessMemoryInfo for the current pid; any failure yields 0.
 */
package com.tencent.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class UnityAndroidMemory {
    public static float GetMemory(Activity act) {
        float mem = 0;

        try
        {
            int pid = android.os.Process.myPid();
            int[] pids = new int[1];
            pids[0] = pid;
            ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] m = am.getProcessMemoryInfo(pids);
            // The value is in kilobytes, so dividing by 1024 gives megabytes; for example 204800
            // becomes 200.0.
            mem = m[0].getTotalPrivateDirty();
            mem = mem / (1024.0f);
        }catch(Exception e){

        }

        return mem;
    }

    public static float GetPss(Activity act) {
        float mem = 0;

        try
        {
            int pid = android.os.Process.myPid();
            int[] pids = new int[1];
            pids[0] = pid;
            ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] m = am.getProcessMemoryInfo(pids);
            // Same query as GetMemory, but it reads proportional set size, which splits shared
            // pages among the processes that use them.
            mem = m[0].getTotalPss();
            mem = mem / (1024.0f);
        } catch(Exception e) {

        }
        return mem;
    }
}
