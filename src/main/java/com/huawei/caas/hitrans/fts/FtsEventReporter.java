/*
 * Logs error and event codes under one tag and reports nothing else; the overloads return 1 when a
 * required message or bundle is null and 0 once the log is written, and the bundle is only checked
 * for null.
 */
package com.huawei.caas.hitrans.fts;

import android.os.Bundle;

import com.huawei.usp.UspLog;

/**
 * report event if necessary, now only print log
 */
public class FtsEventReporter {
    private static final String TAG = "HiFts_reporter";

    private FtsEventReporter() {
    }

    public static int reportError(int errCode) {
        UspLog.e(TAG, "" + errCode);
        return 0;
    }

    public static int reportEvent(int eventId) {
        UspLog.d(TAG, "" + eventId);
        return 0;
    }

    /**
     * The message is logged followed directly by the code, with no separator.
     */
    public static int reportError(int errCode, String errMsg) {
        if (errMsg == null) {
            return 1;
        }

        UspLog.e(TAG, errMsg + errCode);
        return 0;
    }

    public static int reportEvent(int eventId, String eventMsg) {
        if (eventMsg == null) {
            return 1;
        }

        UspLog.d(TAG, eventMsg + eventId);
        return 0;
    }

    public static int reportError(int errCode, String errMsg, Bundle bundle) {
        if (errMsg == null || bundle == null) {
            return 1;
        }
        UspLog.e(TAG, errMsg + errCode);
        return 0;
    }
}
