package com.rallaria.pandora.srp.media.record;

/**
 * The watermark over recorded frames. No watermark image is handed to it, so it draws nothing.
 */
public class WaterMarkTexture {
    public WaterMarkTexture(int width, int height) {
    }

    public void draw() {
    }

    public void release() {
    }
}
