/*
 * Turns share requests from the Unity side into GGPluginManager plugin calls and sends the
 * outcomes back to Unity. The image, video and link methods wrap their string in FBPostImageItem,
 * FBPostVideoItem or FBPostLinkItem, invoke the matching plugin key, and attach a
 * FacebookShareCallback that holds the Unity method to call. The callback reduces each
 * PluginResult to one of four strings sent to the "RootScripts" game object. ShareImageToFacebook
 * skips this mapping and passes the caller's own item and callback straight through.
 */
package com.tencent.facebook;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class FacebookShare {
	static String FB_IMAGE_SHARE_GAME_OBJECT_NAME = "RootScripts";
	static String FB_IMAGE_SHARE_CALLBACK_METHOD_NAME = "OnFacebookShareNativeCallback";
	static String FB_VIDEO_SHARE_CALLBACK_METHOD_NAME = "OnFacebookShareNativeVideoCallback";
	public void ShareFacebookImage(String imagePath, Activity activity)
	{
		FacebookShareCallback shareCallBack = new FacebookShareCallback(FB_IMAGE_SHARE_CALLBACK_METHOD_NAME);
		ShareFileToFacebook(activity, imagePath, "facebook.share.image", shareCallBack);
	}
	public void ShareFacebookVideo(String videoPath, Activity activity)
	{
		FacebookShareCallback shareCallBack = new FacebookShareCallback(FB_VIDEO_SHARE_CALLBACK_METHOD_NAME);
		ShareFileToFacebook(activity, videoPath, "facebook.share.video", shareCallBack);
	}


	public void ShareFacebookLink(String link, Activity activity){
		// Link shares report back through the same Unity method as image shares.
		FacebookShareCallback shareCallBack = new FacebookShareCallback(FB_IMAGE_SHARE_CALLBACK_METHOD_NAME);
		ShareFileToFacebook(activity, link, "facebook.share.url", shareCallBack);
	}


	public static void ShareImageToFacebook(Activity activity, FBPostImageItem imageItem, GGPluginCallback<PluginResult> callback)
    {
         GGPluginManager.getInstance().invokePlugin(activity, "facebook.share.image", imageItem, callback);
    }

    /**
     * The imagePath parameter carries an image path, a video path or a link, depending on the key;
     * a key outside the three handled ones invokes no plugin, so the callback never fires.
     */
    private static void ShareFileToFacebook(Activity activity, String imagePath, String fbShareMethodName, FacebookShareCallback shareCallBack)
    {
        if (fbShareMethodName.equals("facebook.share.image"))
        {
            GGPluginManager.getInstance().invokePlugin(activity, "facebook.share.image", new FBPostImageItem(imagePath), shareCallBack);
        }
        else if (fbShareMethodName.equals("facebook.share.video"))
        {
            GGPluginManager.getInstance().invokePlugin(activity, "facebook.share.video", new FBPostVideoItem(imagePath), shareCallBack);
        }
        else if(fbShareMethodName.equals("facebook.share.url"))
        {
            GGPluginManager.getInstance().invokePlugin(activity, FacebookConstants.PLUGIN_KEYS.FACEBOOK_SHARE_LINK, (new FBPostLinkItem(imagePath)), shareCallBack);
        }
    }

	class FacebookShareCallback implements GGPluginCallback<PluginResult>
    {
		/**
		 * The constructor always overwrites this default, so Unity receives whichever method name
		 * was passed in.
		 */
		String unityMethodName = "FB_IMAGE_SHARE_CALLBACK_METHOD_NAME";
    	public FacebookShareCallback(String methodName) {
			unityMethodName = methodName;
		}
    	
    	@Override
    	public void onPluginResult(PluginResult result) {
    		// A null result returns without messaging Unity.
    		if (null == result) return;
            
            int errCode = result.status;
            // A success whose message is anything but "ShareSuccess", for example "LoginSuccess"
            // from the friend plugin, sends nothing to Unity.
            if (FacebookConstants.ErrorCode.SUCCESS.intValue() == errCode) {
                if ("ShareSuccess".equals(result.message)) {
                    UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, unityMethodName, "ShareSuccess");
                }
            } else if(FacebookConstants.ErrorCode.ERROR_NO_FACEBOOK.intValue() == errCode) {
            UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME,unityMethodName, "ShareNoFacebook");
            } else if ("LoginCancel".equals(result.message) || "ShareCancel".equals(result.message)) {
                UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME,unityMethodName, "ShareCancel");
            } else {
                UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME,unityMethodName, "ShareError");
            }
    	}
    }
}
