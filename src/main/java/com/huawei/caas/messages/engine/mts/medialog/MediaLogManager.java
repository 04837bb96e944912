/*
 * Fills in a MediaLogEntity for one media transfer and queues finished logs for reporting. Each
 * setter asks the IMediaLogInterface for its thumbnail log or its main-file log, chosen by
 * isThumbPicture, and runs checkLogValid first; if the holder or that log is null it only logs an
 * error and writes nothing. setLogStart and setLogResult stamp start and end times from
 * HwMsgManager's server clock, while the other setters record storage host, media type, file facts
 * and split details. reportMediaLog hands the holder to MtsThreadPool inside a MediaLogTask.
 */
package com.huawei.caas.messages.engine.mts.medialog;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.aidl.mts.model.MediaLogExtEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MediaLogTask;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaLogManager {
    public static final int OP_RESULT_FAILURE = 1;

    public static final int OP_RESULT_SUCCESS = 0;

    public static final int OP_TYPE_DOWNLOAD = 2;

    public static final int OP_TYPE_UPLOAD = 1;

    /**
     * Header name that callers look up in an upload's headers to get the host they pass to
     * setLogMediaInfo as its url.
     */
    public static final String OBS_HOST_KEY = "Host";

    private static final String TAG = MediaLogManager.class.getSimpleName();

    /**
     * True only when the holder is non-null and has a log for the requested kind. Each setter
     * calls getMediaLog again after this check, so the holder has to return the same log both
     * times for the writes to land on the log that was checked.
     */
    static boolean checkLogValid(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture) {
        if (iMediaLogInterface == null) {
            Log.e(TAG, "param is null");
            return false;
        } else if (iMediaLogInterface.getMediaLog(isThumbPicture) == null) {
            Log.e(TAG, "media log missed");
            return false;
        } else {
            return true;
        }
    }

    static String getStorageInfoByUrl(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, "logMediaBeginUpload cannot parse url host");
            return url;
        }
    }

    /**
     * Runs on the thread pool, so this returns before the log is sent.
     */
    public static void reportMediaLog(IMediaReportInterface iMediaReportInterface) {
        MtsThreadPool.getsInstance().executeNewTask(new MediaLogTask(iMediaReportInterface));
    }

    public static void setLogFileInfo(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture,
                                      String filePath) {
        Log.i(TAG, "setLogFileInfo: called.");
        if (!checkLogValid(iMediaLogInterface, isThumbPicture)) {
            Log.e(TAG, "setLogFileInfo: params is invalid.");
            return;
        }
        MediaLogEntity mediaLog = iMediaLogInterface.getMediaLog(isThumbPicture);
        // Suffix, content type and length all come from the given path, so the caller decides
        // whether the plain file or the encrypted file is described.
        mediaLog.setContentSuffix(FileUtils.getFileSuffix(filePath));
        mediaLog.setContentType(FileUtils.getContentTypeByPath(filePath));
        mediaLog.setContentLength(FileUtils.getFileSize(filePath));
    }

    public static void setLogMediaInfo(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture, String url,
                                       int mediaType) {
        Log.i(TAG, "setLogMediaInfo: called.");
        if (!checkLogValid(iMediaLogInterface, isThumbPicture)) {
            Log.e(TAG, "setLogMediaInfo: params is invalid.");
            return;
        }
        MediaLogEntity mediaLog = iMediaLogInterface.getMediaLog(isThumbPicture);
        mediaLog.setStorageInfo(getStorageInfoByUrl(url));
        // Thumbnails always get media type 4, whatever mediaType is passed in, and the log's
        // report flag is set.
        mediaLog.setMediaType(isThumbPicture ? 4 : mediaType);
        mediaLog.setReport(true);
    }

    public static void setLogResult(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture, int returnCode,
                                    int optionResult) {
        Log.i(TAG, "setLogResult: called.");
        if (!checkLogValid(iMediaLogInterface, isThumbPicture)) {
            Log.e(TAG, "setLogResult: params is invalid.");
            return;
        }
        MediaLogEntity mediaLog = iMediaLogInterface.getMediaLog(isThumbPicture);
        // End time comes from the same server clock as setLogStart, so the two stamps can be
        // compared.
        mediaLog.setOptionEndTimeStamp(HwMsgManager.getServerCurrentTime());
        mediaLog.setOptionReturnCode(returnCode);
        mediaLog.setOptionResult(optionResult);
    }

    public static void setLogSplitInfo(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture, int fileIndex,
                                       String globalMsgId) {
        Log.i(TAG, "setLogSplitInfo: called.");
        if (!checkLogValid(iMediaLogInterface, isThumbPicture)) {
            Log.e(TAG, "setLogSplitInfo: params is in invalid.");
            return;
        }
        MediaLogEntity mediaLog = iMediaLogInterface.getMediaLog(isThumbPicture);
        // The ext entity is stored and also serialized to JSON as the client ext info, so both
        // carry the same message id and file index.
        mediaLog.setMediaLogExtEntity(new MediaLogExtEntity(globalMsgId, fileIndex));
        mediaLog.setClientExtInfo(GsonUtils.parseJsonString(mediaLog.getMediaLogExtEntity()));
    }

    public static void setLogStart(IMediaLogInterface iMediaLogInterface, boolean isThumbPicture, int optionType) {
        Log.i(TAG, "setLogStart: called.");
        if (!checkLogValid(iMediaLogInterface, isThumbPicture)) {
            Log.e(TAG, "setLogStart: params is in invalid.");
            return;
        }
        MediaLogEntity mediaLog = iMediaLogInterface.getMediaLog(isThumbPicture);
        mediaLog.setOptionStartTimeStamp(HwMsgManager.getServerCurrentTime());
        mediaLog.setOptionType(optionType);
    }
}
