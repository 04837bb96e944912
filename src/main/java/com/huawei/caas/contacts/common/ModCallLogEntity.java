/*
 * Collects the id and new state of each call log record to change into one request.
 */
package com.huawei.caas.contacts.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to change the state of call log records.
 */
public class ModCallLogEntity extends BaseRequestEntity {
    private final List<CallLogModEntry> callLogIds = new ArrayList<>();

    public void addCallLogId(CallLogModEntry entry) {
        // A null entry is skipped rather than stored, so the list never holds null.
        if (entry != null) {
            callLogIds.add(entry);
        }
    }

    public List<CallLogModEntry> getCallLogIds() {
        return callLogIds;
    }

    @Override
    public boolean isValid() {
        // Needs at least one entry besides whatever the base class checks.
        return super.isValid() && !callLogIds.isEmpty();
    }
}
