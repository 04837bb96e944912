package com.huawei.hiclass.videocallshare.calllog;

/**
 * Definition of events to be sent to CallLogListener
 *
 */
public enum CallLogEvent {
    /**
     * Query the call log successfully
     */
    QUERY_CALLLOG_SUC,

    /**
     * Query the call log failed
     */
    QUERY_CALLLOG_FAIL,

    /**
     * Modify the call log operation is successful
     */
    MODIFY_CALLLOG_SUC,

    /**
     * Modify the call log operation failed
     */
    MODIFY_CALLLOG_FAIL,

    /**
     * Delete the call log successfully
     */
    DELETE_CALLLOG_SUC,

    /**
     * Delete call log Operation failed
     */
    DELETE_CALLLOG_FAIL,

    /**
     * Delete the unanswered call notification
     */
    DELETE_UNANSWER_NOTIFICATION,

    /**
     * Only delete the unanswered call notification
     */
    ONLY_DELETE_UNANSWER_NOTIFICATION
}
