/*
 * Unity calls these static methods from its own thread. Each builds its action there and runs it
 * on the current activity's UI thread, because views may only be touched on that thread.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

/** Unity's entry: each action runs on the UI thread of the current activity. */
object UniWebViewEntry {
    /**
     * JvmStatic exposes this as a plain static method for callers from Java or Unity.
     */
    @JvmStatic
    fun initFrame(name: String, x: Int, y: Int, width: Int, height: Int) {
        val action = InitFrameAction(name, x, y, width, height)
        UnityPlayer.currentActivity.runOnUiThread { action() }
    }

    @JvmStatic
    fun initSafeBrowsing(url: String?, name: String) {
        val action = SafeBrowsingInitAction(url, name)
        UnityPlayer.currentActivity.runOnUiThread { action() }
    }
}
