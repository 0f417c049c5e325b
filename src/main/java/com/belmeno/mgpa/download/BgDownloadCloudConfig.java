/*
 * Immutable holder for the cloud-delivered settings of background downloading: who controls it,
 * the Wi-Fi and battery preconditions, notification text, file expiry, two feature switches and a
 * space limit. Instances come from the constructor, from createDefaultConfig for fallback values,
 * or from copy, which rebuilds an equal object field by field.
 */
package com.belmeno.mgpa.download;

public class BgDownloadCloudConfig {
    public final static String CONTROL_ROLE_GAME = "game";
    public final static String CONTROL_ROLE_TGPA = "tgpa";
    public final static String CONTROL_ROLE_NONE = "none";
    public final static String DEFAULT_NOTIFY_TITLE = "正在后台空闲下载......";
    public static final int DEFAULT_MIN_BATTERY = 30;
    /**
     * Fourteen days in milliseconds: 14 * 24 * 60 * 60 * 1000 = 1,209,600,000; the 14L makes the
     * whole product long arithmetic.
     */
    public static final long DEFAULT_FILE_OVERDUE_TIME = 14L * 24 * 60 * 60 * 1000;
    /**
     * A negative sentinel that createDefaultConfig uses to mean the space limit is not applied.
     */
    public static final long NO_SPACE_LIMITATION = -1;

    private final String whoCtrl;//由谁控制（game/tgpa/none）
    private final boolean needWifi;
    private final boolean notifyProgress;
    private final String notifyTitle;
    private final int minBattery;
    private final long fileOverdueTime;

    private final boolean isCallbackFucOpen;
    private final boolean isBgPreDownloadFuncOpen;

    private final long spaceLimitation;

    public BgDownloadCloudConfig(String whoCtrl, boolean needWifi, boolean notifyProgress,
                                 String notifyTitle, int minBattery, long fileOverdueTime,
                                 boolean isCallbackFucOpen, boolean isBgPreDownloadFuncOpen, long spaceLimitation) {
        this.whoCtrl = whoCtrl;
        this.needWifi = needWifi;
        this.notifyProgress = notifyProgress;
        this.notifyTitle = notifyTitle;
        this.minBattery = minBattery;
        this.fileOverdueTime = fileOverdueTime;
        this.isCallbackFucOpen = isCallbackFucOpen;
        this.isBgPreDownloadFuncOpen = isBgPreDownloadFuncOpen;
        this.spaceLimitation = spaceLimitation;
    }

    /**
     * Passes the values in the constructor's parameter order, so a reorder there must be mirrored
     * here; a null argument throws NullPointerException.
     */
    public static BgDownloadCloudConfig copy(BgDownloadCloudConfig config) {
        return new BgDownloadCloudConfig(config.getWhoCtrl(), config.isNeedWifi(), config.isNotifyProgress(), config.getNotifyTitle(),
                config.getMinBattery(), config.getFileOverdueTime(), config.isCallbackFucOpen(), config.isBgPreDownloadFuncOpen(),
                config.spaceLimitation);
    }

    /**
     * Defaults: game-controlled, Wi-Fi required, progress shown with the default title, 30 minimum
     * battery, 14-day expiry, both switches off, no space limit.
     */
    public static BgDownloadCloudConfig createDefaultConfig() {
        return new BgDownloadCloudConfig(CONTROL_ROLE_GAME, true, true, DEFAULT_NOTIFY_TITLE, DEFAULT_MIN_BATTERY,
                DEFAULT_FILE_OVERDUE_TIME, false, false, NO_SPACE_LIMITATION);
    }

    public long getFileOverdueTime() {
        return fileOverdueTime;
    }

    public int getMinBattery() {
        return minBattery;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public long getSpaceLimitation() {
        return spaceLimitation;
    }

    public String getWhoCtrl() {
        return whoCtrl;
    }

    public boolean isBgPreDownloadFuncOpen() {
        return isBgPreDownloadFuncOpen;
    }

    public boolean isCallbackFucOpen() {
        return isCallbackFucOpen;
    }

    public boolean isNeedWifi() {
        return needWifi;
    }

    public boolean isNotifyProgress() {
        return notifyProgress;
    }

    @Override
    public String toString() {
        return "BgDownloadCloudConfig{" +
                "whoCtrl='" + whoCtrl + '\'' +
                ", needWifi=" + needWifi +
                ", notifyProgress=" + notifyProgress +
                ", notifyTitle='" + notifyTitle + '\'' +
                ", minBattery=" + minBattery +
                ", fileOverdueTime=" + fileOverdueTime +
                ", isCallbackFucOpen=" + isCallbackFucOpen +
                ", isBgPreDownloadFuncOpen=" + isBgPreDownloadFuncOpen +
                ", spaceLimitation=" + spaceLimitation +
                '}';
    }
}
