package com.rallaria.pandora.srp.media.record;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.rallaria.pandora.srp.cache.UserSettings;

import java.io.IOException;

/**
 * The AVC encoder the video encoders feed through an input surface.
 */
final class SurfaceEncoderSupport {
    static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private SurfaceEncoderSupport() {
    }

    static MediaCodec createEncoder(int width, int height, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, UserSettings.getInt(100025, 30));
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }

    /** A surface encoder ends its stream from the surface side. */
    static void endStream(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.signalEndOfInputStream();
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
