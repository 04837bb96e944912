/*
 * Builds log text for the file transfer steps. Each step method puts a bracketed step name before
 * the message id and text, and a separate method formats a message's global id and sequence.
 */
package com.huawei.caas.messages.engine.mts.utils;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

/**
 * Log lines of the file transfer steps: each names the step and the message it is about.
 */
public class MtsLog {
    public static String getMtsGlobalMsgIdAndMsgSeqLog(MtsMessageParams params) {
        // A null message gives " no message" instead of failing, so callers may pass null.
        return params == null ? " no message" : " globalMsgId: " + params.getGlobalMsgId() + ", msgSeq: "
            + params.getMsgSeq();
    }

    public static String getCancelMtsLog(long msgId, String text) {
        return stepLog("cancel", String.valueOf(msgId), text);
    }

    public static String getRevokeMtsLog(long msgId, String text) {
        return stepLog("revoke", String.valueOf(msgId), text);
    }

    public static String getSendMtsLog(long msgId, String text) {
        return stepLog("send", String.valueOf(msgId), text);
    }

    public static String getResendMtsLog(long msgId, String text) {
        return stepLog("resend", String.valueOf(msgId), text);
    }

    public static String getForwardMtsLog(String msgId, String text) {
        return stepLog("forward", msgId, text);
    }

    public static String getForwardMtsLog(long msgId, String text) {
        return stepLog("forward", String.valueOf(msgId), text);
    }

    private static String stepLog(String step, String msgId, String text) {
        // For example, step "send", id "42" and text "done" give "[mts send] msgId: 42, done".
        return "[mts " + step + "] msgId: " + msgId + ", " + text;
    }
}
