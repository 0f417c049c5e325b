/*
 * Stand-in for Google Play services' sign-in client: the sign-in intent names what the options
 * ask for; sign-out and revoke are logged.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String TAG = "GoogleSignIn";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("email", options.email)
                .putStringArrayListExtra("scopes", new ArrayList<>(options.scopes));
    }

    /**
     * Only logs and returns nothing, like revokeAccess below; in Play services both return a Task
     * and end the sign-in.
     */
    public void signOut() {
        Log.i(TAG, "signOut");
    }

    public void revokeAccess() {
        Log.i(TAG, "revokeAccess");
    }
}
