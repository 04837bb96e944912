/*
 * Writes story share data held in memory as bytes to a local file on a background thread, then
 * reports success or failure through a callback. The suffix is detected from the bytes. The file
 * is named story_share_<share type>_<current millis><suffix> and placed in a Story dir under the
 * per-user root, or in the external files dir when there is no user root. On success the bytes are
 * cleared from the entity and its file path points to the new file.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.story.model.StoryFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * StoryFileCreateToLocalTask is used to create file to local.
 *
 */
public class StoryFileCreateToLocalTask extends RunnableWithPriority {
    private static final String TAG = StoryFileCreateToLocalTask.class.getSimpleName();

    private Context mContext;

    private StoryFileEntity mSendFile;

    private StoryFileCreateCallback mCreateToLocalCallback;

    /**
     * Constructor of StoryFileCreateToLocalTask.
     *
     * @param file the file holding the share data
     * @param context the context used to resolve the target dir
     */
    public StoryFileCreateToLocalTask(StoryFileEntity file, Context context) {
        super(2);
        mSendFile = file;
        mContext = context;
    }

    /**
     * With a user root, e.g. "/r", the result is "/r/Story/" + name + suffix, and the Story dir is
     * created first. Without one, the external files dir is used directly with no Story subdir.
     * Returns null when neither is available.
     */
    private String createDstPath(String fileName, String suffix) {
        String dirPath = FileUtils.getRootDirWithUserId(mContext);
        if (TextUtils.isEmpty(dirPath)) {
            Log.e(TAG, "rootDir is empty, use default rootDir without userId");
            try {
                File externalDir = mContext.getExternalFilesDir(null);
                // getExternalFilesDir can return null, for example when external storage is
                // unavailable; that case ends in a null return below.
                dirPath = externalDir == null ? null : externalDir.getCanonicalPath() + File.separator;
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
            if (dirPath == null) {
                Log.e(TAG, "dirPath is null");
                return null;
            }
        } else {
            dirPath = dirPath + File.separator + "Story" + File.separator;
            if (!CommonUtils.safeCreateFileDir(dirPath)) {
                Log.e(TAG, "safeCreateFileDir fail");
                return null;
            }
        }
        StringBuilder builder = new StringBuilder(dirPath);
        builder.append(fileName);
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    private boolean createFile() {
        byte[] fileData = mSendFile.getShareFile();
        if (fileData == null) {
            Log.e(TAG, "publishStory, createFile fileData is null");
            return false;
        }
        // An empty suffix means the bytes matched no known format, so nothing is written.
        String fileSuffix = FileUtils.detectSuffix(fileData);
        if (TextUtils.isEmpty(fileSuffix)) {
            Log.e(TAG, "publishStory, createFile unsupported file");
            return false;
        }
        // For example, share type 3 at 1000 ms gives "story_share_3_1000" before the suffix.
        String filePath = "story_share_" + mSendFile.getShareFileType() + "_"
                + System.currentTimeMillis();
        String dstPath = createDstPath(filePath, fileSuffix);
        if (FileUtils.createFile(fileData, dstPath)) {
            // Once written, the byte array is dropped so the entity carries only the path.
            mSendFile.setShareFile(null);
            mSendFile.setFilePath(dstPath);
            return true;
        } else {
            Log.e(TAG, "createFile failed.");
            return false;
        }
    }

    /**
     * The outcome is either the success callback or processBlock, the failure path, which notifies
     * only if a callback is set.
     */
    private void createStoryFileToLocal() {
        boolean createResult = createFile();
        if (createResult) {
            if (mCreateToLocalCallback != null) {
                mCreateToLocalCallback.onCreateToLocalSucess();
            }
        } else {
            processBlock();
        }
    }

    @Override
    public void processBlock() {
        if (mCreateToLocalCallback != null) {
            mCreateToLocalCallback.onCreateToLocalFail();
        }
    }

    @Override
    public void runInBackground() {
        Log.d(TAG, "thread is " + Thread.currentThread().getId());
        createStoryFileToLocal();
    }

    public void setStoryFileCreateCallback(StoryFileCreateCallback callback) {
        mCreateToLocalCallback = callback;
    }

    /**
     * StoryFileCreateCallback callback.
     *
     */
    public interface StoryFileCreateCallback {
        /**
         * Create file success callback
         */
        void onCreateToLocalSucess();

        /**
         * Create file fail callback.
         */
        void onCreateToLocalFail();
    }
}
