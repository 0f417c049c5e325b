/*
 * Reads this process's Debug.MemoryInfo through ActivityManager and packs total PSS, graphics, EGL
 * and swapped-out sizes into a PssInfo. The ActivityManager and pid are fetched once and kept in
 * static fields. Each full call stores the resulting PSS in sPssCache, which ApmInfoMgr reads for
 * manual queries. getMemTrimLevel separately reports the process's last trim level.
 */
package com.valneria.gpm.apm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Parcel;

import com.valneria.gpm.utils.GPMLogger;

import java.lang.reflect.Field;

public class MemInfoFetcher {
    /**
     * Any value that cannot be read stays 0.
     */
    public static class PssInfo {
        public int mPss = 0;
        public int mGraphic = 0;
        public int mEGL = 0;
        public int mSwap = 0;
    }

    private static ActivityManager sActivityMgr;
    private static int sPid;
    private static int sPssCache;
    private static ActivityManager.RunningAppProcessInfo sOutState = new ActivityManager.RunningAppProcessInfo();

    /**
     * Returns 0 until getPssMemorySize has run.
     */
    public static int getsPssCache() {
        return sPssCache;
    }

    /**
     * Divides the reported trim level by 5, so 15 gives 3 and 80 gives 16. If the state query
     * throws, it returns 4.
     */
    public static int getMemTrimLevel()
    {
        try {
            ActivityManager.getMyMemoryState(sOutState);
        } catch (Exception ex) {
            return 4;
        }

        return sOutState.lastTrimLevel / 5;
    }

    // Sum of two EGL-related entries of the otherStats array
    static private int getEGL(int[] otherStats) {
        // Has no bounds check, so an array shorter than 132 entries throws. That exception is
        // caught in getPssMemorySize, which leaves mEGL at 0.
        return otherStats[131] + otherStats[129];
    }

    /**
     * API 23 and above uses the total-swap summary stat, API 21 and 22 read the parcelled fields,
     * and any other level returns 0. A non-numeric stat string throws to the caller.
     */
    static private int getSwappedOut(Debug.MemoryInfo mi) {
        int swappedOut = 0;
        if(Build.VERSION.SDK_INT >= 23) {
            String value = mi.getMemoryStat("summary.total-swap");
            if(value != null) {
                swappedOut = Integer.parseInt(value);
            }
        } else if(Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
            // read dalvik, native and other swap values from the parcelled MemoryInfo
            Parcel dest = Parcel.obtain();
            mi.writeToParcel(dest, 0);
            // Reads three ints at fixed byte positions in the parcelled MemoryInfo and sums them.
            // The parcel is recycled afterwards.
            dest.setDataPosition(24);
            int dalvik = dest.readInt();
            dest.setDataPosition(52);
            int foreign = dest.readInt();
            dest.setDataPosition(80);
            int other = dest.readInt();
            swappedOut = dalvik + foreign + other;
            dest.recycle();
        }
        return swappedOut;
    }

    /**
     * usePrivateField turns on the reflective read of otherStats used for mEGL.
     */
    static public PssInfo getPssMemorySize(Context context, boolean usePrivateField) {
        PssInfo retval = new PssInfo();

        try {
            if (sActivityMgr == null) {
                sActivityMgr = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            }

            if (sPid == 0) {
                sPid = android.os.Process.myPid();
            }

            // This early return skips the sPssCache update at the end, so the cache keeps its
            // previous value.
            if (sActivityMgr == null || sPid == 0) {
                return  retval;
            }

            int []currPid = new int[1];
            currPid[0] = sPid; // get current process pid
            // The pid array holds only this process, so memInfo[0] is its entry.
            Debug.MemoryInfo []memInfo = sActivityMgr.getProcessMemoryInfo(currPid);
            if (memInfo != null && memInfo.length > 0) {
                // fetch PSS based GFX info
                if(Build.VERSION.SDK_INT >= 23)
                {
                    retval.mPss = memInfo[0].getTotalPss();
                    String grapMem = memInfo[0].getMemoryStat("summary.graphics");
                    if (grapMem != null) {
                        // A non-numeric graphics stat throws here, leaving only mPss filled in.
                        retval.mGraphic = Integer.parseInt(grapMem);
                    }
                }
                else
                {
                    retval.mPss = memInfo[0].getTotalPss();
                }

                // read EGL info from the private otherStats field
                if (usePrivateField) {
                    // If the field is missing or inaccessible, this throws into the catch below.
                    Field otherStats = memInfo[0].getClass().getDeclaredField("otherStats");
                    otherStats.setAccessible(true);
                    int[] othStats = (int[]) otherStats.get(memInfo[0]);
                    if (othStats != null) {
                        retval.mEGL = getEGL(othStats);
                    }
                }

                // Swap info
                retval.mSwap = getSwappedOut(memInfo[0]);
                GPMLogger.d("MemSz " + retval.mPss  + "  " + retval.mGraphic + " " + retval.mEGL
                        + " " + retval.mSwap);
            }
        } catch (Exception ex) {
            // The PssInfo is still returned after an error, with the fields filled before the
            // exception and the rest left at 0.
            GPMLogger.e("PSS fetch error: " + ex.getMessage());
        }

        // Updated after a success or a caught exception, so a failed fetch can store a partial or
        // 0 PSS.
        sPssCache = retval.mPss;
        return  retval;
    }
}
