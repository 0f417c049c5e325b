/*
 * Builds a Custom Tabs intent for a url and stores it in byName under the given name until it is
 * shown.
 */
package com.dralanix.uniwebview

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** A Custom Tabs intent for a url, kept by the web view's name until it is shown. */
class UniWebViewSafeBrowsing(
        activity: Activity,
        name: String,
        url: String,
        sender: DefaultMessageSender) {

    val customTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()

    init {
        customTabsIntent.intent.data = Uri.parse(url)
        // Constructing the object registers it, and a later one with the same name replaces it.
        byName[name] = this
    }

    companion object {
        /**
         * JvmField exposes the map as a plain static field to Java.
         */
        @JvmField
        val byName = HashMap<String, UniWebViewSafeBrowsing>()
    }
}
