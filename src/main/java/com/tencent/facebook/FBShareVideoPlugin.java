/*
 * Shares one local video file to Facebook through the SDK share dialog and publishes the outcome
 * as a PluginResult under this plugin's id. Unlike the image and link plugins, there is no login
 * fallback: if the dialog cannot show video content, shareVideo reports ERROR_NO_FACEBOOK at once.
 * Otherwise _DoShareVideo checks the activity, the path and SDK initialization, registers a share
 * callback on the inherited callbackManager, and shows the dialog with the file as its video.
 */
package com.tencent.facebook;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FBShareVideoPlugin extends BaseFBPlugin<FBPostVideoItem, PluginResult> {

    @Override
    public String getId() {
        return FacebookConstants.PLUGIN_KEYS.FACEBOOK_SHARE_VIDEO;
    }

    @Override
    public Integer getRequestCode() {
        return FacebookConstants.PLUGIN_REQUEST_CODES.FB_SHARE_VIDEO_PLUGIN;
    }

    @Override
    protected void executeAction(final Activity activity, FBPostVideoItem item) {
        if (item == null) {
            // A null item publishes ERROR_IN_PARAMS (1) and returns before super.executeAction.
            publishResult(activity, FacebookConstants.ErrorCode.ERROR_IN_PARAMS.intValue());
            return;
        }
        super.executeAction(activity, item);
        shareVideo(activity, item.videoPath);
    }

    /**
     * share video to fb
     */
    public void shareVideo(final Activity activity, final String videoPath) {
        // When the dialog cannot show video content, ERROR_NO_FACEBOOK (6) with
        // SHARE_FAIL_NO_FACEBOOK is published, and no login is attempted.
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            Log.e("FacebookShare", "shareVideo facebook can show");
            _DoShareVideo(activity, videoPath);
        } else {
            PluginResult result = generateResult(FacebookConstants.ErrorCode.ERROR_NO_FACEBOOK,
                    FacebookConstants.PluginResultMessage.SHARE_FAIL_NO_FACEBOOK);
            GGPluginManager.getInstance().publishResult(result, activity, getId());
        }
    }

    private void _DoShareVideo(final Activity activity, final String videoPath) {
        Log.e("FacebookShare", "DoShareVideo facebook share");
        // A null activity ends the call with no result published.
        if (activity == null) {
            Log.e("FacebookShare", "DoShareVideo activity null");
            return;
        }

        // A null or empty path is reported as ERROR_IN_PARAMS with SHARE_ERROR.
        if (videoPath == null || videoPath.length() == 0) {
            Log.e("FacebookShare", "DoShareVideo videoPath null");
            PluginResult result = generateResult(FacebookConstants.ErrorCode.ERROR_IN_PARAMS,
                    FacebookConstants.PluginResultMessage.SHARE_ERROR);
            GGPluginManager.getInstance().publishResult(result, activity, getId());
            return;
        }
        boolean isfacebookinit = FacebookSdk.isInitialized();
        Log.e("FacebookShare", "facebook isInitialized:" + isfacebookinit);
        // An uninitialized SDK yields ERROR_NOT_INITIALIZED (5); an initialized one gets auto-init
        // enabled and fullyInitialize called before the dialog is created.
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
        // Registered before show() so the outcome routed through callbackManager is received:
        // cancel gives USER_CANCELLED (2), error gives UNKNOWN_ERROR (3) and success gives SUCCESS
        // (0).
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

        ShareVideo toshareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(videoPath))).build();
        ShareVideoContent content = new ShareVideoContent.Builder().setVideo(toshareVideo).build();
        shareDialog.show(content);
    }

    @Override
    public void onSuccess(Activity activity) {
    }

    @Override
    public void onError(Exception e, Activity activity) {
        // An exception is reported with status and flag of -1 and the exception's message, which
        // may be null.
        PluginResult result = new PluginResult();
        result.source = getId();
        result.status = -1;
        result.flag = -1;
        result.message = e.getMessage();
        GGPluginManager.getInstance().publishResult(result, activity, getId());
    }
}
