// Stand-in for the native engine's RCS sync entry (com.huawei.usp.UspHiRcsSync): keeps the RCS messages delivered to
// this account, each with the next sequence, and hands them to the registered callback when delivered and again on
// a sync request for those past the client sequence (config 81/2).
package com.huawei.usp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class UspHiRcsSync extends UspHiModule {
    public static final int PID = 165;

    /**
     * A delivered message: 3 from, 5 content type, 6 text, 7 global id, 8 sequence, 9 time, 10/11 caller and callee
     * number, 13 operation, 14 service type, 23/24 caller account and number.
     */
    public static final int MSG_NEW_MESSAGE = 2;

    private static final int MSG_SYNC = 3;
    private static final int TAG_SEQ = 8;
    private static final int[][] COPIED_UINTS = {{7, 5}, {16, 13}, {17, 14}};
    private static final int[][] COPIED_STRINGS = {{8, 6}, {13, 10}, {14, 11}, {22, 23}, {23, 24}};

    private static final List<UspMessage> MAILBOX = new CopyOnWriteArrayList<>();

    private static final AtomicLong LAST_SEQ = new AtomicLong();

    private UspHiRcsSync() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiRcsSync::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    /** Delivers a sent message (the fields of UspHiRcsSend's request) to this account. */
    static void deliver(UspMessage sent, String globalMsgId, long time) {
        UspMessage message = UspMessage.fromModule(PID, 0, MSG_NEW_MESSAGE);
        for (int[] tags : COPIED_UINTS) {
            message.addUint(tags[1], sent.getUint(tags[0], 1));
        }
        for (int[] tags : COPIED_STRINGS) {
            String value = sent.getString(tags[0]);
            if (value != null) {
                message.addString(tags[1], value);
            }
        }
        String caller = sent.getString(22);
        message.addString(3, caller != null ? caller : sent.getString(13));
        message.addUllong(TAG_SEQ, LAST_SEQ.incrementAndGet());
        message.addUllong(9, time);
        message.addString(7, globalMsgId);
        MAILBOX.add(message);
        UspSys.post(PID, message);
    }

    private static void onRequest(UspMessage request) {
        syncSince(PID, request, MSG_SYNC, 81, MAILBOX, TAG_SEQ);
    }
}
