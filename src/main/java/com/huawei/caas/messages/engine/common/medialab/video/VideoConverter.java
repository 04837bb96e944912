/*
 * Transcodes the selected video track. The extractor feeds an asynchronous decoder that renders
 * into the OutputSurface texture, each decoded frame is drawn through OpenGL into the encoder's
 * InputSurface, and the encoded output is written to the shared MuxerWrapper. Both handlers share
 * one HandlerThread, so their messages, posted work and the encoder callbacks run one at a time.
 * start must follow construction: createEncoder builds the encoder and both surfaces, and then
 * MSG_CREATE builds the decoder that renders into them. Encoder output that arrives before the
 * muxer starts is cached and replayed through onMuxStarted, while the end of stream travels from
 * extractor to decoder to encoder to muxer.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.android.media.InputSurface;
import com.android.media.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频转码
 * 1.提取视频数据
 * 2.解码器输出到Surface（OpenGl纹理）
 * 3.OpenGl绘制到编码器的输入Surface
 * 4.编码后写入muxer
 */
public class VideoConverter {
    private static final String TAG = "Compress-VideoConverter";

    private static final boolean DEBUG = false;

    /**
     * Handler消息常量
     */
    private static final int MSG_CREATE = 100;

    private static final int MSG_DECODE_DONE = 101;

    private static final int MSG_FINISH = 102;

    /**
     * Serves both as the 1000 ms wait for a decoded image and as the factor from microseconds to
     * nanoseconds for InputSurface timestamps; for example, 33366 µs becomes 33366000 ns.
     */
    private static final int TIME_UNIT = 1000;

    /**
     * Encoder output indices and infos held while the muxer has not started, drained in order by
     * handleCachedData.
     */
    private BufferCache mCachedData;

    private Configuration mConfiguration;

    private EncodeHandler mEncodeHandler;

    private DecodeHandler mDecodeHandler;

    private ExtractorWrapper mExtractor;

    private MuxerWrapper mMuxerWrapper;

    /**
     * Created in createEncoder and released in closeSurface. The decoder renders into
     * mOutputSurface, and frames are drawn into mInputSurface, which is the encoder's input.
     */
    private InputSurface mInputSurface = null;

    private OutputSurface mOutputSurface = null;

    /**
     * Shared progress flags and counters for extraction, decoding and encoding, read across
     * callbacks.
     */
    private Statistics mStatic;

    /**
     * Delay in milliseconds before the fallback MSG_FINISH.
     */
    private static final long MSG_DELAY = 1000;

    VideoConverter(Configuration config, ExtractorWrapper extractor, MuxerWrapper muxerWrapper) {
        mExtractor = extractor;
        mMuxerWrapper = muxerWrapper;
        mConfiguration = config;
        // Both handlers take this thread's looper, so neither needs locking against the other for
        // its own codec.
        HandlerThread handlerThread = new HandlerThread("Video:codec");
        handlerThread.start();
        mEncodeHandler = new EncodeHandler(handlerThread.getLooper());
        mDecodeHandler = new DecodeHandler(handlerThread.getLooper());

        mCachedData = new BufferCache();
        mStatic = new Statistics();
    }

    /**
     * Errors are not thrown to callers but forwarded to the muxer, which notifies its listener of
     * state 20 once.
     */
    private void reportError(String errorMsg) {
        Log.e(TAG, "error appear " + errorMsg);
        mMuxerWrapper.reportError();
    }

    /**
     * Posts the teardown to the codec thread so it runs after work already due there, then quits
     * the looper safely; a quit-safely looper still delivers messages due by now but drops delayed
     * ones, such as a pending MSG_FINISH.
     */
    void close() {
        mDecodeHandler.post(() -> {
            // 释放decoder,释放资源
            // 停止encoder,释放资源
            mDecodeHandler.close();
            // The decoder is stopped before the encoder, and both codecs are stopped before the
            // surfaces they render into are released.
            mEncodeHandler.close();

            // 释放surface
            closeSurface();
            // 关流
            if (mExtractor != null) {
                mExtractor.close();
            }

            // 删除cache数据
            mCachedData.clear();
        });
        mDecodeHandler.getLooper().quitSafely();
    }

    /**
     * Nulls both surfaces after release, so a second call does nothing.
     */
    void closeSurface() {
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
        if (mInputSurface != null) {
            mInputSurface.release();
        }
        mInputSurface = null;
        mOutputSurface = null;
    }

    /**
     * Replays cached encoder output on the codec thread; if the muxer has not started yet,
     * handleCachedData only logs and returns.
     */
    void onMuxStarted() {
        mEncodeHandler.post(() -> mEncodeHandler.handleCachedData());
    }

