/*
 * Downloads the media files listed in a server response for one received message, counts how many
 * are still outstanding, and records the outcome through MtsMsgReceiveHandler. runInBackground may
 * start a timeout timer and then calls prepareDownload. prepareDownload turns each
 * OutputFileInfoEntity into thumbnail and/or original RichMedia entries, keyed in a mediaMap as
 * "mediaId_contentIndex", and submits one HttpDownloaderTask with its own DownloadProcessCallback
 * per entry. Every success or failure decrements a static per-message counter. The callback that
 * brings it to zero writes paths back, merges split-media slices, stops the timer and posts the
 * database insert or update. Slice directories of forwarded split media wait in a static map until
 * merged.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgReceiveHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.RichMedia;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance serves one MtsMessageParams and owns its timer fields. The two ConcurrentHashMap
 * fields are static, so every instance and every download thread shares them, and entries are told
 * apart only by their keys.
 */
public class MtsDownloadFileDataTask extends MtsBaseTask {
    private static final int BYTE_SIZE = 1024;

    private static final int CONTENT_INDEX = 10;

    private static final int ERROR_CONTENT_INDEX = -999;

    private static final String ERROR_PATH = "ERROR PATH";

    private static final int FILE_ERROR_INDEX = -1;

    private static final int FIRST_FILE_CONTENT_INDEX = 0;

    private static final int MSG_ID = -1;

    private static final String STRING_SLASH = "/";

    private static final String STRING_UNDERLINE = "_";

    private static final String TAG = MtsDownloadFileDataTask.class.getSimpleName();

    /**
     * Used by isDownloadAll when no counter exists for a key. The count starts at -1, the negative
     * check fires and the method answers false, so a callback arriving after the counter was
     * removed, for example after a timeout, never triggers a second completion.
     */
    private static final AtomicInteger ERROR_RES_FILES = new AtomicInteger(-1);

    /**
     * Maps a key built in updateFwdBigOrMultiFilePathMap to the directory holding one forwarded
     * item's downloaded pieces. For user downloads the key is msgId_userId; otherwise it is
     * globalMsgId_(contentIndex >> 10). An entry is removed only after its merge succeeds.
     */
    private static ConcurrentHashMap<String, String> forwardBigFileDownloadPathMap
            = new ConcurrentHashMap<>();

    /**
     * Per fileKey count of downloads not yet finished. downloadMediaFileApply sets it to the
     * number of RichMedia entries, isDownloadAll decrements it once per finished or failed entry,
     * and the completion handlers remove it when the message is done.
     */
    private static ConcurrentHashMap<String, AtomicInteger> fileDownloadMap
            = new ConcurrentHashMap<>();

    private Context mContext;

    private MtsMessageParams mMsgParams;

    private TimerTask mMsgReceiveTimerTask;

    private Timer mMsgTimer;

    private HwMstResponse<FileResponseEntity> mResponse;

    /**
     * Delay in milliseconds (35 s) passed to Timer.schedule in checkNeedToStartTimer. If it
     * elapses before the timer is stopped, the whole message is reported as failed.
     */
    private final int timeout = 35000;

    /**
     * Only stores its arguments; no file or network work happens until runInBackground runs.
     */
    protected MtsDownloadFileDataTask(Context context, MtsMessageParams msgParams,
                                      HwMstResponse<FileResponseEntity> response, int requestId) {
        super(requestId);
        this.mResponse = response;
        this.mMsgParams = msgParams;
        this.mContext = context;
    }

    /**
     * One instance is created per RichMedia in handleDownloadApplyTask. It receives
     * HttpDownloaderTask's progress, success and failure events. The mediaMap it holds is shared
     * by every callback of the same message, and each callback updates only the entry under its
     * own key.
     */
    private class DownloadProcessCallback implements IDownloadProcessCallback {
        private MtsMessageFileContent mMtsMessageFileContent;

        private MtsMessageParams mDownloadMsgParams;

        private HashMap<String, MtsMessageFileContent> mediaMap;

        private File file;

        private RichMedia downloadedRichMedia;

        private DownloadProcessCallback(MtsMessageFileContent fileContent, File file,
                MtsMessageParams downloadMsgParams,
                HashMap<String, MtsMessageFileContent> mediaMap, RichMedia downloadedRichMedia) {
            this.mMtsMessageFileContent = fileContent;
            this.mDownloadMsgParams = downloadMsgParams;
            this.mediaMap = mediaMap;
            this.file = file;
            this.downloadedRichMedia = downloadedRichMedia;
        }

        /**
         * Throws instead of returning a flag, so onProcessSuccess's catch block sends a missing
         * field down the same counted failure path as a failed handler.
         */
        private void checkDownloadResult() {
            if (downloadedRichMedia == null || mDownloadMsgParams == null) {
                throw new IllegalArgumentException("checkDownloadResult downloadMsgParams is null");
            }
            String filePath = file != null ? file.getPath() : null;
            if (filePath == null) {
                throw new IllegalArgumentException("checkDownloadResult filePath is null");
            }
            if (mediaMap == null) {
                throw new IllegalArgumentException("checkDownloadResult mediaMap is null");
            }
            // The key must match the one built in getRichMediaAndUpateMap. For example, mediaId
            // "m1" with contentIndex 2 gives "m1_2".
            String mediaMapKey = downloadedRichMedia.getMediaId() + "_"
                    + downloadedRichMedia.getContentIndex();
            MtsMessageFileContent fileContent = mediaMap.get(mediaMapKey);
            if (fileContent == null) {
                throw new IllegalArgumentException("checkDownloadResult fileContent is null");
            }
        }

