package com.valneria.gpm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valneria.gpm.apm.ApmInfoMgr;

/**
 * Feeds the battery broadcast's readings to ApmInfoMgr; registered once, so the sticky broadcast
 * gives readings at once.
 */
public class BatteryMgr extends BroadcastReceiver {
    private static Context registeredOn;

    /** The battery current in microamperes, as a magnitude; 0 when it cannot be read. */
    public static int getBatteryCurrent(Context context) {
        if (context == null) {
            return 0;
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return 0;
        }
        int current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        return current == Integer.MIN_VALUE ? 0 : Math.abs(current);
    }

    public static synchronized void register(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app == registeredOn) {
            return;
        }
        registeredOn = app;
        BatteryMgr receiver = new BatteryMgr();
        Intent sticky = app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            receiver.onReceive(app, sticky);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        ApmInfoMgr info = ApmInfoMgr.getInstance();
        if (intent.hasExtra(BatteryManager.EXTRA_VOLTAGE)) {
            info.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        }
        if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            info.setBatteryTemp(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
        }
        if (intent.hasExtra(BatteryManager.EXTRA_STATUS)) {
            info.setStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
        }
        info.setCurrentNow(getBatteryCurrent(context) >> 10);
    }
}
