package com.huawei.caas.contacts.common;

/**
 * One call log record named by its id.
 */
public class CallLogIdEntity {
    private Long callLogId;

    public Long getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(Long callLogId) {
        this.callLogId = callLogId;
    }
}
