package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.rallaria.pandora.srp.sdk.VideoCutAudioInfo;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;

/**
 * 媒体编辑管理类
 * 裁剪视频
 */
public class MediaEditManager {
    private static String TAG = "MediaEditManager";
    private MediaExtractor mExtractor;
    /**
     * Listener and startTime are static, so a second cutVideo call replaces them; each thread
     * keeps the listener it was started with.
     */
    private static OnCutListener mListener;
    private static long startTime;

    /**
     * cut video by time, the result is reported to onCutListener
     */
    public void cutVideo(VideoCutAudioInfo[] cutInfoList, OnCutListener onCutListener) {
        try {
            startTime = System.currentTimeMillis();
            mListener = onCutListener;
            mExtractor = new MediaExtractor();
            // Only the first entry's source is opened. Every entry is cut from that source through
            // the same extractor.
            mExtractor.setDataSource(cutInfoList[0].srcVideoPath);

            ClipThread clipThread = new ClipThread(mExtractor, cutInfoList, onCutListener);
            clipThread.start();

        } catch (Exception e) {
            // A source that cannot be opened, or no entry at all, fails the cut.
            LogUtil.e(TAG, e.getMessage());
            if (onCutListener != null) {
                onCutListener.onCutFail();
            }
        }
    }

    /**
     * 裁剪每一个ClipInfo
     */
    static class ClipThread extends Thread {
        private MediaExtractor mediaExtractor;
        private MediaMuxer mediaMuxer;
        private VideoCutAudioInfo[] mCutInfoList;
        private final OnCutListener mListener;

        public ClipThread(MediaExtractor mediaExtractor, VideoCutAudioInfo[] cutInfoList, OnCutListener listener) {
            this.mediaExtractor = mediaExtractor;
            this.mCutInfoList = cutInfoList;
            this.mListener = listener;
        }

        @Override
        public void run() {
            // calculate time
            long start = System.currentTimeMillis();
            // There are ten slots per entry, so segment index j must stay below 10. Skipped
            // segments keep 0.
            long[][] realTimes = new long[mCutInfoList.length][10];

            try {
                for (int i = 0; i < mCutInfoList.length; i++) {
                    VideoCutAudioInfo cutInfo = mCutInfoList[i];
                    mediaMuxer = new MediaMuxer(cutInfo.destVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    long duration = 0;
                    int maxInputSize = 0;
                    // The muxer track of each selected extractor track.
                    int[] muxerTracks = new int[mediaExtractor.getTrackCount()];
                    for (int j = 0; j < mediaExtractor.getTrackCount(); j++) {
                        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(j);
                        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                        if (mimeType.startsWith("video/")) {
                            int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                            int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            maxInputSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                            duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                            LogUtil.d(TAG, "width and height is " + width + " " + height + ";maxInputSize is " + maxInputSize + ";duration is " + duration);

                            // Later writes map the extractor's track index to this muxer track.
                            muxerTracks[j] = mediaMuxer.addTrack(mediaFormat);
                            mediaExtractor.selectTrack(j);
                        } else if (mimeType.startsWith("audio/")) {
                            muxerTracks[j] = mediaMuxer.addTrack(mediaFormat);
                            mediaExtractor.selectTrack(j);
                        }
                        LogUtil.d(TAG, "file mime is " + mimeType);
                    }

                    // A duration of 0 means no video track was found, and the cut fails.
                    if (duration == 0) {
                        throw new IllegalStateException("unknown error occur while video track not found");
                    }

                    mediaMuxer.start();
                    LogUtil.e("ja", "耗时： " + (System.currentTimeMillis() - MediaEditManager.startTime));

                    // timeOffset is subtracted from source timestamps to close gaps between
                    // segments, and lastSampleTime holds the last written sample time. For example,
                    // a segment ending at 5,000,000 µs followed by one starting at 9,000,000 µs
                    // gives timeOffset = 4,000,000. The second segment then starts at 5,000,000 in
                    // the output.
                    long timeOffset=0,lastSampleTime=0;

                    // 按时间段裁剪
                    for (int j = 0; j < cutInfo.timestamps.length; j++) {
                        // Timestamps are in milliseconds and are converted to microseconds, so
                        // 2500 becomes 2,500,000.
                        long startTime = cutInfo.timestamps[j].startTime*1000;
                        long endTime = cutInfo.timestamps[j].endTime*1000;
                        //ensure startTime and endTime
                        if (startTime < 0 || startTime >= duration || endTime <= 0) {
                            continue;
                        }
                        // A segment running to or past the end is cut to the end.
                        endTime = Math.min(endTime, duration);

                        // Seeking to the previous sync sample moves startTime to the real
                        // key-frame time actually read.
                        mediaExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC); //set time
                        startTime = mediaExtractor.getSampleTime();
                        mediaExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC); //locate to real time pos
                        startTime = mediaExtractor.getSampleTime();

                        if (lastSampleTime != 0) {
                            timeOffset = startTime - lastSampleTime;
                        }

                        // The buffer is sized from the video track's max input size and is also
                        // used for audio samples.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(maxInputSize);
                        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                        for (; ; ) {
                            //获得帧数据

                            int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                            if (sampleSize >= 0) {

                                lastSampleTime = mediaExtractor.getSampleTime();

                                info.offset = 0;
                                info.size = sampleSize;
                                info.presentationTimeUs = lastSampleTime - timeOffset;
                                info.flags = mediaExtractor.getSampleFlags();
                                int trackIndex = mediaExtractor.getSampleTrackIndex();
                                mediaMuxer.writeSampleData(muxerTracks[trackIndex], byteBuffer, info);

                                // The first sample past endTime is written before breaking, so
                                // each segment slightly overruns its end. The recorded start is in
                                // milliseconds.
                                if (lastSampleTime > endTime) {
                                    realTimes[i][j] = startTime / 1000;
                                    break;
                                }

                                mediaExtractor.advance();
                                byteBuffer.clear();

                            } else {
                                // Reaching end of stream ends this segment, which counts as cut;
                                // the remaining segments then read nothing.
                                realTimes[i][j] = startTime / 1000;
                                break;
                            }
                        }
                    }

                    mediaMuxer.stop();
                    mediaMuxer.release();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                if (mediaMuxer != null) {
                    try {
                        mediaMuxer.release();
                    } catch (Exception releaseError) {
                        LogUtil.e(TAG, releaseError.getMessage());
                    }
                }
                if (mListener != null) {
                    mListener.onCutFail();
                    return;
                }
            } finally {
                mediaExtractor.release();
            }
            LogUtil.e(TAG, "elapse time : " + (System.currentTimeMillis() - start));

            if (mListener != null) {
                mListener.onCutSuccess(realTimes);
            }
        }
    }

    /**
     * 裁剪结果回调接口
     */
    public interface OnCutListener {
        /**
         * 裁剪成功回调接口
         */
        public void onCutSuccess(long[][] realTimes);

        /**
         * 裁剪失败回调接口
         */
        public void onCutFail();
    }
}
