/* Stand-in for the TAV video kit: output size and frame rate of an export. */
package com.tencent.tav.core;

public class ExportConfig {
    private int width;
    private int height;
    private int frameRate;

    public ExportConfig(int width, int height) {
        setOutputSize(width, height);
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
