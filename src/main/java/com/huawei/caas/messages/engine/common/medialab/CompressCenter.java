package com.huawei.caas.messages.engine.common.medialab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Compress tool.
 * Support start compress by glob task id
 */
public class CompressCenter {
    /**
     * Log tag
     */
    public static final String COMPRESS_TAG = "Compress-";

    /**
     * Result fail
     */
    public static final int RESULT_FAIL = -1;

    /**
     * Result skip
     */
    public static final int RESULT_SKIP = 1;

    /**
     * Result succ
     */
    public static final int RESULT_SUCC = 0;

    /**
     * Result timeout
     */
    public static final int RESULT_TIMEOUT = 2;

    /**
     * Result force stop
     */
    public static final int RESULT_FORCE_STOP = 3;

    /**
     * Result still init value
     */
    public static final int RESULT_INIT = Integer.MIN_VALUE;

    /**
     * Tasks stay in this map until removeCompressTask is called, which also force-stops them.
     */
    private static final Map<Integer, CompressTask> TASK_MAP = new ConcurrentHashMap<>();

    private static final String TAG = "Compress-CompressCenter";

    /**
     * Changed only while holding the TASK_MAP lock. Ids start at 1, so any id above 0 names a task
     * and RESULT_FAIL (-1) never does.
     */
    private static int sCompressTaskId = 0;

    private CompressCenter() {
    }

    /**
     * Start compress by task params.
     *
     * @param context Context to compress
     * @param params task params
     * @return task id
     */
    public static int createAndStartCompressTask(Context context, CompressTaskParams params) {
        // Invalid input returns RESULT_FAIL, which isValidTaskId rejects, so callers can handle
        // both cases with one id check.
        if (context == null || params == null || !params.isValid()) {
            Log.e(TAG, "input invalid param");
            return RESULT_FAIL;
        }
        Log.i(TAG, "start: isVideo? " + params.mIsVideo + " no compress? " + params.mIsDisableCompress);
        int retId;
        CompressTask task = params.build();
        // The increment and the put share one lock, so two callers never get the same id or see an
        // id with no task behind it.
        synchronized (TASK_MAP) {
            sCompressTaskId++;
            retId = sCompressTaskId;
            TASK_MAP.put(retId, task);
        }
        // The task starts only after it is registered. For a sync task, this call returns only
        // after the work has run on this thread.
        task.start(context);
        return retId;
    }

    /**
     * Get compress task by task id
     *
     * @param taskId task id
     * @return compress task.Null if not exist
     */
    public static CompressTask getCompressTask(int taskId) {
        return TASK_MAP.get(taskId);
    }

    /**
     * Remove compress task
     *
     * @param taskId task id
     */
    public static void removeCompressTask(int taskId) {
        // The task is removed before it is stopped, so getCompressTask never hands out a task that
        // is being stopped.
        CompressTask task = TASK_MAP.remove(taskId);
        if (task != null) {
            task.forceStop();
        }
    }

    /**
     * Is valid task id
     *
     * @param retTaskId ret task id
     * @return valid task id or not
     */
    public static boolean isValidTaskId(int retTaskId) {
        // Ids begin at 1, so 0 and the negative RESULT_FAIL both mean there is no task.
        return retTaskId > 0;
    }

    /**
     * Compress task params. The task is asynchronous by default and can be set to synchronous
     */
    public static final class CompressTaskParams {
        private boolean mIsVideo;

        private boolean mIsDisableCompress;

        private boolean mIsDisableGetThumbnail;

        private String mOriginalFilePath;

        private String mOutputPathNoSuffix;

        private boolean mIsSyncTask;

        private AutoStopCheck mAutoStopCheck;

        /**
         * Params is valid or not
         *
         * @return is valid retuen true
         */
        private boolean isValid() {
            // Both paths must be non-empty, and the original must be an existing regular file.
            boolean isValid = !TextUtils.isEmpty(mOriginalFilePath) && !TextUtils.isEmpty(mOutputPathNoSuffix)
                && new File(mOriginalFilePath).isFile();
            // Disabling both thumbnail and compress would leave nothing to do, so that combination
            // is rejected.
            return isValid && (!mIsDisableGetThumbnail || !mIsDisableCompress);
        }

        /**
         * Build compress task.will not execute compress
         *
         * @return compress task
         */
        public CompressTask build() {
            CompressTask task;
            if (mIsVideo) {
                task = new VideoCompressTask(mOriginalFilePath, mOutputPathNoSuffix, mIsSyncTask);
            } else {
                task = new ImageCompressTask(mOriginalFilePath, mOutputPathNoSuffix, mIsSyncTask);
            }
            // Disabling a half sets its result to RESULT_SKIP up front, so the task treats that
            // half as already finished.
            if (mIsDisableCompress) {
                task.disableCompress();
            }

            if (mIsDisableGetThumbnail) {
                task.disableGetThumbnail();
            }
            // Always called, even with null, because the task wraps the check with its own done
            // flag.
            task.setAutoStopCheck(mAutoStopCheck);
            return task;
        }

        public CompressTaskParams setAutoStopCheck(AutoStopCheck autoStopCheck) {
            mAutoStopCheck = autoStopCheck;
            return this;
        }

        /**
         * Is compress disable
         *
         * @param disableCompress true to skip compress
         * @return CompressTaskParams
         */
        public CompressTaskParams setIsDisableCompress(boolean disableCompress) {
            mIsDisableCompress = disableCompress;
            return this;
        }

        /**
         * Is disable ge tthumbnail
         *
         * @param disableGetThumbnail true to skip thumbnail
         * @return CompressTaskParams
         */
        public CompressTaskParams setIsDisableGetThumbnail(boolean disableGetThumbnail) {
            mIsDisableGetThumbnail = disableGetThumbnail;
            return this;
        }

        /**
         * Is this task sync task.Default is false
         *
         * @param syncTask sync task
         * @return CompressTaskParams
         */
        public CompressTaskParams setIsSyncTask(boolean syncTask) {
            mIsSyncTask = syncTask;
            return this;
        }

        /**
         * Is the task params is video.Default is false
         *
         * @param isVideo video
         * @return task param
         */
        public CompressTaskParams setIsVideo(boolean isVideo) {
            mIsVideo = isVideo;
            return this;
        }

        /**
         * Set original file path
         *
         * @param path path
         * @return CompressTaskParams
         */
        public CompressTaskParams setOriginalFilePath(String path) {
            mOriginalFilePath = path;
            return this;
        }

        /**
         * Set no suffix output path. Thumb and compress files are created from it.
         *
         * @param outputPathNoSuffix no suffix output path
         * @return CompressTaskParams
         */
        public CompressTaskParams setOutputPathNoSuffix(String outputPathNoSuffix) {
            mOutputPathNoSuffix = outputPathNoSuffix;
            return this;
        }
    }
}
