/*
 * A java.util.Timer that also carries a timed-out flag, which callers set and query through the
 * two accessors. Both accessors log the value. The flag starts false.
 */
package com.huawei.hiclass.common.request;

import com.huawei.hiclass.common.utils.Logger;

import java.util.Timer;

/**
 * 自定义超时timer
 *
 */
public class OvertimeTimer extends Timer {
    private static final String TAG = "OvertimeTimer";

    private boolean timeOut;

    public void setTimedOut(boolean timedOut) {
        Logger.debug(TAG, "setTimeOut timeOut={0}", timedOut);
        timeOut = timedOut;
    }

    public boolean isTimedOut() {
        Logger.debug(TAG, "isTimeOut timeOut={0}", timeOut);
        return timeOut;
    }
}
