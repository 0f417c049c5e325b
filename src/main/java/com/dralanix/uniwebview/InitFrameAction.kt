/*
 * A no-argument function that, when invoked, builds a UniWebViewContainer for the named view on
 * Unity's current activity, calls add(), then sets its position and size.
 */
package com.dralanix.uniwebview

import com.unity3d.player.UnityPlayer

@Suppress("ConstructorParameterNaming")
internal class InitFrameAction(
        private val name: String,
        private val x: Int,
        private val y: Int,
        private val width: Int,
        private val height: Int) : () -> Unit {

    override fun invoke() {
        val activity = UnityPlayer.currentActivity
        UniWebViewContainer(activity, name, DefaultMessageSender()).apply {

            add()
            setFrame(x, y, width, height)
        }
    }
}
