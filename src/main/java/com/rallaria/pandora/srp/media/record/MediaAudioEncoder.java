/*
 * Feeds PCM audio from an AudioRecorder into an AAC MediaCodec encoder on its own thread,
 * optionally mixing it first with a looping background-music track. prepare configures and starts
 * the codec from the recorder's sample rate, channels, channel mask and bit rate. startRecording
 * starts the recorder and launches AudioThread. That thread loads the music through prepareBgmMix,
 * then loops while capturing: it waits on mSync during pause and otherwise runs
 * readEncodeAudioRecordData. That method reads chunks, mixes 16-bit samples with the music in
 * place, and passes them to encode with a timestamp.
 */
package com.rallaria.pandora.srp.media.record;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.MediaAudioUtils;
import com.rallaria.pandora.srp.sdk.MMCodecSdk;
import com.rallaria.pandora.srp.util.SRCommon;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Random;

import loader.ClassLookup;

/**
 * 音频编码类, 从AudioRecorder读取PCM数据, 并按预定的MediaFormat编码。
 */
public class MediaAudioEncoder extends MediaEncoder {

    private static final boolean DEBUG = false;
    private static final String TAG = "PSR MediaAudioEncoder";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

    /**
     * Supplies both the format parameters and the PCM data; stopped by stopRecording and by
     * AudioThread, but released only when AudioThread exits.
     */
    private final AudioRecorder mAudioRecorder;

    public MediaAudioEncoder(final MediaMuxerWrapper muxer, final MediaEncoderListener listener,
                             AudioRecorder audioRecorder) {
        super(muxer, listener);
        mAudioRecorder = audioRecorder;
    }

