package com.huawei.caas.messages.engine.mts.common;

/**
 * Steps of a file message's transfer, as the MTS engine reports and stores them.
 */
public enum FileStatus {
    STATUS_COPY_TO_LOCAL_FAILED,
    STATUS_GET_PARAM_SUCCESS,
    STATUS_GET_PARAM_FAILED,
    STATUS_UPLOAD_SUCCESS,
    STATUS_UPLOAD_FAIL,
    STATUS_SEND_MTS_MSG_SUCCESS,
    STATUS_SEND_MTS_MSG_FAIL,
    STATUS_UPLOAD_FILE_USER_CANCELED,
    STATUS_CANCEL_UPLOAD_FILE_FAIL,
    STATUS_FILE_EXCEED_SIZE_LIMIT,
    STATUS_MTS_USER_BLOCK,
    STATUS_MTS_FILE_BLOCK,
    STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD,
    STATUS_LOCAL_OFFLINE_DOWNLOAD,
    STATUS_LOCAL_DOWNLOAD_SUCCESS,
    STATUS_LOCAL_DOWNLOAD_FAIL,
    STATUS_DOWNLOAD_REQUEST_URL_SUCCESS,
    STATUS_DOWNLOAD_REQUEST_URL_FAIL,
    STATUS_DOWNLOAD_UPDATE_SUCCESS,
    STATUS_DOWNLOAD_UPDATE_FAIL;

    /**
     * The states that end a send without the message reaching the cloud.
     */
    public static boolean isFileTransStateSendError(FileStatus status) {
        return status == STATUS_COPY_TO_LOCAL_FAILED || status == STATUS_GET_PARAM_FAILED
            || status == STATUS_UPLOAD_FAIL || status == STATUS_SEND_MTS_MSG_FAIL
            || status == STATUS_UPLOAD_FILE_USER_CANCELED || status == STATUS_FILE_EXCEED_SIZE_LIMIT
            || status == STATUS_MTS_USER_BLOCK || status == STATUS_MTS_FILE_BLOCK;
    }
}
