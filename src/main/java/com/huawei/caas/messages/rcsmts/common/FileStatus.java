package com.huawei.caas.messages.rcsmts.common;

/**
 * File status.
 *
 */
public enum FileStatus {
    // Write the thumbnail to the database successfully.
    STATUS_WITHIN_DATABASE_SUCCESS,

    // Write the thumbnail to the database failed.
    STATUS_WITHIN_DATABASE_FAIL,

    // The file was successfully copied to the local destination.
    STATUS_COPY_TO_LOCAL_SUCCESS,

    // Failed to copy the file to the local destination.
    STATUS_COPY_TO_LOCAL_FAILED,

    // Obtain the parameters successfully.
    STATUS_GET_PARAM_SUCCESS,

    // Failed to obtain the parameters.
    STATUS_GET_PARAM_FAILED,

    // The obtained parameter is incorrect. generally, null is obtained.
    STATUS_GET_WRONG_PARAM,

    // Upload the file successfully.
    STATUS_UPLOAD_SUCCESS,

    // Failed to upload the file.
    STATUS_UPLOAD_FAIL,

    // Send the file information to MTS successfully.
    STATUS_SEND_MTS_MSG_SUCCESS,

    // Failed to send the file information to MTS.
    STATUS_SEND_MTS_MSG_FAIL,

    // The thumbnail is inserted into the database, and the database information can be seen in the content box list.
    STATUS_THUMB_INSERT_DATABASE_SUCCESS,

    // Failed to insert the thumbnail into the database.
    STATUS_THUMB_INSERT_DATABASE_FAIL,

    // Successfully updated the original path to the database.
    STATUS_ORIGIN_UPDATE_DATABASE_SUCCESS,

    // Failed to update the original path to the database.
    STATUS_ORIGIN_UPDATE_DATABASE_FAIL,

    // The database is updated successfully.
    STATUS_UPDATE_DATABASE_SUCCESS,

    // The database update failed.
    STATUS_UPDATE_DATABASE_FAIL,

    // Inserted into the database for automatic download.
    STATUS_AUTO_DOWNLOAD_INSERT_DATABASE_SUCCESS,

    // The received file has been inserted into the database.
    STATUS_ORIGIN_INSERT_DATABASE_SUCCESS,

    // The received file information is failed to be inserted into the database.
    STATUS_ORIGIN_INSERT_DATABASE_FAIL,

    // The received forward file information is inserted into the database successfully.
    STATUS_FWD_ORIGIN_INSERT_DATABASE_SUCCESS,

    // The received forwarded file information is failed to be inserted into the database.
    STATUS_FWD_ORIGIN_INSERT_DATABASE_FAIL,

    // Download the URL returned by the MTS service successfully.
    STATUS_REQUEST_URL_SUCCESS,

    // Failed to download the URL returned by the MTS.
    STATUS_REQUEST_URL_FAIL,

    // Download the file successfully.
    STATUS_DOWNLOAD_SUCCESS,

    // Failed to download the file.
    STATUS_DOWNLOAD_FAIL,

    // Users manually download the file failed status.
    STATUS_DOWNLOAD_FAIL_BY_USER,

    // Forwarded file download complete.
    STATUS_FWD_AUTO_DOWNLOAD_SUCCESS,

    // Users manually download the forwarded file successfully status.
    STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS,

    // Users manually download the forwarded file failed status.
    STATUS_FWD_DOWNLOAD_BY_USER_FAIL,

    // Inserted into the database without downloading.
    STATUS_INSERT_DB_WITHOUT_DOWNLOAD,

    // Cancel File Upload status.
    STATUS_CANCEL_UPLOAD_FILE,

    // Cancel the download file query status.
    STATUS_CANCEL_DOWNLOAD_FILE_QUERY,

    // Query download file status.
    STATUS_DOWNLOAD_FILE_QUERY,

    // Failed to obtain message data.
    STATUS_GET_MSGDATA_FAIL,

    // The user cancels the file uploading.
    STATUS_UPLOAD_FILE_USER_CANCELED,

    // Failed to insert the database.
    STATUS_INSERT_DATABASE_FAIL,

    // No available memory exists.
    STATUS_INSERT_DB_NO_MEMORY_AVAILABLE,

    // The notification of the downloaded file fails to be sent.
    STATUS_DOWNLOAD_NOTIFICATION_FAIL,

    // The notification to the MTS fails to be sent.
    STATIS_NOTIFY_MTS_FAIL,

    // The file is too large to exceed the maximum file size.
    STATUS_FILE_EXCEED_SIZE_LIMIT,

    // Failed to cancel the file upload.
    STATUS_CANCEL_UPLOAD_FILE_FAIL
}
