/*
 * Shares a file or a text link through Android's system chooser and, for files on API 22 and
 * above, reports the user's pick back to a Unity game object. For a file, it turns the path into a
 * content URI with FileProvider, using an authority built from the app's package name. It then
 * sends the URI with ACTION_SEND and a MIME type chosen from the media enum. Before the chooser
 * opens, one of two receivers made in the constructor is registered for an action keyed by media
 * type, and a PendingIntent for that action is handed to the chooser. When the chosen component
 * arrives, the receiver unregisters itself and calls the Unity method it was built with. Links use
 * a plain text chooser with no callback.
 */
package com.tencent.AndroidNativeShare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * android 原生分享
 */
public  class  AndroidOSShare {
    /**
     * Used as the FileProvider authority only when the package name is null or empty; otherwise
     * the authority is the package name plus the suffix below, so package "a.b" gives
     * "a.b.nativeshare.fileprovider", which must name a provider the app declares.
     */
    String  AuthorityDefaultString="com.example.game";
    String  AuthoritySuffixString=".nativeshare.fileprovider";
    /**
     * This action string, with the media type appended, is used by both the PendingIntent and the
     * receiver filter, so the two must stay equal.
     */
    String actionStr="com.example.game.shareaction";

    /**
     * Passed as the single argument of the Unity callback; both receivers send it to the game
     * object named below, differing only in the method they call.
     */
    String UNITY_MESSAGE_SHARE_IMAGE_SUCCESS="ShareSuccess";
    String UNITY_MESSAGE_SHARE_IMAGE_ERROR="ShareError";
    String UNITY_MESSAGE_SHARE_IMAGE_CANCEL="ShareCancel";
    String  IMAGE_SHARE_GAME_OBJECT_NAME= "RootScripts";
    final String  IMAGE_SHARE_CALLBACK_METHOD_NAME= "OnOSShareNativeCallback";
    final String  Video_SHARE_CALLBACK_METHOD_NAME= "OnOSVideoShareNativeCallback";

    String SHARE_INTENT_TYPE_IMAGE_JPG= "image/jpg";
    String SHARE_INTENT_TYPE_VIDEO_MP4= "video/mp4";




    /**
     * Chooses the MIME type, the receiver and the action suffix for a file share.
     */
    enum ShareIntentMediaType
    {
        ImageJpg,
        VideoMp4,
    }


    /**
     * Made once and reused across shares; each unregisters itself on its first broadcast, so every
     * share of that type registers it again.
     */
    MyBroadcastReceiver myBroadcastReceiverImageShare;
    MyBroadcastReceiver myBroadcastReceiverVideoShare;

    public AndroidOSShare() {
        myBroadcastReceiverImageShare=new MyBroadcastReceiver(IMAGE_SHARE_CALLBACK_METHOD_NAME);
        myBroadcastReceiverVideoShare=new MyBroadcastReceiver(Video_SHARE_CALLBACK_METHOD_NAME);
    }

    public void ShareNativeVideo(String filePath ,Activity activity){
        NativeShareFile(filePath,ShareIntentMediaType.VideoMp4,activity);
    }

    public void ShareNativeImage(String filePath ,Activity activity){
        NativeShareFile(filePath,ShareIntentMediaType.ImageJpg,activity);
    }

