/*
 * Drives expansion-file (OBB) downloads through the expansion downloader library and forwards
 * their state and progress to a Unity object by name. A shared instance is created by
 * AddToMainActivity and registered as a feature of the Unity activity. startDownObbExpansionFiles
 * stores callback names, creates and connects the client stub, and starts the download service
 * when the library finds it needed. The service then calls onServiceConnected, which hands back
 * the stub's messenger so state and progress callbacks arrive here, while onStart and onStop
 * connect or disconnect the stub with the activity lifecycle. Pause and continue requests take
 * effect only after that connection exists.
 */
package com.tencent.lolm;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.custom.obbDownloaderService;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.unity3d.player.UnityPlayer;

/**
 * obb文件下载
 */
public class OBBActivity extends lgameFeature implements IDownloaderClient
{
    private Activity _Activity;
    private IStub               mDownloaderClientStub;
    private IDownloaderService  mRemoteService;
    /**
     * Unity receiver object and method names; a callback is sent only when its method name is set,
     * and names from an earlier start persist if a later call passes empty ones.
     */
    private String _CBObject = null;
    private String _DownLoadStateChangedCB = null;
    private String _DownLoadProgressCB = null;

    /**
     * 构造函数
     * @param _activity 创建的activity
     */
    public OBBActivity(Activity _activity){
        _Activity = _activity;
    }

    private static OBBActivity selfInstance;
    /**
     * Falls back to building an instance from mainActivity and logs an error, because reaching
     * this path means AddToMainActivity has not run yet.
     */
    public static OBBActivity GetInstance(){
        if(selfInstance == null){
            selfInstance = new OBBActivity(mainActivity);
            Log.e("lgame", "OBBActivity use too early");
        }

        return selfInstance;
    }

    public static void AddToMainActivity(Context context, Intent intent){
        // Each call replaces the shared instance and registers the new one; the current Unity
        // activity must be an lgameCustom or the cast throws.
        lgameCustom _mainActivity = (lgameCustom)(UnityPlayer.currentActivity);
        selfInstance = new OBBActivity(_mainActivity);
        _mainActivity.AddFeatureClass(selfInstance);
    }


    @Override
    public void onStart(){
        // The stub exists only after startDownObbExpansionFiles, so lifecycle events before that
        // do nothing.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(_Activity);
        }
    }

    @Override
    public void onStop(){
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(_Activity);
        }
    }

    @Override
    public void onServiceConnected(Messenger m)
    {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Allows downloading over cellular networks, then gives the service the stub's messenger
        // so its callbacks reach this client.
        mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState)
    {
        if (_DownLoadStateChangedCB != null) {
            // The new state is sent as its decimal integer string.
            UnityPlayer.UnitySendMessage(_CBObject, _DownLoadStateChangedCB, String.valueOf(newState));
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress)
    {
        //"当前位置" + "|" + "文件总大小" + "|" + "剩余时间" + "|" + "下载速度"
        if (_DownLoadProgressCB != null) {
            // Fields are joined with '|' in the order progress, total, time remaining, speed, e.g.
            // a progress of 500 and a total of 2000 begin the message with '500|2000|'.
            String changeMsg = String.format("%s|%s|%s|%s",
                    progress.mOverallProgress,
                    progress.mOverallTotal,
                    progress.mTimeRemaining,
                    progress.mCurrentSpeed);
            UnityPlayer.UnitySendMessage(_CBObject, _DownLoadProgressCB, changeMsg);
        }
    }

    /**
     * 请求暂停下载
     */
    public void requestPauseDownload(){
        // Ignored until onServiceConnected has created the remote proxy; the same holds for
        // continue.
        if(mRemoteService != null){
            mRemoteService.requestPauseDownload();
        }
    }

    /**
     * 请求继续下载
     */
    public void requestContinueDownload(){
        if(mRemoteService != null) {
            mRemoteService.requestContinueDownload();
        }
    }

    public boolean expansionFilesDeliveredNvalidate(long fileSize, boolean deleteFileOnMismatch){
        String fileName;
        try {
            boolean fileStatus;
            // Checks the main expansion file named for the installed versionCode against the
            // expected size, optionally deleting a mismatched file; a missing package entry
            // returns false.
            fileName = Helpers.getExpansionAPKFileName(
                    _Activity, true,
                    _Activity.getPackageManager().getPackageInfo(_Activity.getPackageName(), 0).versionCode);
            fileStatus = Helpers.doesFileExist(_Activity, fileName,
                    fileSize, deleteFileOnMismatch);
            if (!fileStatus) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String GetObbSavePath(){
        String fName;
        try {
            // Builds the same main-file name as the validator and returns its full save path, or
            // an empty string if package info cannot be read.
            fName = Helpers.getExpansionAPKFileName(
                    _Activity, true,
                    _Activity.getPackageManager().getPackageInfo(_Activity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return Helpers.generateSaveFileName(_Activity, fName);
    }

    /**
     * 启动obb下载
     */
    public void startDownObbExpansionFiles(String CBObject, String CBStateChanged, String CBProgress){
        try {
            // Callback names are stored only when a non-empty object name is given.
            if(CBObject != null && CBObject.length() > 0){
                this._CBObject = CBObject;

                if(CBProgress != null && CBProgress.length() > 0){
                    this._DownLoadProgressCB = CBProgress;
                }

                if(CBStateChanged != null && CBStateChanged.length() > 0){
                    this._DownLoadStateChangedCB = CBStateChanged;
                }
            }

            // The stub must exist before connect, and onStart/onStop rely on it afterwards. A
            // stub from an earlier call is disconnected first.
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(_Activity);
            }
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, obbDownloaderService.class);
            mDownloaderClientStub.connect(_Activity);

            Intent launchIntent = _Activity.getIntent();


            // The notification intent reopens this activity's class with the launch action and
            // categories; NEW_TASK with CLEAR_TOP brings an existing instance to the top instead
            // of stacking a new one.
            Intent intentToLaunchThisActivityFromNotification = new Intent(_Activity, _Activity.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // FLAG_IMMUTABLE stops the receiver from altering the intent, and FLAG_UPDATE_CURRENT
            // replaces the data of a matching earlier pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(_Activity, 0,
                    intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The library checks whether expansion files are missing and starts the service only
            // then; only its NameNotFoundException is caught here.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(_Activity,
                    pendingIntent, obbDownloaderService.class);
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("IDownloaderClient", "StartDownObbExpansionFiles catch NameNotFoundException.");
            e.printStackTrace();
        }
    }
}
