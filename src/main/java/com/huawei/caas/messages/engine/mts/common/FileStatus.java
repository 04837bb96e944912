package com.huawei.caas.messages.engine.mts.common;

public class FileStatus {
    public static final int STATUS_GET_PARAM_FAILED = 0;
    public static final int STATUS_CANCEL_UPLOAD_FILE_FAIL = 0;
    public static final int STATUS_GET_PARAM_SUCCESS = 0;
    public static final int STATUS_UPLOAD_FILE_USER_CANCELED = 0;
    public static final int STATUS_DOWNLOAD_UPDATE_SUCCESS = 0;
    public static final int STATUS_LOCAL_DOWNLOAD_SUCCESS = 0;
    public static final int STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOAD_UPDATE_FAIL = 0;
    public static final int STATUS_LOCAL_DOWNLOAD_FAIL = 0;
    public static final int STATUS_LOCAL_OFFLINE_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOAD_REQUEST_URL_FAIL = 0;
    public static final int STATUS_DOWNLOAD_REQUEST_URL_SUCCESS = 0;
    public static final int STATUS_FILE_EXCEED_SIZE_LIMIT = 0;
    public static final int STATUS_COPY_TO_LOCAL_FAILED = 0;
    public static final int STATUS_MTS_FILE_BLOCK = 0;
    public static final int STATUS_MTS_USER_BLOCK = 0;
    public static final int STATUS_SEND_MTS_MSG_SUCCESS = 0;
    public static final int STATUS_UPLOAD_FAIL = 0;
    public static final int STATUS_UPLOAD_SUCCESS = 0;
    public static final int STATUS_SEND_MTS_MSG_FAIL = 0;

    public static boolean isFileTransStateSendError(FileStatus arg0) {
        return false;
    }
}
