package com.belmeno.mgpa.download;

import com.belmeno.mgpa.message.MessageCenter;
import com.belmeno.mgpa.message.MessageEvent;
import com.belmeno.mgpa.context.SdkContext;
import com.belmeno.mgpa.report.ReportEventType;
import com.belmeno.mgpa.report.ReportManager;
import com.belmeno.mgpa.data.key.DownloadEventType;
import com.belmeno.mgpa.data.cache.GameStateHelper;

import java.util.HashMap;

class BgPreDownloadCallbackImpl {
    /**
     * Track notification status
     */
    private boolean isShowingNotify = false;

    /**
     * Notification key
     */
    private int bgPreDownloadNotifyKey = -75;

    /**
     * Hides the background download progress notification if it is showing
     */
    private void hideNotification(int totalProgress) {
        if (isBgPreDownloadConfigInvalid())
            return;
        // The null check above must come first, or isNotifyProgress() would throw.
        if (!SdkContext.getInstance().cloudConfig.bgPreDownloadConfig.isNotifyProgress()){
            return;
        }

        // Only the first out-of-range value after a show sends a hide; repeated ones send nothing.
        if (!isShowingNotify){// only hide once after showing
            return;
        }
        isShowingNotify = false;
        // This uses the same key as showNotification; only the progress text, outside 0..99,
        // differs.
        MessageCenter.getInstance().sendNotifyMessage(bgPreDownloadNotifyKey, String.valueOf(totalProgress));
    }

    private boolean isBgPreDownloadConfigInvalid() {
        return SdkContext.getInstance().cloudConfig.bgPreDownloadConfig == null;
    }

    /**
     * Show notifications, the method is used in the background download progress
     */
    private void showNotification(int totalProgress) {
        if (isBgPreDownloadConfigInvalid())
            return;
        if (!SdkContext.getInstance().cloudConfig.bgPreDownloadConfig.isNotifyProgress()){
            return;
        }

        // Setting the flag lets the next out-of-range progress trigger one hide.
        isShowingNotify = true;
        MessageCenter.getInstance().sendNotifyMessage(bgPreDownloadNotifyKey, String.valueOf(totalProgress));
    }


    /**
     * Posts the current background download info as a vacant download event
     */
    public void notifyCurrentBgDownloadInfo(String bgDownloadResID) {
        // Outside a game scene the event is dropped, not queued.
        if (!GameStateHelper.isInGameScene()) {
            return;
        }
        MessageCenter.getInstance().post(new MessageEvent(DownloadEventType.VACANT_DOWNLOAD, bgDownloadResID));
    }

    /**
     * Background Download Progress Changes
     */
    public void onTotalProgressChange(int totalProgress) {
        // Values 0 to 99 show progress; 100 or any negative value hides it.
        if (totalProgress >= 0 && totalProgress <= 99)
            showNotification(totalProgress);
        else
            hideNotification(totalProgress);// outside 0..99
    }

    /**
     * This mutates the caller's map, overwriting any existing scenesID entry.
     */
    public void reportInGamePreDownload(HashMap<String, String> reportMaps) {
        reportMaps.put("scenesID", GameStateHelper.getScenesId());
        ReportManager.report(ReportEventType.VMP_IN_GAME_PRE_DOWNLOAD, reportMaps);
    }
}
