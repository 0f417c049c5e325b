/*
 * Holds what every recorder shares and leaves capture work to subclasses. The game activity is
 * kept fixed, while mAct can be swapped with initRecordEnv for the activity that requests capture.
 * The listener set here also goes to both recording services, so their results reach Unity.
 */
package com.rallaria.pandora.nsr;

import android.app.Activity;
import android.content.Intent;
import android.os.StatFs;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.media.record.RenderTextureRecordService;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;

import java.io.File;

/**
 * A recorder driven by the record controller: the game activity, the activity asking for the
 * capture, the capture source (0 the screen, 1 the game's render texture) and Unity's listener.
 */
public abstract class IRecorderProtocol {
    /**
     * 100 MiB, which is 104857600 bytes.
     */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    protected Activity mAct;
    protected Activity mGameAct;
    protected OnRecordListener mSRListener;
    protected int mRecordType = -1;
    protected String mVideoPathTmp;
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Defaults to the screen.
     */
    private int mCaptureSource = 0;

    public IRecorderProtocol(Activity activity) {
        // Both start as the game activity. Only mAct changes later.
        mGameAct = activity;
        mAct = activity;
    }

    public void initRecordEnv(Activity activity) {
        mAct = activity;
    }

    public abstract void prepareRecordEnv(int recordType);

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void stopRecord();

    public abstract void stopServiceIfNeed();

    public abstract void resumeRecord();

    public abstract void pauseRecord();

    public abstract void onPostRender(long nativeObject);

    protected int getCaptureSource() {
        return mCaptureSource;
    }

    public void setCaptureSource(int captureSource) {
        mCaptureSource = captureSource;
    }

    protected boolean isFreeDiskSpaceEnough() {
        // Uses app-specific external storage, falling back to internal storage when external
        // storage is unavailable (null).
        File dir = mAct.getExternalFilesDir(null);
        if (dir == null) {
            dir = mAct.getFilesDir();
        }
        // Free bytes equal to the minimum still pass.
        return new StatFs(dir.getAbsolutePath()).getAvailableBytes() >= MIN_FREE_BYTES;
    }

    public void setRecordListener(OnRecordListener listener) {
        mSRListener = listener;
        // Static setters, so the most recent listener serves every service instance.
        ScreenRecordService.setScreenRecordListener(listener);
        RenderTextureRecordService.setScreenRecordListener(listener);
    }
}
