/*
 * Drives screen recording along one of two capture paths chosen by getCaptureSource(): source 0
 * captures through MediaProjection with a ScreenRecordService, and source 1 uses a
 * RenderTextureRecordService that receives render signals via onPostRender. For source 0,
 * prepareRecordEnv either binds the service or constructs it directly, then asks for capture
 * permission with request code 111 unless a stored result can be reused. handleActivityResult then
 * writes the file path, bitrate, size, type and audio options into the result Intent and starts
 * the service. For source 1, prepareRecordEnv puts the same values into a Hashtable and starts at
 * once. Stop, pause and resume dispatch on the same capture source, and failures go to
 * mSRListener.onRecordResult as a numeric code.
 */
package com.rallaria.pandora.srp.media.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.info.AudioSource;
import com.rallaria.pandora.srp.media.info.MediaInfo;
import com.rallaria.pandora.srp.media.info.VideoQuality;
import com.rallaria.pandora.srp.sdk.MMCodecSdk;
import com.rallaria.pandora.srp.util.PathUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.util.Dictionary;
import java.util.Hashtable;

public class ScreenRecordManager extends IRecorderProtocol {
    private static String TAG = "PSR ScreenRecordManager";

    /**
     * Set directly on the non-bind path, or in onServiceConnected on the bind path; until the
     * connection arrives it stays null, so nothing is started for a permission result received
     * before then.
     */
    private ScreenRecordService mSRService;
    private RenderTextureRecordService mRTService;

    /**
     * The bind path needs both the app's target SDK and the device SDK above this value, that is
     * 29 or higher.
     */
    private static final int ANDROID_P = 28;    //Android P = 9 // code：28
    /**
     * Static and filled in initRecordEnv; if the package lookup throws it keeps its old value (0
     * at first), which selects the direct-construction path.
     */
    private static int mTargetSdkVer;

    private boolean mIsReuseScreenPermission;
    /**
     * The last accepted projection result Intent; it is replayed when reuse is on and cleared in
     * prepareRecordEnv and stopRecord when reuse is off.
     */
    private Intent mData;


    public ScreenRecordManager(Activity activity) {
        super(activity);
        initRecordEnv(activity);
    }