    /**
     * The encoder is created synchronously on the calling thread, so configuration errors surface
     * here as MediaLabException. It must exist before MSG_CREATE, because the decoder needs the
     * OutputSurface created along with it.
     */
    void start() throws MediaLabException {
        mEncodeHandler.createEncoder();
        mDecodeHandler.sendEmptyMessage(MSG_CREATE);
    }

    private class DecodeHandler extends Handler {
        private MediaCodec mVideoDecoder = null;

        /**
         * Set once extractor.advance reports no further sample; the next input buffer then carries
         * end of stream instead of data.
         */
        private boolean mExtractDone = false;

        /**
         * Failures during stop or release are only logged.
         */
        private void close() {
            try {
                Log.i(TAG, "close video decoder");
                if (mVideoDecoder != null) {
                    mVideoDecoder.stop();
                    mVideoDecoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "error while releasing videoDecoder");
            }
        }

        private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                if (codec == null) {
                    return;
                }
                try {
                    // Once end of stream has been queued, further input buffers are ignored, so
                    // EOS is queued at most once.
                    if (mStatic.isExtractFinish()) {
                        Log.w(TAG, "onInputBufferAvailable called when extract finish");
                        return;
                    }
                    if (mExtractDone) {
                        Log.i(TAG, "VDecoder: extractor EOS");
                        codec.queueInputBuffer(index, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mStatic.finishExtract();
                        mStatic.countExtract();
                        return;
                    }
                    ByteBuffer decoderInputBuffer = codec.getInputBuffer(index);
                    MediaExtractor extractor = mExtractor.getExtractor();
                    // A negative chunk size means no sample was read; the buffer is then not
                    // queued, but advance still runs.
                    int chunkSize = extractor.readSampleData(decoderInputBuffer, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    if (chunkSize >= 0) {
                        codec.queueInputBuffer(index, 0, chunkSize, presentationTimeUs,
                                extractor.getSampleFlags());
                    }
                    // When advance returns false, the extractor is marked done and EOS goes out on
                    // the next available input buffer rather than this one.
                    mExtractDone = !extractor.advance();
                } catch (IllegalStateException e) {
                    reportError("VDecode-IllegalStateException in onInputBufferAvailable "
                            + e.getMessage());
                } catch (Exception e) {
                    reportError("VDecode-serious exception in onInputBufferAvailable "
                            + e.getMessage());
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index,
                MediaCodec.BufferInfo info) {
                if (codec == null) {
                    return;
                }
                try {
                    // Codec-config output holds no image, so it is released without rendering.
                    if (info != null && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        codec.releaseOutputBuffer(index, false);
                        return;
                    }
                    // Releasing with render set to true queues the frame to the OutputSurface
                    // texture, which checkForNewImage then waits for; empty buffers are released
                    // without rendering.
                    codec.releaseOutputBuffer(index, info != null && info.size != 0);
                    if (info != null && info.size != 0) {
                        // The EGL context of the encoder surface must be current to draw. The
                        // frame is drawn with its timestamp converted to nanoseconds, swapBuffers
                        // submits it to the encoder, and the context is released again afterwards.
                        mInputSurface.makeCurrent();
                        mOutputSurface.checkForNewImage(TIME_UNIT);
                        mOutputSurface.drawImage();
                        mInputSurface.setPresentationTime(info.presentationTimeUs * TIME_UNIT);
                        mInputSurface.swapBuffers();
                        mInputSurface.makeUnCurrent();
                    }
                    // Decoder end of stream is handed to the encode handler as MSG_DECODE_DONE,
                    // which signals end of input on the encoder surface.
                    if (info != null && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mStatic.finishDecode();
                        mEncodeHandler.sendEmptyMessage(MSG_DECODE_DONE);
                        Log.d(TAG, "VDecoder: EOS");
                    }

                } catch (IllegalStateException e) {
                    reportError("VDecode-IllegalStateException in onOutputBufferAvailable "
                            + e.getMessage());
                } catch (Exception e) {
                    reportError("VDecode-serious exception in onOutputBufferAvailable "
                            + e.getMessage());
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                reportError("VDecoder: onError " + e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            }
        };

        /**
         * Needs the selected format and the OutputSurface from createEncoder; otherwise it reports
         * an error and no decoder is created. Because the decoder outputs straight into the
         * OutputSurface, decoded frames never pass through byte buffers.
         */
        private void create() {
            if (mExtractor.getSelectFormat() == null || mOutputSurface == null) {
                reportError("VDecode-create input not valid");
                return;
            }
            try {
                mVideoDecoder = MediaCodec.createDecoderByType(mExtractor.getSelectMimeType());
                mVideoDecoder.setCallback(mCallback);
                mVideoDecoder.configure(mExtractor.getSelectFormat(),
                        mOutputSurface.getSurface(), null, 0);
                mVideoDecoder.start();
                Log.i(TAG, "create & start VideoDecoder");
            } catch (IOException e) {
                reportError("VDecode-create decoder fail io exception");
            } catch (MediaCodec.CodecException | MediaCodec.CryptoException e) {
                reportError("VDecode-create decoder fail " + e.getMessage());
            } catch (Exception e) {
                reportError("VDecode-create decoder serious exception " + e.getMessage());
            }
        }

        private DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATE: {
                    create();
                    break;
                }
                // Fallback after end of input: marks video done if the muxer has started, even if
                // the encoder's EOS never arrived; muxDone ignores a second call for the same
                // stream.
                case MSG_FINISH: {
                    if (mMuxerWrapper.isStarted()) {
                        mMuxerWrapper.muxDone(false);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public class EncodeHandler extends Handler {
        private MediaCodec mVideoEncoder = null;

        private MediaCodec.Callback mCallback = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index,
                MediaCodec.BufferInfo info) {
                // Encoded output goes through muxVideo, which caches it if the muxer has not
                // started yet.
                if (info == null) {
                    return;
                }
                try {
                    muxVideo(index, info);
                } catch (MediaLabException e) {
                    reportError("onOutputBufferAvailable " + e.getMessage());
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                reportError("VEncoder: onError " + e);
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // The encoder's output format becomes the video track; the muxer may start here
                // once every expected track is registered.
                if (codec == null) {
                    return;
                }
                try {
                    MediaFormat curFormat = codec.getOutputFormat();
                    mMuxerWrapper.addTrack(false, curFormat);
                } catch (IllegalStateException e) {
                    reportError("VEncode-IllegalStateException in onOutputFormatChanged "
                            + e.getMessage());
                } catch (Exception e) {
                    reportError("VEncode-serious exception in onOutputFormatChanged"
                            + e.getMessage());
                }
            }
        };

        private void close() {
            try {
                Log.i(TAG, "close video encoder");
                if (mVideoEncoder != null) {
                    mVideoEncoder.stop();
                    mVideoEncoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "close encoder fail");
            }
        }

        private void createEncoder() throws MediaLabException {
            try {
                if (TextUtils.isEmpty(mConfiguration.mOutputMimeType)
                        || TextUtils.isEmpty(mConfiguration.mEncoderName)) {
                    throw new MediaLabException("create encoder fail invalid configuration");
                }
                mVideoEncoder = MediaCodec.createByCodecName(mConfiguration.mEncoderName);
                // Passing this handler delivers the encoder callbacks on the codec thread.
                mVideoEncoder.setCallback(mCallback, this);
                mVideoEncoder.configure(mConfiguration.getOutputFormat(), null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                // MediaCodec requires the input surface to be created after configure and before
                // start.
                Surface surface = mVideoEncoder.createInputSurface();
                mVideoEncoder.start();
                // The OutputSurface is constructed while the input surface's context is current,
                // and that context is released afterwards.
                mInputSurface = new InputSurface(surface);
                mInputSurface.makeCurrent();
                mOutputSurface = new OutputSurface();
                mInputSurface.makeUnCurrent();
                Log.i(TAG, "createEncoder succ");
            } catch (IllegalStateException e) {
                throw new MediaLabException(
                        "create Encoder fail IllegalStateException " + e.getMessage());
            } catch (IOException e) {
                throw new MediaLabException("create Encoder with io exception ");
            } catch (Exception e) {
                throw new MediaLabException(
                        "create Encoder occur serious error " + e.getMessage());
            }
        }

        /**
         * Drains the cache in arrival order, stops at the first failure and reports it, leaving
         * any later entries in the cache.
         */
        private void handleCachedData() {
            if (!mMuxerWrapper.isStarted()) {
                Log.w(TAG, "MuxerWrapper is not start, do not handleCachedData");
                return;
            }

            try {
                Pair<Integer, MediaCodec.BufferInfo> cachedData = mCachedData.poll();
                while (cachedData != null) {
                    muxVideo(cachedData.first, cachedData.second);
                    cachedData = mCachedData.poll();
                }
            } catch (MediaLabException e) {
                reportError("handleCachedData " + e.getMessage());
            }
        }

        /**
         * Order matters. The block check runs first. Before the muxer starts, the buffer is cached
         * without being released, so it can be written later. Codec-config buffers are then
         * released unwritten, because the muxer already received the format through addTrack.
         */
        private void muxVideo(int index, MediaCodec.BufferInfo info) throws MediaLabException {
            try {
                if (mMuxerWrapper.shouldBeBlock()) {
                    throw new MediaLabException("VEncoder-mux video has been blocked");
                }

                if (!mMuxerWrapper.isStarted()) {
                    mCachedData.add(index, info);
                    return;
                }

                ByteBuffer encodeBuffer = mVideoEncoder.getOutputBuffer(index);
                if (info == null
                        || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mVideoEncoder.releaseOutputBuffer(index, false);
                    return;
                }
                // Empty buffers are not written, but they are still released and counted.
                if (info.size > 0) {
                    mMuxerWrapper.writeVideoData(encodeBuffer, info);
                }
                if (mStatic.isDecodeFinish()) {
                    Log.w(TAG, "VEncoder: muxVideo when Decode finish");
                }
                mVideoEncoder.releaseOutputBuffer(index, false);
                mStatic.countEncode();

                // Encoder end of stream marks video done in the muxer.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mMuxerWrapper.muxDone(false);
                    mStatic.finishEncode();
                    Log.w(TAG, "VEncoder: muxVideo done");
                }
            } catch (IllegalStateException e) {
                throw new MediaLabException(
                        "VEncoder-muxVideo error IllegalStateException " + e.getMessage());
            } catch (Exception e) {
                throw new MediaLabException(
                        "VEncoder-muxVideo error serious exception " + e.getMessage());
            }
        }

        private EncodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_DONE: {
                    try {
                        Log.w(TAG, "VEncoder: DECODE_DONE signalEndOfInputStream.");
                        // End of input for surface-fed encoders is signalled this way, and a
                        // MSG_FINISH is scheduled as a fallback one MSG_DELAY later.
                        mVideoEncoder.signalEndOfInputStream();
                        mDecodeHandler.sendEmptyMessageDelayed(MSG_FINISH, MSG_DELAY);
                    } catch (IllegalStateException e) {
                        reportError("signalEndOfInputStream IllegalStateException "
                                + e.getMessage());
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 转换器配置.
     */
    public static class Configuration {
        /**
         * Surface input color format, matching the encoder fed through createInputSurface.
         */
        private static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.
                COLOR_FormatSurface;

        /**
         * Key frame interval in seconds.
         */
        private static final int IFRAME_INTERVAL = 10;

        /**
         * Default of 2,000,000 bits per second.
         */
        private static final int DEFAULT_BIT_RATE = 2000000;

        /**
         * Width and height stay -1 until set, and getOutputFormat uses them as given.
         */
        private int mWidth = -1;

        private int mHeight = -1;

        private String mOutputMimeType = "video/hevc";

        private int mBitRate = DEFAULT_BIT_RATE;

        private int mFrameRate = 30;

        private int mRotation = 0;

        /**
         * Required together with the mime type; createEncoder throws when either one is empty.
         */
        private String mEncoderName;

        public int getHeight() {
            return mHeight;
        }

        /**
         * 获取输出配置.
         *
         * @return MediaFormat
         */
        public MediaFormat getOutputFormat() {
            // Builds a new format from the current settings on each call; rotation is not
            // included.
            MediaFormat outFormat = MediaFormat.createVideoFormat(mOutputMimeType, mWidth, mHeight);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            return outFormat;
        }

        public int getRotation() {
            return mRotation;
        }

        public int getWidth() {
            return mWidth;
        }

        /**
         * 设置比特率
         *
         * @param bitRate bitRate
         * @return Configuration
         */
        public Configuration setBitRate(int bitRate) {
            this.mBitRate = bitRate;
            return this;
        }

        /**
         * 设置编码器名称
         *
         * @param encoderName encoderName
         * @return Configuration
         */
        public Configuration setEncoderName(String encoderName) {
            this.mEncoderName = encoderName;
            return this;
        }

        /**
         * 设置帧率
         *
         * @param frameRate frameRate
         * @return Configuration
         */
        public Configuration setFrameRate(int frameRate) {
            this.mFrameRate = frameRate;
            return this;
        }

        /**
         * 设置输出高度
         *
         * @param height height
         * @return Configuration
         */
        public Configuration setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        /**
         * Unlike the other setters, this returns nothing, so it cannot be chained.
         */
        public void setRotation(int rotation) {
            this.mRotation = rotation;
        }

        /**
         * 设置视频编码类型
         *
         * @param videoMimeType videoMimeType
         * @return Configuration
         */
        public Configuration setVideoMimeType(String videoMimeType) {
            this.mOutputMimeType = videoMimeType;
            return this;
        }

        /**
         * 设置输出宽度
         *
         * @param width width
         * @return Configuration
         */
        public Configuration setWidth(int width) {
            this.mWidth = width;
            return this;
        }

    }
}
