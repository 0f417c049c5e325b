/* Stand-in for Google Play services: makes a sign-in client. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    /**
     * Ignores the context, which the client in Play services keeps and uses.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
