/*
 * Exports videos for the Unity side through a TAV exporter. A static entry point builds a
 * composition from a recorded video, an overlay image spanning the recording, and optionally
 * opening and ending images, then starts an export with a shared config. One lazily created
 * instance owns the exporter and config, and registers itself as the exporter's listener, so
 * export outcomes arrive through its callbacks. Each outcome, and any exception thrown while
 * building the composition, is reported to Unity as a text message such as "Success:1.0".
 */
package com.tencent.lolm.VideoExport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.tav.asset.URLAsset;
import com.tencent.tav.core.AssetExportSession;
import com.tencent.tav.core.ExportConfig;
import com.tencent.tav.coremedia.CMTime;
import com.tencent.tavkit.ciimage.CIImage;
import com.tencent.tavkit.component.TAVExporter;
import com.tencent.tavkit.composition.TAVClip;
import com.tencent.tavkit.composition.TAVComposition;
import com.tencent.tavkit.utils.ListUtils;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class ExportManager implements TAVExporter.ExportListener {
    private final static String LogTag = "LgameVideoExport";
    /**
     * The default output is 1920x888 at 60 frames per second; SetExportVideoOutputSize can replace
     * the size before an export.
     */
    private final static int VIDEO_RATE = 60;
    private final static int VIDEO_WIDTH = 1920;
    private final static int VIDEO_HEIGHT = 888;

    private TAVExporter exporter = null;
    private static ExportManager instance = null;

    ExportConfig exportConfig = null;
    /**
     * Creates the instance on the first call; every static entry point calls this first, so
     * instance is set before it is used.
     */
    public static ExportManager GetInstance() {
        if (null == instance) {
            instance = new ExportManager();
        }
        return  instance;
    }

    private ExportManager() {
        this.exporter = new TAVExporter();
        // Registering this instance as the listener is what routes the export callbacks below, and
        // through them the messages, back to Unity.
        this.exporter.setExportListener(this);

        this.exportConfig = new ExportConfig(VIDEO_WIDTH, VIDEO_HEIGHT);
        this.exportConfig.setVideoFrameRate(VIDEO_RATE);
    }

    public static void SetExportVideoOutputSize(int width, int height) {
        GetInstance();
        // This changes the shared config, so the new size applies to every later export, not only
        // the next one.
        instance.exportConfig.setOutputSize(width, height);
    }

    public static void ExportVideo(String videoPath,
                                   String imagPath,
                                   String savePath) {
        GetInstance();
        
        Log.i(LogTag, "videoPath:" + videoPath);
        Log.i(LogTag, "imagPath:" + imagPath);
        Log.i(LogTag, "savePath:" + savePath);

        try {
            TAVClip videoClip = new TAVClip(new URLAsset(videoPath));
            TAVComposition compositionTrack = new TAVComposition();
            // The same clip feeds both the video and the audio channel, so the recording keeps its
            // sound.
            compositionTrack.addVideoChannel(ListUtils.listWithObjects(videoClip));
            compositionTrack.addAudioChannel(ListUtils.listWithObjects(videoClip));

            Bitmap delegateBitmap = BitmapFactory.decodeFile(imagPath);
            // The image becomes a second video channel, and its length is built from the video's
            // duration value so it spans the whole recording.
            TAVClip imageClip = new TAVClip(new CIImage(delegateBitmap),
                    new CMTime(videoClip.getDuration().getValue()));
            compositionTrack.addVideoChannel(ListUtils.listWithObjects(imageClip));

            Log.i(LogTag, "Start Export Video");
            instance.exporter.export(compositionTrack, savePath, instance.exportConfig);
        } catch (Exception e) {
            Log.e(LogTag, e.toString());
            SendUnityMsg("Error", 1.0f);
        }
    }

    public static void ExportVideoWithOpeningAndEnding(String videoPath,
                                                       String imagPath,
                                                       String startImagePath,
                                                       int startImageDuration,
                                                       String endImagePath,
                                                       int endImageDuration,
                                                       String savePath) {
        GetInstance();

        Log.i(LogTag, "videoPath:" + videoPath);
        Log.i(LogTag, "imagPath:" + imagPath);
        Log.i(LogTag, "startImagePath:" + startImagePath);
        Log.i(LogTag, "endImagePath:" + endImagePath);
        Log.i(LogTag, "savePath:" + savePath);

        try {
            TAVComposition compositionTrack = new TAVComposition();

            // 创建录制视频Clip
            TAVClip videoClip = new TAVClip(new URLAsset(videoPath));

            // 创建片头Clip
            Bitmap delegateBitmap = BitmapFactory.decodeFile(startImagePath);
            // startImageDuration and endImageDuration are milliseconds; for example, 2000 shows
            // the opening image for two seconds before the recording starts.
            TAVClip startImageClip = new TAVClip(new CIImage(delegateBitmap), CMTime.fromMs(startImageDuration));

            // 创建片尾Clip
            delegateBitmap = BitmapFactory.decodeFile(endImagePath);
            TAVClip endImageClip = new TAVClip(new CIImage(delegateBitmap), CMTime.fromMs(endImageDuration));

            // 加入视频和音频通道
            List<TAVClip> clipChannels = ListUtils.listWithObjects(startImageClip, videoClip, endImageClip);
            compositionTrack.addVideoChannel(clipChannels);
            compositionTrack.addAudioChannel(clipChannels);

            delegateBitmap = BitmapFactory.decodeFile(imagPath);
            TAVClip imageClip = new TAVClip(new CIImage(delegateBitmap),
                    new CMTime(videoClip.getDuration().getValue()));
            // The overlay starts when the opening clip ends and lasts as long as the recording, so
            // it is timed to cover the recorded part and not the opening or ending images.
            imageClip.setStartTime(new CMTime(startImageClip.getDuration().getValue()));
            // Unlike ExportVideo, the image is set as an overlay here instead of as a separate
            // video channel.
            compositionTrack.setOverlays(ListUtils.listWithObjects(imageClip));

            Log.i(LogTag, "Start Export Video");
            instance.exporter.export(compositionTrack, savePath, instance.exportConfig);
        } catch (Exception e) {
            Log.e(LogTag, e.toString());
            SendUnityMsg("Error", 1.0f);
        }
    }

    public static void CancelExport() {
        GetInstance();
        instance.exporter.cancelExport();
    }

    @Override
    public void onExportStart() {
        Log.i(LogTag, "Export Start");
    }

    /**
     * Progress values are dropped, so Unity receives only the final Success, Cancel or Error
     * message, each always carrying 1.0.
     */
    @Override
    public void onExporting(float v) {
    }

    @Override
    public void onExportCancel() {
        Log.i(LogTag, "Export Cancel");
        SendUnityMsg("Cancel", 1.0f);
    }

    @Override
    public void onExportCompleted(String s) {
        Log.i(LogTag, "Export Complete: " + s);
        SendUnityMsg("Success", 1.0f);
    }

    @Override
    public void onExportError(AssetExportSession assetExportSession) {
        Log.i(LogTag, "Export Error! " + assetExportSession.getErrCode());
        SendUnityMsg("Error",1.0f);
    }

    private static void SendUnityMsg(String info, float process) {
        //调用unity中的接口
        String msg = info + ":" + Float.toString(process);
        // Joins info and process with a colon, so "Cancel" and 1.0f become "Cancel:1.0", and sends
        // it to method OnVideoExportCallback on the Unity object named RootScripts, which receives
        // this single string.
        UnityPlayer.UnitySendMessage("RootScripts", "OnVideoExportCallback", msg);
    }
}
