/*
 * Wraps a MediaMuxer so that separate audio and video producers can share one output file. Each
 * producer registers its track through addTrack, and the muxer starts only once every expected
 * track is registered; after that, writeAudioData and writeVideoData pass samples through. Each
 * stream reports completion through muxDone, and when all expected streams are done the muxer is
 * released and the listener receives state 10. State 1 signals the start and state 20 the first
 * reported error. The mutating methods are synchronized so that callers on different threads see
 * one consistent track and start state.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.AutoStopCheck;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaMuxer 封装
 */
public class MuxerWrapper {
    private static final String TAG = "Compress-MuxerWrapper";

    /**
     * Together with mHasVideo, decides which tracks addTrack waits for before starting and which
     * streams muxDone waits for before closing.
     */
    private boolean mHasAudio;

    private boolean mHasVideo;

    /**
     * True from the start in addTrack until close; the write methods drop samples while it is
     * false.
     */
    private boolean mIsStarted;

    /**
     * Per-stream completion flags set by muxDone; a repeated call for an already finished stream
     * is ignored.
     */
    private boolean mIsVideoDone = false;

    private boolean mIsAudioDone = false;

    private MediaMuxer mMuxer;

    /**
     * Track index returned by MediaMuxer.addTrack, or -1 until that track has been added
     * successfully.
     */
    private int mVideoTracker = -1;

    private int mAudioTracker = -1;

    /**
     * Rotation from setOrientationHint, copied into the video format as KEY_ROTATION on API 23 and
     * above.
     */
    private int mRotation = 0;

    private AutoStopCheck mAutoStopCheck;

    private InfMuxStateListener mListener;

    /**
     * Ensures that error state 20 reaches the listener at most once.
     */
    private boolean mHasReportError;

    /**
     * Presentation time of the last written sample, starting at 1, reused as the timestamp of the
     * one-byte sample that a forced close appends.
     */
    private long mLastAudioTimeUs = 1;

    private long mLastVideoTimeUs = 1;

    /**
     * Creates the muxer immediately, so an invalid path or format fails here with the IOException.
     */
    MuxerWrapper(String outputPath, int format, boolean hasAudio, boolean hasVideo)
            throws IOException {
        mHasAudio = hasAudio;
        mHasVideo = hasVideo;
        mMuxer = new MediaMuxer(outputPath, format);
    }

    /**
     * Returns the existing index without touching the muxer when the muxer has already started or
     * the stream already has a track, so repeated format-changed callbacks do no harm.
     */
    synchronized int addTrack(boolean isAudio, MediaFormat mediaFormat) {
        int currentTracker = (isAudio ? mAudioTracker : mVideoTracker);

        if (mIsStarted) {
            Log.w(TAG, isAudio ? "add AudioTrack after start" : "dupcliate VideoTrack after start");
            return isAudio ? mAudioTracker : mVideoTracker;
        }

        if (currentTracker >= 0) {
            Log.w(TAG, isAudio ? "add dupcliate AudioTrack" : "dupcliate dupcliate VideoTrack");
            return currentTracker;
        }
        // Rotation goes on the video format only, and KEY_ROTATION needs API 23.
        if (!isAudio && Build.VERSION.SDK_INT >= 23) {
            mediaFormat.setInteger(MediaFormat.KEY_ROTATION, mRotation);
        }
        int trackId = mMuxer.addTrack(mediaFormat);
        // A negative index is passed back unchanged and leaves the stored tracker at -1.
        if (trackId < 0) {
            Log.e(TAG, (isAudio ? "add AudioTrack fail" : "add VideoTrack fail") + mediaFormat);
            return trackId;
        }
        if (isAudio) {
            mAudioTracker = trackId;
        } else {
            mVideoTracker = trackId;
        }
        // Example: with both streams expected, adding video first leaves audio at -1, so nothing
        // starts; adding audio next satisfies both halves and start runs. With hasAudio false, the
        // first video track starts the muxer at once.
        if ((!mHasVideo || mVideoTracker >= 0) && (!mHasAudio || mAudioTracker >= 0)) {
            Log.i(TAG, "add all track " + mediaFormat);
            mMuxer.start();
            mIsStarted = true;
            if (mListener != null) {
                // 1: muxer 已启动
                mListener.onStateChanged(this, 1);
            }
        } else {
            Log.i(TAG, "add track " + mediaFormat);
        }
        return trackId;
    }

