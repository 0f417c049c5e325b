/*
 * Replacement for androidx.webkit's WebViewClientCompat (the library is served by no registry
 * here): the framework already hands main-frame errors to the four-argument onReceivedError.
 */
package androidx.webkit;

import android.webkit.WebViewClient;

/**
 * Adds nothing to WebViewClient, unlike androidx.webkit's class, which also routes errors and
 * safe-browsing hits to its compat callbacks.
 */
public class WebViewClientCompat extends WebViewClient {
    public WebViewClientCompat() {
    }
}
