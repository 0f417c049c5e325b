/*
 * When invoked, creates a UniWebViewSafeBrowsing for the named view on Unity's current activity.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

@Suppress("ConstructorParameterNaming")
internal class SafeBrowsingInitAction(private val url: String?,
                                      private val name: String) : () -> Unit {

    override fun invoke() {
        val activity = UnityPlayer.currentActivity
        // A null url is passed on as an empty string.
        UniWebViewSafeBrowsing(activity, name, url ?: "", DefaultMessageSender())
    }
}
