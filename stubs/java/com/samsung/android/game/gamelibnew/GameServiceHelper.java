/* Stand-in for the phone maker's game service helper: a bind is answered on the main looper. */
package com.samsung.android.game.gamelibnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GameServiceHelper {
    public interface BindListener {
        void bindCallBack();
    }

    public static void bind(Context context, final BindListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::bindCallBack);
    }
}
