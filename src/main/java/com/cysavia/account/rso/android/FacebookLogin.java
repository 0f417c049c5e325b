/*
 * login makes a fresh CallbackManager, registers the activity's result handlers on the Facebook
 * LoginManager and starts the login; the activity must pass its onActivityResult through onResult
 * for any handler to fire.
 */
package com.cysavia.account.rso.android;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * The Facebook sign-in of SocialLoginActivity: the outcome goes back to the activity.
 */
class FacebookLogin {
    /**
     * Static and replaced on every login, so only the latest login's handlers get results; before
     * the first login onResult does nothing.
     */
    private static CallbackManager callbackManager;

    static void login(final SocialLoginActivity activity, String[] scopes) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The token string comes from the current access token held by the SDK, not from
                // result.
                activity.onLogin(AccessToken.getCurrentAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                activity.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                activity.onError(error.getMessage());
            }
        });
        // The scopes become the permission list the login asks for.
        LoginManager.getInstance().logIn(activity, Arrays.asList(scopes));
    }

    static void logout() {
        LoginManager.getInstance().logOut();
    }

    static void onResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
