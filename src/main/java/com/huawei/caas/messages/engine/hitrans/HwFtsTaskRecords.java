package com.huawei.caas.messages.engine.hitrans;

public class HwFtsTaskRecords {
    public static HwFtsTaskRecords getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static TaskRecord getWorkingTaskByRemoteId(String remoteId) {
        return null;
    }

    public static boolean hasAllowCellularTask(String remoteId) {
        return false;
    }

    public static boolean hasWorkingTask(String remoteId) {
        return false;
    }

    private HwFtsTaskRecords() {
    }

    private static final class SingletonHolder {
        private static final HwFtsTaskRecords INSTANCE = new HwFtsTaskRecords();
    }
}
