package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.usp.UspLog;

public class MtsForwardMessageInfo extends ForwardMessageInfo {
    protected long processId;
    protected long msgId;

    public long getProcessId() {
        return processId;
    }

    public long getMsgId() {
        return msgId;
    }
}
