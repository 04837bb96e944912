/*
 * Downloads a list of user files one entry at a time, each main file optionally followed by its
 * thumbnail, and reports the updated list to a request callback. A download message carries a
 * UserFileReceiverParams; handleMessage makes sure the shared thread pool exists and starts at
 * index 0. From there handleDownloadFile and handleDownloadThumbFile alternate: each either starts
 * an HttpDownloaderTask or moves straight to the next step, and a task's UserDownloaderCallback
 * writes the result onto the list entry and takes the next step itself. The entries are therefore
 * processed strictly in order, with at most one task in flight per request. Emoticon listeners
 * held by HwUserManager are told of main-file successes in an emot folder and of every failure,
 * and a disable command stops the pool.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.DownloadStatus;
import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.aidl.user.model.UserOutputData;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Used as a process-wide instance created by init; getInstance returns null until init has run.
 */
public class UserDownloadHandler extends Handler {
    /**
     * Media tag values kept on UserFileEntity; the callbacks write the literals 1 and 2 and isSkip
     * tests for 3, so these constants have to match those literals.
     */
    public static final int DOWNLOAD_EVER = 0;

    public static final int DOWNLOAD_FAIL = 2;

    public static final int DOWNLOAD_SKIP = 3;

    public static final int DOWNLOAD_SUCCESS = 1;

    /**
     * Both download codes are handled the same way in handleMessage and expect a
     * UserFileReceiverParams in msg.obj.
     */
    public static final int USER_FILE_DOWNLOAD_BY_QUERY = 0;

    public static final int USER_FILE_DOWNLOAD_BY_USER = 1;

    /**
     * Carries its flag in arg1; only 0 has an effect, stopping and dropping the pool.
     */
    public static final int CMD_SET_ENABLE_USER_DOWNLOAD_FUNC = 2;

    private static final String TAG = UserDownloadHandler.class.getSimpleName();

    /**
     * Set at most once, under the class lock in init.
     */
    private static UserDownloadHandler sInstance = null;

