/* Replacement for androidx.webkit's WebResourceRequestCompat (the library is served by no registry here). */
package androidx.webkit;

import android.os.Build;
import android.webkit.WebResourceRequest;

/**
 * Answers isRedirect from the framework on API 24 and up and always throws below it, unlike
 * androidx.webkit, which can also answer there through the installed WebView.
 */
public class WebResourceRequestCompat {
    public static boolean isRedirect(WebResourceRequest request) {
        if (Build.VERSION.SDK_INT < 24) {
            throw new UnsupportedOperationException("isRedirect needs API 24");
        }
        return request.isRedirect();
    }
}
