// Stand-in for the native engine's IM sync module (com.huawei.usp.UspHiImSync): keeps the messages delivered to this
// account, each with the next sequence and the files of the sent message (list 25, counted by 26), and hands them to
// the registered callback when delivered and again on a sync request for those past the client sequence (config 20/2).
// clearEnv empties the mailbox. returnFromPeer plays the peer a message went to: it sends the message back, with its
// content and files, as the engine would raise a message from that peer. The cloud's system notices (service type 9,
// such as group events) come the same way.
package com.huawei.usp;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class UspHiImSync extends UspHiModule {
    public static final int PID = 155;

    /**
     * A delivered message: 1 from, 3 to, 4 service type, 5 content type, 6 text, 8 sequence, 9 time, 10 global id,
     * 13 operation, 14/15 sender and recipient device type, 22/23 caller and 28/29 callee account and phone, and a
     * fragment's 38 type, 39 count, 40 offset, 41 size, 42 source id and 44 merge flag as they were sent.
     */
    public static final int MSG_NEW_MESSAGE = 0;

    private static final int MSG_SYNC = 3;
    private static final int SERVICE_SYSTEM = 9;
    private static final int TAG_SEQ = 8;
    private static final int TAG_FILES = 25;
    private static final int TAG_FILE_COUNT = 26;
    private static final int TAG_SPLIT_MEDIA = 45;
    private static final int[][] COPIED_TAGS = {{4, 3}, {17, 4}, {7, 5}, {8, 6}, {16, 13}, {15, 15}, {22, 22},
        {23, 23}, {28, 28}, {29, 29}};
    private static final int[] FRAGMENT_TAGS = {38, 39, 40, 41, 42, 44};

    private static final List<UspMessage> MAILBOX = new CopyOnWriteArrayList<>();

    /** The messages sent to other accounts, by global id. */
    private static final Map<String, UspMessage> SENT = new ConcurrentHashMap<>();

    private static final AtomicLong LAST_SEQ = new AtomicLong();

    private UspHiImSync() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiImSync::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    public static void clearEnv() {
        MAILBOX.clear();
    }

    /**
     * Keeps a message sent to another account (the fields of UspHiImSend's request); the peer's app takes the keys of
     * its files (114), which open a P2P transfer of the file (UspHip2p).
     */
    static void keepSent(UspMessage sent, String globalMsgId) {
        SENT.put(globalMsgId, sent);
        for (int i = 0; i < sent.getTagCount(TAG_FILES); i++) {
            String key = sent.getBundle(TAG_FILES, i).getString(114);
            if (key != null) {
                UspHip2p.setPeerKey(sent.getString(4), key);
            }
        }
    }

    /**
     * The peer that the message with this global id was sent to sends it back to this account, under a new global id;
     * false when no such message was sent.
     */
    public static boolean returnFromPeer(String globalMsgId) {
        UspMessage sent = SENT.get(globalMsgId);
        if (sent == null) {
            return false;
        }
        UspMessage back = new UspMessage(sent.getInstanceId(), UspHiImSend.PID, 0, sent.getDstObjId(), sent.getMsg());
        for (Integer tag : sent.tags()) {
            back.copyTag(sent, tag);
        }
        back.addString(22, sent.getString(4));
        back.addString(23, sent.getString(29));
        back.addString(13, sent.getString(29));
        back.addString(4, sent.getString(22));
        back.addString(28, sent.getString(22));
        back.addString(29, sent.getString(23));
        deliver(back, UUID.randomUUID().toString(), System.currentTimeMillis());
        return true;
    }

    /** A system notice of the cloud (service type 9) to this account, with this JSON content. */
    static void notifySystem(String content) {
        UspMessage notice = new UspMessage(UspSys.getInitialInstanceId(), UspHiImSend.PID, 0, 0, 0);
        notice.addUint(17, SERVICE_SYSTEM);
        notice.addUint(7, 1);
        notice.addString(8, content);
        notice.addUint(16, 1);
        notice.addString(13, "SysNotify");
        deliver(notice, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    /** Delivers a sent message (the fields of UspHiImSend's request) to this account. */
    static void deliver(UspMessage sent, String globalMsgId, long time) {
        UspMessage message = UspMessage.fromModule(PID, 0, MSG_NEW_MESSAGE);
        for (int[] tags : COPIED_TAGS) {
            Object value = sent.getString(tags[0]);
            if (value != null && isUint(tags[0])) {
                message.addUint(tags[1], sent.getUint(tags[0], 0));
            } else if (value != null) {
                message.addString(tags[1], (String) value);
            }
        }
        for (int tag : FRAGMENT_TAGS) {
            message.copyTag(sent, tag);
        }
        String caller = sent.getString(22);
        message.addString(1, caller != null ? caller : sent.getString(13));
        message.copyTag(sent, TAG_FILES);
        message.addUint(TAG_FILE_COUNT, sent.getTagCount(TAG_FILES));
        message.copyTag(sent, TAG_SPLIT_MEDIA);
        message.addUllong(TAG_SEQ, LAST_SEQ.incrementAndGet());
        message.addUllong(9, time);
        message.addString(10, globalMsgId);
        MAILBOX.add(message);
        UspSys.post(PID, message);
    }

    private static boolean isUint(int sentTag) {
        return sentTag == 7 || sentTag == 15 || sentTag == 16 || sentTag == 17;
    }

    private static void onRequest(UspMessage request) {
        syncSince(PID, request, MSG_SYNC, 20, MAILBOX, TAG_SEQ);
    }
}