    /**
     * Shared by every request; rebuilt through UserCommmonUtils on each download message and set
     * to null by a disable command.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor = null;

    private Context mContext = null;

    /**
     * Binds to the given looper, so handleMessage runs on that looper's thread.
     */
    private UserDownloadHandler(Context context, Looper looper) {
        super(looper);
        this.mContext = context;
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so init must then be
     * called on a thread that has one.
     */
    private UserDownloadHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Packs version, status code, media tag, file path and thumbnail path into a DownloadStatus
     * for the success listeners. Returns null for a null entity or for a path without "emot" plus
     * a separator, so ".../userCache/emot/m1_origind.png" is reported while
     * ".../userCache/m1_origind.png" is not.
     */
    private DownloadStatus buildDownloadStatus(UserFileEntity userFileEntity) {
        if (userFileEntity == null) {
            Log.e(TAG, "buildDownloadStatus, userFileEntity is null");
            return null;
        }
        DownloadStatus downloadStatus = new DownloadStatus();
        if (userFileEntity.getOutputFileInfo() != null) {
            downloadStatus.setVersion(userFileEntity.getOutputFileInfo().getVersion());
        }
        downloadStatus.setStatusCode(userFileEntity.getStatusCode());
        downloadStatus.setMediaTag(userFileEntity.getMediaTag());
        // This check comes after the first fields are filled, so for a non-emot file that work is
        // simply dropped.
        if (userFileEntity.getFilePath() == null || !userFileEntity.getFilePath().contains("emot" + File.separator)) {
            Log.e(TAG, "buildDownloadStatus, userFileEntity is not emot file");
            return null;
        }
        downloadStatus.setFilePath(userFileEntity.getFilePath());
        if (userFileEntity.getThumbFile() != null) {
            downloadStatus.setThumbFilePath(userFileEntity.getThumbFile().getFilePath());
        }
        return downloadStatus;
    }

    /**
     * Null entries in the listener list are skipped.
     */
    private static void callUserEmoticonDownFailureListener(String message) {
        Log.d(TAG, "call user emoticon download failure listener.");
        for (IUserEmoticonListener listener : HwUserManager.getsUserEmoticonListeners()) {
            if (listener != null) {
                listener.onDownloadFailure(message);
            }
        }
    }

    private static void callUserEmoticonDownSuccessListener(DownloadStatus downloadStatus) {
        Log.d(TAG, "call user emoticon download success listener.");
        for (IUserEmoticonListener listener : HwUserManager.getsUserEmoticonListeners()) {
            if (listener != null) {
                listener.onDownloadSuccess(downloadStatus);
            }
        }
    }

    /**
     * Removes whatever file the entity's path points to; onProcessFailure passes either the main
     * or the thumbnail entity. A null entity or empty path does nothing.
     */
    private void deleteThumbFile(UserFileEntity userFileEntity) {
        if (userFileEntity == null || TextUtils.isEmpty(userFileEntity.getFilePath())) {
            return;
        }
        Log.d(TAG, "deleteThumbFile UserFileEntity when download: " + userFileEntity);
        String filePath = userFileEntity.getFilePath();
        FileUtils.delete(filePath);
    }

    public static UserDownloadHandler getInstance() {
        return sInstance;
    }

    /**
     * Main-file step for one index. Past the end of the list it finishes the request. A null entry
     * jumps to index + 1, since it has no thumbnail to try. An entry tagged as skipped goes to its
     * own thumbnail step. Any other entry starts a download whose callback continues the chain.
     * Example: entry 0 tagged 3 with a thumbnail that is not skipped leads to
     * handleDownloadThumbFile(0), which starts the thumbnail download; its callback then calls
     * handleDownloadFile(1).
     */
    private void handleDownloadFile(UserFileReceiverParams userFileReceiverParams, int index) {
        List<UserFileEntity> downloadFileList = userFileReceiverParams.getDownloadFileList();
        // Reaching index == size is the normal end of the chain, not an error.
        if (downloadFileList == null || index < 0 || downloadFileList.size() <= index) {
            Log.i(TAG, "handleDownloadFile downloadFile end in handleDownloadFile");
            if (userFileReceiverParams.getCallback() != null) {
                UserOutputData userOutputData = userFileReceiverParams.getUserOutputData();
                Log.i(TAG, "handleDownloadFile downloadFile end before" + userOutputData);
                if (userOutputData != null) {
                    // The list handed over carries the media tags and status codes the callbacks
                    // wrote during the run.
                    userFileReceiverParams.getCallback().onRequestSuccess(
                        userOutputData.updateDownloadStatus(true, userFileReceiverParams.getDownloadFileList()));
                } else {
                    Log.e(TAG, "userOutputData == null!");
                    userFileReceiverParams.getCallback().onRequestSuccess(null);
                }
            }
            return;
        }
        UserFileEntity downloadFile = downloadFileList.get(index);
        if (downloadFile != null) {
            if (!isSkip(downloadFile.getMediaTag())) {
                startDownloadTask(downloadFile, userFileReceiverParams, index, true);
                return;
            }
            Log.i(TAG, "next, handleDownloadFile skip & index = " + index);
            handleDownloadThumbFile(userFileReceiverParams, index);
            return;
        }
        Log.i(TAG, "next, handleDownloadFile downloadFile = null& index = " + index);
        handleDownloadFile(userFileReceiverParams, index + 1);
    }

    /**
     * Thumbnail step for one index. Unless it starts a download, it always moves on to the
     * main-file step at index + 1: for a null entry, an entry without a thumbnail, or a thumbnail
     * tagged as skipped. Past the end of the list it finishes the request the same way as
     * handleDownloadFile.
     */
    private void handleDownloadThumbFile(UserFileReceiverParams userFileReceiverParams, int index) {
        List<UserFileEntity> downloadFileList = userFileReceiverParams.getDownloadFileList();
        if (downloadFileList == null || index < 0 || downloadFileList.size() <= index) {
            Log.d(TAG, "handleDownloadFile downloadFile end in handleDownloadThumbFile");
            if (userFileReceiverParams.getCallback() != null) {
                UserOutputData userOutputData = userFileReceiverParams.getUserOutputData();
                if (userOutputData != null) {
                    userFileReceiverParams.getCallback().onRequestSuccess(
                        userOutputData.updateDownloadStatus(true, userFileReceiverParams.getDownloadFileList()));
                } else {
                    Log.e(TAG, "userOutputData == null!");
                    userFileReceiverParams.getCallback().onRequestSuccess(null);
                }
            }
            return;
        }
        UserFileEntity downloadFile = downloadFileList.get(index);
        if (downloadFile == null) {
            Log.e(TAG, "handleDownloadThumbFile wrong index = " + index);
            handleDownloadFile(userFileReceiverParams, index + 1);
            return;
        }
        UserFileEntity downloadThumbFile = downloadFile.getThumbFile();
        if (downloadThumbFile == null) {
            Log.d(TAG, "next, handleDownloadThumbFile downloadThumbFile = null& index = " + index);
            handleDownloadFile(userFileReceiverParams, index + 1);
        } else if (!isSkip(downloadThumbFile.getMediaTag())) {
            startDownloadTask(downloadThumbFile, userFileReceiverParams, index, false);
        } else {
            Log.d(TAG, "next, handleDownloadThumbFile skip & index = " + index);
            handleDownloadFile(userFileReceiverParams, index + 1);
        }
    }

    // A media tag of DOWNLOAD_SKIP marks a file that is not to be downloaded.
    private boolean isSkip(Integer mediaTag) {
        // A missing tag counts as 0, so untagged files are downloaded.
        int tag = 0;
        if (mediaTag != null) {
            tag = mediaTag;
        }
        return tag == 3;
    }

    /**
     * Only 0 acts. The running threads are stopped and the field is cleared, so the next download
     * message gets a pool from initThreadPoolExecutor again.
     */
    private void shouldEnableReceiver(int isEnable) {
        if (isEnable == 0) {
            UserCommmonUtils.stopAllRunningThread(sThreadPoolExecutor);
            sThreadPoolExecutor = null;
        }
    }

    /**
     * Starts one download on the pool. The callback records isOriginFile and index so that the
     * result lands on the right slot and the right step follows. An empty path means nothing is
     * fetched and the chain moves on: a main file goes to its own thumbnail, and a thumbnail goes
     * to the next index. The content index comes from the output file info, or 0 when it is
     * missing.
     */
    private void startDownloadTask(UserFileEntity downloadFile, UserFileReceiverParams userFileReceiverParams, int index,
        boolean isOriginFile) {
        if (downloadFile == null) {
            Log.e(TAG, "startDownloadTask downloadFile == null");
            return;
        }
        String filePath = downloadFile.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            HttpDownloaderTask downloaderTask;
            downloaderTask = new HttpDownloaderTask(downloadFile.getFileUrl(), downloadFile.getAesKey(),
                    downloadFile.getOutputFileInfo() != null ? downloadFile.getOutputFileInfo().getContentIndex() : 0,
                    filePath, this.mContext, new UserDownloaderCallback(isOriginFile, index, userFileReceiverParams));
            // Taken from the request; needDecrypt defaults to true.
            downloaderTask.setNeedDecrypt(userFileReceiverParams.isNeedDecrypt());
            if (sThreadPoolExecutor != null) {
                Log.i(TAG, "start download emot: mThreadPoolExecutor is not null");
                sThreadPoolExecutor.execute(downloaderTask);
            }
        } else if (isOriginFile) {
            handleDownloadThumbFile(userFileReceiverParams, index);
        } else {
            handleDownloadFile(userFileReceiverParams, index + 1);
        }
    }

