/*
 * Turns a quality level into a video width and height.
 */
package com.rallaria.pandora.srp.media.info;

/**
 * Quality 1 is 960x540, 2 1280x720, 3 1920x1080; any other value is 2.
 */
public class VideoQuality {
    public int mType;
    public int mVideoWidth;
    public int mVideoHeight;

    public VideoQuality(int type) {
        // Clamping to 1..3 keeps the table index mType - 1 within 0..2; for example 0 or 7 becomes
        // 2, which gives 1280x720.
        mType = type >= 1 && type <= 3 ? type : 2;
        int[][] sizes = {{960, 540}, {1280, 720}, {1920, 1080}};
        mVideoWidth = sizes[mType - 1][0];
        mVideoHeight = sizes[mType - 1][1];
    }
}
