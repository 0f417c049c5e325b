/* Stand-in for the TAV video kit: a media file and its duration (0 when it cannot be read). */
package com.tencent.tav.asset;

import android.media.MediaMetadataRetriever;

import com.tencent.tav.coremedia.CMTime;

public class URLAsset {
    private final String path;
    private final CMTime duration;

    public URLAsset(String path) {
        this.path = path;
        long ms = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            ms = value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            ms = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        this.duration = new CMTime(ms);
    }

    public String getPath() {
        return path;
    }

    public CMTime getDuration() {
        return duration;
    }
}
