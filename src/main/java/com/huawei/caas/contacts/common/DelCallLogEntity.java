/*
 * Collects the ids of the call log records to delete into one request.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to delete call log records.
 */
public class DelCallLogEntity extends BaseRequestEntity {
    private final List<CallLogIdEntity> callLogIds = new ArrayList<>();

    public void addCallLogId(CallLogIdEntity entry) {
        // Null entries are skipped, so the list never holds null.
        if (entry != null) {
            callLogIds.add(entry);
        }
    }

    public List<CallLogIdEntity> getCallLogIds() {
        return callLogIds;
    }

    @Override
    public boolean isValid() {
        // An empty list fails validation even when the base checks pass.
        return super.isValid() && !callLogIds.isEmpty();
    }
}
