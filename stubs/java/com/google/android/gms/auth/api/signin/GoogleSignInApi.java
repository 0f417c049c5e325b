/*
 * Stand-in for Google Play services' sign-in API: reads the result the host returned for the
 * sign-in intent. An id token in its extras is a success with that account, a status code an
 * error with that code; an intent with neither is a cancel, and no intent gives no result.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    public static final String EXTRA_STATUS_CODE = "googleSignInStatus";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken != null) {
            return new GoogleSignInResult(new GoogleSignInAccount(idToken), new Status(Status.SUCCESS));
        }
        return new GoogleSignInResult(null, new Status(data.getIntExtra(EXTRA_STATUS_CODE, Status.CANCELED)));
    }
}
