/*
 * Forwards name, method and parameters unchanged to UnityPlayer.UnitySendMessage, which calls that
 * method on the named Unity object.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

/** Sends a web view's messages to its Unity object. */
class DefaultMessageSender {
    fun sendMessage(name: String, method: String, parameters: String) {
        UnityPlayer.UnitySendMessage(name, method, parameters)
    }
}
