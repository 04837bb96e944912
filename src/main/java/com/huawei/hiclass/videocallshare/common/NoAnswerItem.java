package com.huawei.hiclass.videocallshare.common;

/**
 * A missed call entry shown as a notification.
 */
public class NoAnswerItem {
    private String sessionType;
    private String title;
    private int missedCount;
    private int callerNumberUri;
    private long timestamp;

    /**
     * constructor
     *
     * @param caller caller uri
     * @param name name
     * @param count session type
     * @param time timestamp
     */
    public NoAnswerItem(String caller, String name, int count, long time) {
        // Fields are filled crosswise: getUri returns the caller argument and getSessionType
        // returns the count argument. missedCount always starts at 1, whatever count is.
        this.sessionType = caller;
        this.title = name;
        this.callerNumberUri = count;
        this.timestamp = time;
        this.missedCount = 1;
    }

    public int getSessionType() {
        return callerNumberUri;
    }

    public String getTitle() {
        return title;
    }

    public int getMissedCount() {
        return missedCount;
    }

    public String getUri() {
        return sessionType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMissedCount(int missedCount) {
        this.missedCount = missedCount;
    }
}
