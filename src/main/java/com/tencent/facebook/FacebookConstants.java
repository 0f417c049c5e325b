/*
 * Groups the status codes, result messages, plugin ids and request codes that the share and friend
 * plugins use. Interface fields are implicitly public, static and final.
 */
package com.tencent.facebook;

public class FacebookConstants {

    /**
     * These values go into PluginResult status; the friend callback compares SUCCESS against
     * result.status.
     */
    public interface ErrorCode {
        static final Integer SUCCESS = 0;
        static final Integer ERROR_IN_PARAMS = 1;
        static final Integer USER_CANCELLED = 2;
        static final Integer UNKNOWN_ERROR = 3;
        static final Integer UNSUPPORTED_API = 4;
        static final Integer ERROR_NOT_INITIALIZED = 5;
        static final Integer ERROR_NO_FACEBOOK = 6;
    }

    /**
     * Message text that goes with a status, such as SHARE_ERROR alongside ERROR_IN_PARAMS or
     * ERROR_NOT_INITIALIZED.
     */
    public interface PluginResultMessage {
        static final String SHARE_SUCCESS = "ShareSuccess";
        static final String SHARE_CANCEL = "ShareCancel";
        static final String SHARE_ERROR = "ShareError";
        static final String LOGIN_SUCCESS = "LoginSuccess";
        static final String LOGIN_CANCEL = "LoginCancel";
        static final String LOGIN_ERROR = "LoginError";
        static final String SHARE_FAIL_NO_FACEBOOK = "ShareFailNoFacebook";
    }

    /**
     * Each plugin's getId returns one of these, and each one tags the results that plugin
     * publishes; FACEBOOK_FRIEND is also the key passed to invokePlugin.
     */
    public interface PLUGIN_KEYS {
        static final String FACEBOOK_SHARE_IMAGE = "facebook.share.image";
        static final String FACEBOOK_SHARE_VIDEO = "facebook.share.video";
        static final String FACEBOOK_SHARE_LINK = "facebook.share.link";
        static final String FACEBOOK_SHARE_URL = "facebook.share.url";
        //------Facebook Friend------
        static final String FACEBOOK_FRIEND = "facebook.friend";
    }

    /**
     * One distinct code for each plugin, returned by getRequestCode.
     */
    public interface PLUGIN_REQUEST_CODES {
        static final Integer FB_SHARE_IMAGE_PLUGIN = 1;
        static final Integer FB_FRIEND_PLUGIN = 2;
        static final Integer FB_SHARE_LINK_PLUGIN = 3;
        static final Integer FB_SHARE_VIDEO_PLUGIN = 4;
    }

    /**
     * Three of these strings have the same text as the matching PluginResultMessage values.
     */
    public interface SendToUnityMessages {
        String UNITY_MESSAGE_SHARE_IMAGE_SUCCESS = "ShareSuccess";
        String UNITY_MESSAGE_SHARE_IMAGE_ERROR = "ShareError";
        String UNITY_MESSAGE_SHARE_IMAGE_CANCEL = "ShareCancel";
        String UNITY_MESSAGE_SHARE_NO_FACEBOOK = "ShareNoFacebook";
    }
}
