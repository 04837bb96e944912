package com.huawei.caas.messages.engine.hitrans;

public class HwFtsTaskRecords {
    public static HwFtsTaskRecords getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static TaskRecord getWorkingTaskByRemoteId(String arg0) {
        return null;
    }

    public static boolean hasAllowCellularTask(String arg0) {
        return false;
    }

    public static boolean hasWorkingTask(String arg0) {
        return false;
    }

    private HwFtsTaskRecords() {
    }

    private static final class SingletonHolder {
        private static final HwFtsTaskRecords INSTANCE = new HwFtsTaskRecords();
    }
}
