/*
 * Copies compressed audio samples straight from an extractor into a muxer without decoding, on its
 * own handler thread named Audio:codec. The constructor starts that thread, and onMuxStarted
 * queues copyAudio on it, so copying begins only once the muxer has started. copyAudio reads one
 * sample at a time into a shared direct buffer and passes it to the muxer with its timestamp, size
 * and flags. It finishes with an empty end-of-stream sample and muxDone, while any failure is
 * reported through reportError instead. close releases the extractor and quits the thread. The
 * nested Configuration builds the audio output MediaFormat, either the source track's own format
 * or an AAC format built from its fields.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioCopycat {
    private static final int AUDIO_BUFFER_SIZE = 8192;
    private static final String TAG = "Compress-AudioCopycat";

    /**
     * One buffer is reused for every sample; during copying only the handler thread touches it.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocateDirect(AUDIO_BUFFER_SIZE);

    private ExtractorWrapper mExtractor = null;

    private Handler mHandler;

    private MuxerWrapper mMuxerWrapper = null;

    /**
     * Both wrappers are required. copyAudio reads from whichever track the extractor has selected,
     * so track selection has to happen before copying starts.
     */
    AudioCopycat(ExtractorWrapper extractorWrapper, MuxerWrapper muxerWrapper) throws MediaLabException {
        if (extractorWrapper == null || muxerWrapper == null) {
            throw new MediaLabException("Create audio copycat error");
        }
        this.mMuxerWrapper = muxerWrapper;
        this.mExtractor = extractorWrapper;
        HandlerThread handlerThread = new HandlerThread("Audio:codec");
        handlerThread.start();
        // The looper belongs to the thread started just above; close quits it through this
        // handler.
        this.mHandler = new Handler(handlerThread.getLooper());
    }

    private void copyAudio() {
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            MediaExtractor extractor = this.mExtractor.getExtractor();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean isEnd = false;
            while (true) {
                if (isEnd) {
                    break;
                } else if (this.mMuxerWrapper.shouldBeBlock()) {
                    throw new MediaLabException("audio has been blocked");
                } else {
                    ((Buffer) this.mAudioBuffer).clear();
                    int readSampleData = extractor.readSampleData(this.mAudioBuffer, 0);
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    // Below API 28 the size comes from readSampleData's return value; from API 28
                    // on it comes from getSampleSize.
                    if (Build.VERSION.SDK_INT < 28) {
                        bufferInfo.size = readSampleData;
                    } else {
                        bufferInfo.size = (int) extractor.getSampleSize();
                    }
                    bufferInfo.flags = extractor.getSampleFlags();
                    ((Buffer) this.mAudioBuffer).flip();
                    this.mMuxerWrapper.writeAudioData(this.mAudioBuffer, bufferInfo);
                    // advance returns false after the last sample, so the loop ends only after
                    // that sample has been written.
                    isEnd = !extractor.advance();
                }
            }
            // Write an empty end-of-stream sample
            ((Buffer) this.mAudioBuffer).clear();
            bufferInfo.size = 0;
            bufferInfo.flags = 4;
            this.mMuxerWrapper.writeAudioData(this.mAudioBuffer, bufferInfo);
            // Reached only after the end marker is written, so the muxer hears of completion after
            // the last sample.
            this.mMuxerWrapper.muxDone(true);
            Log.d(TAG, "copy audio use " + (SystemClock.uptimeMillis() - uptimeMillis));
        } catch (IllegalStateException e) {
            Log.e(TAG, "copyAudio occur IllegalStateException " + e.getMessage());
            // Each failure path only logs and calls reportError; nothing is rethrown on the
            // handler thread.
            this.mMuxerWrapper.reportError();
        } catch (MediaLabException e) {
            Log.e(TAG, "copyAudio occur MediaLabException " + e.getMessage());
            this.mMuxerWrapper.reportError();
        } catch (Exception e) {
            Log.e(TAG, "copyAudio occur serious exception " + e.getMessage());
            this.mMuxerWrapper.reportError();
        }
    }

    void close() {
        // A null handler marks the copycat as closed, so a second close does nothing. quitSafely
        // lets messages already due finish before the thread stops.
        if (this.mHandler != null) {
            ((Buffer) this.mAudioBuffer).clear();
            ExtractorWrapper extractorWrapper = this.mExtractor;
            if (extractorWrapper != null) {
                extractorWrapper.close();
            }
            this.mHandler.getLooper().quitSafely();
            this.mHandler = null;
        }
    }

    void onMuxStarted() {
        Handler handler = this.mHandler;
        // After close the handler is null and the copy is never queued.
        if (handler != null) {
            handler.post(new Runnable() {
                public final void run() {
                    AudioCopycat.this.copyAudio();
                }
            });
        }
    }

    /**
     * The default fields apply only when no source format has been set through setFormat.
     */
    public static class Configuration {
        private static final int DEAULT_BIT_RATE = 131072;
        private static final int DEAULT_CHANNEL_SIZE = 2;
        private static final int DEAULT_SAMPLE_RATE = 44100;
        private static final int MAX_INPUT_SIZE = 32768;

        private int mBitRate = DEAULT_BIT_RATE;

        private int mChannelCount = 2;
        private MediaFormat mFormat = null;

        private String mMimeType = "audio/mp4a-latm";
        private int mOutputProfile = 5;

        private int mSampleRate = DEAULT_SAMPLE_RATE;

        public MediaFormat getOutputAudioFormat() {
            MediaFormat mediaFormat = this.mFormat;
            // A source format, once set, is returned unchanged; the field values copied from it by
            // setFormat then serve only the log line.
            if (mediaFormat != null) {
                Log.i(AudioCopycat.TAG, "origin KEY_MIME:" + this.mFormat.getString("mime"));
                return this.mFormat;
            }
            // Otherwise builds a fresh format from the mime type, sample rate, channel count, bit
            // rate and profile fields, with a max input size of 32768 bytes.
            MediaFormat createAudioFormat = MediaFormat.createAudioFormat(this.mMimeType, this.mSampleRate, this.mChannelCount);
            createAudioFormat.setInteger("bitrate", this.mBitRate);
            createAudioFormat.setInteger("aac-profile", this.mOutputProfile);
            createAudioFormat.setInteger("max-input-size", 32768);
            return createAudioFormat;
        }

        public Configuration setAudioMimeType(String mimeType) {
            this.mMimeType = mimeType;
            return this;
        }

        public void setBitRate(int bitRate) {
            this.mBitRate = bitRate;
        }

        public void setChannelCount(int channelCount) {
            this.mChannelCount = channelCount;
        }

        public void setFormat(MediaFormat mediaFormat) {
            this.mFormat = mediaFormat;
            // Channel count, sample rate and bit rate are copied out of the source format through
            // MetaDataInfo, overriding the defaults.
            setChannelCount(MetaDataInfo.getChannelCount(this.mFormat));
            setSampleRate(MetaDataInfo.getSampleRate(this.mFormat));
            setBitRate(MetaDataInfo.getIntValue(this.mFormat, "bitrate"));
            Log.i(AudioCopycat.TAG, new StringBuilder(64).append("setFormat:").append(this.mFormat.getString("mime")).append(" bitrate=").append(this.mBitRate).append(" sample=").append(this.mSampleRate).append(" channel=").append(this.mChannelCount).toString());
        }

        public void setSampleRate(int sampleRate) {
            this.mSampleRate = sampleRate;
        }
    }
}
