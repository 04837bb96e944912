package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.engine.common.medialab.image.ExifInfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base compress task, holds thumbnail and compress results
 */
public abstract class CompressTask {
    private static final String TAG = "Compress-CompressResult";

    /**
     * Auto stop check
     */
    AutoStopCheck mAutoStopCheck;

    /**
     * Max wait time second
     */
    int mMaxWaitTime;

    /**
     * The done flag
     */
    boolean mIsDone;

    String mOutPath = "";

    String mOriginFilePath = "";

    String mThumbFile = null;

    String mCompressedFile = null;

    Point mThumbSize = new Point();

    boolean mIsSync;

    /**
     * RESULT_INIT (Integer.MIN_VALUE) means no result yet. Once a half has any other value,
     * setbackResult keeps that value.
     */
    int mThumbResult = CompressCenter.RESULT_INIT;

    int mCompressResult = CompressCenter.RESULT_INIT;

    long mOutFileSize = 0;

    /**
     * State lock
     */
    Lock mStateLock = new ReentrantLock();

    /**
     * Wait finish cond
     */
    Condition mWaitCond = mStateLock.newCondition();

    long mStartTime;

    CompressTask(String originFilePath, String outPath, boolean isSync) {
        mOriginFilePath = originFilePath;
        mOutPath = outPath;
        mIsSync = isSync;
        mStartTime = SystemClock.uptimeMillis();
    }

    /*
     * Check before method
     */
    final int checkBeforeMethod(String method, boolean isThumb) {
        // A half that already has a result returns it, so skipped or finished work is not
        // repeated.
        if (isThumb && mThumbResult != CompressCenter.RESULT_INIT) {
            Log.e(TAG, method + " has result " + mThumbResult);
            return mThumbResult;
        } else if (!isThumb && mCompressResult != CompressCenter.RESULT_INIT) {
            Log.e(TAG, method + " has result " + mCompressResult);
            return mCompressResult;
        } else if (mAutoStopCheck != null && mAutoStopCheck.shouldBeBlocked()) {
            Log.e(TAG, method + " has been blocked");
            return CompressCenter.RESULT_FORCE_STOP;
        }
        return CompressCenter.RESULT_INIT;
    }

    /**
     * Check compress before start.
     * If result already has value skip
     *
     * @return if should be start true
     */
    final boolean checkBeforeStart() {
        // The start is refused only when both halves have results; one pending half is enough to
        // run.
        if (mCompressResult != CompressCenter.RESULT_INIT && mThumbResult != CompressCenter.RESULT_INIT) {
            Log.w(TAG,
                "Task has been finished! because cRet " + mCompressResult + " tRet " + mThumbResult);
            return false;
        } else if (mAutoStopCheck != null && mAutoStopCheck.shouldBeBlocked()) {
            Log.w(TAG, "Task has been stopped!");
            // mark has been done
            mCompressResult = CompressCenter.RESULT_FORCE_STOP;
            mThumbResult = CompressCenter.RESULT_FORCE_STOP;
            return false;
        }
        return true;
    }

    /**
     * Disable compress.
     * Only for thumbnail genaretor
     */
    public void disableCompress() {
        // Must be called before start so the compress half counts as finished.
        mCompressResult = CompressCenter.RESULT_SKIP;
    }

    /**
     * Disable get thumbnail.
     * Only for compress image and video.It means compress result must be return if set disable thumbnail
     */
    public void disableGetThumbnail() {
        mThumbResult = CompressCenter.RESULT_SKIP;
    }

    void executeTask(Runnable run) {
        // A sync task runs on the caller's thread and returns when the work is done.
        if (mIsSync) {
            run.run();
        } else {
            CaasExecutors.getPoolExecutor().execute(run);
        }
    }

    /**
     * Get compress result.Compress result means thumb result if chooseThumbResult is true
     *
     * @param chooseThumbResult is choose thumb result
     * @return compress result
     */
    public int getCompressResult(boolean chooseThumbResult) {
        int ret;
        mStateLock.lock();
        try {
            ret = chooseThumbResult ? mThumbResult : mCompressResult;
        } finally {
            mStateLock.unlock();
        }
        return ret;
    }

    /**
     * Get Compress file.
     *
     * @return compress file
     */
    public String getCompressedFile() {
        return mCompressedFile;
    }

    /**
     * Get file size
     *
     * @return file size.Unknow is 0
     */
    public long getFileSize() {
        return mOutFileSize;
    }

    /**
     * Get thumbnail file
     *
     * @return thumbnail file
     */
    public String getThumbFile() {
        return mThumbFile;
    }

    /**
     * Get thumb size. If not exist return 0*0
     *
     * @return thumb size
     */
    public Point getThumbSize() {
        return mThumbSize;
    }

