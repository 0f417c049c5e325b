/*
 * One shared instance forwards each posted event or notice to whichever callback was set last, and
 * logs it first. When no callback is set, messages are logged and then dropped without error.
 */
package com.belmeno.mgpa.message;

import com.belmeno.mgpa.MgpaCallback;
import com.belmeno.mgpa.toolkit.util.LogUtil;

/**
 * Hands the SDK's events and notices to the game's callback, on the caller's thread.
 */
public class MessageCenter {
    private static final String TAG = "TGPA_Message";
    private static final MessageCenter INSTANCE = new MessageCenter();
    private volatile MgpaCallback callback;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(MgpaCallback callback) {
        this.callback = callback;
    }

    public void post(MessageEvent event) {
        LogUtil.d(TAG, "post " + event.getType() + ": " + event.getData());
        // The volatile field is read once into a local, so a concurrent setCallback(null) between
        // the null check and the call cannot cause a NullPointerException.
        MgpaCallback target = callback;
        if (target != null) {
            target.onEvent(event.getType(), event.getData());
        }
    }

    public void sendNotifyMessage(int key, String text) {
        LogUtil.d(TAG, "notify " + key + ": " + text);
        MgpaCallback target = callback;
        if (target != null) {
            target.onNotify(key, text);
        }
    }
}
