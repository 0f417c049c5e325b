/*
 * Shares a link to Facebook through the SDK share dialog and publishes the outcome as a
 * PluginResult under this plugin's id. The flow matches the image plugin. executeAction rejects a
 * null item, and shareLink shares directly when the dialog can show link content. Otherwise it
 * first logs in with public_profile and shares from the login success callback. _DoShareLink
 * checks the activity, the link and SDK initialization in that order, then registers the share
 * callback on callbackManager and shows the dialog.
 */
package com.tencent.facebook;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FBShareLinkPlugin extends BaseFBPlugin<FBPostLinkItem, PluginResult> {

    @Override
    public String getId() {
        return FacebookConstants.PLUGIN_KEYS.FACEBOOK_SHARE_LINK;
    }

    @Override
    public Integer getRequestCode() {
        return FacebookConstants.PLUGIN_REQUEST_CODES.FB_SHARE_LINK_PLUGIN;
    }

    @Override
    protected void executeAction(final Activity activity, FBPostLinkItem item) {
        if (item == null) {
            // A null item yields ERROR_IN_PARAMS (1) and skips both super.executeAction and the
            // share.
            publishResult(activity, FacebookConstants.ErrorCode.ERROR_IN_PARAMS.intValue());
            return;
        }
        super.executeAction(activity, item);
        shareLink(activity, item.link);
    }

    /**
     * share link to fb
     */
    public void shareLink(final Activity activity, final String link) {
        // If the dialog cannot show link content, a login is tried first rather than reporting
        // failure.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            Log.e("FacebookShare", "shareLink facebook can show");
            _DoShareLink(activity, link);
        } else {
            // The listener must be in place on callbackManager before the login starts; login
            // cancel publishes USER_CANCELLED with LOGIN_CANCEL and login error publishes
            // UNKNOWN_ERROR with LOGIN_ERROR.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onCancel() {
                    PluginResult result = generateResult(FacebookConstants.ErrorCode.USER_CANCELLED,
                            FacebookConstants.PluginResultMessage.LOGIN_CANCEL);
                    GGPluginManager.getInstance().publishResult(result, activity, getId());

                }

                @Override
                public void onError(FacebookException exception) {
                    if (exception != null) {
                        Log.e("FacebookShare", String.valueOf(exception.getMessage()));
                    }
                    PluginResult result = generateResult(FacebookConstants.ErrorCode.UNKNOWN_ERROR,
                            FacebookConstants.PluginResultMessage.LOGIN_ERROR);
                    GGPluginManager.getInstance().publishResult(result, activity, getId());
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.e("FacebookShare", "OnFacebookLoginCallBack facebook login success");
                    // After a successful login the same link is shared, and canShow is not checked
                    // a second time.
                    _DoShareLink(activity, link);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    private void _DoShareLink(final Activity activity, final String link) {
        Log.e("FacebookShare", "_DoShareLink facebook share");
        // With no activity there is nothing to publish to, so the method returns silently.
        if (activity == null) {
            Log.e("FacebookShare", "shareLink activity null");
            return;
        }

        // A null or empty link is reported as ERROR_IN_PARAMS with SHARE_ERROR before any SDK work
        // is done.
        if (link == null || link.length() == 0) {
            Log.e("FacebookShare", "shareLink link null");
            PluginResult result = generateResult(FacebookConstants.ErrorCode.ERROR_IN_PARAMS,
                    FacebookConstants.PluginResultMessage.SHARE_ERROR);
            GGPluginManager.getInstance().publishResult(result, activity, getId());
            return;
        }
        boolean isfacebookinit = FacebookSdk.isInitialized();
        Log.e("FacebookShare", "facebook isInitialized:" + isfacebookinit);
        // The SDK must already be initialized: in that case auto-init is switched on and
        // fullyInitialize runs, and if not, ERROR_NOT_INITIALIZED (5) is published and no dialog
        // appears.
        if (isfacebookinit == true) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
        } else {
            PluginResult result = generateResult(FacebookConstants.ErrorCode.ERROR_NOT_INITIALIZED,
                    FacebookConstants.PluginResultMessage.SHARE_ERROR);
            GGPluginManager.getInstance().publishResult(result, activity, getId());
            return;
        }

        ShareDialog shareDialog = new ShareDialog(activity);
        // Each dialog outcome publishes one result: cancel gives USER_CANCELLED (2), error gives
        // UNKNOWN_ERROR (3) after logging the message, and success gives SUCCESS (0).
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onCancel() {
                PluginResult result = generateResult(FacebookConstants.ErrorCode.USER_CANCELLED,
                        FacebookConstants.PluginResultMessage.SHARE_CANCEL);
                GGPluginManager.getInstance().publishResult(result, activity, getId());
            }

            @Override
            public void onError(FacebookException error) {
                if (error != null) {
                    Log.e("FacebookShare", String.valueOf(error.getMessage()));

                }
                PluginResult result = generateResult(FacebookConstants.ErrorCode.UNKNOWN_ERROR,
                        FacebookConstants.PluginResultMessage.SHARE_ERROR);
                GGPluginManager.getInstance().publishResult(result, activity, getId());
            }

            @Override
            public void onSuccess(Sharer.Result shareResult) {
                PluginResult result = generateResult(FacebookConstants.ErrorCode.SUCCESS,
                        FacebookConstants.PluginResultMessage.SHARE_SUCCESS);
                GGPluginManager.getInstance().publishResult(result, activity, getId());
            }
        });

        // The link string is parsed as given; apart from the empty check it is not validated
        // before being used as the content URL.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
        shareDialog.show(content);
    }


    @Override
    public void onSuccess(Activity activity) {

    }

    @Override
    public void onError(Exception e, Activity activity) {
        // Status and flag of -1 mark an exception-driven failure outside the ErrorCode values; the
        // message is the exception's, possibly null.
        PluginResult result = new PluginResult();
        result.source = getId();
        result.status = -1;
        result.flag = -1;
        result.message = e.getMessage();
        GGPluginManager.getInstance().publishResult(result, activity, getId());
    }

}
