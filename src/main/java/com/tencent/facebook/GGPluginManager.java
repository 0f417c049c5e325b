package com.tencent.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the Facebook plugins by id and hands each published result to the callback kept for that
 * id. Activity results go to the plugin that ran last, whose login or dialog is open.
 */
public class GGPluginManager {
    private static final String TAG = "GGPluginManager";
    private static GGPluginManager instance;

    private final Map<String, BaseFBPlugin<?, ?>> plugins = new HashMap<>();
    private final Map<String, GGPluginCallback<PluginResult>> callbacks = new HashMap<>();
    private BaseFBPlugin<?, ?> current;

    public static synchronized GGPluginManager getInstance() {
        if (instance == null) {
            instance = new GGPluginManager();
        }
        return instance;
    }

    private GGPluginManager() {
        for (BaseFBPlugin<?, ?> plugin : new BaseFBPlugin<?, ?>[]{new FBShareImagePlugin(),
                new FBShareVideoPlugin(), new FBShareLinkPlugin(), new FacebookFriendPlugin()}) {
            plugins.put(plugin.getId(), plugin);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void invokePlugin(final Activity activity, String id, final Object data, GGPluginCallback<PluginResult> callback) {
        final BaseFBPlugin plugin = plugins.get(id);
        if (plugin == null) {
            Log.w(TAG, "no plugin for " + id);
            return;
        }
        callbacks.put(id, callback);
        current = plugin;
        activity.runOnUiThread(() -> {
            try {
                plugin.executeAction(activity, data);
                plugin.onSuccess(activity);
            } catch (Exception e) {
                plugin.onError(e, activity);
            }
        });
    }

    public void publishResult(PluginResult result, Activity activity, String id) {
        GGPluginCallback<PluginResult> callback = callbacks.get(id);
        if (callback == null) {
            Log.w(TAG, "no callback for " + id);
            return;
        }
        callback.onPluginResult(result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
