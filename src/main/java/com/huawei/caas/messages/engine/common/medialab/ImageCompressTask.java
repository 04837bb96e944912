/*
 * Compresses one image file and saves a thumbnail from it, reporting each outcome through the base
 * task's two result slots. startInternal runs work either on the calling thread or on the pool
 * executor. work builds a bitmap encoder and decodes the source once. It saves the thumbnail, on
 * the same thread for sync tasks and on another pool thread otherwise, then encodes the compressed
 * file, retrying with a JPEG encoder if the first encode returns nonzero. A compressed file is
 * kept only if it is at most 90% of the source size.
 */
package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;
import com.huawei.caas.messages.engine.common.medialab.image.ImageEncoder;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * Handle image
 */
public class ImageCompressTask extends CompressTask {
    private static final String TAG = "Compress-ICompressTask";

    /**
     * An encoded file larger than this fraction of the original is deleted and reported as
     * RESULT_FAIL.
     */
    private static final float DEFAULT_COMPRESS_RATIO = 0.9f;

    private static final int MAX_WAIT_TIME = 30;

    private static final int MIN_WAIT_TIME = 10;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the file-size step that adds one second of wait time.
     */
    private static final long FILE_SIZE_10M = 10 * 1024L * 1024;

    ImageCompressTask(String originFilePath, String outPath, boolean isSync) {
        super(originFilePath, outPath, isSync);
    }

    /*
     * Check compress ratio
     */
    private int checkCompressRatio(String compressFile, long encoderTime) {
        long originSize = new File(mOriginFilePath).length();
        long outFileSize = new File(compressFile).length();
        long totalEncodeTime = SystemClock.uptimeMillis();
        Log.i(TAG, "compress image use " + (totalEncodeTime - encoderTime)
            + "ms. Total " + (totalEncodeTime - mStartTime) + "ms. size from " + originSize + " to " + outFileSize);

        // 1. is invalid file return origin file
        // 2. compress ratio is higher than 0.9, not effect
        if (outFileSize <= 0 || (originSize > 0 && ((float) outFileSize / originSize) > DEFAULT_COMPRESS_RATIO)) {
            // Example: a 1,000,000-byte source encoded to 950,000 bytes gives 0.95 and is deleted
            // here, while 800,000 bytes gives 0.8 and is kept. A zero-length output always lands
            // here; a zero-length source skips the ratio test.
            FileUtils.delete(compressFile); // not effective
            Log.i(TAG, "compress image has no effect, use origin file");
            return CompressCenter.RESULT_FAIL;
        }

        // Only a kept file fills the values read by getFileSize and getCompressedFile; otherwise
        // they stay 0 and null.
        mOutFileSize = outFileSize;
        mCompressedFile = compressFile;
        return CompressCenter.RESULT_SUCC;
    }

    /*
     * Compress origin image file
     * if compress result is set back will return directly
     */
    private int compressImageFile(Context context, ImageEncoder imageEncoder) {
        // Returns an already-set compress result, such as RESULT_SKIP from disableCompress, or
        // RESULT_FORCE_STOP when the stop check fires, so no encoding runs.
        int checkExit = checkBeforeMethod("compressImageFile", false);
        if (checkExit != CompressCenter.RESULT_INIT) {
            return checkExit;
        }

        // check is gif image.
        String mimeType = MediaUtils.getMimeType(mOriginFilePath);
        // GIF sources are reported as skipped instead of being re-encoded.
        if (MediaUtils.isGifType(mimeType)) {
            Log.i(TAG, "is gif skip compress");
            return CompressCenter.RESULT_SKIP;
        }
        int result;
        long startEncoder = SystemClock.uptimeMillis();
        ExifInfo exifInfo = new ExifInfo(mOriginFilePath); // get rotation if is camera
        result = imageEncoder.setRotation(exifInfo.getDegree()).encode(context);
        String outFile = imageEncoder.getOutputFile();
        // The first encoder's output is deleted and a JPEG encoder re-encodes from the decoded
        // bitmap into a new non-colliding path with the JPEG suffix.
        if (result != 0) { // Use  jpeg encoder
            FileUtils.delete(outFile);
            Log.w(TAG, "compressImageFile encode fail:" + result);
            ImageEncoder jpegEncoder = MediaUtils.getJpegEncoder();
            try {
                outFile = FileUtils.getUnduplicateFile(outFile, jpegEncoder.getFileSuffix());
            } catch (InvalidParameterException ex) {
                Log.e(TAG, "startHandle fail when get unduplicate file");
                return CompressCenter.RESULT_FAIL;
            }
            result = jpegEncoder.setOutputFile(outFile).setSourceBitmap(imageEncoder.checkBitmap(
                context)).setImageType(1).setRotation(exifInfo
                .getDegree()).encode(context);
        }
        if (result != 0) {
            FileUtils.delete(outFile); // clear file
            return CompressCenter.RESULT_FAIL;
        }
        return checkCompressRatio(outFile, startEncoder);
    }