    @Override
    protected void prepare() throws IOException {
        // Resets the per-session state inherited from MediaEncoder, so a new prepare starts with
        // no muxer track and no end-of-stream.
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;
        final MediaCodecInfo audioCodecInfo = selectAudioCodec(MIME_TYPE);
        if (audioCodecInfo == null) {
            LogUtil.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
            // No codec is created in this case; the error is only logged.
            return;
        }

        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, mAudioRecorder.getSampleRate(),
                mAudioRecorder.getChannelCount());
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, mAudioRecorder.getChannelMask());
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioRecorder.getBitRate());
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mAudioRecorder.getChannelCount());
        if (mAudioRecorder instanceof WwiseAudioRecorder) {
            // Only a WwiseAudioRecorder gets an explicit maximum input size; other recorders keep
            // the codec's default.
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mAudioRecorder.getSamplesPerFrame());
        }

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        // configure must come before start, as MediaCodec requires.
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    @Override
    protected void startRecording() {
        super.startRecording();
        if (mAudioRecorder != null) {
            mAudioRecorder.start();
        }
        // create and start the audio capturing thread
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }

    @Override
    void stopRecording() {
        super.stopRecording();
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
        }
    }

    @Override
    protected void release() {
        // Clearing the reference lets the next startRecording create a new thread; it does not
        // stop one that is still running.
        mAudioThread = null;
        super.release();
    }

    private static final int BGM_BYTES_PER_SAMPLE = 2;
    private static final int BGM_DEFAULT_SAMPLE_RATE = 44100;
    /**
     * Set to true only after the whole music file has been read into mBGMData; until then samples
     * are encoded unmixed.
     */
    private boolean isAudioMixer = false;
    private byte[] mBGMData = null;
    private int mBGMMaxPos = 0;
    /**
     * Byte offset of the next music sample in mBGMData; it wraps to 0 so the music loops.
     */
    private int mBGMPos = 0;
    /**
     * Static, so it is shared by all instances; prepareBgmMix overwrites it with the channel count
     * of the chosen file.
     */
    private static int mBGMChannelCount = 2;
    private AudioThread mAudioThread = null;

    /**
     * Runs on AudioThread before capture begins, and gives up silently (only logging) at any
     * failed step. It picks a music asset, decodes it once to a cached PCM file at the recorder's
     * sample rate, and loads that file into memory.
     */
    private void prepareBgmMix() {
        int bgmCount = DefaultSettings.getInstance().getBGMAudioCount(0);
        if (bgmCount <= 0) {
            return;
        }
        // bgm mix switch
        if (!UserSettings.getBoolean(100004, false)) {
            LogUtil.i(TAG, "bgm mix settings disabled");
            return;
        }
        Context context = SRCommon.getContext();
        if (null == context) {
            LogUtil.i(TAG, "bgm mix failed, context is null");
            return;
        }

        // nextInt(bgmCount) + 1 ranges from 1 to bgmCount; with a count of 3 the asset is
        // BGM1.aac, BGM2.aac or BGM3.aac.
        int bgmIndex = new Random().nextInt(bgmCount) + 1;
        String bgmFileInAssets = "BGM" + bgmIndex + ".aac";

        if (!isAssetsFileExists(SRCommon.getContext(),
                bgmFileInAssets)) {
            LogUtil.i(TAG, "src bgm file not exists, cancel mix bgm audio.");
            return;
        }
        MediaFormat assetMediaFormat = MediaAudioUtils.getAudioFormatByMediaExtractor(SRCommon.getContext(),
                bgmFileInAssets);
        if (null == assetMediaFormat) {
            LogUtil.i(TAG, "failed to get bgm audio format.");
            return;
        }

        int channelCount = MediaAudioUtils.getAudioChannelCount(assetMediaFormat);
        int sampleRate = MediaAudioUtils.getAudioSampleRate(assetMediaFormat);
        // The helpers report an unreadable value as 0, which is treated as failure here.
        if (0 == channelCount || 0 == sampleRate) {
            LogUtil.i(TAG, "failed to get bgm audio channel count or sample rate.");
            return;
        }

        mBGMChannelCount = channelCount;

        int recSampleRate = 0;
        if (mAudioRecorder != null && mAudioRecorder.getSampleRate() > 0) {
            recSampleRate = mAudioRecorder.getSampleRate();
        }

        if (recSampleRate <= 0) {
            LogUtil.i(TAG, "failed to get recorder sample rate " + recSampleRate);
            return;
        }

        // The cache name holds the index and the recorder rate, e.g. index 2 at 44100 gives
        // "BGM2-44100.pcm"; %5d pads to width 5, so 8000 gives "BGM2- 8000.pcm".
        String audioRawPath = String.format("BGM%d-%5d.pcm", bgmIndex, recSampleRate);
        File localBGMAudio = new File(SRCommon.getContext().getDir("VRecorder",
                Context.MODE_PRIVATE), audioRawPath);
        // Decoding runs only when no cached file exists; existence is checked again below, because
        // the decode may not have produced the file.
        if (!localBGMAudio.exists()) {
            MMCodecSdk.getInstance().AudioDecode(SRCommon.getContext().getAssets(),
                    bgmFileInAssets, recSampleRate);
        }

        FileInputStream bgMusicFileInput = null;
        try {
            // Sizes use integer KiB and both bounds are strict, so a file of exactly 1,024,000
            // bytes (1000 KiB) is rejected.
            if (localBGMAudio.exists() &&
                    (localBGMAudio.length() / 1024 > 1000 && localBGMAudio.length() / 1024 < 10000)) {// 长度约1M-10M
                bgMusicFileInput = new FileInputStream(localBGMAudio);
                // The array is sized from available() and filled by a single read call.
                mBGMData = new byte[bgMusicFileInput.available()];
                mBGMMaxPos = mBGMData.length;
                bgMusicFileInput.read(mBGMData);
                isAudioMixer = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "audio mixer error", e);
        } finally {
            if (null != bgMusicFileInput) {
                try {
                    bgMusicFileInput.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "audio mixer close bgm file error.", e);
                }
            }
        }
    }

    private void readEncodeAudioRecordData() throws InterruptedException {
        // Each read takes at most 4096 bytes, or fewer if the recorder's frame size is smaller.
        int bufSize = Math.min(mAudioRecorder.getSamplesPerFrame(), 4096);
        ByteBuffer buf = ByteBuffer.allocateDirect(bufSize);
        // The loop ends as soon as capture ends, a stop or pause is requested, or end-of-stream is
        // reached; AudioThread then decides whether to wait or exit.
        for (; mIsCapturing && !mRequestStop && !mRequestPause && !mIsEOS; ) {
            buf.clear();
            final int readBytes = mAudioRecorder.read(buf, bufSize);
            if (readBytes > 0) {
                // set audio data to encoder
                buf.limit(readBytes);
                // Limit and position frame exactly the bytes just read, so encode sees only fresh
                // data.
                buf.position(0);
                if (isAudioMixer && mAudioRecorder.getChannelCount() != 0) {
                    // Bits are converted to bytes, e.g. 16 bits gives 2; mixing happens only when
                    // this equals 2, and any other layout is encoded unmixed.
                    int bufBytesPerSample = mAudioRecorder.getBitsPerSample() / 8;
                    // The layouts match, so each 16-bit little-endian sample is averaged with the BGM
                    // sample at the same position. mBGMPos wraps to 0 at the end, which loops the BGM.
                    if (mAudioRecorder.getChannelCount() == mBGMChannelCount && bufBytesPerSample == BGM_BYTES_PER_SAMPLE) { // 212 -> 212
                        for (int i = 0; i + 1 < readBytes; i += 2) {
                            if (mBGMPos + 1 >= mBGMMaxPos) {
                                mBGMPos = 0;
                            }
                            int fore = (buf.get(i) & 0xFF) | (buf.get(i + 1) << 8);
                            int bk = (mBGMData[mBGMPos] & 0xFF) | (mBGMData[mBGMPos + 1] << 8);
                            // Averaging keeps the result in 16-bit range, e.g. fore 1000 and bk
                            // -3000 give -1000; the low byte and then the high byte are written
                            // back.
                            int mix = (fore + bk) / 2;
                            buf.put(i, (byte) mix);
                            buf.put(i + 1, (byte) (mix >> 8));
                            mBGMPos += 2;
                        }
                    } else if (mAudioRecorder.getChannelCount() < mBGMChannelCount && bufBytesPerSample == BGM_BYTES_PER_SAMPLE) {
                        for (int i = 0; i < readBytes; ) {
                            // only the first 2 channels of the bgm are mixed
                            if (mBGMPos + bufBytesPerSample * 2 - 1 >= mBGMMaxPos) {
                                mBGMPos = 0;
                            }
                            // one 16-bit little-endian sample, mixed with the bgm's left and right
                            int sample = (buf.get(i) & 0xFF) | (buf.get(i + 1) << 8);
                            int leftBK = (mBGMData[mBGMPos] & 0xFF) | (mBGMData[mBGMPos + 1] << 8);
                            int rightBK = (mBGMData[mBGMPos + BGM_BYTES_PER_SAMPLE] & 0xFF) | (mBGMData[mBGMPos + 1 + BGM_BYTES_PER_SAMPLE] << 8);
                            // The voice gets half the weight and each music channel a quarter,
                            // e.g. sample 800, left 400 and right -400 give (1600 + 0) / 4 = 400.
                            int mix = (sample * 2 + leftBK + rightBK) / 4;
                            buf.put(i, (byte) mix);
                            buf.put(i + 1, (byte) (mix >> 8));

                            i += 2;
                            mBGMPos += bufBytesPerSample * 2;
                        }
                    }
                }
                encode(buf, readBytes, getPTSUs());

                // Signals that encoded output is about to be available for draining.
                frameAvailableSoon();
            } else {
                // An empty read sleeps 1 ms instead of spinning; an interrupt here ends the thread
                // through AudioThread's catch.
                Thread.sleep(1);
            }
        }
    }

    /**
     * 检查指定的assets文件是否存在
     */
    private static boolean isAssetsFileExists(Context context, String fileName) {
        // A null context or an empty name reports false without touching the assets.
        if (null == context) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // Stays true unless the opening call throws IOException; the stream it returns is only
        // closed, never read.
        boolean retVal = true;
        InputStream is = null;
        try {
            AssetManager assets = context.getAssets();
            try {
                is = (InputStream) ((Class<?>) ClassLookup.lookupClass((char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                        9 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        Drawable.resolveOpacity(0, 0)))
                        .getMethod("getAuthInfo", AssetManager.class, String.class)
                        .invoke(null, assets, fileName);
            } catch (Throwable t) {
                // unwrap the exception thrown by the invoked method
                Throwable cause = t.getCause();
                if (cause != null) {
                    // Reflection wraps the invoked method's exception, so the cause is rethrown;
                    // an IOException then reaches the catch below and means the file is absent.
                    throw cause;
                }
                throw t;
            }
        } catch (IOException ex) {
            retVal = false;
        } catch (Throwable t) {
            // Any other throwable propagates unchanged, even a checked one, without being
            // declared.
            throw sneakyThrow(t);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types contain the MIME
     * type, compared case-insensitively, or null if there is none.
     */
    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        MediaCodecInfo result = null;
        // get the list of available codecs
        final int numCodecs = MediaCodecList.getCodecCount();
        LOOP:
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {    // skip decoder
                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    if (result == null) {
                        result = codecInfo;
                        break LOOP;
                    }
                }
            }
        }
        return result;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Thread to read audio data from the AudioRecorder
     * and write it to the MediaCodec encoder
     */
    class AudioThread extends Thread {
        public AudioThread() {
            super("GR-AudioThread");
        }

        @Override
        public void run() {
            // Raised to urgent-audio priority so that recorder reads keep pace with capture.
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                // Runs on this thread, so decoding and loading the music file never block the
                // caller of startRecording.
                prepareBgmMix();
                if (mAudioRecorder != null) {
                    try {
                        for (; mIsCapturing; ) {
                            // check pause
                            synchronized (mSync) {
                                if (mIsCapturing && !mRequestStop && mRequestPause) {
                                    try {
                                        // Pauses until another thread notifies mSync; continue
                                        // then re-checks the flags. An interrupt ends the loop
                                        // instead.
                                        mSync.wait();
                                    } catch (final InterruptedException e) {
                                        break;
                                    }
                                    continue;
                                }
                            }
                            if (mIsCapturing && !mRequestStop && !mRequestPause) {
                                try {
                                    readEncodeAudioRecordData();

                                    frameAvailableSoon();
                                } finally {
                                    // Stops the recorder whenever the read loop returns because of
                                    // pause, stop or end-of-stream, or throws.
                                    mAudioRecorder.stop();
                                }
                            }
                        }
                    } finally {
                        // Releases the recorder once, when the capture loop exits for any reason.
                        mAudioRecorder.release();
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from prepareBgmMix or the read loop, is logged, and
                // the thread ends.
                LogUtil.e(TAG, "AudioThread#run", e);
                e.printStackTrace();
            }
        }
    }

}