    @Override
    public void initRecordEnv(Activity act) {
        super.initRecordEnv(act);
        try {
           // Any lookup failure is swallowed, leaving mTargetSdkVer unchanged.
           mTargetSdkVer = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(),0).applicationInfo.targetSdkVersion;
        }catch (Exception e) {}
    }

    @Override
    public void prepareRecordEnv(int recodType) {
        LogUtil.i(TAG, "prepareRecordEnv start");
        // Returns before mRecordType is updated, so a failed disk check leaves the previous type
        // in place.
        if (!isFreeDiskSpaceEnough()) {
            if (null != mSRListener){
                mSRListener.onRecordResult(1, -19, "");
            }
            return;
        }
        mRecordType = recodType;
        // The static MediaEncoder.recordType is shared, so it is overwritten on every prepare.
        MediaEncoder.recordType = mRecordType;
        if (getCaptureSource() == 0) {
            mIsReuseScreenPermission = UserSettings.getBoolean(100026, false);

            if (!mIsReuseScreenPermission) {
                mData = null;
            }

            // Binding is asynchronous, so the service reference and any replay of the stored mData
            // happen later in onServiceConnected.
            if (mTargetSdkVer > ANDROID_P && Build.VERSION.SDK_INT > ANDROID_P) {
                Intent it = new Intent();
                it.setClass(mGameAct, ScreenRecordService.class);
                mGameAct.bindService(it, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                if (mSRService == null) {
                    mSRService = new ScreenRecordService(mGameAct);
                }

                // The service here is created synchronously, so a stored permission result can be
                // replayed immediately without prompting.
                if (mIsReuseScreenPermission && mData != null) {
                    handleActivityResult(111, Activity.RESULT_OK, mData);
                }
            }

            // Only when no reusable result exists is the system capture prompt shown; its answer
            // is expected to arrive in handleActivityResult with request code 111.
            if (mData == null) {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mAct.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (mediaProjectionManager != null) {
                    Intent captureIntent;
                    captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                    // No activity can handle the capture intent, so code -17 is reported and
                    // nothing is launched.
                    if (mAct.getPackageManager().resolveActivity(captureIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                        mSRListener.onRecordResult(1, -17, "");
                        return;
                    }
                    ActivityInfo activityInfo = captureIntent.resolveActivityInfo(mAct.getPackageManager(), 0);
                    if (activityInfo != null) {
                        mAct.startActivityForResult(captureIntent, 111);
                    }else {
                        mSRListener.onRecordResult(1, -17, "");
                    }
                    LogUtil.i(TAG, "prepareRecordEnv end");
                } else {
                    mSRListener.onRecordResult(1, -17, "cant get MediaProjectionManager");
                }
            }
        }
        else if (getCaptureSource() == 1) {
            if (mRTService == null) {
                mRTService = new RenderTextureRecordService();
            }
            try {
                // Quality setting with a default of 2; VideoQuality supplies both the dimensions
                // and the type used to look up the bitrate.
                int videoQuality = UserSettings.getInt(100001, 2);
                VideoQuality vq = new VideoQuality(videoQuality);
                mVideoPathTmp = PathUtil.createVideoFilePathTmp(mRecordType);
                int bitRate = MediaInfo.getBitRate(vq.mType);

                // Setting value 2 puts the larger side in width. For example, a 720x1280 quality
                // gives 1280x720 here; any other value gives 720x1280.
                if (UserSettings.getInt(100022, 2) == 2) {
                    //强制按横屏分辨率录制
                    mVideoWidth = Math.max(vq.mVideoWidth, vq.mVideoHeight);
                    mVideoHeight = Math.min(vq.mVideoWidth, vq.mVideoHeight);
                }
                else {
                    mVideoWidth = Math.min(vq.mVideoWidth, vq.mVideoHeight);
                    mVideoHeight = Math.max(vq.mVideoWidth, vq.mVideoHeight);
                }
                // Carries the same values as the source-0 Intent extras, but the keys have no
                // class-name prefix.
                Dictionary intent = new Hashtable();
                intent.put("EXTRA_VIDEO_FILE_PATH", mVideoPathTmp);
                intent.put("EXTRA_VIDEO_BIT_RATE", bitRate);
                intent.put("EXTRA_VIDEO_FORMAT_WIDTH", mVideoWidth);
                intent.put("EXTRA_VIDEO_FORMAT_HEIGHT", mVideoHeight);
                intent.put("EXTRA_VIDEO_TYPE", mRecordType);

                // Audio options are added only when in-game music support is on; engine type 2 is
                // added only for audio source type 2 with a Wwise engine, compared
                // case-insensitively by lowercasing both sides.
                if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                    AudioSource audioSource = new AudioSource(UserSettings.getBoolean(100008, false));
                    intent.put("EXTRA_AUDIO_SOURCE", audioSource.type);
                    if (2 == audioSource.type &&
                            TextUtils.equals("Wwise".toLowerCase(), DefaultSettings.getInstance().getMusicEngineInGame().toLowerCase())) {
                        intent.put("EXTRA_AUDIO_ENGINE_TYPE", 2);
                    }
                }

                if (mRTService != null) {
                    mRTService.startScreenRecord(intent);
                }

                LogUtil.i(TAG, "prepareRecordEnv end");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                mSRListener.onRecordResult(1, -7, "");
            }
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast relies on the bound service returning a ScreenRecordBinder.
            ScreenRecordService.ScreenRecordBinder service = (ScreenRecordService.ScreenRecordBinder) iBinder;
            mSRService = service.getService();

            if (mIsReuseScreenPermission && mData != null) {
                handleActivityResult(111, Activity.RESULT_OK, mData);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference turns later pause, resume and stop calls on source 0 into
            // no-ops.
            mSRService = null;
        }
    };

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v(TAG, "onActivityResult:resultCode=" + resultCode + ",data=" + data);
        // Results for other request codes are ignored, so other activity results can pass through
        // this method.
        if (111 != requestCode)
            return;

        // A cancelled or denied prompt reports -15 and stores nothing.
        if (resultCode != Activity.RESULT_OK) {
            if (null != mSRListener)
                mSRListener.onRecordResult(1, -15, "permission request cancel by user");
            return;
        }

        // Recording is refused with code 1003 when the codec SDK did not load.
        if (false == MMCodecSdk.getInstance().isSystemLoadSuccess()) {
            mSRListener.onRecordResult(1,
                        1003, "fail to start record");
            return;
        }

        try {
            // Type -1 is rejected with code 1003 before any path or size is computed.
            if(mRecordType == -1){
                mSRListener.onRecordResult(1,
                        1003, "type is -1");
                return;
            }
            int videoQuality = UserSettings.getInt(100001, 2);
            VideoQuality vq = new VideoQuality(videoQuality);
            mVideoPathTmp = PathUtil.createVideoFilePathTmp(mRecordType);
            int bitRate = MediaInfo.getBitRate(vq.mType);

            if (UserSettings.getInt(100022, 2) == 2) {
                //强制按横屏分辨率录制
                mVideoWidth = Math.max(vq.mVideoWidth, vq.mVideoHeight);
                mVideoHeight = Math.min(vq.mVideoWidth, vq.mVideoHeight);
            }
            else {
                mVideoWidth = Math.min(vq.mVideoWidth, vq.mVideoHeight);
                mVideoHeight = Math.max(vq.mVideoWidth, vq.mVideoHeight);
            }
            LogUtil.d(TAG, "handleActivityResult start");
            // Extras are keyed with the fully qualified ScreenRecordService name; a replayed
            // Intent gets these keys recomputed and overwritten.
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_RESULT_CODE", resultCode);
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FILE_PATH", mVideoPathTmp);
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_BIT_RATE", bitRate);
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_WIDTH", mVideoWidth);
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_FORMAT_HEIGHT", mVideoHeight);
            data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_VIDEO_TYPE", mRecordType);

            if (DefaultSettings.getInstance().getSupportMusicInGame()) {
                AudioSource audioSource = new AudioSource(UserSettings.getBoolean(100008, false));
                data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_SOURCE", audioSource.type);
                if (2 == audioSource.type &&
                        TextUtils.equals("Wwise".toLowerCase(), DefaultSettings.getInstance().getMusicEngineInGame().toLowerCase())) {
                    data.putExtra("com.rallaria.pandora.srp.media.record.ScreenRecordService.EXTRA_AUDIO_ENGINE_TYPE", 2);
                }
            }

            // When the service is not yet available nothing starts here, but the Intent is still
            // stored below.
            if(mSRService != null) {
                mSRService.startScreenRecord(data);
            }

            // Stored so a later prepare with reuse enabled can skip the permission prompt.
            mData = data;

            LogUtil.i(TAG, "handleActivityResult end");

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            mSRListener.onRecordResult(1,
                    -7, "");
        }
    }

    @Override
    public void stopRecord() {
        if (getCaptureSource() == 0) {
            if (mSRService != null) {
                mSRService.stopScreenRecord();
                // The permission result survives a stop only when reuse is enabled.
                if (!mIsReuseScreenPermission) {
                    mData = null;
                }

            }
            // Unbinds and stops the service on the bind path before waiting on the encoder lock.
            stopServiceIfNeed();

            // Waits until MediaScreenEncoder notifies this lock or 100 ms pass, whichever comes
            // first; interruptions are ignored.
            synchronized(MediaScreenEncoder.mSyncProjectReleaseLock) {
                try {
                    MediaScreenEncoder.mSyncProjectReleaseLock.wait(100);
                } catch (Exception e) {
                }
            }
        }
        else if (getCaptureSource() == 1) {
            if (mRTService != null) {
                mRTService.stopScreenRecord();
                // Dropping the instance makes the next prepareRecordEnv create a fresh
                // RenderTextureRecordService.
                mRTService = null;
            }
        }
    }

    @Override
    public void stopServiceIfNeed() {
        // Only the bound service is stopped and unbound; a directly constructed service is kept
        // across recordings.
        if (mSRService != null && mTargetSdkVer > ANDROID_P && Build.VERSION.SDK_INT > ANDROID_P) {
            mSRService.stopSelf();
            mGameAct.unbindService(mServiceConnection);
            mSRService = null;
        }
    }

    @Override
    public void resumeRecord() {
        if (getCaptureSource() == 0) {
            // Without a service, resume does nothing and reports nothing.
            if (mSRService == null)
                return;
            mSRService.resumeScreenRecord();
        }
        else if (getCaptureSource() == 1) {
            if (mRTService == null)
                return;
            mRTService.resumeScreenRecord();
        }

    }

    @Override
    public void pauseRecord() {
        if (getCaptureSource() == 0) {
            if (mSRService == null)
                return;
            mSRService.pauseScreenRecord();
        }
        else if (getCaptureSource() == 1) {
            if (mRTService == null)
                return;
            mRTService.pauseScreenRecord();
        }

    }

    /**
     * 游戏帧渲染信号
     * @param nativeObject
     */
    @Override
    public void onPostRender(long nativeObject) {
        // Forwarded whatever the capture source is; it only takes effect while a render-texture
        // service exists.
        if (mRTService != null) {
            mRTService.onPostRender(nativeObject);
        }
    }
}