    /**
     * Returns without opening anything when the activity is null or the url is null or empty; no
     * Unity callback is sent for links.
     */
    public void ShareLink(String url,Activity  activity){
        if(null==activity)
            return;

        if (url == null || url.length() == 0) {
            Log.e("share", " shareFilePath null");
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No IntentSender is passed here, so a link pick produces no broadcast.
        Intent share =  Intent.createChooser(shareIntent, "share to:");

        if (share == null) {
            Log.e("share", " sharelink chooserIntent null");
            return;
        }

        Log.e("share", " sharelink url:" + url);
        activity.startActivity(share);
    }

    Intent actionIntent;
    IntentFilter intentFilter;
    private void NativeShareFile(String shareFilePath ,ShareIntentMediaType shareIntentFileType, Activity activity) {
        if(null==activity)
            return;
        if (shareFilePath == null || shareFilePath.length() == 0) {
            Log.e("share", " shareFilePath null");
            return;
        }

        // Stays null when getUriForFile throws IllegalArgumentException, for example for a path
        // outside the provider's configured roots; the method then returns with no chooser and no
        // Unity callback.
        Uri getUri = null;
        try {
            String AuthorityString=AuthorityDefaultString;
            String packageName=activity.getPackageName();
            if(null!=packageName&&packageName.length()>0){
                Log.i("share", "getPackage Name :" + packageName);
                AuthorityString=packageName+AuthoritySuffixString;
            }
            Log.i("share", "final AuthorityString is:"+AuthorityString);

            getUri = FileProvider.getUriForFile(activity, AuthorityString, new File(shareFilePath));
        } catch (IllegalArgumentException e) {
            Log.e("share", "The selected file can't be shared: " + e.toString());
        }
        if (getUri == null) {
            return;
        }

        Log.i("share", "NativeShareFile, getUri:" + getUri);
        Log.i("share", "NativeShareFile, shareIntentFileType:" +  shareIntentFileType.toString());

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, getUri);
        shareIntent.setType( GetIntentTypeString(shareIntentFileType));
        // Lets the receiving app read the content URI; setFlags replaces any flags set earlier on
        // this intent.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        // Each media type has its own action, so a receiver still registered from a dismissed
        // chooser of the other type does not answer this share's pick.
        String action = actionStr + "." + shareIntentFileType;
        // Overwritten on every file share, so these hold only the most recent action.
        actionIntent = new Intent(action);
        intentFilter = new IntentFilter(action);

        // The receiver is registered before the chooser opens, so the selection broadcast cannot
        // arrive first. Only this app's pending intent sends it, so the receiver is not exported.
        if (shareIntentFileType ==ShareIntentMediaType.ImageJpg){
            ContextCompat.registerReceiver(activity, myBroadcastReceiverImageShare, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        else{
            ContextCompat.registerReceiver(activity, myBroadcastReceiverVideoShare, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE exists from API 23 and a mutability flag is required when targeting API
        // 31, hence both checks; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
        // per action string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getBroadcast(activity, 0, actionIntent,PendingIntent.FLAG_IMMUTABLE |PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else{
            pendingIntent = PendingIntent.getBroadcast(activity, 0, actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Intent share;
        // The IntentSender overload exists from API 22; on older devices no broadcast is sent, the
        // registered receiver never fires and Unity gets no callback. The file path doubles as the
        // chooser title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            share = Intent.createChooser(shareIntent, shareFilePath,
                    pendingIntent.getIntentSender());
        else
            share = Intent.createChooser(shareIntent, shareFilePath);

        activity.startActivity(share);
    }


    /**
     * Falls back to image/jpg for any value other than the two enum constants.
     */
    private String GetIntentTypeString(ShareIntentMediaType shareIntentFileType){
        String shareIntentTypeString=SHARE_INTENT_TYPE_IMAGE_JPG;
        if(shareIntentFileType==ShareIntentMediaType.ImageJpg){
            shareIntentTypeString=SHARE_INTENT_TYPE_IMAGE_JPG;
        } else if(shareIntentFileType==ShareIntentMediaType.VideoMp4){
            shareIntentTypeString=SHARE_INTENT_TYPE_VIDEO_MP4;
        }
        return  shareIntentTypeString;
    }




    public class MyBroadcastReceiver extends BroadcastReceiver {
        String SendMessageMethodName="";
        public MyBroadcastReceiver(String methodName){
            SendMessageMethodName=methodName;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null)
                return;
            // Filled in by the system chooser with the component the user picked; here it is only
            // logged.
            ComponentName clickedComponent =intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (context != null) {
                try {
                    // Unregistering makes each registration answer a single pick; the exception is
                    // swallowed for the case where the receiver is already unregistered.
                    context.unregisterReceiver(this);
                } catch (Exception ignored) {
                }
            }
            // Sent whenever the chooser reports a pick, so success means a target was chosen, not
            // that the target app finished sharing.
            UnityPlayer.UnitySendMessage(IMAGE_SHARE_GAME_OBJECT_NAME, SendMessageMethodName, UNITY_MESSAGE_SHARE_IMAGE_SUCCESS);
            Log.i("share", "share onReceive clickedComponent is:" + clickedComponent +" SendMessageMethodName is : " +SendMessageMethodName);

        }
    }
}
