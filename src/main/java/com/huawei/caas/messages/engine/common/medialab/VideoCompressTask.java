/*
 * Saves a thumbnail frame of a source video and transcodes the video to a new .mp4, reporting each
 * outcome through setbackResult (true for the thumbnail, false for compression). Both steps run in
 * one job on the executor, thumbnail first. Compression is asynchronous: a MediaConverter callback
 * records the output path and size on success or deletes the output on failure, then closes the
 * converter and reports the result. mStateLock guards mIsDone and mMediaConverter, so forceStop
 * and converter start-up cannot interleave.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.video.MediaConverter;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Video compress task.
 *
 * <p>It will compress video and get first frame.
 */
public class VideoCompressTask extends CompressTask {
    /**
     * Interval of a single wait check, in seconds.
     */
    private static final int SINGLE_WAIT_TIME_SECOND_LONG = 15;
    /**
     * 300 seconds spans twenty of the 15-second single-check intervals.
     */
    private static final int MAX_WAIT_TIME_SECOND = 300;
    private static final String TAG = "Compress-VCompressTask";
    private MediaConverter mMediaConverter;

    /**
     * Video compress task.
     *
     * @param originFilePath origin file path.
     */
    VideoCompressTask(String originFilePath, String outPath, boolean autoStopCheck) {
        super(originFilePath, outPath, autoStopCheck);
    }

    private void compressVideo(Context context) {
        // Integer.MIN_VALUE from checkBeforeMethod means go on; any other value is reported as the
        // compression result and nothing is converted.
        int checkErrno = checkBeforeMethod("compressVideoFile", false);
        if (checkErrno != Integer.MIN_VALUE) {
            setbackResult(false, checkErrno);
            return;
        }

        long time = SystemClock.uptimeMillis();
        String compressedFile = "";
        try {
            // A failure to get a free output name is reported as compression result -1.
            compressedFile = FileUtils.getUnduplicateFile(mOutPath, ".mp4");
        } catch (InvalidParameterException e) {
            Log.i(TAG, "copyVideoFile fail when get unduplicate file.");
            setbackResult(false, -1);
            return;
        }

        // asynchronously get result of media converter
        getNoSyncConverterResult(context, compressedFile, time);
    }


    private void getNoSyncConverterResult(Context context, String outputFile, final long time) {
        mStateLock.lock();
        try {
            // If forceStop already ran, no converter is created; holding the lock means forceStop
            // either runs before this check or sees the converter made here and closes it.
            if (mIsDone) {
                Log.e(TAG, "getAsyncConverterResult has been blocked");
                return;
            }
            mMediaConverter = new MediaConverter(context)
                    .setInputFile(mOriginFilePath)
                    .setOutputFile(outputFile)
                    .setAutoStopCheck(mAutoStopCheck);
            // The result is processed before it is reported, so mCompressedFile and mOutFileSize
            // are already set when listeners see a 0 result.
            mMediaConverter.convert((mp4Converter, result) -> {
                processCompressResult(result, outputFile, time);
                mMediaConverter.close();
                setbackResult(false, result);
            });
        } finally {
            mStateLock.unlock();
        }
    }

    private void processCompressResult(int result, String mCompressedFile, final long time) {
        if (result == 0) {
            File destFile = new File(mCompressedFile);
            mOutFileSize = destFile.length();
            Log.i(TAG, "compress video use " + (SystemClock.uptimeMillis() - time)
                    + "ms. XCH size from " + (new File(mOriginFilePath).length()) + " to "
                    + mOutFileSize);

            this.mCompressedFile = mCompressedFile;
        } else {
            // On any non-zero result the partial output is deleted and mCompressedFile is left as
            // it was.
            boolean deleteResult = FileUtils.delete(mCompressedFile);

            Log.w(TAG, "compress result is " + result + " delete file ret " + deleteResult);
        }
    }

    private int saveVideoThumbnail(Context context) {
        int checkErrno = checkBeforeMethod("saveVideoThumbnail", true);
        if (checkErrno != Integer.MIN_VALUE) {
            return checkErrno;
        }

        // Stays -1 when no frame could be read, since getVideoThumbnail returns null on a bad
        // source.
        int errno = -1;
        Bitmap videoThumbnail = MediaUtils.getVideoThumbnail(mOriginFilePath);
        if (videoThumbnail != null) {
            errno = saveThumbnail(context, videoThumbnail);
            // The bitmap is recycled right after saving, so saveThumbnail must not keep a
            // reference to it.
            videoThumbnail.recycle();
        }

        return errno;
    }

    @Override
    void forceStop() {
        Log.i(TAG, "force stop compress task");
        mStateLock.lock();
        try {
            // Set before closing the converter so a later getNoSyncConverterResult call sees the
            // task as done and skips starting a new one.
            mIsDone = true;
            if (mMediaConverter != null) {
                mMediaConverter.close();
            }
            mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    @Override
    void startInternal(Context context) {
        executeTask(() -> {
            Log.i(TAG, "start compress task.");
            // Each step runs only while its result is still unset, so a step already reported is
            // skipped.
            if (mThumbResult == Integer.MIN_VALUE) {
                int errno = saveVideoThumbnail(context);
                setbackResult(true, errno);
            }

            if (mCompressResult == Integer.MIN_VALUE) {
                compressVideo(context);
            }
            Log.i(TAG, "all task finish.");
        });
    }

    @Override
    int getMaxWaitTimeSecond() {
        return MAX_WAIT_TIME_SECOND;
    }

    @Override
    int getSingleCheckSecond() {
        return SINGLE_WAIT_TIME_SECOND_LONG;
    }
}
