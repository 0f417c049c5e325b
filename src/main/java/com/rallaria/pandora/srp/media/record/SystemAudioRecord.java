/*
 * Records mono 16-bit PCM at 44.1 kHz from the first audio source in a fixed list that
 * initializes, for the AudioRecorder interface. init picks the recorder and also starts recording,
 * so start is empty. Encoders then pull samples through either read overload, and stop and release
 * end the session. When in-game music support is on, init returns false without creating a
 * recorder, so both reads return 0. The getters report fixed format constants.
 */
package com.rallaria.pandora.srp.media.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.nio.ByteBuffer;

public class SystemAudioRecord implements AudioRecorder {

    private static final String TAG = "PSR SystemAudioRecord";

    private static final boolean DEBUG = true;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int AUDIO_SOURCES[] = { MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION };

    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    private static final int CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Multiplied by SAMPLES_PER_FRAME to give the preferred buffer size of 25600.
     */
    public static final int FRAMES_PER_BUFFER = 25; // AAC, frame/buffer/sec
    public static final int SAMPLES_PER_FRAME = 1024; // AAC
    /**
     * The rate passed to both getMinBufferSize and the AudioRecord constructor.
     */
    private static final int SAMPLE_RATE = 44100; // 44.1[KHz] is only setting guaranteed to be available on all devices.

    private AudioRecord mAudioRecord;

    @Override
    public boolean init() {
        if (DefaultSettings.getInstance().getSupportMusicInGame()) {
            return false;
        }

        boolean ret=false;
        try {
            final int min_buffer_size = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE, CHANNEL_MASK, AudioFormat.ENCODING_PCM_16BIT);
            // If the platform minimum is larger, it is rounded up to whole frames and doubled. For
            // example, a minimum of 30000 gives (29 + 1) * 1024 * 2 = 61440 bytes.
            int buffer_size = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
            if (buffer_size < min_buffer_size)
                buffer_size = ((min_buffer_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;

            // Sources are tried in array order, starting with MIC, and the loop stops at the first
            // one whose state is initialized.
            for (final int source : AUDIO_SOURCES) {
                try {
                    mAudioRecord = new AudioRecord(source, SAMPLE_RATE,
                            CHANNEL_MASK, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
                    // A recorder that was built but not initialized is discarded so that the next
                    // source is tried.
                    if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED)
                        mAudioRecord = null;
                } catch (final Exception e) {
                    mAudioRecord = null;
                }
                if (mAudioRecord != null) break;
            }
            if (mAudioRecord != null) {
                // Recording starts here, and a recording state that is not recording afterwards is
                // logged as a permission denial and makes init return false.
                mAudioRecord.startRecording();
                int state = mAudioRecord.getRecordingState();
                if (state != AudioRecord.RECORDSTATE_RECORDING) {
                    LogUtil.e(TAG, "audioRecord permission denied");
                    return ret;
                }
                ret = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Init AudioCapture", e);
        }
        return ret;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (mAudioRecord != null) {
            // Exceptions from stopping are logged rather than thrown, so callers can stop
            // unconditionally.
            try{mAudioRecord.stop();}catch(Exception e){LogUtil.e(TAG,"Stop exception",e);}

        }
    }

    @Override
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
    }

    @Override
    public int read(ByteBuffer audioData, int sizeInBytes) {
        // Returns 0 when init created no recorder, so callers read nothing instead of failing.
        if (mAudioRecord != null) {
            return mAudioRecord.read(audioData, sizeInBytes);
        } else
            return 0;
    }

    @Override
    public int getBitsPerSample() {
        return BITS_PER_SAMPLE;
    }

    @Override
    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    @Override
    public int getChannelCount() {
        return CHANNEL_COUNT;
    }

    @Override
    public int getChannelMask() {
        return CHANNEL_MASK;
    }

    @Override
    public int getBitRate() {
        return BIT_RATE;
    }

    @Override
    public int read(byte[] buffer, int offsetInBytes, int sizeInBytes) {
        if (mAudioRecord != null) {
            // Same fallback as the ByteBuffer overload: 0 bytes when there is no recorder.
            return mAudioRecord.read(buffer, offsetInBytes, sizeInBytes);
        } else
            return 0;
    }
}
