/*
 * Copies a user file into the app's userCache folder, compressing it where it can, as a background
 * task with a priority, and reports the outcome through UserFileCopyCallback. runInBackground
 * builds a target path named after the media id, or the current time, with an "_origind" or
 * "_thumbd" ending, placed under emot when the interface id is 2. It then runs a synchronous
 * compression to that path and falls back to a plain copy when compression reports a non-zero
 * result. On success, sendFile's path is replaced by the new file. A callback must be set before
 * the task runs.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.engine.common.RunnableWithPriority;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;

import java.io.File;

public class UserFileCopyToLocalTask extends RunnableWithPriority {
    /**
     * Matches the literal "emot" used in createDefaultEmoticonFolder.
     */
    public static final String EMOTICON_FOLDER = "emot";

    public static final int PRIORITY_DEFAULT = 3;

    public static final int PRIORITY_FIRST = 1;

    public static final int PRIORITY_SECOND = 2;

    private static final String EMOTICON_CACHE_FOLDER = "userCache";

    private static final String TAG = UserFileCopyToLocalTask.class.getSimpleName();

    private Context mContext = null;

    private UserFileCopyCallback mCopyToLocalCallback;

    /**
     * Holds the suffix-less path from createDefaultEmoticonFolder first; copyFile then replaces it
     * with the final path, which keeps the source's suffix.
     */
    private String mDefaultCopyPath;

    private int mInterfaceId;

    private boolean isOrigin;

    private UserFileEntity sendFile;

    public UserFileCopyToLocalTask(boolean isOrigin, int interfaceId, UserFileEntity sendFile, Context context) {
        // Every task is queued at priority 2, the value of PRIORITY_SECOND, whatever the constants
        // above offer.
        super(2);
        this.isOrigin = isOrigin;
        this.sendFile = sendFile;
        this.mContext = context;
        this.mInterfaceId = interfaceId;
    }

    /**
     * Fallback when compression fails. The target path comes from FileUtils.getUnduplicateFile,
     * given the base path and the source file's suffix. If the copy fails, sendFile keeps its
     * original path.
     */
    private boolean copyFile() {
        String originalFilePath = this.sendFile.getFilePath();
        this.mDefaultCopyPath = FileUtils.getUnduplicateFile(this.mDefaultCopyPath,
            FileUtils.getFileSuffix(originalFilePath));
        if (!FileUtils.copyFile(originalFilePath, this.mDefaultCopyPath)) {
            Log.e(TAG, "copy file failed.");
            return false;
        }
        this.sendFile.setFilePath(this.mDefaultCopyPath);
        return true;
    }

    /**
     * Example: media id "m1", interface id 2, original file gives the module dir for
     * "userCache/emot" followed directly by "m1_origind". An empty media id, or an empty
     * directory, returns "" and fails the task. A null output file info names the file by the
     * current time in milliseconds.
     */
    private String createDefaultEmoticonFolder() {
        String fileId;
        if (this.sendFile.getOutputFileInfo() != null) {
            fileId = this.sendFile.getOutputFileInfo().getMediaId();
        } else {
            fileId = String.valueOf(System.currentTimeMillis());
        }
        if (TextUtils.isEmpty(fileId)) {
            return "";
        }
        String fileType = "userCache";
        if (this.mInterfaceId == 2) {
            fileType = fileType + File.separator + "emot";
        }
        String dirPath = FileUtils.createModuleDirSafety(this.mContext, fileType);
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        return dirPath + fileId + (this.isOrigin ? "_origind" : "_thumbd");
    }

    /**
     * Blocks until the compression ends; a result of 0 counts as success. The task is removed from
     * CompressCenter on both paths, and an interrupt check comes before the copy fallback.
     */
    private boolean getResult(int handle) {
        CompressTask compressTask = CompressCenter.getCompressTask(handle);
        if (compressTask == null) {
            return false;
        }
        compressTask.waitFinish();
        if (compressTask.getCompressResult(false) == 0) {
            this.sendFile.setFilePath(compressTask.getCompressedFile());
            Log.i(TAG, "compress task success");
            CompressCenter.removeCompressTask(handle);
            return true;
        }
        CompressCenter.removeCompressTask(handle);
        if (shouldBeInterrupt()) {
            return false;
        }
        return copyFile();
    }

    /**
     * A null context, or an empty target path, fails the task before any compression starts.
     */
    private boolean startTask() {
        if (this.mContext == null) {
            return false;
        }
        this.mDefaultCopyPath = createDefaultEmoticonFolder();
        if (TextUtils.isEmpty(this.mDefaultCopyPath)) {
            Log.e(TAG, "copyPath error, return");
            return false;
        }
        CompressCenter.CompressTaskParams params = new CompressCenter.CompressTaskParams();
        params.setIsVideo(false)
                .setOriginalFilePath(this.sendFile.getFilePath())
                .setOutputPathNoSuffix(this.mDefaultCopyPath)
                .setIsSyncTask(true)
                .setIsDisableGetThumbnail(true)
                .setAutoStopCheck(this::shouldBeInterrupt);
        // Through && short-circuiting, an invalid handle returns false straight away, without the
        // copy fallback.
        int handle = CompressCenter.createAndStartCompressTask(this.mContext, params);
        if (CompressCenter.isValidTaskId(handle) && getResult(handle)) {
            return true;
        }
        return false;
    }

    public UserFileEntity getSendFile() {
        return this.sendFile;
    }

    /**
     * Reports failure when the task is blocked instead of run; without a callback nothing is
     * reported.
     */
    public void processBlock() {
        if (this.mCopyToLocalCallback != null) {
            Log.w(TAG, "user file copy to local task has been blocked");
            this.mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    /**
     * Each run reports exactly one outcome, success with the updated entity or failure.
     */
    public void runInBackground() {
        if (startTask()) {
            this.mCopyToLocalCallback.onCopyToLocalSuccess(this.sendFile);
        } else {
            this.mCopyToLocalCallback.onCopyToLocalFail();
        }
    }

    public void setUserFileCopyCallback(UserFileCopyCallback callback) {
        this.mCopyToLocalCallback = callback;
    }

    public interface UserFileCopyCallback {
        void onCopyToLocalFail();

        void onCopyToLocalSuccess(UserFileEntity userFileEntity);
    }
}
