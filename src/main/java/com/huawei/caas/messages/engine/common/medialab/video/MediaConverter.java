/*
 * After the chained setters, convert opens the input twice, once for each track kind, and builds a
 * muxer that is told which tracks exist. The muxer's listener ties the steps together: its start
 * state is passed on to the video converter and the audio copier, and any other state ends the job
 * through the callback. close releases both workers.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.content.Context;
import android.media.MediaMuxer;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.AutoStopCheck;

import java.io.IOException;

/**
 * Re-encodes a video file: VideoConverter transcodes the video track, AudioCopycat copies the
 * audio track, and MuxerWrapper writes both into the MP4 output. The callback gets 0 when the
 * output is complete and -1 on any error.
 */
public class MediaConverter {
    private static final String TAG = "Compress-MediaConverter";
    /**
     * Muxer listener states: 1 forwards the start to both workers; 10 is reported as success and
     * any other state as failure.
     */
    private static final int STATE_MUX_STARTED = 1;
    private static final int STATE_MUX_DONE = 10;
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = -1;

    private final Context mContext;
    private String mInputFile;
    private String mOutputFile;
    private AutoStopCheck mAutoStopCheck;
    private VideoConverter mVideoConverter;
    private AudioCopycat mAudioCopycat;

    public MediaConverter(Context context) {
        mContext = context;
    }

    public MediaConverter setInputFile(String inputFile) {
        mInputFile = inputFile;
        return this;
    }

    public MediaConverter setOutputFile(String outputFile) {
        mOutputFile = outputFile;
        return this;
    }

    public MediaConverter setAutoStopCheck(AutoStopCheck autoStopCheck) {
        mAutoStopCheck = autoStopCheck;
        return this;
    }

    public void convert(ConvertCallback callback) {
        try {
            ExtractorWrapper video = ExtractorWrapper.createExtractor(mInputFile).selectTrackIndex(false);
            ExtractorWrapper audio = ExtractorWrapper.createExtractor(mInputFile).selectTrackIndex(true);
            // A track counts as present when its extractor has selected a format.
            boolean hasVideo = video.getSelectFormat() != null;
            boolean hasAudio = audio.getSelectFormat() != null;
            MuxerWrapper muxer = new MuxerWrapper(mOutputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
                hasAudio, hasVideo);
            muxer.setAutoStopCheck(mAutoStopCheck);
            // The listener is registered before the workers exist, so it checks each one for null;
            // a file without a given track never creates that worker.
            muxer.setListener((muxWrapper, state) -> {
                if (state == STATE_MUX_STARTED) {
                    if (mVideoConverter != null) {
                        mVideoConverter.onMuxStarted();
                    }
                    if (mAudioCopycat != null) {
                        mAudioCopycat.onMuxStarted();
                    }
                } else {
                    callback.onResult(this, state == STATE_MUX_DONE ? RESULT_SUCCESS : RESULT_FAILED);
                }
            });
            // An extractor without a track is closed at once; the audio copier is built but not
            // started here, unlike the video converter.
            if (hasAudio) {
                mAudioCopycat = new AudioCopycat(audio, muxer);
            } else {
                audio.close();
            }
            if (hasVideo) {
                mVideoConverter = new VideoConverter(new VideoConverter.Configuration(), video, muxer);
                mVideoConverter.start();
            } else {
                video.close();
            }
        } catch (IOException | MediaLabException | IllegalStateException exception) {
            Log.e(TAG, "convert failed: " + exception.getMessage());
            callback.onResult(this, RESULT_FAILED);
        }
    }

    /**
     * Either worker may be null when its track was absent or setup failed early.
     */
    public void close() {
        if (mVideoConverter != null) {
            mVideoConverter.close();
        }
        if (mAudioCopycat != null) {
            mAudioCopycat.close();
        }
    }

    /**
     * Result of convert: 0 success, -1 failure.
     */
    public interface ConvertCallback {
        void onResult(MediaConverter converter, int result);
    }
}
