package com.huawei.caas.messages.engine.hitrans;

public class TaskRecord {
    protected long msgId;
    protected boolean sendTask;

    public long getMsgId() {
        return msgId;
    }

    public boolean isSendTask() {
        return sendTask;
    }
}