        /**
         * Returns everything before the last slash. For example, "/a/b/c.jpg" gives "/a/b", and
         * "/x" gives "" because the slash is at index 0. Null, empty or slash-free input is
         * returned unchanged.
         */
        private String getFileDirFromPath(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return filePath;
            }
            int index = filePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH);
            if (index >= 0) {
                return filePath.substring(0, index);
            }
            return filePath;
        }

        /**
         * Splits contentIndex into outer and inner parts with HwMtsUtils, looks up that forwarded
         * item, and returns its file content list. It returns null when the item or its list is
         * missing or the lookup throws IndexOutOfBoundsException. fileContentIndex is only logged.
         */
        private List<MessageFileContent> getFwdFileContentList(int contentIndex,
                List<ForwardMessageInfo> forwardMessageInfoList) {
            Log.i(TAG, "getFwdFileContentList");
            List<MessageFileContent> fileContentList = null;
            int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
            int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
            int fileContentIndex = HwMtsUtils.getFileContentIndex(contentIndex);
            Log.i(MtsDownloadFileDataTask.TAG, "getForwardMessageInfoByContentIndex"
                    + " contentIndex is: " + contentIndex + "  getFwdFileContentList outerIndex is: "
                    + outerIndex + " getFwdFileContentList innerIndex is: " + innerIndex
                    + " fileContentIndex is: " + fileContentIndex);
            try {
                ForwardMessageInfo forwardMessageInfo = HwMtsUtils.getForwardMessageInfo(
                        forwardMessageInfoList, outerIndex, innerIndex);
                if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                    Log.e(TAG, "Cannot found fileContent. forwardMessageInfo or"
                            + " fileContentList == null");
                } else {
                    fileContentList = forwardMessageInfo.getFileContentList();
                }
            } catch (IndexOutOfBoundsException exception) {
                Log.e(TAG, "index if out of bounds. contentIndex is: " + contentIndex
                        + "   outerIndex is: " + outerIndex + "   innerIndex is: "
                        + innerIndex + "   fileContentIndex is: " + fileContentIndex
                        + "   ArraySize is: " + forwardMessageInfoList.size());
            }
            return fileContentList;
        }

        /**
         * Runs only for the callback that finished a forwarded message without any failure. The
         * order matters. The timer is stopped first so it cannot report a failure over the
         * success. Slices are merged before the counter is removed and before the database write
         * is posted, so the posted params already carry the merged path.
         */
        private void handleFwdDownloadAll(
                String filePath, boolean isSplitMedia, boolean isFwdDownloadByUser, String fileKey,
                int status) {
            checkNeedToStopMsgTimer(mDownloadMsgParams);
            String currentFileName = getFileNameByPath(filePath);
            // The map is static and may hold directories of other messages, which is why each
            // merge method matches entries by key instead of consuming them all.
            if (forwardBigFileDownloadPathMap != null && forwardBigFileDownloadPathMap.size() > 0
                    && isSplitMedia) {
                updateFwdHugeFiles(currentFileName, isFwdDownloadByUser);
            }
            fileDownloadMap.remove(fileKey);
            Log.i(TAG, "handleFwdDownloadAll ok fileKey " + fileKey);
            // A user-triggered download updates an existing record and passes the HTTP status
            // along; an automatic download inserts a new one.
            if (isFwdDownloadByUser) {
                mDownloadMsgParams.setFileDownloadStatus(
                        FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().updateFwdToDb(mDownloadMsgParams, status);
                });
            } else {
                mDownloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().insertFwdToDb(mDownloadMsgParams);
                });
            }
        }

        /**
         * For a user download the content index is looked up by HwMtsUtils from the user id, with
         * 1023 as an argument; otherwise the downloaded media's own index is used.
         * ERROR_CONTENT_INDEX (-999) or a missing ForwardMessageInfo throws, and onProcessSuccess
         * turns that into the failure path.
         */
        private void handleFwdResult(String filePath, String fileKey, int status) {
            boolean isFwdDownloadByUser = mDownloadMsgParams.getFwdOrMultiDownloadByUserId()
                    != null;
            Log.i(TAG, "handleFwdResult fileKey " + fileKey
                    + " isFwdDownloadByUser " + isFwdDownloadByUser);
            int contentIndex = isFwdDownloadByUser
                    ? HwMtsUtils.getContentIndexByMediaNumInFwd(
                            mDownloadMsgParams.getForwardMessageInfoList(),
                            1023, mDownloadMsgParams.getFwdOrMultiDownloadByUserId())
                    : downloadedRichMedia.getContentIndex();
            if (contentIndex == ERROR_CONTENT_INDEX) {
                throw new IllegalArgumentException("handleFwdResult contentIndex error");
            }
            int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
            int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
            ForwardMessageInfo forwardMessageInfo = null;
            try {
                forwardMessageInfo = HwMtsUtils.getForwardMessageInfo(
                        mDownloadMsgParams.getForwardMessageInfoList(), outerIndex, innerIndex);
            } catch (IndexOutOfBoundsException exception) {
                Log.e(TAG, "index out of bounds. contentIndex is: " + contentIndex
                        + " outerIndex is: " + outerIndex + " innerIndex is: " + innerIndex);
            }
            if (forwardMessageInfo == null) {
                throw new IllegalStateException("handleFwdResult forwardMessageInfo null");
            }
            boolean isSplitMedia = forwardMessageInfo.isSplitMedia();
            Log.i(TAG, "handleFwdResult isSplitMedia:" + isSplitMedia);
            // Records the slice directory before the counter is checked, so the callback that
            // completes the message finds every directory in the map.
            if (isSplitMedia) {
                updateFwdBigOrMultiFilePathMap(downloadedRichMedia, mDownloadMsgParams, filePath);
            }
            boolean isDownloadThumb = mDownloadMsgParams.isRetryDownloadThumb();
            updateFwdFileContentPath(mediaMap, downloadedRichMedia, filePath, forwardMessageInfo,
                    isDownloadThumb);
            // isDownloadAll consumes one count on each call, so each callback must call it exactly
            // once. A second call from the same callback would end the message early.
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                if (mDownloadMsgParams.hasOneMoreFail()) {
                    Log.i(TAG, "handleFwdResult one of this is failure "
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    handleFailureDownloadAll(mMsgParams, fileKey, -200);
                    return;
                }
                handleFwdDownloadAll(filePath, isSplitMedia, isFwdDownloadByUser, fileKey, status);
            }
        }

        /**
         * Same completion logic as handleFwdResult for non-forwarded messages. The file path is
         * written into this media's content first, then the counter is consumed, and only the last
         * callback reports success or failure.
         */
        private synchronized void handleNormalResult(String filePath, String fileKey) {
            updateFileContentPath(mediaMap, downloadedRichMedia, filePath);
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                if (mDownloadMsgParams.hasOneMoreFail()) {
                    Log.i(TAG, "handleNormalResult one of this is failure "
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    handleFailureDownloadAll(mMsgParams, fileKey, -200);
                } else {
                    checkNeedToStopMsgTimer(mDownloadMsgParams);
                    Log.i(TAG, "handleNormalResult all files have been downloaded, "
                            + "isSplitMedia " + mDownloadMsgParams.isSplitMedia());
                    // The merge reads slice paths that earlier callbacks wrote into the message's
                    // file content list, so it can only run once every slice has finished.
                    if (mDownloadMsgParams.isSplitMedia()) {
                        updateAndMergeHugeFiles(mDownloadMsgParams, downloadedRichMedia, filePath);
                    }
                    fileDownloadMap.remove(fileKey);
                    String globalMsgId = mDownloadMsgParams.getGlobalMsgId();
                    Log.i(TAG, "handleNormalResult ok gMsgId " + globalMsgId
                            + " fileKey " + fileKey);
                    MtsMsgReceiveHandler.getInstance().post(() -> {
                        MtsMsgReceiveHandler.getInstance().handleNormalFileSuccessToDb(
                                mDownloadMsgParams);
                    });
                }
            }
        }

        /**
         * Scans every pending slice directory and picks those whose key starts with this message's
         * globalMsgId. It derives the item number from the directory name, rebuilds the content
         * index by shifting it left 10 bits, and merges the pieces. Any error returns at once and
         * leaves the rest of the map untouched. For example, key "g1_3" with directory
         * ".../g1/3/slicesFile" gives item "3" and index 3 << 10 = 3072.
         */
        private void mergeFwdBigFile(MtsMessageParams downloadMsgParams, String currentFileName) {
            Log.i(TAG, "mergeFwdBigFile gMsgId " + downloadMsgParams.getGlobalMsgId());
            for (Map.Entry<String, String> entry : forwardBigFileDownloadPathMap.entrySet()) {
                String bigFileKey = entry.getKey();
                String globalMsgId = downloadMsgParams.getGlobalMsgId();
                // An empty or too-short key ends the whole scan, not just this entry.
                if (TextUtils.isEmpty(bigFileKey) || bigFileKey.length() < globalMsgId.length()) {
                    Log.e(TAG, "mergeFwdBigFile key error "
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadMsgParams));
                    return;
                }
                String keyGlobalMsgId = bigFileKey.substring(0, globalMsgId.length());
                Log.i(TAG, "mergeFwdBigFile globalMsgId local" + globalMsgId + " bigFiles "
                        + keyGlobalMsgId);
                if (globalMsgId.equals(keyGlobalMsgId)) {
                    String bigFileDir = forwardBigFileDownloadPathMap.get(bigFileKey);
                    // The path segment above the stored slices directory must parse as an int.
                    // That number is taken as the forwarded-item number and shifted back into a
                    // content index below.
                    String itemDir = getFileDirFromPath(bigFileDir);
                    int index = itemDir.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH);
                    // substring(index) keeps the leading slash, and the following step strips it.
                    // For example, "/r/g1/3" gives "/3", then "3".
                    String fileName = !TextUtils.isEmpty(itemDir) && index >= 0
                            ? itemDir.substring(index) : itemDir;
                    if (!TextUtils.isEmpty(fileName)
                            && fileName.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH) >= 0) {
                        fileName = fileName.substring(
                                fileName.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH) + 1);
                    }
                    int bigFileIndex;
                    try {
                        bigFileIndex = Integer.parseInt(fileName);
                    } catch (NumberFormatException exception) {
                        Log.e(TAG, "mergeFwdBigFile NumberFormatException");
                        return;
                    }
                    List<MessageFileContent> contentList = getFwdFileContentList(
                            bigFileIndex << CONTENT_INDEX,
                            downloadMsgParams.getForwardMessageInfoList());
                    if (contentList == null) {
                        Log.e(TAG, "mergeFwdBigFile contentList is null");
                        return;
                    }
                    // Passing true makes merge skip the first entry of contentList. That entry
                    // stands for the whole file and receives the merged path.
                    String bigFilePath = getHugeFileByChilrenPath(bigFileDir, contentList,
                            currentFileName, true);
                    if (bigFilePath.equals(MtsDownloadFileDataTask.ERROR_PATH)) {
                        Log.e(TAG, "mergeFwdBigFile is ERROR_PATH");
                        return;
                    }
                    // Removing entries while iterating is allowed here because ConcurrentHashMap
                    // iterators are weakly consistent and do not throw
                    // ConcurrentModificationException.
                    forwardBigFileDownloadPathMap.remove(bigFileKey);
                } else {
                    Log.i(TAG, "mergeFwdBigFile not this file ");
                }
            }
            Log.i(TAG, "mergeFwdBigFile ok gMsgId " + downloadMsgParams.getGlobalMsgId());
        }

        /**
         * Matches only the entry keyed msgId_userId, the key updateFwdBigOrMultiFilePathMap builds
         * for user downloads. It merges that directory and marks the first content of the item as
         * holding the merged file with transfer status 0. An error returns early and leaves the
         * entry in the map.
         */
        private void mergeFwdBigFileByUser(MtsMessageParams downloadMsgParams,
                String currentFileName) {
            Log.i(TAG, "mergeFwdBigFileByUser");
            for (Map.Entry<String, String> entry : forwardBigFileDownloadPathMap.entrySet()) {
                String key = entry.getKey();
                String bigFileKey = downloadMsgParams.getMsgId() + MtsDownloadFileDataTask.
                        STRING_UNDERLINE + downloadMsgParams.getFwdOrMultiDownloadByUserId();
                Log.i(TAG, "mergeFwdBigFileByUser bigFileKey " + bigFileKey + " key " + key);
                if (bigFileKey.equals(key)) {
                    String bigFilePath = forwardBigFileDownloadPathMap.get(key);
                    Log.i(TAG, "mergeFwdBigFileByUser Key: " + key + " Value: "
                            + MoreStrings.toSafeString(bigFilePath));
                    int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(
                            downloadMsgParams.getForwardMessageInfoList(), 1023,
                            downloadMsgParams.getFwdOrMultiDownloadByUserId());
                    List<MessageFileContent> contentList = getFwdFileContentList(contentIndex,
                            downloadMsgParams.getForwardMessageInfoList());
                    if (contentList == null) {
                        Log.e(TAG, "mergeFwdBigFileByUser contentList is null");
                        return;
                    }
                    String hugeFilePath = getHugeFileByChilrenPath(bigFilePath, contentList,
                            currentFileName, true);
                    if (hugeFilePath.equals(MtsDownloadFileDataTask.ERROR_PATH)) {
                        Log.e(TAG, "mergeFwdBigFileByUser is ERROR_PATH");
                        return;
                    }
                    contentList.get(FIRST_FILE_CONTENT_INDEX).setFilePath(hugeFilePath);
                    contentList.get(FIRST_FILE_CONTENT_INDEX)
                            .setFileTransferStatus(0);
                    Log.i(TAG, "mergeFwdBigFileByUser bigFilePath "
                            + MoreStrings.toSafeString(hugeFilePath) + " currentFileName "
                            + MoreStrings.toSafeString(currentFileName));
                    forwardBigFileDownloadPathMap.remove(key);
                } else {
                    Log.i(TAG, "mergeFwdBigFileByUser not this path");
                }
            }
            Log.i(TAG, "mergeFwdBigFileByUser ok gMsgId " + downloadMsgParams.getGlobalMsgId());
        }

        /**
         * A thumbnail sets only the thumb path. An original sets the file path and resets transfer
         * status to 0. checkDownloadResult has already confirmed the map entry exists.
         */
        private void updateFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap,
                RichMedia richMedia, String path) {
            String mediaMapKey = richMedia.getMediaId()
                    + MtsDownloadFileDataTask.STRING_UNDERLINE + richMedia.getContentIndex();
            MessageFileContent currentFileContent = mediaMap.get(mediaMapKey);
            Log.i(TAG, "updateFileContentPath mtsMediaMap.get richMedia mediaMapKey "
                    + mediaMapKey);
            if (richMedia.isThumb()) {
                currentFileContent.setThumbPath(path);
            } else {
                currentFileContent.setFilePath(path);
                currentFileContent.setFileTransferStatus(0);
            }
            Log.i(TAG, "updateFileContentPath ok currentFileContent " + currentFileContent);
        }

        /**
         * Example for an automatic download: globalMsgId "g1" and contentIndex 3075 give 3075 >>
         * 10 = 3 and the key "g1_3". The stored value is the directory of the downloaded file.
         * Later pieces of the same item put the same key and directory again, so the entry is
         * simply overwritten.
         */
        private void updateFwdBigOrMultiFilePathMap(RichMedia downloadedRichMedia,
                MtsMessageParams msgParams, String currentFilePath) {
            Log.i(TAG, "updateForwardBigFileDownloadPathMap");
            boolean isFwdOrMultiDownload = msgParams.getFwdOrMultiDownloadByUserId() != null;
            String bigFileKey = isFwdOrMultiDownload
                    ? (msgParams.getMsgId() + MtsDownloadFileDataTask.STRING_UNDERLINE
                            + msgParams.getFwdOrMultiDownloadByUserId()) :
                    (msgParams.getGlobalMsgId() + MtsDownloadFileDataTask.STRING_UNDERLINE
                            + (downloadedRichMedia.getContentIndex()
                                    >> CONTENT_INDEX));
            Log.i(TAG, "updateForwardBigFileDownloadPathMap " + bigFileKey);
            String bigFileDir = getFileDirFromPath(currentFilePath);
            if (!TextUtils.isEmpty(bigFileKey) && !TextUtils.isEmpty(bigFileDir)) {
                forwardBigFileDownloadPathMap.put(bigFileKey, bigFileDir);
            }
        }

        /**
         * For a split forwarded item, the thumbnail goes on the first content of the item's list,
         * which represents the whole file, and not on the piece's own entry. In retry-thumb mode
         * the current content's transfer status is set to -1 after a thumbnail arrives.
         */
        private void updateFwdFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap,
                RichMedia richMedia, String path, ForwardMessageInfo forwardMessageInfo,
                boolean isDownloadThumb) {
            List<MessageFileContent> contentList = forwardMessageInfo.getFileContentList();
            MessageFileContent fileContentCurrent = mediaMap.get(
                    downloadedRichMedia.getMediaId() + MtsDownloadFileDataTask.STRING_UNDERLINE
                            + downloadedRichMedia.getContentIndex());
            boolean isThumb = richMedia.isThumb();
            Log.i(TAG, "updateFwdFileContentPath isThumb " + isThumb + " isDownloadThumb "
                    + isDownloadThumb);
            if (isThumb) {
                if (forwardMessageInfo.isSplitMedia()) {
                    Log.i(TAG, "updateFwdFileContentPath isBigVideo");
                    MessageFileContent contentMessage = contentList
                            .get(FIRST_FILE_CONTENT_INDEX);
                    // The first content must be an MtsMessageFileContent to carry a thumb path;
                    // otherwise nothing is updated.
                    if (!(contentMessage instanceof MtsMessageFileContent)) {
                        Log.e(TAG, "updateFwdFileContentPath wrong msg type");
                        return;
                    }
                    ((MtsMessageFileContent) contentMessage).setThumbPath(path);
                } else {
                    fileContentCurrent.setThumbPath(path);
                }
                if (isDownloadThumb) {
                    fileContentCurrent.setFileTransferStatus(-1);
                }
            } else {
                fileContentCurrent.setFilePath(path);
                fileContentCurrent.setFileTransferStatus(0);
            }
            Log.i(TAG, "updateFwdFileContentPath ok currentFileContent " + fileContentCurrent);
        }

        /**
         * User downloads merge by msgId_userId key; automatic ones merge every item of the message
         * by globalMsgId prefix.
         */
        private void updateFwdHugeFiles(String currentFileName, boolean isFwdDownloadByUser) {
            Log.i(TAG, "updateFwdHugeFiles isFwdDownload " + isFwdDownloadByUser);
            if (isFwdDownloadByUser) {
                mergeFwdBigFileByUser(mDownloadMsgParams, currentFileName);
            } else {
                mergeFwdBigFile(mDownloadMsgParams, currentFileName);
            }
        }

        /**
         * Marks the message as having a failure, so a later successful last callback still reports
         * failure. After a timeout it returns before consuming a count because the timer has
         * already reported. For user downloads it sets the interrupted flag, so isDownloadAll
         * stops the remaining tasks. It then deletes the partial file, sets the content status to
         * 64 and lets the last callback report failure with this error code.
         */
        @Override
        public void onProcessFailure(int errorCode) {
            Log.i(TAG, "Perf_MTS download S7 httpResponseFailure statusCode " + errorCode
                    + " msg: " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
            mDownloadMsgParams.setHasOneMoreFail(true);
            if (HwMtsUtils.needToStartOrCancelTimer(mDownloadMsgParams)
                    && mDownloadMsgParams.isMsgTimeout()) {
                Log.e(TAG, "onProcessFailure timeout ignore globalMsg "
                        + mDownloadMsgParams.getGlobalMsgId());
                return;
            }
            if (mDownloadMsgParams.getIsDownloadByUser()) {
                mDownloadMsgParams.setInterrupted(true);
            }
            int contentIndex = downloadedRichMedia.getContentIndex();
            // The split check decides how FileUtils cleans up, since split pieces sit in their own
            // per-message directories.
            FileUtils.deleteErrorFiles(file,
                    HwMtsUtils.isSplitMedia(mMsgParams, contentIndex), mContext);
            if (mediaMap != null) {
                String mediaMapKey = downloadedRichMedia.getMediaId() + "_" + contentIndex;
                mediaMap.get(mediaMapKey).setFileTransferStatus(64);
            } else {
                Log.e(TAG, "onProcessFailure mediaMap is null");
            }
            String fileKey = HwMtsUtils.getFileKeyByMsgParams(mDownloadMsgParams);
            Log.i(TAG, "onProcessFailure globalMsg " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(
                    mDownloadMsgParams));
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                handleFailureDownloadAll(mDownloadMsgParams, fileKey, errorCode);
            }
        }

        /**
         * Stores the bytes received for this file, recomputes the overall percentage over the
         * content list for this index, and posts a report only when the percentage rises. Repeated
         * callbacks at the same percentage post nothing. A missing content falls back to a new
         * MessageFileContent, so its default display index is reported.
         */
        @Override
        public void onProcessProgress(long total, long progressVal, int contentIndex) {
            mMtsMessageFileContent.setFileDownloadSize(progressVal);
            int lastProgress = mDownloadMsgParams.getLastTotalDownloadPercent();
            List<MessageFileContent> fileContentList =
                    HwMtsUtils.getFileContentListByContentIndex(mDownloadMsgParams, contentIndex);
            int percent = mDownloadMsgParams.getDownloadPercentage(fileContentList);
            if (lastProgress < percent) {
                mDownloadMsgParams.setLastTotalDownloadPercent(percent);
                String userId = mDownloadMsgParams.getFwdOrMultiDownloadByUserId();
                MessageFileContent fileContent = HwMtsUtils.getFileContentByContentIndex(
                        mDownloadMsgParams, contentIndex);
                if (fileContent == null) {
                    fileContent = new MessageFileContent();
                }
                int fileSubIndex = fileContent.getFileDisplayIndex();
                // Values are copied into locals before posting because the lambda runs later on
                // the handler and needs effectively final captures.
                long msgId = mDownloadMsgParams.getMsgId();
                MtsMsgReceiveHandler.getInstance().post(() -> {
                    MtsMsgReceiveHandler.getInstance().reportDownloadProgress(msgId, userId,
                            percent, fileSubIndex);
                });
            }
        }

        /**
         * Timed-out messages are ignored. Otherwise the inputs are validated and the forward or
         * normal handler runs. A validation or lookup exception counts as a failure, but it is
         * reported only if this callback was the last one outstanding.
         */
        @Override
        public void onProcessSuccess(int status) {
            Log.i(TAG, "Perf_MTS download S7 httpResponseSuccess: "
                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
            String fileKey = HwMtsUtils.getFileKeyByMsgParams(mDownloadMsgParams);
            try {
                if (HwMtsUtils.needToStartOrCancelTimer(mDownloadMsgParams)
                        && mDownloadMsgParams.isMsgTimeout()) {
                    Log.e(TAG, "onProcessSuccess has been timeout, just ignore "
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    return;
                }
                checkDownloadResult();
                if (HwMtsUtils.isForwardContent(mDownloadMsgParams.getMsgContentType())) {
                    handleFwdResult(file.getPath(), fileKey, status);
                } else {
                    handleNormalResult(file.getPath(), fileKey);
                }
                // Runs only after the handler returned normally, so files on the exception path
                // keep their previous label.
                FileUtils.setSecurityLabel(mContext, file, "S3", 1);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                Log.e(TAG, "onProcessSuccess IllegalArgumentException or IllegalStateException "
                        + exception.getMessage()
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                    handleFailureDownloadAll(mMsgParams, fileKey, status);
                }
            }
        }
    }

    /**
     * Creates the list lazily and adds under the list's monitor, because isDownloadAll iterates
     * the same list under that monitor from other threads.
     */
    private void addDownloadTaskToFileEntity(MtsMessageParams msgParams,
            HttpDownloaderTask httpDownloaderTask) {
        Log.i(TAG, "addDownloadTaskToFileEntity");
        if (msgParams.getDownloaderTaskList() == null) {
            msgParams.setDownloaderTaskList(new ArrayList<>());
        }
        List<HttpDownloaderTask> taskList = msgParams.getDownloaderTaskList();
        synchronized (taskList) {
            taskList.add(httpDownloaderTask);
        }
    }

    /**
     * Creates "<dir>/slicesFile" and asks FileUtils.findTheRightIndexFile for a target named after
     * currentName, then creates that file. It returns null if the directory or the file cannot be
     * created, and passes through a null from findTheRightIndexFile.
     */
    private synchronized File buildBigFileSlicesPath(String fileDirFromMsgId, String currentName) {
        File dirFile = null;
        String slicesFileDirPath = fileDirFromMsgId + "/slicesFile";
        boolean isSlicesFileDirSuccess = CommonUtils.safeCreateFileDir(slicesFileDirPath);
        if (!isSlicesFileDirSuccess) {
            Log.e(TAG, "createBigFile isSlicesFileDirSuccess fail");
            return null;
        } else {
            dirFile = new File(slicesFileDirPath);
        }
        File targetBigFile = FileUtils.findTheRightIndexFile(currentName, dirFile);
        if (targetBigFile != null) {
            if (!FileUtils.safetyCreateNewFile(targetBigFile)) {
                Log.e(TAG, "downloadFile create new file failed.");
                return null;
            }
        }
        return targetBigFile;
    }

    /**
     * Same as buildBigFileSlicesPath but under "<dir>/thumbFile", used when the split-media entry
     * is a thumbnail.
     */
    private synchronized File buildBigFileThumbPath(String fileDirFromMsgId, String currentName) {
        File dirFile = null;
        File targetBigFile = null;
        String thumbFileDirPath = fileDirFromMsgId + "/thumbFile";
        boolean isSlicesFileDirSuccess = CommonUtils.safeCreateFileDir(thumbFileDirPath);
        if (!isSlicesFileDirSuccess) {
            Log.e(TAG, "createBigFile isSlicesFileDirSucc fail");
            return null;
        } else {
            String thumbPath = thumbFileDirPath;
            Log.i(TAG, "thumbFileDirPath== " + MoreStrings.toSafeString(thumbPath));
            dirFile = new File(thumbFileDirPath);
        }
        targetBigFile = FileUtils.findTheRightIndexFile(currentName, dirFile);
        if (targetBigFile != null) {
            if (!FileUtils.safetyCreateNewFile(targetBigFile)) {
                Log.e(TAG, "createBigFile isTargetBigFileSucc fail");
                return null;
            }
        }
        return targetBigFile;
    }

    /**
     * Also returns false for null, since instanceof is false for null. The caller then stops
     * building the whole media list.
     */
    private boolean checkMtsFileContent(MessageFileContent messageFileContent) {
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            Log.e(TAG, "prepareDownload wrong msg type");
            return false;
        }
        return true;
    }

    /**
     * Schedules a one-shot TimerTask on a new java.util.Timer. When it fires on the timer's
     * thread, it sets the message's timeout flag so late callbacks ignore their results, and then
     * reports the whole message as failed.
     */
    private void checkNeedToStartTimer(MtsMessageParams msgParams) {
        Log.i(TAG, "checkNeedToStartTimer getMsgSeq " + msgParams.getMsgSeq()
                + " globalMsg " + msgParams.getGlobalMsgId());
        if (!HwMtsUtils.needToStartOrCancelTimer(msgParams)) {
            return;
        }
        mMsgReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "startMsgReceiveTimer timeout happends msgSequence is "
                        + msgParams.getMsgSeq());
                msgParams.setMsgTimeout(true);
                handleTimeOutMsg();
            }
        };
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, timeout);
    }

    /**
     * Guarded by the same HwMtsUtils condition as the start, so messages that never had a timer
     * skip the cancel calls.
     */
    private void checkNeedToStopMsgTimer(MtsMessageParams msgParams) {
        Log.i(TAG, "checkNeedToStopMsgTimer getMsgSeq " + msgParams.getMsgSeq()
                + " globalMsg " + msgParams.getGlobalMsgId());
        if (!HwMtsUtils.needToStartOrCancelTimer(msgParams)) {
            return;
        }
        stopMsgTimer();
        stopReceiveTimer();
    }

    /**
     * Builds root/globalMsgId, then for forwarded messages adds the item number contentIndex >>
     * 10, then thumbFile or slicesFile, then the name. For example, forwarded contentIndex 2050
     * gives root/g1/2/slicesFile/name. Any directory that cannot be created returns null, which
     * handleDownloadApplyTask counts as a failure.
     */
    private synchronized File createBigFile(String currentName, String globalMsgId,
            boolean isForwardMessage, RichMedia richMedia) {
        String fileDir = FileUtils.getRootDirWithUserId(mContext);
        if (TextUtils.isEmpty(fileDir)) {
            Log.e(TAG, "createBigFile dir fail");
            return null;
        }
        String fileDirFromMsgId = fileDir + STRING_SLASH + globalMsgId;
        boolean isBigDirSuccess = CommonUtils.safeCreateFileDir(fileDirFromMsgId);
        if (!isBigDirSuccess) {
            Log.e(TAG, "createBigFile bigDirFile fail");
            return null;
        }
        if (isForwardMessage) {
            int forwardDirName = richMedia.getContentIndex() >> CONTENT_INDEX;
            fileDirFromMsgId += STRING_SLASH + forwardDirName;
            boolean isDirSuccess = CommonUtils.safeCreateFileDir(fileDirFromMsgId);
            if (!isDirSuccess) {
                Log.e(TAG, "createBigFile dirFile fail");
                return null;
            }
        }
        Log.i(TAG, "createBigFile fileDirPath is " + MoreStrings.toSafeString(fileDirFromMsgId));
        File bigFile = null;
        if (richMedia.isThumb()) {
            bigFile = buildBigFileThumbPath(fileDirFromMsgId, currentName);
        } else {
            bigFile = buildBigFileSlicesPath(fileDirFromMsgId, currentName);
        }
        return bigFile;
    }

    /**
     * With no file name, the current time in milliseconds becomes the name. Thumbnails and P2P
     * content are saved as "thumb_" plus the given thumbName, or the base name with ".jpg". For
     * example, "clip.mp4" gives "thumb_clip.jpg". Split media goes to the per-message directory
     * tree; everything else goes to the shared download directory.
     */
    private File createSingleFileDirectory(
            MtsMessageParams msgParams, RichMedia richMedia, String filePath, String thumbName) {
        long time = System.currentTimeMillis();
        String currentFileName = TextUtils.isEmpty(filePath) ? String.valueOf(time) : filePath;
        if (richMedia.isThumb() || msgParams.isP2PContet()) {
            String thumbFileName = getThumbName(currentFileName);
            if (!TextUtils.isEmpty(thumbName)) {
                thumbFileName = thumbName;
            }
            currentFileName = "thumb_" + thumbFileName;
        }
        Log.i(TAG, "createSingleFileDirectory downloading fileName "
                + MoreStrings.toSafeString(currentFileName));
        String globalMsgId = msgParams.getGlobalMsgId();
        boolean isForwardMessage = msgParams.getForwardMessageInfoList() != null;
        File file = HwMtsUtils.isSplitMedia(msgParams, richMedia.getContentIndex())
                ? createBigFile(currentFileName, globalMsgId, isForwardMessage, richMedia)
                : createSmallFile(currentFileName, msgParams.isP2PContet());
        return file;
    }

    /**
     * P2P content goes into a "PP" subdirectory of the download root. Unlike the split-media
     * builders, an existing target file is reused and not created again.
     */
    private synchronized File createSmallFile(String filePath, boolean isP2PContent) {
        File smallFileDir = null;
        File targetSmallFile = null;
        String downloadPath = FileUtils.createDownloadRootDirWithSubDir(
                mContext, isP2PContent ? "PP" : "");
        if (TextUtils.isEmpty(downloadPath)) {
            Log.e(TAG, "createSmallFile dir fail");
            return null;
        }
        boolean smallFileSucc = CommonUtils.safeCreateFileDir(downloadPath);
        if (!smallFileSucc) {
            Log.e(TAG, "createSmallFile fail");
            return null;
        } else {
            smallFileDir = new File(downloadPath);
        }
        targetSmallFile = FileUtils.findTheRightIndexFile(filePath, smallFileDir);
        if (targetSmallFile != null && !targetSmallFile.exists()) {
            if (!FileUtils.safetyCreateNewFile(targetSmallFile)) {
                Log.e(TAG, "createSmallFile isCreatNewFileSucc fail");
                return null;
            }
        }
        return targetSmallFile;
    }

    /**
     * An empty list means nothing needs downloading, so the message is inserted at once with a
     * no-download status and its timer is stopped. Otherwise each entry is started in turn. An
     * entry that cannot start consumes its count like a failed download, so the last outcome,
     * whether a setup failure or a callback, reports the result.
     */
    private void downloadMediaFileApply(List<RichMedia> richMediaList, MtsMessageParams msgParams,
            HashMap<String, MtsMessageFileContent> mediaMap) {
        Log.i(TAG, "downloadMediaFileApply "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        int fileNums = richMediaList.size();
        if (fileNums == 0) {
            msgParams.setFileDownloadStatus(
                    FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
            MtsMsgReceiveHandler.getInstance().post(() -> {
                MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(msgParams);
            });
            checkNeedToStopMsgTimer(msgParams);
            Log.i(TAG, "downloadMediaFileApply is cellular files Insert to Db directly");
            return;
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(msgParams);
        // The counter is set before any task is submitted. A callback that ran before the put
        // would find no counter, and isDownloadAll would answer false for it.
        fileDownloadMap.put(fileKey, new AtomicInteger(fileNums));
        Log.i(TAG, "downloadMediaFileApply ok download " + fileNums
                + " fileKey " + fileKey);
        for (RichMedia richMedia : richMediaList) {
            if (richMedia == null) {
                continue;
            }
            boolean result = handleDownloadApplyTask(richMedia, msgParams, mediaMap);
            if (!result) {
                msgParams.setHasOneMoreFail(true);
                if (isDownloadAll(fileKey, msgParams)) {
                    MediaLogManager.reportMediaLog(msgParams);
                    handleFailureDownloadAll(msgParams, fileKey, -200);
                }
            }
        }
    }

    /**
     * For example, "/a/b/c.mp4" gives "c.mp4". Null, empty or slash-free input is returned
     * unchanged.
     */
    private String getFileNameByPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)
                && filePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH) >= 0) {
            return filePath.substring(
                    filePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH) + 1);
        }
        return filePath;
    }

    /**
     * Removes the text from the last dot onward: "clip.mp4" gives "clip" and "a.b.c" gives "a.b".
     * No dot or a leading dot (".jpg") gives "", which makes getThumbName use a timestamp.
     * fileName must not be null.
     */
    private String getFileWithoutExtension(String fileName) {
        String fileWithOutExtension = "";
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
            fileWithOutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileWithOutExtension;
    }

    /**
     * When outerIndex equals 1023, the item is read directly from the top-level list at
     * innerIndex. Any other value selects the nested list of the item at outerIndex. An inner
     * index past the end returns null, and an outer index out of range is caught and also yields
     * null.
     */
    private ForwardMessageInfo getForwardMessageInfo(int contentIndex,
                                                     List<ForwardMessageInfo> forwardMessageInfoList) {
        Log.i(TAG, "getForwardMessageInfo");
        ForwardMessageInfo forwardMessageInfo = null;
        int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
        Log.i(TAG, "getForwardMessageInfo contentIndex is: " + contentIndex
                + " getForwardMessageInfo outerIndex is: " + outerIndex
                + " getForwardMessageInfo innerIndex is: " + innerIndex
                + " getForwardMessageInfo ArraySize " + forwardMessageInfoList.size());
        try {
            if (outerIndex != 1023) {
                List<ForwardMessageInfo> subForwardMessageInfoList =
                        forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
                Log.i(TAG, "getForwardMessageInfo contentType is: "
                        + forwardMessageInfoList.get(outerIndex).getMsgContentType());
                if (subForwardMessageInfoList.size() <= innerIndex) {
                    Log.i(TAG, "subForwardMessageList out of bounds array");
                    return null;
                }
                forwardMessageInfo = subForwardMessageInfoList.get(innerIndex);
            } else {
                if (forwardMessageInfoList.size() <= innerIndex) {
                    Log.i(TAG, "forwardMessageInfoList out of bounds array");
                    return null;
                }
                forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
            }
        } catch (IndexOutOfBoundsException exception) {
            Log.e(TAG, "getForwardMessageInfo IndexOutOfBoundsException");
        }
        return forwardMessageInfo;
    }

    /**
     * Writes the merged file to "<parent of srcFilePath>/bigFilePath/<outputBigFileName>". For
     * example, src "/r/g1/3/slicesFile" gives "/r/g1/3/bigFilePath/name". Only after a successful
     * merge is the slices directory deleted recursively; on failure the slices stay, and
     * ERROR_PATH is returned.
     */
    private String getHugeFileByChilrenPath(
            String srcFilePath, List<MessageFileContent> mediaDataList, String outputBigFileName,
            boolean isForward) {
        Log.i(TAG, "getHugeFileByChilrenPath srcFilePath "
                + MoreStrings.toSafeString(srcFilePath));
        String fileDir = "";
        if (!TextUtils.isEmpty(srcFilePath)
                && srcFilePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH.charAt(0)) > 0) {
            fileDir = srcFilePath.substring(
                    0, srcFilePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH.charAt(0)));
        }
        String bigFileDir = fileDir + "/bigFilePath/";
        String bigFilePath = fileDir + "/bigFilePath/" + outputBigFileName;
        Log.i(TAG, "getHugeFileByChilrenPath " + MoreStrings.toSafeString(bigFilePath));
        if (!CommonUtils.safeCreateFileDir(bigFileDir)) {
            Log.e(TAG, "getHugeFileByChilrenPath newFileDir fail");
            return MtsDownloadFileDataTask.ERROR_PATH;
        }
        String path = merge(srcFilePath, bigFilePath, mediaDataList, isForward);
        if (path == null || path.equals(MtsDownloadFileDataTask.ERROR_PATH)) {
            Log.e(TAG, "getHugeFileByChilrenPath merge fail path is null");
            return MtsDownloadFileDataTask.ERROR_PATH;
        }
        File srcFile = new File(srcFilePath);
        if (srcFile.exists()) {
            FileUtils.deleteRecursive(mContext, srcFile);
        }
        Log.i(TAG, "getHugeFileByChilrenPath merge successfully,"
                + " remove the srcFilePath " + MoreStrings.toSafeString(srcFilePath));
        return path;
    }

    /**
     * Registers fileContent under "mediaId_contentIndex" and builds the RichMedia with URL, media
     * id, index and the content's AES key. The real sent hash is set only for originals of non-P2P
     * messages, and HttpDownloaderTask receives it through setRealSentHash.
     */
    private RichMedia getRichMediaAndUpateMap(
            OutputFileInfoEntity outputFileInfoEntity, MtsMessageFileContent fileContent,
            HashMap<String, MtsMessageFileContent> mediaMap, boolean isThumb) {
        int contentIndex = outputFileInfoEntity.getContentIndex();
        Log.i(TAG, "prepareDownload output MediaId " + outputFileInfoEntity.getMediaId()
                + " contentIndex  isThumb " + isThumb);
        mediaMap.put(
                outputFileInfoEntity.getMediaId()
                        + MtsDownloadFileDataTask.STRING_UNDERLINE
                        + outputFileInfoEntity.getContentIndex(), fileContent);
        RichMedia richMedia = new RichMedia(
                outputFileInfoEntity.getUrl(), outputFileInfoEntity.getMediaId(), isThumb);
        richMedia.setContentIndex(contentIndex);
        richMedia.setAesKey(fileContent.getFileAesKey());
        if (!isThumb && !mMsgParams.isP2PContet()) {
            richMedia.setRealSentHash(fileContent.getRealSentHash());
        }
        return richMedia;
    }

    /**
     * Falls back to "<current millis>.jpg" when the name has no usable base.
     */
    private String getThumbName(String fileName) {
        String fileWithoutExtension = getFileWithoutExtension(fileName);
        return TextUtils.isEmpty(fileWithoutExtension)
                ? System.currentTimeMillis() + ".jpg" : fileWithoutExtension + ".jpg";
    }

    /**
     * Returns false when the map is null, the task is interrupted, no target file can be prepared,
     * or getCanonicalPath throws. It returns true once the task has been handed to MtsThreadPool.
     * The task is registered before the second interrupt check, so a task added after
     * isDownloadAll interrupted the others still receives the flag.
     */
    private boolean handleDownloadApplyTask(RichMedia richMedia, MtsMessageParams msgParams,
            HashMap<String, MtsMessageFileContent> mediaMap) {
        Log.i(TAG, "handleDownloadApplyTask");
        if (mediaMap == null) {
            Log.e(TAG, "handleDownloadApplyTask mediamap null return");
            return false;
        }
        int contentIndex = richMedia.getContentIndex();
        String mediaMapKey = richMedia.getMediaId()
                + MtsDownloadFileDataTask.STRING_UNDERLINE
                + richMedia.getContentIndex();
        MtsMessageFileContent fileContent = mediaMap.get(mediaMapKey);
        if (shouldBeInterrupt()) {
            Log.w(TAG, "handleDownloadApplyTask be blocked");
            return false;
        }
        File file = prepareToConnectHttp(richMedia, msgParams);
        if (file == null) {
            Log.e(TAG, "handleDownloadApplyTask prepare file fail.");
            return false;
        }
        Log.i(TAG, "readyDownloadActualFile "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        // For P2P content the downloaded file itself is recorded as the thumbnail path before the
        // download starts.
        if (msgParams.isP2PContet()) {
            fileContent.setThumbPath(FileUtils.getFilePath(file));
        }
        setMediaLogInfo(fileContent, richMedia, msgParams);
        try {
            HttpDownloaderTask downloaderTask = new HttpDownloaderTask(
                    richMedia.getResUrl(), richMedia.getAesKey(), contentIndex,
                    file.getCanonicalPath(), mContext, msgParams.getThreadPriority(),
                    new DownloadProcessCallback(
                            fileContent,
                            file, msgParams, mediaMap, richMedia));
            downloaderTask.setMediaLogData(fileContent);
            downloaderTask.setThumb(richMedia.isThumb());
            downloaderTask.setRealSentHash(richMedia.getRealSentHash());
            addDownloadTaskToFileEntity(msgParams, downloaderTask);
            if (shouldBeInterrupt()) {
                downloaderTask.setInterrupted(true);
            }
            MtsThreadPool.getsInstance().executeNewTask(downloaderTask);
            return true;
        } catch (IOException exception) {
            Log.e(TAG, "IOException occured when start to download file.");
            return false;
        }
    }

    /**
     * Stops the timer and removes the counter at once. The database write is posted to the handler
     * and always uses this task's mMsgParams; the msgParams argument serves only the timer check
     * and logging. User downloads update the record with the given status, and automatic ones
     * insert it with a failure status. Either way the params are then removed from the handler's
     * map.
     */
    private void handleFailureDownloadAll(MtsMessageParams msgParams, String fileKey,
            int status) {
        Log.i(TAG, "handleFailureDownloadAll "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        checkNeedToStopMsgTimer(msgParams);
        if (!TextUtils.isEmpty(fileKey)) {
            fileDownloadMap.remove(fileKey);
        } else {
            Log.e(TAG, "handleFailureDownloadAll fileKey is null"
                    + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        }
        boolean isDownloadByUser = mMsgParams.getIsDownloadByUser();
        boolean isForwardMsg = HwMtsUtils.isForwardContent(mMsgParams.getMsgContentType());
        Log.i(TAG, "handleFailureDownloadAll byUser " + isDownloadByUser
                + " Forward " + isForwardMsg + " p2p " + mMsgParams.isP2PContet());
        MtsMsgReceiveHandler.getInstance().post(() -> {
            if (isDownloadByUser) {
                mMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL);
                if (isForwardMsg) {
                    MtsMsgReceiveHandler.getInstance().updateFwdToDb(mMsgParams, status);
                } else {
                    MtsMsgReceiveHandler.getInstance().updateNormalToDb(
                            mMsgParams, 64, status);
                }
            } else {
                mMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_FAIL);
                if (isForwardMsg) {
                    MtsMsgReceiveHandler.getInstance().insertFwdToDb(mMsgParams);
                } else {
                    MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(mMsgParams);
                }
            }
            MtsMsgReceiveHandler.getInstance().removeMsgParamsInMap(mMsgParams);
        });
    }

    /**
     * Runs on the Timer thread. It marks every content with status 16, deletes partial files and
     * reports the failure with status 0. The counter is removed there too, so callbacks that
     * finish later find no counter and never report again.
     */
    private void handleTimeOutMsg() {
        handleTimeoutFile();
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(mMsgParams);
        Log.i(TAG, "handleTimeOutMsg globalMsg "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mMsgParams));
        handleFailureDownloadAll(mMsgParams, fileKey, 0);
    }

    private void handleTimeoutFile() {
        if (HwMtsUtils.isForwardContent(mMsgParams.getMsgContentType())) {
            List<ForwardMessageInfo> forwardMessageInfoList =
                    mMsgParams.getForwardMessageInfoList();
            if (forwardMessageInfoList != null) {
                HwMtsUtils.updateAllFileFwdContentStatus(
                        forwardMessageInfoList, 16);
                HwMtsUtils.deleteAllFwdFailureFiles(forwardMessageInfoList, mContext);
            }
        } else {
            HwMtsUtils.updateAllFileNormalContentStatus(
                    mMsgParams, 16);
            HwMtsUtils.deleteAllNormalFailureFiles(mMsgParams, mContext);
        }
    }


    /**
     * Each call consumes one count, and true is returned only on the call that brings the count
     * exactly to 0. For example, with 3 files the calls see 2, 1 and 0, and only the third returns
     * true. A missing counter yields -1, and any negative value returns false, so at most one
     * caller per counter sees completion.
     */
    private boolean isDownloadAll(String fileKey, MtsMessageParams msgParams) {
        int number = MtsDownloadFileDataTask.ERROR_RES_FILES.get();
        AtomicInteger fileNum = fileDownloadMap.get(fileKey);
        if (fileNum != null) {
            number = fileNum.decrementAndGet();
        }
        if (number < 0) {
            Log.e(TAG, "isDownloadAll error !!!! so return " + number);
            return false;
        }
        // when interrupted, stop the remaining download tasks
        if (shouldBeInterrupt()) {
            List<HttpDownloaderTask> taskList = msgParams.getDownloaderTaskList();
            if (taskList != null) {
                synchronized (taskList) {
                    for (HttpDownloaderTask task : taskList) {
                        if (task != null) {
                            task.setInterrupted(true);
                        }
                    }
                }
            }
            Log.e(TAG, "isDownloadAll has been isInterrupted");
        }
        return number == 0;
    }


    /**
     * Merges only when the number of files in srcFilePath equals the media list size, minus one
     * for forwarded items whose first entry is the whole file; otherwise ERROR_PATH is returned
     * and nothing is written. Each content's recorded path is mapped by its file sub index.
     * mergeSlices then appends indices 0 to n-1, where n is the file count, and the merged path is
     * stored on the first entry.
     */
    private String merge(String srcFilePath, String dstFilePath,
                         List<MessageFileContent> mediaDataList, boolean isForwardMessage) {
        Log.i(TAG, "merge begin to merge ");
        String bigFilePath = MtsDownloadFileDataTask.ERROR_PATH;
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            Log.e(TAG, "merge file is not exists ");
            return MtsDownloadFileDataTask.ERROR_PATH;
        }
        File[] fileList = srcFile.listFiles();
        if (fileList == null) {
            Log.e(TAG, "merge files is null");
            return MtsDownloadFileDataTask.ERROR_PATH;
        }
        int filesSize = fileList.length;
        int mediaListSize = mediaDataList.size();
        if (isForwardMessage) {
            mediaListSize -= 1;
        }
        Log.i(TAG, "merge filesSize is " + filesSize + "mediaDataList size is "
                + mediaListSize);
        if (srcFile.exists() && filesSize == mediaListSize) {
            HashMap<Integer, File> slicesFileMap = new HashMap<Integer, File>();
            int size = mediaDataList.size();
            // Example: a forwarded list of 4 entries (whole file plus 3 pieces) and 3 files on
            // disk pass the size check, and entries 1 to 3 fill the map by their sub indices.
            for (int i = 0; i < size; i++) {
                if (isForwardMessage && i == 0) {
                    continue;
                }
                MessageFileContent msgMediaData = mediaDataList.get(i);
                if (msgMediaData == null) {
                    continue;
                }
                String path = msgMediaData.getFilePath();
                if (TextUtils.isEmpty(path)) {
                    Log.e(TAG, "merge ERROR_PATH");
                    return MtsDownloadFileDataTask.ERROR_PATH;
                }
                File slicesFile = new File(path);
                int fileIndex = msgMediaData.getFileSubIndex();
                Log.i(TAG, "merge fileIndex " + fileIndex + " msgMediaData " + msgMediaData);
                slicesFileMap.put(fileIndex, slicesFile);
            }
            File[] files = srcFile.listFiles();
            if (files == null) {
                Log.e(TAG, "merge getWrite the dstFile is null.");
                return MtsDownloadFileDataTask.ERROR_PATH;
            }
            int slicesNum = files.length;
            bigFilePath = mergeSlices(dstFilePath, slicesNum, slicesFileMap);
            if (bigFilePath.equals(MtsDownloadFileDataTask.ERROR_PATH)) {
                Log.e(TAG, "merge getWrite the outputBigFile path is null.");
                return MtsDownloadFileDataTask.ERROR_PATH;
            }
            mediaDataList.get(FIRST_FILE_CONTENT_INDEX).setFilePath(bigFilePath);
        }
        return bigFilePath;
    }

    /**
     * Opens the destination in "rw" mode, which creates it if absent, and appends the pieces in
     * index order, skipping any missing index. A piece that fails to copy marks the result
     * ERROR_PATH, but the loop continues. An interrupt or an unopenable destination returns
     * ERROR_PATH at once, and a close failure also turns the result into ERROR_PATH.
     */
    private String mergeSlices(String dstFilePath, int slicesNum,
            HashMap<Integer, File> slicesFileMap) {
        String mergeSuccBigFilePath;
        RandomAccessFile dstFile = null;
        try {
            dstFile = new RandomAccessFile(new File(dstFilePath), "rw");
            mergeSuccBigFilePath = dstFilePath;
            for (int i = 0; i < slicesNum; i++) {
                if (shouldBeInterrupt()) {
                    Log.w(TAG, "merge slices be interrupt");
                    return MtsDownloadFileDataTask.ERROR_PATH;
                }
                Log.i(TAG, "merge mergeSlices index " + i);
                if (slicesFileMap != null) {
                    File sliceFile = slicesFileMap.get(i);
                    if (sliceFile == null) {
                        continue;
                    }
                    if (!readFile(dstFile, sliceFile)) {
                        mergeSuccBigFilePath = MtsDownloadFileDataTask.ERROR_PATH;
                    }
                }
            }
            Log.i(TAG, "merge mergeSlices after for dstFile "
                    + MoreStrings.toSafeString(dstFilePath));
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "merge mergeSlices splitFile file not found, dstFile:"
                    + MoreStrings.toSafeString(dstFilePath));
            return MtsDownloadFileDataTask.ERROR_PATH;
        } finally {
            if (dstFile != null) {
                try {
                    dstFile.close();
                } catch (IOException exception) {
                    Log.e(TAG, "merge mergeSlices merge method IOException when close.");
                    mergeSuccBigFilePath = MtsDownloadFileDataTask.ERROR_PATH;
                }
            }
        }
        return mergeSuccBigFilePath;
    }

    /**
     * Builds the download list and the shared key-to-content map, then starts the downloads. Both
     * collections are local, so each call has its own set.
     */
    private void prepareDownload(List<OutputFileInfoEntity> outputFileInfoEntities,
            final MtsMessageParams msgParams) {
        List<RichMedia> richMediaL = new ArrayList<>();
        HashMap<String, MtsMessageFileContent> mediaMap = new HashMap<>();
        updateRichMediaList(outputFileInfoEntities, richMediaL, mediaMap, msgParams);
        Log.i(TAG, "prepareDownload ok "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(msgParams));
        downloadMediaFileApply(richMediaL, msgParams, mediaMap);
    }

    /**
     * Returns null when the media, params or URL is missing, or when no content list exists for
     * the index. The name and thumb name of the content at that index decide the target file name.
     */
    private File prepareToConnectHttp(
            RichMedia richMedia, MtsMessageParams msgParams) {
        if (richMedia == null || msgParams == null
                || TextUtils.isEmpty(richMedia.getResUrl())) {
            return null;
        }
        Log.i(TAG, "prepareToConnectHttp globalMsg " + msgParams.getGlobalMsgId());
        List<MessageFileContent> contentList =
                HwMtsUtils.getFileContentListByContentIndex(msgParams,
                        richMedia.getContentIndex());
        Log.i(TAG, "prepareToConnectHttp richMedia " + richMedia);
        if (contentList == null || contentList.isEmpty()) {
            return null;
        }
        MessageFileContent fileContent = HwMtsUtils.getFileContentByContentIndex(msgParams,
                richMedia.getContentIndex());
        return createSingleFileDirectory(msgParams, richMedia, fileContent.getFileName(),
                fileContent.getThumbName());
    }

    /**
     * Copies the piece in 1024-byte chunks starting at dstFile's current file pointer, so the
     * order of calls decides the order in the merged file. It returns false if the piece cannot be
     * opened, read or written; a failure on close is only logged.
     */
    private static boolean readFile(RandomAccessFile dstFile, File sliceFile) {
        RandomAccessFile rafSrc = null;
        try {
            rafSrc = new RandomAccessFile(sliceFile, "r");
            byte[] buffer = new byte[1024];
            int length = rafSrc.read(buffer);
            while (length != -1) {
                dstFile.write(buffer, 0, length);
                length = rafSrc.read(buffer);
            }
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "readFile mergeSlices splitFile file not found");
            return false;
        } catch (IOException exception) {
            Log.e(TAG, "readFile mergeSlices splitFile IOException");
            return false;
        } finally {
            if (rafSrc != null) {
                try {
                    rafSrc.close();
                } catch (IOException exception) {
                    Log.e(TAG, "readFile mergeSlices merge method IOException when close.");
                }
            }
        }
        return true;
    }

    /**
     * Split-media pieces also record their index and the message's global id for the media log.
     */
    private void setMediaLogInfo(MtsMessageFileContent fileContent,
            RichMedia richMedia, MtsMessageParams msgParams) {
        MediaLogManager.setLogMediaInfo(fileContent, richMedia.isThumb(),
                richMedia.getResUrl(),
                HwMtsUtils.getMediaTypeOfCloud(msgParams.getMsgContentType()));
        if (msgParams.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(fileContent, richMedia.isThumb(),
                    richMedia.getContentIndex(), msgParams.getGlobalMsgId());
        }
    }

    /**
     * Checked in order: P2P content always downloads; retry-thumb mode never downloads originals;
     * user downloads always do; automatic split media does not; other automatic downloads depend
     * on whether HwMtsUtils allows auto-download for the content type.
     */
    private boolean shouldDownloadOri(int singleFileType, boolean isByUser, boolean isSplitMedia,
            boolean isDownloadThumb) {
        if (mMsgParams.isP2PContet()) {
            Log.i(TAG, "shouldDownload isP2PContent");
            return true;
        }
        if (isDownloadThumb) {
            Log.i(TAG, "prepareDownload isRetryDownloadThumb should not download");
            return false;
        } else {
            if (isByUser) {
                Log.e(TAG, "prepareDownload isBelongBigFile should that size");
                return true;
            } else if (isSplitMedia) {
                Log.i(TAG, "prepareDownload isBelongBigFile should not download");
                return false;
            } else {
                Log.i(TAG, "prepareDownload shouldAutoDownload add richMedia isByUser "
                        + isByUser);
                boolean result = HwMtsUtils.isAutoDownloadFileType(singleFileType);
                if (result) {
                    Log.i(TAG, "prepareDownload this type shouldDownload");
                    return true;
                }
                Log.i(TAG, "prepareDownload this type should not download");
                return false;
            }
        }
    }

    /**
     * Cancelling the Timer ends its thread; the field is cleared so a later stop only logs.
     */
    private void stopMsgTimer() {
        Log.i(TAG, "stopMsgTimer");
        if (mMsgTimer == null) {
            Log.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    /**
     * Cancels the pending task and clears the field, so calling it twice only logs.
     */
    private void stopReceiveTimer() {
        Log.i(TAG, "stopReceiveTimer");
        if (mMsgReceiveTimerTask == null) {
            Log.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    /**
     * Uses the file of the callback that happened to finish last. Its parent directory is the
     * slices directory. If that file is an original, all slices of the message are merged into one
     * file set on the message's main content. If it is a thumbnail of an automatic download, only
     * the thumb path is set. A thumbnail from a user download changes nothing.
     */
    private void updateAndMergeHugeFiles(MtsMessageParams msgParams, RichMedia richMedia,
            String filePath) {
        Log.i(TAG, "updateAndMergeHugeFiles");
        boolean isByUser = msgParams.getIsDownloadByUser();
        String currentFileName = getFileNameByPath(filePath);
        boolean isThumb = richMedia.isThumb();
        Log.i(TAG, "updateAndMergeHugeFiles isThumb " + isThumb);
        if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(
                MtsDownloadFileDataTask.STRING_SLASH.charAt(0)) > 0) {
            String fileDir = filePath.substring(
                    0, filePath.lastIndexOf(MtsDownloadFileDataTask.STRING_SLASH.charAt(0)));
            if (!isThumb) {
                List<MessageFileContent> mediaDataList = msgParams.getFileContentList();
                String bigFilePath = getHugeFileByChilrenPath(
                    fileDir, mediaDataList, currentFileName, false);
                if (bigFilePath.equals(MtsDownloadFileDataTask.ERROR_PATH)) {
                    Log.e(TAG, "updateAndMergeHugeFiles bigFilePath ERROR_PATH");
                    return;
                } else {
                    updateHugeFileInfo(msgParams, bigFilePath, false);
                }
            } else if (!isByUser && richMedia.isThumb()) {
                Log.i(TAG, "updateAndMergeHugeFiles only update thumb and children url");
                updateHugeFileInfo(msgParams, filePath, true);
            } else {
                Log.i(TAG, "updateAndMergeHugeFiles no need to updateHugeFilesInfo");
            }
            Log.i(TAG, "updateAndMergeHugeFiles ok gMsgId " + msgParams.getGlobalMsgId());
        } else {
            Log.e(TAG, "updateAndMergeHugeFiles fileDir is null");
        }
    }

    /**
     * Writes to the message's single main file content; nothing changes when it is null.
     */
    private void updateHugeFileInfo(MtsMessageParams msgParams, String filePath,
            boolean isThumb) {
        MessageFileContent hugeFileContent = msgParams.getFileContent();
        if (hugeFileContent == null) {
            Log.e(TAG, "updateHugeFileInfo, hugeFileContent is null");
            return;
        }
        if (isThumb) {
            hugeFileContent.setThumbPath(filePath);
        } else {
            hugeFileContent.setFilePath(filePath);
        }
        Log.i(TAG, "updateHugeFileInfo path " + MoreStrings.toSafeString(filePath)
                + "isThumb " + isThumb);
    }

    /**
     * For each entity, the thumbnail is queued for automatic downloads or retry-thumb mode, and
     * the original is queued when shouldDownloadOri agrees. A content that is not an
     * MtsMessageFileContent stops the whole loop, keeping only the entries gathered so far. Split
     * media with option type 20 is treated as not split.
     */
    private void updateRichMediaList(List<OutputFileInfoEntity> outputFileInfoEntities,
            List<RichMedia> richMediaL, HashMap<String, MtsMessageFileContent> mediaMap,
            MtsMessageParams msgParams) {
        boolean isDownloadThumb = msgParams.isRetryDownloadThumb();
        for (OutputFileInfoEntity outputInfoEntity : outputFileInfoEntities) {
            if (outputInfoEntity == null) {
                continue;
            }
            MessageFileContent iterationFileContent =
                    HwMtsUtils.getFileContentByContentIndex(msgParams,
                            outputInfoEntity.getContentIndex());
            if (!checkMtsFileContent(iterationFileContent)) {
                return;
            }
            MtsMessageFileContent fileContent =
                    (MtsMessageFileContent) iterationFileContent;
            OutputFileInfoEntity thumbOutputFileInfoEntity = outputInfoEntity.getThumbOutputFile();
            if (thumbOutputFileInfoEntity != null
                    && thumbOutputFileInfoEntity.getMediaId() != null) {
                Log.i(TAG, "prepareDownload hasThumb " + msgParams.getGlobalMsgId());
                // The thumbnail takes its parent's content index, so its map key, forwarded
                // directory and content lookup line up with the original's.
                thumbOutputFileInfoEntity.setContentIndex(outputInfoEntity.getContentIndex());
                if (!msgParams.getIsDownloadByUser() || msgParams.isRetryDownloadThumb()) {
                    richMediaL.add(getRichMediaAndUpateMap(thumbOutputFileInfoEntity,
                                fileContent, mediaMap, true));
                }
            }
            int singleFileType = updateSingleFileType(msgParams, outputInfoEntity);
            boolean isByUser = msgParams.getIsDownloadByUser();
            boolean isSplitMedia = HwMtsUtils.isSplitMedia(msgParams,
                    outputInfoEntity.getContentIndex())
                        && msgParams.getMsgOptionType() != 20;
            if (shouldDownloadOri(singleFileType, isByUser, isSplitMedia, isDownloadThumb)) {
                richMediaL.add(getRichMediaAndUpateMap(
                        outputInfoEntity, fileContent, mediaMap, false));
            }
        }
    }

    /**
     * Forwarded messages use the content type of the specific forwarded item, or 0 when it cannot
     * be found; other messages use the message's own type.
     */
    private int updateSingleFileType(MtsMessageParams msgParams,
            OutputFileInfoEntity outputFileInfoEntity) {
        int singleFileType = 0;
        if (msgParams.getForwardMessageInfoList() != null) {
            ForwardMessageInfo iterationForwardMessageInfo =
                    getForwardMessageInfo(
                            outputFileInfoEntity.getContentIndex(),
                            msgParams.getForwardMessageInfoList());
            if (iterationForwardMessageInfo != null) {
                singleFileType = iterationForwardMessageInfo.getMsgContentType();
            }
        } else {
            singleFileType = msgParams.getMsgContentType();
        }
        Log.i(TAG, "updateSingleFileType singleFileType " + singleFileType);
        return singleFileType;
    }

    /**
     * Needs a non-null mMsgParams. The timer is started before any download is prepared, so a
     * stalled preparation also ends in the timeout report. The response data must be present,
     * since its output file list drives everything that follows.
     */
    @Override
    public void runInBackground() {
        if (mMsgParams == null) {
            Log.e(TAG,"prepare download mMsgParams is null");
            return;
        }
        // Start the receive timeout timer when needed.
        if (HwMtsUtils.needToStartOrCancelTimer(mMsgParams)) {
            checkNeedToStartTimer(mMsgParams);
        }

        boolean isMultiPicContent = HwMtsUtils.isMultiPicContent(mMsgParams.getMsgContentType());
        boolean isFwdOrMultiFileDownload = mMsgParams.getFwdOrMultiDownloadByUserId() != null;
        Log.i(TAG, "prepare downloadfile:"
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mMsgParams)
                + " isFwdOrMultiFileDownload " + isFwdOrMultiFileDownload
                + " isMultiMediaMessage " + isMultiPicContent);
        prepareDownload(mResponse.getData().getOutputFileInfoList(), mMsgParams);
    }

    /**
     * A null mMsgParams or its interrupted flag stops work as well, which lets user downloads halt
     * remaining tasks after the first failure.
     */
    @Override
    public boolean shouldBeInterrupt() {
        return super.shouldBeInterrupt() || mMsgParams == null || mMsgParams.isInterrupted();
    }

}
