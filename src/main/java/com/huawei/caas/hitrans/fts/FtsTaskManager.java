/*
 * Creates, tracks and controls transfer tasks in a map keyed by remote id and file id. send() and
 * download() turn a Bundle into a task, attach a FileChannel for the remote and app, make this
 * manager the task's observer, and submit the task to the shared FTS thread pool. When a task
 * reports the finished state from its release(), it is removed from the map. Control requests are
 * sent to one task, or to every task of an app when fileId is 0. File ids come from a wrapping
 * atomic counter.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.caas.hitrans.p2p.P2pChannelManager;
import com.huawei.caas.messages.aidl.common.task.CaasExecutors;
import com.huawei.caas.messages.aidl.fts.mode.FtsTaskMap;
import com.huawei.usp.UspLog;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class FtsTaskManager implements FtsTask.IStateObserver {
    private static final String TAG = "HiFts_FTskMgr";
    /**
     * Keys take the form remoteId + "_" + fileId, so a given file id for one peer, such as 6,
     * becomes "peer_6".
     */
    private FtsTaskMap<FtsTask, String, Integer> mFtsTaskMap =
            new FtsTaskMap<FtsTask, String, Integer>() {
                protected String createKey(String remoteId, Integer fileId) {
                    return remoteId + "_" + fileId;
                }

                protected boolean isInputInvalid(String remoteId, Integer fileId) {
                    return TextUtils.isEmpty(remoteId) || fileId == null;
                }
            };
    private Executor mThreadPool = CaasExecutors.getFtsPoolExecutor();
    /**
     * Last sequence number handed out; starts at 0, so the first id uses 1.
     */
    private AtomicInteger mSequence = new AtomicInteger(0);

    FtsTaskManager() {}

    /**
     * Only control code 7 is acted on, and it cancels each task of that app. Any other code is
     * logged once for each matching task.
     */
    private void controlAllTask(int appId, int controlCode) {
        for (FtsTask task : this.mFtsTaskMap.values()) {
            if (task != null && task.getAppId() == appId) {
                if (controlCode != 7) {
                    UspLog.w(TAG, "can't handle control code :" + controlCode);
                } else {
                    controlSingleTask(task, 1);
                }
            }
        }
    }

    /**
     * Maps codes 1 to 4 onto cancel, pause, resume and finish; a null task is ignored.
     */
    private void controlSingleTask(FtsTask task, int controlCode) {
        if (task != null) {
            switch (controlCode) {
                case 1:
                    task.cancel();
                    return;
                case 2:
                    task.pause();
                    return;
                case 3:
                    task.resume();
                    return;
                case 4:
                    task.finish();
                    return;
                default:
                    UspLog.e(TAG, "can't handle control code :" + controlCode);
                    return;
            }
        }
    }

    private void executeTask(Bundle params, FileTransStateListener listener, boolean isDownloadTask) {
        if (params == null) {
            UspLog.e(TAG, "execute task with bundle null error");
            return;
        }
        String remoteId = params.getString("remoteComId");
        String filePath = params.getString("filePath");
        // A missing fileId reads as 0, and a missing appId reads as 1.
        int fileId = params.getInt("fileId", 0);
        long fileLen = params.getLong("fileLen", 0);
        int appId = params.getInt("appId", 1);
        // Failures go to the listener as state 1001 with error 20 for bad parameters, 21 when no
        // channel can be made, and 22 when the pool rejects the task.
        if (TextUtils.isEmpty(remoteId) || TextUtils.isEmpty(filePath) || listener == null) {
            UspLog.e(TAG, "executeTask parameter invalid");
            if (listener != null) {
                listener.onFtsStateChanged(remoteId, fileId, 1001, 20);
                return;
            }
            return;
        }
        FileChannel fileChannel = FileChannelManager.getInstance().create(remoteId, appId);
        if (fileChannel == null) {
            UspLog.e(TAG, "create fileChannel fail skip executeTask");
            listener.onFtsStateChanged(remoteId, fileId, 1001, 21);
            return;
        }
        // A task already stored under this key is reused as it is: only its channel and observer
        // are set again, and the new path, length, key and listener are not applied.
        FtsTask task = this.mFtsTaskMap.getTask(remoteId, fileId);
        if (task == null) {
            if (isDownloadTask) {
                // The short cast wraps ids above 32767 to negative values; onTaskStateChanged
                // masks them back.
                task = new FtsDownloadTask((short) fileId, remoteId);
            } else {
                task = new FtsSendTask((short) fileId, remoteId);
            }
            task.setFileLength(fileLen);
            task.setFilePath(filePath);
            task.setStateListener(listener);
            task.setAesKey(params.getString("secKey"));
            task.setParcelFile((ParcelFileDescriptor) params.getParcelable("p2pParcelFile"));
            task.setAppId(appId);
            UspLog.w(TAG, "create Fts is download task = " + isDownloadTask);
            this.mFtsTaskMap.putTask(remoteId, fileId, task);
        }
        task.setFileChannel(fileChannel);
        task.setStateObserver(this);
        try {
            this.mThreadPool.execute(task);
        } catch (RejectedExecutionException e) {
            listener.onFtsStateChanged(remoteId, fileId, 1001, 22);
            // Removing the entry keeps a task that never ran from blocking the key.
            this.mFtsTaskMap.removeTask(remoteId, fileId);
            UspLog.e(TAG, "thread pool reject the task");
        }
    }

    /**
     * Missing ints read as 0. fileId 0 selects every task of appId, and generateFileId never
     * returns 0.
     */
    public void controlTask(Bundle params) {
        if (params == null) {
            UspLog.e(TAG, "controlTask fail with bundle null error");
            return;
        }
        String remoteId = params.getString("remoteComId");
        int fileId = params.getInt("fileId");
        int controlCode = params.getInt("controlCode");
        int appId = params.getInt("appId");
        if (fileId == 0) {
            controlAllTask(appId, controlCode);
            return;
        }
        FtsTask task = this.mFtsTaskMap.getTask(remoteId, fileId);
        if (task == null) {
            UspLog.e(TAG, "controlTask: task not exist, " + fileId);
        } else {
            controlSingleTask(task, controlCode);
        }
    }

    public void download(Bundle params, FileTransStateListener listener) {
        executeTask(params, listener, true);
    }

    /**
     * The compareAndSet loop hands out 1 to 32767 and wraps from 32767 back to 1. The value is
     * shifted left and the low bit records whether this side is server for the peer. For example,
     * sequence 3 gives 6, or 7 as server, and the range is 2 to 65535.
     */
    public int generateFileId(String remoteId) {
        boolean isServer = P2pChannelManager.getInstance().isServer(remoteId);
        int current;
        int next;
        do {
            current = this.mSequence.get();
            next = current >= 32767 ? 1 : current + 1;
        } while (!this.mSequence.compareAndSet(current, next));
        int fileId = next << 1;
        if (isServer) {
            fileId |= 1;
        }
        return fileId;
    }

    public boolean isTaskEmpty() {
        return this.mFtsTaskMap.isEmpty();
    }

    public void onTaskStateChanged(FtsTask task, int state) {
        if (task != null && state == 2) {
            UspLog.w(TAG, "TaskStateChanged to finish" + task.getFileId());
            // getFileId() sign-extends the short, so the mask restores the map key; fileId 65534
            // is stored as short -2, and -2 & 0xFFFF gives 65534.
            this.mFtsTaskMap.removeTask(task.getRemoteComId(), task.getFileId() & 0xFFFF);
        }
    }

    public void send(Bundle params, FileTransStateListener listener) {
        executeTask(params, listener, false);
    }
}