    /**
     * The first call creates the instance; later calls are ignored even if they pass another
     * context or looper. A null looper selects the calling thread's Looper.
     */
    public static void init(Context context, Looper looper) {
        Log.i(TAG, "UserUploadHandler init");
        synchronized (UserDownloadHandler.class) {
            if (sInstance == null) {
                UserDownloadHandler userDownloaderHandler;
                if (looper != null) {
                    userDownloaderHandler = new UserDownloadHandler(context, looper);
                } else {
                    userDownloaderHandler = new UserDownloadHandler(context);
                }
                sInstance = userDownloaderHandler;
            }
        }
    }

    /**
     * A null context or message ignores everything. A download message whose obj is not a
     * UserFileReceiverParams is dropped without a log line.
     */
    public void handleMessage(Message msg) {
        if (this.mContext == null || msg == null) {
            Log.e(TAG, "Context or message is null.");
            return;
        }
        int msgWhat = msg.what;
        if (msgWhat == USER_FILE_DOWNLOAD_BY_QUERY || msgWhat == USER_FILE_DOWNLOAD_BY_USER) {
            if (msg.obj instanceof UserFileReceiverParams) {
                // The helper's return value always replaces the field, which also covers a pool
                // cleared by an earlier disable command.
                sThreadPoolExecutor = UserCommmonUtils.initThreadPoolExecutor(sThreadPoolExecutor);
                handleDownloadFile((UserFileReceiverParams) msg.obj, 0);
            }
        } else if (msgWhat != CMD_SET_ENABLE_USER_DOWNLOAD_FUNC) {
            Log.e(TAG, "Wrong message type.");
        } else {
            Log.i(TAG, "received start/stop enable message");
            shouldEnableReceiver(msg.arg1);
        }
    }

