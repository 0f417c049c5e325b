/*
 * Interface for PCM audio sources: init, start, stop and release control the capture, the two read
 * methods fill buffers, and the getters describe the format an encoder is set up with.
 */
package com.rallaria.pandora.srp.media.record;

import java.nio.ByteBuffer;

/**
 * A source of PCM sound for the audio encoder.
 */
public interface AudioRecorder {
    /**
     * The service treats false as a failure, and then calls stop and release on the recorder.
     */
    boolean init();

    void start();

    void stop();

    void release();

    int read(ByteBuffer audioData, int sizeInBytes);

    int read(byte[] buffer, int offsetInBytes, int sizeInBytes);

    int getBitsPerSample();

    int getSamplesPerFrame();

    int getSampleRate();

    int getChannelCount();

    int getChannelMask();

    int getBitRate();
}
