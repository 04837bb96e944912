package com.huawei.caas.messages.rcsmts.utils;

/**
 * Builds log prefixes that tag a line with a message id.
 */
public class MtsLog {
    private static final String SEND_RCS_MTS_LOG_TAG_BEGIN = "SendMts[";
    private static final String SEND_RCS_MTS_LOG_TAG_END = "]";
    private static final String CANCEL_RCS_MTS_LOG_TAG_BEGIN = "CancelSendMts[";
    private static final String CANCEL_RCS_MTS_LOG_TAG_END = "]";

    /**
     * MTS ID for the log, start with SendMts.
     *
     * @param messageId message identifier
     * @param logSuffix message log tag
     * @return log
     */
    public static String getSendMtsLog(long messageId, String logSuffix) {
        // No separator is added before the suffix: id 12 with suffix " start" gives "SendMts[12]
        // start".
        return SEND_RCS_MTS_LOG_TAG_BEGIN + messageId + SEND_RCS_MTS_LOG_TAG_END + logSuffix;
    }

    /**
     * MTS ID for the log, start with CancelSendMts.
     *
     * @param messageId message identifier
     * @param logSuffix message log tag
     * @return log
     */
    public static String getCancelMtsLog(long messageId, String logSuffix) {
        return CANCEL_RCS_MTS_LOG_TAG_BEGIN + messageId + CANCEL_RCS_MTS_LOG_TAG_END + logSuffix;
    }
}
