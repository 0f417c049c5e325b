/*
 * Registers one connectivity receiver on the app context that calls
 * TransceiverManager.refreshNetworkInfo on each change, and unregisters it from that same context.
 */
package com.belmeno.tgpatask.transceivertool.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.belmeno.tgpatask.TransceiverManager;

/**
 * Keeps the SDK's network facts current while the task loop runs.
 */
public class NetworkChangeMonitor {
    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();
    private BroadcastReceiver receiver;
    private Context registeredOn;

    public static NetworkChangeMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * CONNECTIVITY_ACTION is deprecated on the platform, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public synchronized void register() {
        Context context = TransceiverManager.getInstance().getAppContext();
        // A second call while registered, or a call before the app context exists, does nothing.
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                TransceiverManager.getInstance().refreshNetworkInfo();
            }
        };
        // Kept so unregister uses the exact context registered on, even if the manager's context
        // changes later.
        registeredOn = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Refreshes once now so the facts are current without waiting for the first broadcast.
        TransceiverManager.getInstance().refreshNetworkInfo();
    }

    public synchronized void unregister() {
        if (receiver != null) {
            registeredOn.unregisterReceiver(receiver);
            receiver = null;
            registeredOn = null;
        }
    }
}
