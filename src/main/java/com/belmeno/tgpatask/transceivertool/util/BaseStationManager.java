/*
 * Reads the cell identity once per register and caches it as text for SensitiveInfoManager;
 * unregister clears only the flag, so the cached text stays until the next successful read.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.belmeno.tgpatask.TransceiverManager;

import java.util.List;

/**
 * The cell the device is on, read while the task loop runs and the app may read it.
 */
public class BaseStationManager {
    private static final BaseStationManager INSTANCE = new BaseStationManager();
    private volatile boolean registered;
    private volatile String cellInfo = "";

    public static BaseStationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register() {
        Context context = TransceiverManager.getInstance().getAppContext();
        if (registered || context == null) {
            return;
        }
        // Set before the permission check, so a denied permission is not checked again until
        // unregister resets the flag.
        registered = true;
        // getAllCellInfo needs fine location permission; without it cellInfo keeps its previous
        // value, initially "".
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cells = telephony.getAllCellInfo();
            // Only the first listed cell is kept, as its CellIdentity's toString; a null or empty
            // list gives "".
            cellInfo = cells == null || cells.isEmpty() ? "" : String.valueOf(cells.get(0).getCellIdentity());
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "base station: " + e);
        }
    }

    public synchronized void unregister() {
        registered = false;
    }

    String getCellInfo() {
        return cellInfo;
    }
}
