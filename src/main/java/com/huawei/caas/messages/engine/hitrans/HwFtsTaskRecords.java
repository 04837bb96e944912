package com.huawei.caas.messages.engine.hitrans;

public class HwFtsTaskRecords {
    public static TaskRecord getInstance() {
        return null;
    }
}
