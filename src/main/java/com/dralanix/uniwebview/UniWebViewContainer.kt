/*
 * Wraps a WebView in a FrameLayout that is positioned by margins and attached to the activity's
 * content view. Whenever a page finishes loading, its url is sent to the Unity object named name.
 * Build it, then call add() once, and use setFrame to move or resize it.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/**
 * A web view in a frame of the activity's content view; a finished page is reported to Unity.
 * It holds its frame rather than being one: View's own setFrame has another meaning.
 */
class UniWebViewContainer(
        private val activity: Activity,
        private val name: String,
        private val sender: DefaultMessageSender) {

    val frame = FrameLayout(activity)
    val webView = WebView(activity)

    init {
        webView.webViewClient = object : WebViewClient() {
            // Runs for every finished page, including redirects' targets, each time with that
            // page's url.
            override fun onPageFinished(view: WebView, url: String) {
                sender.sendMessage(name, "PageFinished", url)
            }
        }
        // The web view fills the frame, so only the frame's size and margins decide where it
        // shows.
        frame.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun add() {
        // Throws if the content view is missing. Calling it twice throws, because the frame
        // already has a parent.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(frame)
    }

    fun setFrame(x: Int, y: Int, width: Int, height: Int) {
        // x and y become the left and top margins. For example, setFrame(10, 20, 300, 200) gives a
        // 300×200 frame offset 10 px right and 20 px down.
        frame.layoutParams = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = x
            topMargin = y
        }
    }
}
