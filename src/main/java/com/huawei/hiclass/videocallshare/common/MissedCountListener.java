package com.huawei.hiclass.videocallshare.common;

/**
 * Listener for changes of the missed call count.
 */
public interface MissedCountListener {
    /**
     * callback
     *
     * @param count int
     */
    void onMissedCountChanged(int count);
}
