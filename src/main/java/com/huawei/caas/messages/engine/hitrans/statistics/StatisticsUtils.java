/*
 * Writes each P2P transfer event as one info-level log line. The remote id passes through
 * MoreStrings.toSafeString rather than being logged as given.
 */
package com.huawei.caas.messages.engine.hitrans.statistics;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Statistics events of the P2P file transfer, written to the log.
 */
public class StatisticsUtils {
    private static final String TAG = "FtsStatistics";

    public static void reportP2pEvent(String eventId, long msgId, int reason, String remoteId, boolean isSendTask) {
        Log.i(TAG, "event " + eventId + ", msgId " + msgId + ", reason " + reason + ", remote "
            + MoreStrings.toSafeString(remoteId) + (isSendTask ? ", send" : ", receive"));
    }
}
