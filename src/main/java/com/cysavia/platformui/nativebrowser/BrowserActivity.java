/*
 * Builds the intent that brings a browser redirect back to BrowserActivity.
 */
package com.cysavia.platformui.nativebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * PlatformUI's browser sign-in. It takes a redirect only for a flow it started; nothing here
 * starts one, so no redirect is its own.
 */
public class BrowserActivity extends Activity {
    public static boolean isValidRedirect(Uri uri) {
        return false;
    }

    public static Intent createResponseIntent(Context context, Uri uri) {
        Intent i = new Intent(context, BrowserActivity.class);
        i.setData(uri);
        // CLEAR_TOP with SINGLE_TOP reuses a running BrowserActivity and clears activities above
        // it, instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }
}
