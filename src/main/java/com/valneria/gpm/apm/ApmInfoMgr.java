/*
 * Keeps one shared set of battery readings, written through setters that normalise raw values and
 * read back through getInfo, which also answers memory-usage queries. The instance is created
 * lazily by getInstance and shared by all callers. getInfo picks the metric by its type code:
 * memory comes from MemInfoFetcher, current comes from BatteryMgr, and temperature comes from
 * GPMNativeHelper, with the last stored values used as fallbacks.
 */
package com.valneria.gpm.apm;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.valneria.gpm.jni.GPMNativeHelper;
import com.valneria.gpm.receiver.BatteryMgr;

public class ApmInfoMgr {
    private volatile static ApmInfoMgr sApmInfoMgr = null;

    private int mVoltage;
    private int mCurrentNow;
    private boolean mStatus;
    private int mBatteryTemp;

    private ApmInfoMgr() {
        mVoltage = 0;
        mCurrentNow = 0;
        mStatus = false;
        mBatteryTemp = 0;
    }

    /**
     * Takes the absolute value, then divides by 10 until the value is at most 100. For example,
     * -325 becomes 325 and then 32, and 1000 stays 100.
     */
    public void setBatteryTemp(int temp) {
        if (temp < 0) {
            temp = temp * -1;
        }

        while (temp > 100) {
            temp = temp / 10;
        }

        this.mBatteryTemp = temp;
    }

    /**
     * Divides by 10 until the value is at most 10, so 3850 becomes 385, then 38, then 3. Negative
     * input is stored unchanged.
     */
    public void setVoltage(int voltage) {
        while (voltage > 10) {
            voltage = voltage / 10;
        }

        this.mVoltage = voltage;
    }

    public void setCurrentNow(int currentNow) {
        if (currentNow < 0) {
            currentNow = currentNow * -1;
        }

        this.mCurrentNow = currentNow;
    }

    /**
     * Below API 26 any nonzero status counts as charging. From API 26 on, every status except
     * DISCHARGING and NOT_CHARGING counts as charging.
     */
    public void setStatus(int status) {
        if (Build.VERSION.SDK_INT < 26) {
            mStatus = status != 0;
        } else {
            mStatus = BatteryManager.BATTERY_STATUS_DISCHARGING != status
                    && BatteryManager.BATTERY_STATUS_NOT_CHARGING != status;
        }
    }

    /**
     * Double-checked locking, which relies on sApmInfoMgr being volatile so other threads never
     * see a half-built instance.
     */
    public static ApmInfoMgr getInstance() {
        if (sApmInfoMgr == null) {
            synchronized (ApmInfoMgr.class) {
                if (sApmInfoMgr == null) {
                    sApmInfoMgr = new ApmInfoMgr();
                }
            }
        }

        return sApmInfoMgr;
    }

    /**
     * Calls BatteryMgr.register on every query before reading anything. Returns -2 for any type
     * other than 1 to 5.
     */
    public int getInfo(Context cxt, int type, boolean isManually) {
        BatteryMgr.register(cxt);
        switch (type) {
            case 1: {
                int pss = 0;
                if (isManually) {
                    pss = MemInfoFetcher.getsPssCache();
                } else {
                    pss = MemInfoFetcher.getPssMemorySize(cxt, false).mPss;
                }
                // Shifting right by 10 divides by 1024, so a PSS of 204800 is returned as 200.
                return pss >> 10;
            }
            case 2: {
                if (isManually) {
                    // The manual path returns the stored current without the shift, while the live
                    // BatteryMgr reading below is shifted.
                    return this.mCurrentNow;
                }
                int current = BatteryMgr.getBatteryCurrent(cxt);
                return current >> 10;
            }
            case 3:
                return this.mVoltage;
            case 4:
                return this.mStatus ? 1 : 0;
            case 5:
                /**
                 * try to get native method
                 */
                int temp = GPMNativeHelper.getNativeBatteryTemp();
                // A native reading of 0 is ignored, so the last stored temperature is returned,
                // which is 0 if none was ever set.
                if (temp != 0) {
                    setBatteryTemp(temp);
                }

                return this.mBatteryTemp;
            default:
                return -2;
        }
    }
}
