/*
 * Prepares a story picture or video on a background thread by compressing it into the app's Story
 * directory, or by plainly copying it when only the main compression fails. runInBackground calls
 * startTask, which builds an output path without suffix, runs a synchronous CompressCenter task,
 * and reads its result. On success the entity's file path is replaced and a thumbnail entity is
 * attached. The result goes to the callback, which must be set before the task runs or nothing is
 * reported.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

/**
 * StoryFileCopyToLocalTask is used to compress or copy a file to the story dir.
 *
 */
public class StoryFileCopyToLocalTask extends RunnableWithPriority {
    private static final String TAG = StoryFileCopyToLocalTask.class.getSimpleName();

    private static final String STORY_PATH = "Story";

    private Context mContext;

    /**
     * startTask sets this to the base output path without suffix; copyFile then replaces it with a
     * unique full file name.
     */
    private String mOutputFilePath;

    private StoryFileEntity sendFile;

    private StoryFileCopyCallback mCopyToLocalCallback;

    /**
     * Constructor of StoryFileCopyToLocalTask.
     *
     * @param file the file to compress or copy
     * @param context the context used for compressing and creating dirs
     */
    public StoryFileCopyToLocalTask(StoryFileEntity file, Context context) {
        super(2);
        sendFile = file;
        mContext = context;
    }

    /**
     * Copies the original file unchanged to mOutputFilePath plus the original suffix, made unique
     * by FileUtils. The entity then points at the copy; a failed copy leaves the entity's path as
     * it was.
     */
    private boolean copyFile() {
        String originFilePath = sendFile.getFilePath();
        String suffix = FileUtils.getFileSuffix(originFilePath);
        mOutputFilePath = FileUtils.getUnduplicateFile(mOutputFilePath, suffix);
        if (FileUtils.copyFile(originFilePath, mOutputFilePath)) {
            Log.i(TAG, "copy file success without compress");
            sendFile.setFilePath(mOutputFilePath);
            return true;
        } else {
            Log.e(TAG, "copy file failed.");
            return false;
        }
    }

    /**
     * Returns the Story dir joined directly to the source name without suffix, e.g.
     * ".../img_01.jpg" gives storyDir + "img_01" with no separator inserted. Returns "" if the dir
     * cannot be created or the name is empty, which startTask treats as failure.
     */
    private String createCompressFilePath() {
        String storyBaseDir = FileUtils.createModuleDirSafety(mContext, STORY_PATH);
        if (TextUtils.isEmpty(storyBaseDir)) {
            return "";
        }
        String fileName = FileUtils.getFileNameNoSuffix(sendFile.getFilePath());
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return storyBaseDir + fileName;
    }

    /**
     * Blocks until the task finishes. getCompressResult(true) must be 0 before anything is
     * attached. getCompressResult(false) then chooses between the compressed file and a plain
     * copy.
     */
    private boolean getAndProcessTaskResult(CompressTask compressTask) {
        compressTask.waitFinish();
        if (compressTask.getCompressResult(true) == 0) {
            StoryFileEntity thumbFile = new StoryFileEntity();
            thumbFile.setPublishId(sendFile.getPublishId());
            thumbFile.setFilePath(compressTask.getThumbFile());
            // The thumbnail gets type 1, the picture type, and shares the source's publish id and
            // AES key.
            thumbFile.setFileType(1);
            thumbFile.setAesKey(sendFile.getAesKey());
            sendFile.setThumbFile(thumbFile);
            if (compressTask.getCompressResult(false) == 0) {
                sendFile.setFilePath(compressTask.getCompressedFile());
                Log.i(TAG, "compress task success");
                return true;
            } else {
                // If the auto-stop check reports interruption, the copy fallback is skipped and
                // the task fails.
                return shouldBeInterrupt() ? false : copyFile();
            }
        } else {
            return false;
        }
    }

    /**
     * The task is removed from CompressCenter once its result is processed, whatever that result
     * is. A task id with no task returns false and removes nothing.
     */
    private boolean getResult(int queryId) {
        CompressTask compressTask = CompressCenter.getCompressTask(queryId);
        if (compressTask == null) {
            return false;
        }
        boolean result = getAndProcessTaskResult(compressTask);
        CompressCenter.removeCompressTask(queryId);
        return result;
    }

    private boolean startTask() {
        int fileType = sendFile.getFileType();
        // file type 2: video, 1: picture
        if (fileType != 2 && fileType != 1) {
            Log.w(TAG, "can not handle no video or pic task, just return");
            return false;
        }
        mOutputFilePath = createCompressFilePath();
        if (TextUtils.isEmpty(mOutputFilePath)) {
            Log.e(TAG, "startTask error with create file path error");
            return false;
        }
        // 同步接口
        CompressCenter.CompressTaskParams params = new CompressCenter.CompressTaskParams();
        // The task runs synchronously, and the auto-stop check lets compression consult this
        // task's shouldBeInterrupt.
        int queryId = CompressCenter.createAndStartCompressTask(mContext, params.setIsVideo(
                fileType == 2).setOriginalFilePath(
                sendFile.getFilePath()).setIsDisableCompress(sendFile.getDisableCompress()).setOutputPathNoSuffix(
                mOutputFilePath).setIsSyncTask(true).setAutoStopCheck(this::shouldBeInterrupt));
        // An invalid task id short-circuits to false without querying the result.
        return CompressCenter.isValidTaskId(queryId) && getResult(queryId);
    }

    @Override
    public void processBlock() {
        if (mCopyToLocalCallback != null) {
            mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    @Override
    public void runInBackground() {
        Log.d(TAG, "thread is " + Thread.currentThread().getId());
        // A false result from any step of startTask goes through processBlock, so a run reports
        // either success or failure to the callback, if one is set.
        boolean startTaskRet = startTask();
        if (startTaskRet) {
            if (mCopyToLocalCallback != null) {
                mCopyToLocalCallback.onCopyToLocalSucess();
            }
        } else {
            processBlock();
        }
    }

    public void setStoryFileCopyCallback(StoryFileCopyCallback copyCallback) {
        mCopyToLocalCallback = copyCallback;
    }

    /**
     * StoryFileCopyCallback callback.
     *
     */
    public interface StoryFileCopyCallback {
        /**
         * Copy file success callback
         */
        void onCopyToLocalSucess();

        /**
         * Copy file fail callback.
         */
        void onCopyToLocalFail();
    }
}