    /**
     * Holds the state of one request, shared by the handler and by the callbacks that run on pool
     * threads. The callbacks write their results into downloadFileList in place, so that list is
     * both input and output. Only the userOutputData accessors are synchronized.
     */
    public static class UserFileReceiverParams {
        private UserFileReceiverCallback callback;

        private List<UserFileEntity> downloadFileList;

        private boolean needDecrypt = true;

        /**
         * When this is 2, the thumbnail result also sets the media tag of the parent entry.
         */
        private int queryUserImageType;

        private UserOutputData userOutputData;

        public UserFileReceiverCallback getCallback() {
            return this.callback;
        }

        public List<UserFileEntity> getDownloadFileList() {
            return this.downloadFileList;
        }

        public int getQueryUserImageType() {
            return this.queryUserImageType;
        }

        public synchronized UserOutputData getUserOutputData() {
            return this.userOutputData;
        }

        public boolean isNeedDecrypt() {
            return this.needDecrypt;
        }

        public void setCallback(UserFileReceiverCallback callback) {
            this.callback = callback;
        }

        public void setDownloadFileList(List<UserFileEntity> downloadFileList) {
            this.downloadFileList = downloadFileList;
        }

        public void setNeedDecrypt(boolean needDecrypt) {
            this.needDecrypt = needDecrypt;
        }

        public void setQueryUserImageType(int queryUserImageType) {
            this.queryUserImageType = queryUserImageType;
        }

        public synchronized void setUserOutputData(UserOutputData userOutputData) {
            this.userOutputData = userOutputData;
        }

        public String toString() {
            return "UserFileReceiverParams{, callback = " + this.callback + ", downloadFileList = "
                + this.downloadFileList + ", userOutputData = " + this.userOutputData + ", queryUserImageType = "
                + this.queryUserImageType + "}";
        }
    }

    /**
     * onProcessProgress is forwarded for every download in the request, main files and thumbnails
     * alike. onRequestSuccess is called once, when the chain passes the end of the list, and gets
     * null if no output data was set.
     */
    public interface UserFileReceiverCallback {
        void onProcessProgress(long downloadNow, long downloadTotal, int bitRate);

        void onRequestSuccess(UserOutputData userOutputData);
    }

    /**
     * Binds one download to its list slot and kind. It runs on the download thread, writes the
     * result into the entry, and then starts the next step from that same thread.
     */
    private class UserDownloaderCallback implements IDownloadProcessCallback {
        private int index;

        private boolean isOriginFile;

        private UserFileReceiverParams userFileReceiverParams;

        UserDownloaderCallback(boolean isOriginFile, int index, UserFileReceiverParams userFileReceiverParam) {
            this.isOriginFile = isOriginFile;
            this.index = index;
            this.userFileReceiverParams = userFileReceiverParam;
        }

