/*
 * Shares one local image to Facebook through the SDK share dialog and reports the outcome as a
 * PluginResult published under this plugin's id. executeAction rejects a null item, then
 * shareImage checks whether the dialog can show photo content. If it can't, shareImage first logs
 * in with the public_profile read permission and shares only after the login succeeds.
 * _DoShareImage checks the activity and path, requires the SDK to be initialized, registers a
 * share callback on the inherited callbackManager and then shows the dialog. Each failed check
 * except a null activity, each login cancel or error, and each share outcome publishes a result.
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
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;

public class FBShareImagePlugin extends BaseFBPlugin<FBPostImageItem, PluginResult> {

    @Override
    public String getId() {
        return FacebookConstants.PLUGIN_KEYS.FACEBOOK_SHARE_IMAGE;
    }

    @Override
    public Integer getRequestCode() {
        return FacebookConstants.PLUGIN_REQUEST_CODES.FB_SHARE_IMAGE_PLUGIN;
    }

    @Override
    protected void executeAction(final Activity activity, FBPostImageItem item) {
        // A null item publishes ERROR_IN_PARAMS (1) and returns before super.executeAction runs.
        if (item == null) {
            publishResult(activity, FacebookConstants.ErrorCode.ERROR_IN_PARAMS.intValue());
            return;
        }
        super.executeAction(activity, item);

        shareImage(activity, item.imagePath);
    }

    /**
     * share image to fb
     */
    public void shareImage(final Activity activity, final String imagePath) {
        // When the dialog cannot show photo content, the share is not failed at once: a login is
        // attempted and the share is retried from the login success callback.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Log.e("FacebookShare", "shareImage facebook can show");
            _DoShareImage(activity, imagePath);
        } else {
            // The login callback is registered before logInWithReadPermissions so the login
            // outcome, routed through callbackManager, has a listener; cancel maps to
            // USER_CANCELLED with LOGIN_CANCEL, and error maps to UNKNOWN_ERROR with LOGIN_ERROR.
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
                    // After login the share runs directly, without checking canShow again.
                    _DoShareImage(activity, imagePath);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    private void _DoShareImage(final Activity activity, final String imagePath) {
        Log.e("FacebookShare", "_DoShareImage facebook share");
        // A null activity returns without publishing anything, so the caller receives no result on
        // this path.
        if (activity == null) {
            Log.e("FacebookShare", "shareImage activity null");
            return;
        }

        // A null or empty path is reported as ERROR_IN_PARAMS with the SHARE_ERROR message, and no
        // dialog is created.
        if (imagePath == null || imagePath.length() == 0) {
            Log.e("FacebookShare", "shareImage imagePath null");
            PluginResult result = generateResult(FacebookConstants.ErrorCode.ERROR_IN_PARAMS,
                    FacebookConstants.PluginResultMessage.SHARE_ERROR);
            GGPluginManager.getInstance().publishResult(result, activity, getId());
            return;
        }
        boolean isfacebookinit = FacebookSdk.isInitialized();
        Log.e("FacebookShare", "facebook isInitialized:" + isfacebookinit);
        // Sharing goes ahead only if the SDK is already initialized; auto-init is then enabled and
        // fullyInitialize is called before the dialog is built, and otherwise
        // ERROR_NOT_INITIALIZED (5) is published.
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
        // Registered before show() so the dialog's outcome has a listener; cancel maps to
        // USER_CANCELLED (2), error to UNKNOWN_ERROR (3) and success to SUCCESS (0), each with its
        // SHARE message.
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

        SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.fromFile(new File(imagePath))).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        shareDialog.show(content);
    }

    @Override
    public void onSuccess(Activity activity) {

    }

    @Override
    public void onError(Exception e, Activity activity) {
        // Reports an exception with status and flag set to -1, which lies outside the ErrorCode
        // values, and with the exception's message, which may be null.
        PluginResult result = new PluginResult();
        result.source = getId();
        result.status = -1;
        result.flag = -1;
        result.message = e.getMessage();
        GGPluginManager.getInstance().publishResult(result, activity, getId());
    }
}
