/*
 * Keeps the P2P transfers in progress in one process-wide map keyed by message id, so a record
 * added with an existing message id replaces the earlier one. Lookups by remote device or file id
 * scan every record. allowCellular and hasAllowCellularTask both work on the volatile flag of each
 * TaskRecord, so a grant made for a device on one thread is seen by any thread that checks it.
 */
package com.huawei.caas.messages.engine.hitrans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The P2P transfers that work now, by message id: added when a transfer starts, removed when it ends.
 */
public class HwFtsTaskRecords {
    /**
     * A ConcurrentHashMap lets transfers be added and removed while other threads iterate it. Each
     * scan calls equals on a record's remote id, so every stored record needs a non-null remote
     * id.
     */
    private final Map<Long, TaskRecord> mTasks = new ConcurrentHashMap<>();

    public static HwFtsTaskRecords getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null task throws here, because its message id is read to form the key.
     */
    public void addTask(TaskRecord task) {
        mTasks.put(task.getMsgId(), task);
    }

    public TaskRecord removeTask(long msgId) {
        return mTasks.remove(msgId);
    }

    public TaskRecord getTaskByMsgId(long msgId) {
        return mTasks.get(msgId);
    }

    /**
     * Returns the first match in map iteration order, or null when no record matches. If several
     * records match, which one comes back is not fixed.
     */
    public TaskRecord getTask(String remoteId, int fileId) {
        for (TaskRecord task : mTasks.values()) {
            if (task.getFileId() == fileId && task.getRemoteId().equals(remoteId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns whichever of the device's transfers the map yields first. It is not necessarily the
     * oldest or the only one.
     */
    public TaskRecord getWorkingTaskByRemoteId(String remoteId) {
        for (TaskRecord task : mTasks.values()) {
            if (task.getRemoteId().equals(remoteId)) {
                return task;
            }
        }
        return null;
    }

    public boolean hasAllowCellularTask(String remoteId) {
        for (TaskRecord task : mTasks.values()) {
            if (task.isAllowCellular() && task.getRemoteId().equals(remoteId)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasWorkingTask(String remoteId) {
        return getWorkingTaskByRemoteId(remoteId) != null;
    }

    /**
     * The user lets the transfers with this remote device use the cellular network.
     */
    public void allowCellular(String remoteId) {
        // Only records present at this moment get the flag. A transfer added later for the same
        // device starts with the flag false.
        for (TaskRecord task : mTasks.values()) {
            if (task.getRemoteId().equals(remoteId)) {
                task.setAllowCellular(true);
            }
        }
    }

    private HwFtsTaskRecords() {
    }

    private static final class SingletonHolder {
        private static final HwFtsTaskRecords INSTANCE = new HwFtsTaskRecords();
    }
}