        /**
         * Tags the file 2 and stores the status code; for a thumbnail with query type 2 the parent
         * entry is tagged 2 as well. The chain advances before the file is deleted and the
         * listeners are told, so at the end of the list the request's onRequestSuccess runs before
         * that cleanup.
         */
        public void onProcessFailure(int statusCode) {
            UserFileEntity file;
            if (this.isOriginFile) {
                file = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessFailure index = " + this.index);
            } else {
                file = this.userFileReceiverParams.getDownloadFileList().get(this.index).getThumbFile();
                Log.d(UserDownloadHandler.TAG, "handleDownloadThumbFile onProcessFailure index = " + this.index);
            }
            if (file != null) {
                Log.i(UserDownloadHandler.TAG, "statusCode is " + statusCode + " index = "
                    + (file.getOutputFileInfo() != null ? file.getOutputFileInfo().getContentIndex() : 0));
                file.setMediaTag(2);
                file.setStatusCode(statusCode);
                if (this.isOriginFile) {
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, file);
                } else {
                    UserFileEntity userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                    userFileEntity.setThumbFile(file);
                    if (this.userFileReceiverParams.getQueryUserImageType() == 2) {
                        Log.i(UserDownloadHandler.TAG, "UserDownloaderCallback, onProcessFailure queryType thumbfile");
                        userFileEntity.setMediaTag(2);
                    }
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, userFileEntity);
                }
            } else {
                Log.i(UserDownloadHandler.TAG,
                    "handleDownloadFile onProcessFailure userFileEntity = null at" + this.index);
            }
            if (this.isOriginFile) {
                UserDownloadHandler.this.handleDownloadThumbFile(this.userFileReceiverParams, this.index);
            } else {
                UserDownloadHandler.this.handleDownloadFile(this.userFileReceiverParams, this.index + 1);
            }
            UserDownloadHandler.this.deleteThumbFile(file);
            UserDownloadHandler.callUserEmoticonDownFailureListener("handleDownloadFile onProcessFailure index = "
                + this.index);
        }

        /**
         * Progress goes only to the request callback, not to the emoticon listeners.
         */
        public void onProcessProgress(long downloadedLength, long totalLength, int rate) {
            if (this.userFileReceiverParams != null && this.userFileReceiverParams.getCallback() != null) {
                this.userFileReceiverParams.getCallback().onProcessProgress(downloadedLength, totalLength, rate);
            }
        }

        /**
         * Tags the file 1 and stores the status code. Only a main file can produce a success
         * event, and only when buildDownloadStatus accepts its emot path; a thumbnail updates its
         * parent entry instead. A missing entity is reported to the failure listeners, and the
         * chain advances in every case.
         */
        public void onProcessSuccess(int statusCode) {
            UserFileEntity file = null;
            if (this.isOriginFile) {
                file = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                Log.i(UserDownloadHandler.TAG, "handleDownloadFile onProcessSuccess index = " + this.index);
            } else {
                UserFileEntity userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                if (userFileEntity != null) {
                    file = userFileEntity.getThumbFile();
                }
                Log.i(UserDownloadHandler.TAG, "handleDownloadThumbFile onProcessSuccess index = " + this.index);
            }
            if (file != null) {
                Log.i(UserDownloadHandler.TAG, "statusCode is " + statusCode + " index = "
                    + (file.getOutputFileInfo() != null ? file.getOutputFileInfo().getContentIndex() : 0));
                file.setMediaTag(1);
                file.setStatusCode(statusCode);
                if (this.isOriginFile) {
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, file);
                    DownloadStatus downloadStatus = UserDownloadHandler.this.buildDownloadStatus(file);
                    if (downloadStatus != null) {
                        Log.d(UserDownloadHandler.TAG, "buildDownloadStatus success");
                        UserDownloadHandler.callUserEmoticonDownSuccessListener(downloadStatus);
                    }
                } else {
                    UserFileEntity userFileEntity = this.userFileReceiverParams.getDownloadFileList().get(this.index);
                    userFileEntity.setThumbFile(file);
                    if (this.userFileReceiverParams.getQueryUserImageType() == 2) {
                        Log.i(UserDownloadHandler.TAG, "UserDownloaderCallback, onProcessSuccess queryType thumbfile");
                        userFileEntity.setMediaTag(1);
                    }
                    this.userFileReceiverParams.getDownloadFileList().set(this.index, userFileEntity);
                }
            } else {
                Log.i(UserDownloadHandler.TAG,
                    "handleDownloadFile onProcessSuccess userFileEntity = null at" + this.index);
                UserDownloadHandler.callUserEmoticonDownFailureListener(
                    "handleDownloadFile onProcessSuccess, userFileEntity is null");
            }
            if (this.isOriginFile) {
                UserDownloadHandler.this.handleDownloadThumbFile(this.userFileReceiverParams, this.index);
            } else {
                UserDownloadHandler.this.handleDownloadFile(this.userFileReceiverParams, this.index + 1);
            }
        }
    }
}