    /**
     * Repeated calls do nothing, because after the first release mMuxer is null and later calls
     * return immediately.
     */
    synchronized void close(boolean force) {
        if (mMuxer == null) {
            return;
        }
        Log.i(TAG, "close muxer force? " + force);
        boolean hasStarted = mIsStarted;
        // Cleared first, so any write after close is dropped by the mIsStarted check.
        mIsStarted = false;
        try {
            // On a forced close of a started muxer, a one-byte key-frame sample is written to each
            // expected track at that track's last timestamp before release.
            if (force && hasStarted) {
                Log.w(TAG, "force close, write default info in muxer");
                ByteBuffer buffer = ByteBuffer.allocate(1);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.size = 1;
                info.offset = 0;
                info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                if (mHasVideo) {
                    info.presentationTimeUs = mLastVideoTimeUs;
                    mMuxer.writeSampleData(mVideoTracker, buffer, info);
                }
                if (mHasAudio) {
                    info.presentationTimeUs = mLastAudioTimeUs;
                    mMuxer.writeSampleData(mAudioTracker, buffer, info);
                }
            }
            if (mMuxer != null) {
                mMuxer.release();
                mMuxer = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException in close, ignore");
        }
    }

    boolean isHasAudio() {
        return mHasAudio;
    }

    boolean isHasVideo() {
        return mHasVideo;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Marks one stream finished. Only when every expected stream is finished is the muxer closed
     * normally and state 10 reported. For example, with both streams expected, muxDone(false) only
     * sets mIsVideoDone, and the later muxDone(true) closes the muxer.
     */
    public synchronized void muxDone(boolean isAudio) {
        if (isAudio ? mIsAudioDone : mIsVideoDone) {
            Log.w(TAG, "muxDone before, skip isAudio" + isAudio);
            return;
        }
        if (isAudio) {
            mIsAudioDone = true;
        } else {
            mIsVideoDone = true;
        }

        boolean shouldMuxDone =
                (!mHasVideo || mIsVideoDone) && (!mHasAudio || mIsAudioDone);
        if (shouldMuxDone) {
            close(false);

            if (mListener != null) {
                // 10: 合成完成
                mListener.onStateChanged(this, 10);
            }
        }
    }

    /**
     * The flag is set even when no listener is present, so a listener attached later never
     * receives an earlier error.
     */
    public void reportError() {
        if (mListener != null && !mHasReportError) {
            // 20: 出错
            mListener.onStateChanged(this, 20);
        }
        mHasReportError = true;
    }

    void setAutoStopCheck(AutoStopCheck check) {
        mAutoStopCheck = check;
    }

    void setListener(InfMuxStateListener listener) {
        mListener = listener;
    }

    /**
     * MediaMuxer accepts the orientation hint only before start, so this must precede the addTrack
     * call that completes the set of tracks.
     */
    void setOrientationHint(int rotation) {
        this.mRotation = rotation;
        mMuxer.setOrientationHint(rotation);
    }

    /**
     * True only when a check is set and that check reports blocked; VideoConverter turns this into
     * an error before writing.
     */
    boolean shouldBeBlock() {
        return mAutoStopCheck != null && mAutoStopCheck.shouldBeBlocked();
    }

    /**
     * 写入音频帧.
     *
     * @param buffer 数据
     * @param info info
     */
    public synchronized void writeAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Samples that arrive before start or after close are dropped, not queued; only samples
        // actually written update the last timestamp.
        if (mIsStarted && buffer != null && info != null) {
            mMuxer.writeSampleData(mAudioTracker, buffer, info);
            mLastAudioTimeUs = info.presentationTimeUs;
        }
    }

    /**
     * 写入视频帧.
     *
     * @param buffer 数据
     * @param info info
     */
    public synchronized void writeVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (mIsStarted && buffer != null && info != null) {
            mMuxer.writeSampleData(mVideoTracker, buffer, info);
            mLastVideoTimeUs = info.presentationTimeUs;
        }
    }

    /**
     * MuxerWrapper State Listener
     *
     * @see VideoConverter
     */
    interface InfMuxStateListener {
        /**
         * state
         * @param muxWrapper muxWrapper
         * @param state state
         */
        void onStateChanged(MuxerWrapper muxWrapper, int state);
    }
}
