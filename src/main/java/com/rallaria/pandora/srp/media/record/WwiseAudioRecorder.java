package com.rallaria.pandora.srp.media.record;

import android.media.AudioFormat;

import java.nio.ByteBuffer;

/**
 * The game's Wwise sound as a recording source: 44.1 kHz stereo 16-bit in 4096-byte frames. Its
 * PCM feed is the engine's native side, which is not here, so it does not initialize and reads
 * nothing.
 */
public class WwiseAudioRecorder implements AudioRecorder {
    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public int read(ByteBuffer audioData, int sizeInBytes) {
        return 0;
    }

    @Override
    public int read(byte[] buffer, int offsetInBytes, int sizeInBytes) {
        return 0;
    }

    @Override
    public int getBitsPerSample() {
        return 16;
    }

    @Override
    public int getSamplesPerFrame() {
        return 4096;
    }

    @Override
    public int getSampleRate() {
        return 44100;
    }

    @Override
    public int getChannelCount() {
        return 2;
    }

    @Override
    public int getChannelMask() {
        return AudioFormat.CHANNEL_IN_STEREO;
    }

    @Override
    public int getBitRate() {
        return 128000;
    }
}
