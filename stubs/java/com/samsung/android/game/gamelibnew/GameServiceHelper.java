/*
 * Stand-in for the phone maker's game service helper. The service is absent unless a test sets it
 * present; a bind to a present service is answered on the main looper.
 */
package com.samsung.android.game.gamelibnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameServiceHelper {
    private static volatile boolean present;

    public interface BindListener {
        void bindCallBack();
    }

    public static void setPresent(boolean value) {
        present = value;
    }

    public static void bind(Context context, final BindListener listener) {
        if (present) {
            new Handler(Looper.getMainLooper()).post(listener::bindCallBack);
        }
    }
}