    /*
     * Create image encoder and check encoder
     * @return image encoder
     */
    private ImageEncoder createImageEncoder() {
        ImageEncoder imageEncoder = MediaUtils.getBitmapEncoder();
        String outFile;
        try {
            // If no output path can be made, null is returned and work sets RESULT_FAIL for both
            // thumbnail and compression.
            outFile = FileUtils.getUnduplicateFile(mOutPath, imageEncoder.getFileSuffix());
        } catch (InvalidParameterException ex) {
            Log.e(TAG, "startHandle fail when get unduplicate file");
            return null;
        }
        imageEncoder.setOutputFile(outFile).setSourceFile(mOriginFilePath).setImageType(1);
        return imageEncoder;
    }

    /*
     * Release bitmap
     */
    private void releaseBmp(Bitmap bmp) {
        if (bmp != null) {
            Log.i(TAG, "release bmp");
            bmp.recycle();
        }
    }

    /*
     * Start handle
     */
    private void work(Context context) {
        if (!checkBeforeStart()) {
            Log.w(TAG, "check before start error");
            return;
        }
        // True while this thread is responsible for recycling the decoded bitmap.
        boolean needRel = true;
        long encoderTime = SystemClock.uptimeMillis();
        ImageEncoder imageEncoder = createImageEncoder();
        if (imageEncoder == null) {
            Log.e(TAG, "create bit map encoder error");
            setbackResult(true, CompressCenter.RESULT_FAIL);
            setbackResult(false, CompressCenter.RESULT_FAIL);
            return;
        }
        // decoded source bitmap, shared by thumbnail and compress
        Bitmap bmp = imageEncoder.checkBitmap(context);
        Log.d(TAG, "encoder use " + (SystemClock.uptimeMillis() - encoderTime));
        if (mThumbResult == CompressCenter.RESULT_INIT) { // set back thumb first
            if (mIsSync) {
                setbackResult(true, saveThumbnail(context, bmp));
            } else {
                // The pool thread takes over recycling: after saving the thumbnail it blocks in
                // waitFinish until the compress result is set, stopped or timed out, and only then
                // recycles the bitmap.
                needRel = false;
                CaasExecutors.getPoolExecutor().execute(() -> {
                    setbackResult(true, saveThumbnail(context, bmp));
                    waitFinish(); // wait compress finish to release bitmap
                    releaseBmp(bmp);
                });
            }
        }
        // Skipped when disableCompress has already set RESULT_SKIP.
        if (mCompressResult == CompressCenter.RESULT_INIT) { // check compress again
            setbackResult(false, compressImageFile(context, imageEncoder));
        }

        if (needRel) {
            releaseBmp(bmp);
        }
    }

    /**
     * Force Stop out.
     * Marks the task done and wakes waiting threads
     */
    @Override
    void forceStop() {
        Log.i(TAG, "force stop compress task");
        // No result is set here; mIsDone makes the wrapped stop check installed by
        // setAutoStopCheck report blocked. Waiters in waitFinish then record RESULT_FORCE_STOP,
        // and later checkBeforeMethod calls return it.
        mStateLock.lock();
        try {
            mIsDone = true;
            mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    /**
     * Get max wait time.not real cost time.It means wait limit time
     * if real time cost much more than max wait time we think may has exception.
     *
     * @return max wait time second
     */
    @Override
    int getMaxWaitTimeSecond() {
        // The limit is worked out once and cached.
        if (mMaxWaitTime != 0) {
            return mMaxWaitTime;
        }
        mMaxWaitTime = MIN_WAIT_TIME;
        File file = new File(mOriginFilePath);
        if (file.isFile()) {
            // Example: a 25 MiB source adds 26,214,400 / 10,485,760 = 2 seconds, giving 12; a 300
            // MiB source gives 40, which is capped to 30. Sources under 10 MiB get 10.
            mMaxWaitTime = (int) (mMaxWaitTime + (file.length() / FILE_SIZE_10M)); // add 1s per 10M
            mMaxWaitTime = Math.min(mMaxWaitTime, MAX_WAIT_TIME);
        }
        return mMaxWaitTime;
    }

    /*
     * Get single check second
     */
    @Override
    int getSingleCheckSecond() {
        // waitFinish wakes at least once a second to re-check the stop condition. With a 12-second
        // limit it returns only after hasKillTime exceeds 12, which takes about 13 waits.
        return 1;
    }

    @Override
    void startInternal(Context context) {
        // For a sync task, work and therefore compression run on the caller's thread before start
        // returns.
        executeTask(() -> work(context));
    }
}
