package com.tencent.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * A Facebook action run by GGPluginManager under its id. T is the action's data; results are
 * PluginResults published under the id.
 */
public abstract class BaseFBPlugin<T, R> {
    protected CallbackManager callbackManager;

    public abstract String getId();

    public abstract Integer getRequestCode();

    public abstract void onSuccess(Activity activity);

    public abstract void onError(Exception e, Activity activity);

    /**
     * The base step of every action: a fresh callback manager for the login or dialog it opens.
     */
    protected void executeAction(Activity activity, T data) {
        callbackManager = CallbackManager.Factory.create();
    }

    protected PluginResult generateResult(Integer status, String message) {
        PluginResult result = new PluginResult();
        result.source = getId();
        result.status = status;
        result.message = message;
        return result;
    }

    protected void publishResult(Activity activity, int status) {
        GGPluginManager.getInstance().publishResult(
                generateResult(status, FacebookConstants.PluginResultMessage.SHARE_ERROR), activity, getId());
    }

    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
