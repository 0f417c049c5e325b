/*
 * Bridges Facebook friend data to Unity by sending string messages to the RootScripts GameObject.
 * CheckHasGrantFriendPermission reports whether the current access token holds user_friends.
 * GetUserFriendsPermission invokes the friend plugin and relays its result through
 * FacebookFriendCallback. FetchFacebookFriends checks SDK initialization and then starts
 * MakeGraphRequest. MakeGraphRequest sends each page of friends to Unity and requests the next
 * page from its own async callback, using the page's after cursor.
 */
package com.tencent.facebook;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class FacebookFriend {
    /**
     * Every UnitySendMessage call in this class targets this GameObject, and the fields below name
     * the script methods invoked on it.
     */
    String FB_IMAGE_SHARE_GAME_OBJECT_NAME = "RootScripts";

    String FBFriendAuth_Method = "OnFacebookFriendAuthState";
    String FBFriend_FacebookId = "onFacebookFriendFacebookID";
    String FBFriend_PermissionSuccess = "onFacebookFriendPermissionSuccess";
    String FBFriend_FriendData = "OnFacebookFriendData";
    String FBFriend_Error = "OnFacebookFriendError";

    /**
     * 检查是否有权限读取用户 Friends 数据.
     * <p/>
     * 结果会通过 SendMessage() 的方式通知回 GameObject 的脚本中.
     */
    public void CheckHasGrantFriendPermission() {
        // The token is fetched before the activity check but dereferenced only in the active
        // branch.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (!AccessToken.isCurrentAccessTokenActive()) {
            Log.i("facebook friend", "no access token");
			UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriendAuth_Method, "NO_AUTH");
        } else {
            // Only an active token that holds user_friends sends AUTHENCATED followed by the user
            // id; every other case sends NO_AUTH.
            if (accessToken.getPermissions().contains("user_friends")) {
                Log.i("facebook friend", "yes friends permission");
                UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriendAuth_Method, "AUTHENCATED");
                UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_FacebookId, AccessToken.getCurrentAccessToken().getUserId());
            } else {
                Log.i("facebook friend", "no friends permission");
                UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriendAuth_Method, "NO_AUTH");
            }
        }
    }

	/**
	 * 如果还没有权限，尝试重新获取用户 Friends 数据的授权.
	 */
	public void GetUserFriendsPermission(final Activity activity) {
		// An empty FacebookFriendData is passed as the payload, and the result arrives later in
		// FacebookFriendCallback.
		GGPluginManager.getInstance().invokePlugin(activity,
				FacebookConstants.PLUGIN_KEYS.FACEBOOK_FRIEND,
				new FacebookFriendData(),
				new FacebookFriendCallback()
		);
	}

	class FacebookFriendCallback implements GGPluginCallback<PluginResult> {

		public FacebookFriendCallback() {
		}

		@Override
		public void onPluginResult(PluginResult result) {
			Log.i("facebook", "onPluginResult");

			// A null result is ignored, so Unity hears nothing.
			if (result == null) {
				return;
			} else {
				// A success status reaches Unity only when its message is LOGIN_SUCCESS, sending
				// AUTHENCATED and then the user id to the PermissionSuccess method; a failure
				// status with a cancel message is ignored, and any other failure sends SHARE_ERROR
				// to the error method.
				if (FacebookConstants.ErrorCode.SUCCESS.intValue() == result.status) {
					if (result.message == FacebookConstants.PluginResultMessage.LOGIN_SUCCESS) {
						Log.i("facebook friend", "FBFriend_PermissionSuccess success");

						UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriendAuth_Method, "AUTHENCATED");
						// 让 C# 脚本知道 Facebook 的 ID
						UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_PermissionSuccess, AccessToken.getCurrentAccessToken().getUserId());
					}
				} else if (result.message == FacebookConstants.PluginResultMessage.LOGIN_CANCEL) {
					// 触发了新的 Facebook Friends 权限授权，但是用户取消了.
				} else if (result.message == FacebookConstants.PluginResultMessage.SHARE_CANCEL) {
					// 触发了新的 Facebook Friends 权限授权，但是用户取消了.
				} else {
					// 错误类型.
					UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_Error, FacebookConstants.PluginResultMessage.SHARE_ERROR);
				}
			}
		}
	}

    /**
     * 使用 Facebook Graph API 取得用户的 Friends 数据.
     */
    public void FetchFacebookFriends() {
        // Requests run only on an initialized SDK; otherwise a fixed error text is sent to Unity.
        if (FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
        } else {
            UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_Error, "Facebook SDK not Initialized");
            return;
        }

        // The empty literal marks the first page, so no after cursor is added.
        MakeGraphRequest("");
    }

    public void MakeGraphRequest(String afterStr) {
        Log.i("facebook friend", "MakeGraphRequest" + afterStr);
        // The request asks for id, name and picture of each friend, and later pages append the
        // cursor, giving for example /me/friends?fields=id,name,picture&after=X.
        String facebookGraphMethod = "/me/friends?fields=id,name,picture";
        if(afterStr != "")
        {
            facebookGraphMethod += String.format("&after=%s", afterStr);
        }
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                facebookGraphMethod,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            // Each page's full JSON is sent to Unity as soon as it arrives, before
                            // paging is examined, so Unity receives one message per page.
                            UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_FriendData, response.getJSONObject().toString());
                            //取得下一页面
                            try
                            {
                                // getJSONObject and getString throw when summary, paging, cursors,
                                // after or next is missing; the empty catch then ends the page
                                // chain with no message to Unity.
                                JSONObject object = response.getJSONObject();
                                object.getJSONObject("summary");
                                JSONObject paging = object.getJSONObject("paging");
                                JSONObject cursors = paging.getJSONObject("cursors");

                                String after = cursors.getString("after");
                                String next = paging.getString("next");
                                if(next != null || next != "")
                                {
                                    Log.i("facebook friend", "next is " + next);
                                    MakeGraphRequest(after);
                                }
                            }
                            catch (Exception ex)
                            {

                            }
                        } else {
                            Log.i("facebook friend", "get friends has error" + error.getErrorMessage());
                            UnityPlayer.UnitySendMessage(FB_IMAGE_SHARE_GAME_OBJECT_NAME, FBFriend_Error, error.getErrorMessage());
                        }
                    }
                });
        // The request runs asynchronously, so each next page is requested from the previous page's
        // callback instead of from a loop.
        request.executeAsync();
    }

}
