/*
 * Asks Facebook for the "user_friends" read permission through a login flow and reports the
 * outcome to GGPluginManager under the id "facebook.friend". executeAction checks the input, runs
 * the base action, then registers a login callback on the shared callbackManager and starts the
 * login. The callback maps success, cancel and error to a result code plus the messages
 * "LoginSuccess", "LoginCancel" or "LoginError". onError publishes a failure result with status
 * and flag set to -1 instead of a FacebookConstants code.
 */
package com.tencent.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookFriendPlugin extends BaseFBPlugin<FacebookFriendData, PluginResult> {
	@Override
    public Integer getRequestCode() {
		return FacebookConstants.PLUGIN_REQUEST_CODES.FB_FRIEND_PLUGIN;
	}

    @Override
    protected void executeAction(final Activity activity, FacebookFriendData actionData) {
        // Null input is answered with ERROR_IN_PARAMS before the base action runs, so no login is
        // started.
        if (actionData == null) {
            publishResult(activity, FacebookConstants.ErrorCode.ERROR_IN_PARAMS.intValue());
            return;
        }
        super.executeAction(activity, actionData);
        getFriendPermission(activity, actionData);
    }

    public void getFriendPermission(final Activity activity, final FacebookFriendData actionData) {
        // The callback must be registered before logInWithReadPermissions starts the login,
        // because the login result comes back later through callbackManager; each call registers a
        // new anonymous callback.
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.e("FacebookShare", "OnFacebookLoginCallBack facebook login success");
                        GGPluginManager.getInstance().publishResult(
                                generateResult(FacebookConstants.ErrorCode.SUCCESS, "LoginSuccess"),
                                activity,
                                getId());
                    }

                    @Override
                    public void onCancel() {
                        GGPluginManager.getInstance().publishResult(
                                generateResult(FacebookConstants.ErrorCode.USER_CANCELLED, "LoginCancel"),
                                activity,
                                getId());
                    }

                    @Override
                    public void onError(final FacebookException exception) {
                        // The exception text is only logged; the published result always carries
                        // the fixed message "LoginError".
                        if (exception != null && exception.getMessage() != null) {
                            Log.e("FacebookShare", String.valueOf(exception.getMessage()));
                        }
                        GGPluginManager.getInstance().publishResult(
                                generateResult(FacebookConstants.ErrorCode.UNKNOWN_ERROR, "LoginError"),
                                activity,
                                getId());
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends"));

    }

    @Override
    public void onSuccess(final Activity activity) {
    }

    @Override
    public void onError(Exception e, final Activity activity) {
        // Both status and flag are -1 here, unlike the coded results from the login callback, and
        // the message is whatever the exception reports.
        PluginResult result = new PluginResult();
        result.source = getId();
        result.status = -1;
        result.flag = -1;
        result.message = e.getMessage();
        GGPluginManager.getInstance().publishResult(result, activity, getId());
    }

    @Override
    public String getId() {
        return "facebook.friend";
    }
}
