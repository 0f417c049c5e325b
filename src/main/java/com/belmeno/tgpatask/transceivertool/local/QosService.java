/*
 * Keeps at most one pending system network request: startQosApp drops the previous one through
 * stopQosApp and asks for a cellular network with the low-latency capability, and stopQosApp
 * unregisters the stored callback. The request stays active with the system until that unregister.
 */
package com.belmeno.tgpatask.transceivertool.local;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

/**
 * Asks the system for a low-latency mobile network for the game, and gives it back.
 */
public class QosService {
    private static final QosService INSTANCE = new QosService();
    private ConnectivityManager.NetworkCallback callback;

    public static QosService getInstance() {
        return INSTANCE;
    }

    public synchronized int startQosApp(LocalTaskParam param) {
        Context context = TransceiverManager.getInstance().getAppContext();
        if (context == null) {
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // NET_CAPABILITY_PRIORITIZE_LATENCY exists only from API 33, so older systems get the
        // unsupported code before anything is requested.
        if (Build.VERSION.SDK_INT < 33) {
            return ErrorCode.ERROR_NETSTACK_UNSUPPORT.getKey();
        }
        // Its error code when nothing is pending is ignored; the call only ensures one outstanding
        // request.
        stopQosApp(param);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        callback = new ConnectivityManager.NetworkCallback() {
            // Only logs the granted network; nothing here binds the process or its sockets to it.
            @Override
            public void onAvailable(Network network) {
                LogUtil.i("ENQSDK", "qos network available: " + network);
            }
        };
        cm.requestNetwork(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_PRIORITIZE_LATENCY)
                .build(), callback);
        return ErrorCode.SUCCESS.getKey();
    }

    public synchronized int stopQosApp(LocalTaskParam param) {
        // Nothing requested: a second stop in a row returns the invalid-task code rather than
        // success.
        if (callback == null) {
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        Context context = TransceiverManager.getInstance().getAppContext();
        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(callback);
        callback = null;
        return ErrorCode.SUCCESS.getKey();
    }
}
