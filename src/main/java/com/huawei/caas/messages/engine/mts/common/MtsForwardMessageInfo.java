package com.huawei.caas.messages.engine.mts.common;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.usp.UspLog;

/**
 * An entry of a one-by-one forward (11): the forwarded message, with the message it is stored as
 * and the process id under which it waits to be sent.
 */
public class MtsForwardMessageInfo extends ForwardMessageInfo {
    protected long processId;
    protected long msgId;

    /**
     * Takes over every value of the forwarded message (a shallow copy).
     */
    public MtsForwardMessageInfo(ForwardMessageInfo info) {
        MtsMessageFileContent.copyFields(info, this, ForwardMessageInfo.class);
    }

    public long getProcessId() {
        return processId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
