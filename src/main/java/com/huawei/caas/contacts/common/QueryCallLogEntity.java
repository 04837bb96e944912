/*
 * Holds the record limit and the time bounds of a call log query; only the limit is checked before
 * the request counts as valid.
 */
package com.huawei.caas.contacts.common;

/**
 * Request for the call log records of a time range, at most maximumRecord of them.
 */
public class QueryCallLogEntity extends BaseRequestEntity {
    /**
     * Stays 0 until set, so a request whose limit was never set fails isValid.
     */
    private int maximumRecord;

    private String startTime;

    private String endTime;

    public int getMaximumRecord() {
        return maximumRecord;
    }

    public void setMaximumRecord(int maximumRecord) {
        this.maximumRecord = maximumRecord;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean isValid() {
        // Neither time bound is checked here; either may still be null.
        return super.isValid() && maximumRecord > 0;
    }
}