    /**
     * Save real thumbnail
     *
     * @param context Context to compress
     * @param bmp     thumb buffer
     * @return if thumb file is get return RESULT_SUCC
     */
    final int saveThumbnail(Context context, Bitmap bmp) {
        int checkState = checkBeforeMethod("saveThumbnail", true);
        if (checkState != CompressCenter.RESULT_INIT) {
            return checkState;
        }
        if (bmp == null) {
            Log.w(TAG, "createThumb fail no bitmap");
            return CompressCenter.RESULT_FAIL;
        }
        ExifInfo exifInfo = new ExifInfo(mOriginFilePath);
        // The thumbnail is written next to the output as outPath + "_thumb", rotated by the
        // original's EXIF degree.
        mThumbFile = MediaUtils.saveBitmap(context, bmp, 2, mOutPath + "_thumb",
            exifInfo.getDegree());
        // An empty path means the save failed, and mThumbSize stays 0x0.
        if (TextUtils.isEmpty(mThumbFile)) {
            return CompressCenter.RESULT_FAIL;
        }
        mThumbSize = MediaUtils.getBitmapSize(context, mThumbFile);
        Log.i(TAG, "createThumb total "
            + (SystemClock.uptimeMillis() - mStartTime) + " size:" + mThumbSize.x + "X" + mThumbSize.y);
        return CompressCenter.RESULT_SUCC;
    }

    abstract void forceStop();

    /**
     * Set auto stop check
     *
     * @param check auto stop check
     */
    public void setAutoStopCheck(AutoStopCheck check) {
        // The wrapper makes forceStop (which sets mIsDone) block later steps even when the caller
        // passed no check. A null check is allowed.
        mAutoStopCheck = () -> mIsDone || (check != null && check.shouldBeBlocked());
    }

    /**
     * Set back result This method is thread safe.
     *
     * @param isThumb is thumb task
     * @param result  compress result
     */
    final void setbackResult(boolean isThumb, int result) {
        mStateLock.lock();
        try {
            if (isThumb) {
                // The first result wins. Later calls only wake waiters.
                mThumbResult = mThumbResult != CompressCenter.RESULT_INIT ? mThumbResult : result;
            } else {
                mCompressResult = mCompressResult != CompressCenter.RESULT_INIT ? mCompressResult : result;
            }
            // Wakes waitFinish so it can recheck both halves before its slice runs out.
            mWaitCond.signalAll();
        } finally {
            mStateLock.unlock();
        }
    }

    /**
     * Start compress task.Start default is asynchronous.
     * Sync task means thumb and compress execute in current thread.
     *
     * @param context Context to compress
     */
    final void start(Context context) {
        if (!checkBeforeStart()) { // skip compress if has began
            return;
        }
        startInternal(context);
    }

    /**
     * Start internal
     *
     * @param context context
     */
    abstract void startInternal(Context context);

    /**
     * If need get thumbnail or compress result must use this method.
     * This method will block until 2 results has set back.
     */
    public final void waitFinish() {
        int hasKillTime = 0;
        mStateLock.lock();
        try {
            // Loops until both halves have a result, a stop check fires, or the wait limit passes.
            while (mThumbResult == CompressCenter.RESULT_INIT || mCompressResult == CompressCenter.RESULT_INIT) {
                if (mAutoStopCheck != null && mAutoStopCheck.shouldBeBlocked()) {
                    Log.w(TAG, "wait finish has been blocked");
                    // Only halves still pending become FORCE_STOP; results already set are kept.
                    mThumbResult =
                        mThumbResult == CompressCenter.RESULT_INIT ? CompressCenter.RESULT_FORCE_STOP : mThumbResult;
                    mCompressResult = mCompressResult != CompressCenter.RESULT_INIT ? mCompressResult
                        : CompressCenter.RESULT_FORCE_STOP;
                    return;
                } else if (hasKillTime > getMaxWaitTimeSecond()) {
                    mThumbResult =
                        mThumbResult == CompressCenter.RESULT_INIT ? CompressCenter.RESULT_TIMEOUT : mThumbResult;
                    mCompressResult = mCompressResult != CompressCenter.RESULT_INIT ? mCompressResult
                        : CompressCenter.RESULT_TIMEOUT;
                    Log.w(TAG, "Wait too much time cRet " + mCompressResult + " tRet " + mThumbResult);
                    return;
                }
                int waitTime = getSingleCheckSecond();
                try {
                    mWaitCond.await(waitTime, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    // An interrupt counts as a full slice and the loop keeps waiting.
                    Log.e(TAG, "wait interrupted");
                }
                hasKillTime += waitTime;
            }
        } finally {
            mStateLock.unlock();
        }
        Log.i(TAG, "compress finish cRet " + mCompressResult + " tRet " + mThumbResult);
    }

    /**
     * Get max wait time.not real cost time.It means wait limit time
     * if real time cost much more than max wait time we think may has exception.
     *
     * @return max wait time second
     */
    abstract int getMaxWaitTimeSecond();

    /*
     * Get single check second
     */
    abstract int getSingleCheckSecond();
}
