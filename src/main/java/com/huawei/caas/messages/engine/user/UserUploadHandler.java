/*
 * Receives upload requests as handler messages and runs each one on a shared thread pool, first
 * for the main file and then for its thumbnail, reporting the outcome to the caller's callback. A
 * send message uploads the encrypted file over HTTP, while a copy message copies the files locally
 * instead. handleMessage checks the message and gets the executor ready, and handleSendFile starts
 * the first task. That task's inner callback routes to handleUploadSuccess or handleUploadFail,
 * which start the thumbnail step or finish the request. The static executor is shared by all tasks
 * and is stopped and cleared by a disable command. init must run before getInstance returns a
 * handler.
 */
package com.huawei.caas.messages.engine.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caas.messages.aidl.user.model.UserFileEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * UserUpload handler
 *
 */
public class UserUploadHandler extends Handler {
    /**
     * Message type SEND_FILE
     */
    public static final int USER_SEND_FILE = 0;

    /**
     * Message type COPY_FILE
     */
    public static final int USER_COPY_FILE = 1;

    /**
     * Sender params
     */
    public static class UserSenderParams {
        /**
         * Interface ID
         */
        private int interfaceId;
        /**
         * SendFile
         */
        private UserFileEntity sendFile;
        /**
         * Upload Callback
         */
        private UserImageUploadCallback callback;

        public UserImageUploadCallback getCallback() {
            return callback;
        }

        public int getInterfaceId() {
            return interfaceId;
        }

        public UserFileEntity getSendFile() {
            return sendFile;
        }

        public void setCallback(UserImageUploadCallback callback) {
            this.callback = callback;
        }

        public void setInterfaceId(int interfaceId) {
            this.interfaceId = interfaceId;
        }

        /**
         * The copy callback replaces this with the copied entity, so after a copy the caller is
         * handed the copied main file, not the one first posted.
         */
        public void setSendFile(UserFileEntity sendFile) {
            this.sendFile = sendFile;
        }

        @Override
        public String toString() {
            return "UserSenderParams{, callback = " + callback + "}";
        }
    }

    /**
     * CMD_SET_ENABLE_USER_UPLOAD_FUNC
     */
    public static final int CMD_SET_ENABLE_USER_UPLOAD_FUNC = 2;

    private static final String TAG = UserUploadHandler.class.getSimpleName();

    /**
     * Error code reported when the executor was cleared before a thumbnail step, or when a local
     * copy fails.
     */
    private static final int USER_UPLOAD_FAIL = 2;

    /**
     * Error code reported when the posted params carry no file entity.
     */
    private static final int USER_UPLOAD_INVALID = -1;

    /**
     * Status code given to the success path after a local copy, which has no HTTP response of its
     * own.
     */
    private static final int USER_UPLOAD_SUCCESS = 200;

    /**
     * Set only by init; until then getInstance returns null.
     */
    private static UserUploadHandler sInstance = null;

    /**
     * Shared by every upload and copy task. handleMessage refreshes it for each send or copy
     * message, and a disable command with arg1 0 stops it and sets it to null.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor = null;

    /**
     * Given to copy tasks; if it is null, handleMessage drops every message without calling back.
     */
    private Context mContext;

    /**
     * Used when init gets no looper, so the handler binds to the looper of the thread calling
     * init, as Handler() does.
     */
    private UserUploadHandler(Context context) {
        super();
        mContext = context;
    }

