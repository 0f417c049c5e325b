/*
 * Reads the format of an audio track packed in the app's assets and extracts its channel count and
 * sample rate.
 */
package com.rallaria.pandora.srp.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaAudioUtils {
    /** The format of the first audio track of an asset, or null. */
    public static MediaFormat getAudioFormatByMediaExtractor(Context context, String asset) {
        MediaExtractor extractor = new MediaExtractor();
        // openFd returns the asset's offset and length inside the package, so the extractor reads
        // only that range. Compressed assets cannot be opened this way, and that failure is caught
        // and gives null.
        try (AssetFileDescriptor fd = context.getAssets().openFd(asset)) {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return format;
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Released on every path, including a found track or a thrown exception.
            extractor.release();
        }
        return null;
    }

    public static int getAudioChannelCount(MediaFormat format) {
        // 0 means the format does not state a channel count.
        return format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
    }

    public static int getAudioSampleRate(MediaFormat format) {
        // 0 means the format does not state a sample rate.
        return format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
    }
}
