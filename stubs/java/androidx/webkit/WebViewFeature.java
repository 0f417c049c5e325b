/* Replacement for androidx.webkit's WebViewFeature (the library is served by no registry here). */
package androidx.webkit;

import android.os.Build;

/**
 * Reports every feature except the redirect one as unsupported, and that one only from API 24,
 * unlike androidx.webkit, which also asks the installed WebView.
 */
public class WebViewFeature {
    public static final String WEB_RESOURCE_REQUEST_IS_REDIRECT = "WEB_RESOURCE_REQUEST_IS_REDIRECT";

    public static boolean isFeatureSupported(String feature) {
        return WEB_RESOURCE_REQUEST_IS_REDIRECT.equals(feature) && Build.VERSION.SDK_INT >= 24;
    }
}