    private UserUploadHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
    }

    /**
     * getInstance
     *
     * @return UserUploadHandler
     */
    public static UserUploadHandler getInstance() {
        return sInstance;
    }

    /**
     * Starts the first step of one request on the executor. COPY_FILE starts a local copy of the
     * main file, and USER_SEND_FILE starts an HTTP upload from the encrypted path. Messages whose
     * obj is not UserSenderParams are ignored without any callback.
     */
    private void handleSendFile(Message msg) {
        Log.i(TAG, "handleSendFile: TimeNow " + System.currentTimeMillis());
        if (msg.obj instanceof UserSenderParams) {
            UserSenderParams senderParams = (UserSenderParams) msg.obj;
            UserFileEntity sendFile = senderParams.getSendFile();
            // A missing entity ends the request at once with USER_UPLOAD_INVALID.
            if (sendFile == null) {
                handleUploadFail(null, senderParams, USER_UPLOAD_INVALID);
                return;
            }
            if (msg.what == USER_COPY_FILE) {
                // true marks the origin file, so on success the copy callback replaces the params'
                // send file instead of attaching a thumbnail.
                UserFileCopyToLocalTask copyFileTask = new UserFileCopyToLocalTask(true,
                        senderParams.getInterfaceId(), sendFile, mContext);
                UserFileCopyToLocalCallback copyCallback = new UserFileCopyToLocalCallback(true,
                        senderParams);
                copyFileTask.setUserFileCopyCallback(copyCallback);
                if (sThreadPoolExecutor != null) {
                    Log.i(TAG, "start copy emot: mThreadPoolExecutor is not null");
                    sThreadPoolExecutor.execute(copyFileTask);
                }
                return;
            }
            // Uploads the file at the encrypted path to the entity's URL, and the task is given
            // that same file's size as its encrypted length.
            HttpUploaderTask uploadTask = new HttpUploaderTask(sendFile.getFileUrl(),
                    new File(sendFile.getEncryptFilePath()), sendFile.getOutputFileInfo(),
                    new UserUploadCallback(sendFile, senderParams));
            uploadTask.setEncryptLength(FileUtils.getFileSize(sendFile.getEncryptFilePath()));
            if (sThreadPoolExecutor != null) {
                Log.i(TAG, "start upload emot: mThreadPoolExecutor is not null");
                sThreadPoolExecutor.execute(uploadTask);
            }
        }
    }

    /**
     * Only the error code reaches the caller; the entity argument is not used, and nothing happens
     * when params or their callback are null.
     */
    private void handleUploadFail(UserFileEntity userFileEntity, UserSenderParams senderParams,
                                  int errorCode) {
        Log.d(TAG, "handleUploadFail: TimeNow " + System.currentTimeMillis());
        if (senderParams != null && senderParams.getCallback() != null) {
            senderParams.getCallback().onRequestFailure(errorCode);
        }
    }

    /**
     * Runs after each finished step for the entity that just finished. If that entity has no
     * thumbnail, the request is complete and the caller gets the params' current send file.
     * Otherwise the thumbnail goes through the same kind of step, upload or copy as chosen by
     * isCopyToLocal, and its completion returns here. Example: the main upload succeeds, the
     * thumbnail upload starts and returns 200, and if the thumbnail has no thumbnail of its own
     * the caller gets onRequestSuccess(main file, 200).
     */
    private void handleUploadSuccess(UserFileEntity sendFile, UserSenderParams senderParams,
                                     int statusCode, boolean isCopyToLocal) {
        Log.i(TAG, "handleUploadSuccess: TimeNow " + System.currentTimeMillis());
        if (sendFile != null) {
            UserFileEntity thumbFile = sendFile.getThumbFile();
            if (thumbFile == null) {
                senderParams.getCallback().onRequestSuccess(senderParams.getSendFile(),
                        statusCode);
                return;
            }
            // Reads the static field once, so the null check and execute use the same reference
            // even if a disable command clears the field meanwhile.
            ThreadPoolExecutor executor = sThreadPoolExecutor;
            if (executor == null) {
                // The executor was cleared by a disable command, so the thumbnail step cannot run
                // and the request ends with USER_UPLOAD_FAIL.
                handleUploadFail(thumbFile, senderParams, USER_UPLOAD_FAIL);
                return;
            }
            if (!isCopyToLocal) {
                HttpUploaderTask senderRunnable = new HttpUploaderTask(thumbFile.getFileUrl(),
                        new File(thumbFile.getEncryptFilePath()), thumbFile.getOutputFileInfo(),
                        new UserUploadCallback(thumbFile, senderParams));
                senderRunnable.setEncryptLength(FileUtils.getFileSize(thumbFile.getEncryptFilePath()));
                executor.execute(senderRunnable);
                return;
            }
            // false makes the copy callback attach the copied entity as the thumbnail of the
            // params' send file.
            UserFileCopyToLocalTask copyFileTask = new UserFileCopyToLocalTask(false,
                    senderParams.getInterfaceId(), thumbFile, mContext);
            UserFileCopyToLocalCallback copyCallback = new UserFileCopyToLocalCallback(false,
                    senderParams);
            copyFileTask.setUserFileCopyCallback(copyCallback);
            executor.execute(copyFileTask);
        }
    }

    /**
     * Init Handler
     *
     * @param context Context
     * @param looper  Looper
     */
    public static void init(Context context, Looper looper) {
        Log.i(TAG, "UserUploadHandler init");
        // The class lock means concurrent init calls create a single instance; later calls keep
        // the first context and looper.
        synchronized (UserUploadHandler.class) {
            if (sInstance == null) {
                if (looper != null) {
                    sInstance = new UserUploadHandler(context, looper);
                } else {
                    sInstance = new UserUploadHandler(context);
                }
            }
        }
    }

    /**
     * Only arg 0 has an effect: it stops running tasks and clears the executor. On the next send
     * or copy message, handleMessage passes the cleared field to initThreadPoolExecutor again.
     */
    private void shouldEnableReceiver(int arg) {
        if (arg == 0) {
            UserCommmonUtils.stopAllRunningThread(sThreadPoolExecutor);
            sThreadPoolExecutor = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (mContext == null || msg == null) {
            Log.e(TAG, "Context or message is null.");
            return;
        }
        int what = msg.what;
        if (what != USER_SEND_FILE && what != USER_COPY_FILE) {
            if (what != CMD_SET_ENABLE_USER_UPLOAD_FUNC) {
                Log.e(TAG, "Wrong message type.");
            } else {
                Log.i(TAG, "received start/stop enable message");
                shouldEnableReceiver(msg.arg1);
            }
        } else {
            // The current executor, which may be null after a disable, is passed to
            // initThreadPoolExecutor, and its result replaces the static field before the step
            // starts.
            sThreadPoolExecutor = UserCommmonUtils.initThreadPoolExecutor(sThreadPoolExecutor);
            handleSendFile(msg);
        }
    }

    /**
     * UserUploadCallbackClass
     */
    private class UserUploadCallback implements UploadProcessCallBack {
        /**
         * The entity this upload covers, either the main file or its thumbnail; both steps share
         * one params object.
         */
        private UserFileEntity sendFileInfo;

        private UserSenderParams senderParams;

        UserUploadCallback(UserFileEntity sendFile, UserSenderParams senderParams) {
            this.sendFileInfo = sendFile;
            this.senderParams = senderParams;
        }

        @Override
        public void onProcessFailure(int errorCode, Bundle bundle) {
            Log.i(TAG, "UserUploadCallback onProcessFailure");
            handleUploadFail(sendFileInfo, senderParams, errorCode);
        }

        /**
         * Progress is not forwarded to the caller.
         */
        @Override
        public void onProcessProgress(long written, long total) {
        }

        @Override
        public void onProcessSuccess(int statusCode, Bundle bundle) {
            Log.i(TAG, "UserUploadCallback onProcessSuccess");
            // false keeps any thumbnail step on the HTTP upload path.
            handleUploadSuccess(sendFileInfo, senderParams, statusCode, false);
        }
    }

    /**
     * UserFileCopyCallbackClass
     */
    private class UserFileCopyToLocalCallback implements UserFileCopyToLocalTask.UserFileCopyCallback {
        /**
         * Null until a copy succeeds, so a failed copy passes null, which handleUploadFail
         * ignores.
         */
        private UserFileEntity sendFileInfo;

        private UserSenderParams senderParams;

        /**
         * True for the main file's copy, false for its thumbnail's copy.
         */
        private boolean isOriginFile;

        UserFileCopyToLocalCallback(boolean isOriginFile, UserSenderParams senderParams) {
            this.isOriginFile = isOriginFile;
            this.senderParams = senderParams;
        }

        @Override
        public void onCopyToLocalFail() {
            Log.d(TAG, "UserFileCopyToLocalCallback onProcessFailure");
            handleUploadFail(sendFileInfo, senderParams, USER_UPLOAD_FAIL);
        }

        @Override
        public void onCopyToLocalSuccess(UserFileEntity userFileEntity) {
            Log.i(TAG, "UserFileCopyToLocalCallback onProcessSuccess");
            sendFileInfo = userFileEntity;
            // The origin copy replaces the send file, and a thumbnail copy is attached to that
            // already replaced send file, so the caller ends up with the copied main entity
            // holding its copied thumbnail.
            if (isOriginFile) {
                senderParams.setSendFile(userFileEntity);
            } else {
                UserFileEntity originFile = senderParams.getSendFile();
                originFile.setThumbFile(userFileEntity);
                senderParams.setSendFile(originFile);
            }
            // true makes any thumbnail of this entity be copied rather than uploaded, and
            // USER_UPLOAD_SUCCESS becomes the status the caller sees.
            handleUploadSuccess(sendFileInfo, senderParams, USER_UPLOAD_SUCCESS, true);
        }
    }

    /**
     * ImageUploadCallback
     */
    public interface UserImageUploadCallback {
        /**
         * onRequestFailure
         *
         * @param errorCode int
         * @return int
         */
        int onRequestFailure(int errorCode);

        /**
         * onRequestSuccess
         *
         * @param userFileEntity UserFileEntity
         * @param statusCode     int
         * @return int
         */
        int onRequestSuccess(UserFileEntity userFileEntity, int statusCode);
    }
}
