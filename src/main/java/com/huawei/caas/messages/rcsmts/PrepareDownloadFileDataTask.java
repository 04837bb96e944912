/*
 * Turns a file-info response from the server into download requests for an MTS message, run as a
 * Runnable. run picks the forwarded user-download path when the params carry a forward download
 * URL, and the normal path otherwise. Both paths match each returned output file to the message's
 * MtsMessageFileContent by content index, store its download URL there, key it in a map as
 * "mediaId_contentIndex", and build a RichMedia carrying the file's AES key. The normal path also
 * handles thumbnails and fills separate Wi-Fi and cellular lists, one of which is chosen by the
 * current connection. The result goes to IPrepareDownloadDataCallback.downloadMediaFileApply.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageParams;
import com.huawei.caas.messages.rcsutil.RichMedia;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;
import com.huawei.usp.UspLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PrepareDownloadFileDataTask implements Runnable {
    private static final String TAG = PrepareDownloadFileDataTask.class.getSimpleName();

    private HwRcsMtsResponse<FileResponseEntity> mRcsResponse;

    private MtsMessageParams mRcsMsgParams;

    private Context mRcsContext;

    private IPrepareDownloadDataCallback mRcsCallBack;

    /**
     * Only stores the references; all work, including null checks on the params and response,
     * happens in run.
     */
    public PrepareDownloadFileDataTask(Context context, HwRcsMtsResponse<FileResponseEntity> response,
                                       MtsMessageParams messageParams, IPrepareDownloadDataCallback callBack) {
        this.mRcsResponse = response;
        this.mRcsMsgParams = messageParams;
        this.mRcsContext = context;
        this.mRcsCallBack = callBack;
    }

    /**
     * Receives the media to download, the params, and the map from "mediaId_contentIndex" keys to
     * the file contents those media belong to.
     */
    public interface IPrepareDownloadDataCallback {
        void downloadMediaFileApply(List<RichMedia> richMediaList, MtsMessageParams messageParams,
                                    HashMap<String, MtsMessageFileContent> messageFileContentMap);
    }

    /**
     * An empty output list passes this check, so the callers then deliver empty download lists to
     * the callback.
     */
    private boolean checkDownloadResponse(HwRcsMtsResponse<FileResponseEntity> response) {
        if (response == null
                || response.getData() == null
                || response.getData().getOutputFileInfoList() == null) {
            UspLog.e(TAG, "prepareDownload response data is null.");
            return false;
        }
        return true;
    }

    private boolean checkMtsFileContent(MessageFileContent messageFileContent) {
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            UspLog.e(TAG, "prepareDownload wrong msg type");
            return false;
        }
        return true;
    }

    /**
     * The same RichMedia instances usually sit in both lists; only the list suited to the current
     * network is handed on, and the other is discarded.
     */
    private void downloadFullMediaFileApply(List<RichMedia> downloadMsgList, List<RichMedia> cellDownloadMsgList,
            MtsMessageParams messageParams,
            HashMap<String, MtsMessageFileContent> messageFileContentMap) {
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareDownload downloadFullMediaFileApply globalMsgId: %s",
                messageParams.getGlobalMsgId()));
        boolean isWifiCondition = TelephonyUtil.isWifiConnected(mRcsContext);
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareDownload downloadFullMediaFileApply ok isWifiCondition:%b",
                isWifiCondition));
        if (isWifiCondition) {
            mRcsCallBack.downloadMediaFileApply(downloadMsgList, messageParams, messageFileContentMap);
        } else {
            UspLog.d(TAG, "prepareDownload downloadFullMediaFileApply is cellular");
            mRcsCallBack.downloadMediaFileApply(cellDownloadMsgList, messageParams, messageFileContentMap);
        }
    }

    /**
     * contentIndex packs two positions that HwRcsMtsUtils splits: an outer value of 1023 selects
     * the top-level forward list directly by the inner index, and any other outer value selects
     * the nested list of the top-level entry at that outer position. Returns null when the inner
     * index is past the end of the chosen list.
     */
    private ForwardMessageInfo getForwardMessageInfo(int contentIndex, List<ForwardMessageInfo> forwardMessageInfoList) {
        UspLog.d(TAG, "getForwardMessageInfo");
        int outerIndex = HwRcsMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwRcsMtsUtils.getInnerIndex(contentIndex);
        UspLog.d(TAG, String.format(Locale.ROOT,
                "getForwardMessageInfo contentIndex is:%d, outerIndex is:%d,  innerIndex is:%d, ArraySize:%d"
                , contentIndex, outerIndex, innerIndex, forwardMessageInfoList.size()));
        ForwardMessageInfo forwardMessageInfo = null;
        try {
            if (outerIndex != 1023) {
                List<ForwardMessageInfo> subForwardMessageList = forwardMessageInfoList.get(
                        outerIndex).getForwardMessageInfoList();
                UspLog.d(TAG, String.format(Locale.ROOT,"getForwardMessageInfo contentType is:%d",
                    forwardMessageInfoList.get(outerIndex).getMsgContentType()));
                // Only the inner index is checked ahead of time; an outer index out of range
                // throws inside the try block and also ends with null.
                if (subForwardMessageList.size() <= innerIndex) {
                    UspLog.d(TAG, "subForwardMessageList out of bounds array");
                    return null;
                }
                forwardMessageInfo = subForwardMessageList.get(innerIndex);
            } else {
                if (forwardMessageInfoList.size() <= innerIndex) {
                    UspLog.d(TAG, "getForwardMessageInfo, forwardMessageInfoList out of bounds array");
                    return null;
                }
                forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
            }
        } catch (IndexOutOfBoundsException exception) {
            UspLog.e(TAG, "getForwardMessageInfo, IndexOutOfBoundsException");
        }
        return forwardMessageInfo;
    }

    /**
     * True only when more than one file content is found for the content index; a null or
     * single-entry list gives false.
     */
    private boolean isBelongBigFile(MessageParams messageParams, int contentIndex) {
        List<MessageFileContent> fileContentList = HwRcsMtsUtils.getFileContentListByContentIndex(messageParams, contentIndex);
        boolean isBelongBig = false;
        if (fileContentList != null
                && fileContentList.size() > 1) {
            isBelongBig = true;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "isBelongBigFile:%b", isBelongBig));
       return isBelongBig;
    }

    /**
     * Any output file whose content is not an MtsMessageFileContent aborts the whole preparation,
     * so the callback is not invoked, although download URLs already set on earlier contents
     * remain.
     */
    private void prepareDownload(HwRcsMtsResponse<FileResponseEntity> response, MtsMessageParams messageParams) {
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareDownload globalMsgId: %s", messageParams.getGlobalMsgId()));
        if (!checkDownloadResponse(response)) {
            return;
        }
        List<OutputFileInfoEntity> outputFileInfoEntityList = response.getData().getOutputFileInfoList();
        List<RichMedia> msgDownLoadList = new ArrayList<>();
        List<RichMedia> cellDownLoadList = new ArrayList<>();
        HashMap<String, MtsMessageFileContent> mediaMap = new HashMap<>();

        for (OutputFileInfoEntity outputFile : outputFileInfoEntityList) {
            OutputFileInfoEntity outputThumb = outputFile.getThumbOutputFile();
            // Thumbnails with no media id are skipped entirely and do not set hasThumb.
            if (outputThumb != null
                    && outputThumb.getMediaId() != null) {
                // The thumbnail's content index is copied from its parent file so that
                // updateMediaListAndMap can find the matching file content.
                outputThumb.setContentIndex(outputFile.getContentIndex());
                messageParams.setHasThumb(true);
                // Thumbnails are queued for both networks only on automatic downloads; on a
                // user-requested download just the full files are fetched.
                if (!messageParams.getIsDownloadByUser()) {
                    RichMedia richMedia = updateMediaListAndMap(outputThumb, messageParams, mediaMap);
                    if (richMedia != null) {
                        cellDownLoadList.add(richMedia);
                        msgDownLoadList.add(richMedia);
                    }
                }
            }

            MessageFileContent messageFileContent = HwRcsMtsUtils.getFileContentByContentIndex(
                    messageParams, outputFile.getContentIndex());
            if (!checkMtsFileContent(messageFileContent)) {
                return;
            }

            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
            mtsMessageFileContent.setFileDownloadUrl(outputFile.getUrl());

            // The key joins media id and content index with an underscore, for example media "m1"
            // at index 5 gives "m1_5", the same scheme used for thumbnails and on the forwarded
            // path.
            mediaMap.put(outputFile.getMediaId() + "_" + outputFile.getContentIndex(), mtsMessageFileContent);
            RichMedia richMedia = new RichMedia(outputFile.getUrl(), outputFile.getMediaId(), false);
            richMedia.setContentIndex(outputFile.getContentIndex());
            richMedia.setAesKey(mtsMessageFileContent.getFileAesKey());

            boolean isBelongBigFile = isBelongBigFile(messageParams, outputFile.getContentIndex());

            // For service type 1, every file goes to both lists, bypassing the size and
            // content-type rules below.
            if (HwRcsMtsUtils.getMessageServiceType(messageParams.getMsgServiceType())
                    == 1) {
                msgDownLoadList.add(richMedia);
                cellDownLoadList.add(richMedia);
                continue;
            }

            // Worked cases: automatic download of a file whose content list has more than one
            // entry is queued on neither list; a user-requested one goes on both; an automatic
            // single file of type 2, 13 or 7 goes on both, and one of any other type goes only on
            // the Wi-Fi list.
            int singleFileType = updateSingleFileType(messageParams, outputFile);
            if (shouldDownloadInCell(singleFileType, messageParams.getIsDownloadByUser(), isBelongBigFile)) {
                cellDownLoadList.add(richMedia);
            }

            // Files with more than one content entry are queued on the Wi-Fi list only when the
            // user asked for the download.
            if (!isBelongBigFile || messageParams.getIsDownloadByUser()) {
                msgDownLoadList.add(richMedia);
            }
        }
        // Runs once after the loop, so every output file has been processed before any download
        // request goes out.
        downloadFullMediaFileApply(msgDownLoadList, cellDownLoadList, messageParams, mediaMap);
    }

    /**
     * Queues every returned file in one list with no thumbnails, no network choice and no size or
     * type filtering, and aborts without calling the callback if any content is not an
     * MtsMessageFileContent.
     */
    private void prepareFwdDownloadByUser(HwRcsMtsResponse<FileResponseEntity> response,
            MtsMessageParams messageParams) {
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareFwdDownloadByUser globalMsgId: %s", messageParams.getGlobalMsgId()));
        if (!checkDownloadResponse(response)) {
            return;
        }
        List<OutputFileInfoEntity> outputFileInfoEntityList = response.getData().getOutputFileInfoList();
        List<RichMedia> downLoadList = new ArrayList<>();
        HashMap<String, MtsMessageFileContent> mediaMap = new HashMap<>();
        for (OutputFileInfoEntity outputFile : outputFileInfoEntityList) {
            int contentIndex = outputFile.getContentIndex();
            String outFileMediaId = outputFile.getMediaId();
            MessageFileContent messageFileContent
                    = HwRcsMtsUtils.getFileContentByContentIndex(messageParams, contentIndex);
            if (!(messageFileContent instanceof MtsMessageFileContent)){
                UspLog.e(TAG, "prepareFwdDownloadByUser, wrong msg type");
                return;
            }

            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
            mtsMessageFileContent.setFileDownloadUrl(outputFile.getUrl());

            mediaMap.put(outFileMediaId + "_" + outputFile.getContentIndex(), mtsMessageFileContent);
            UspLog.d(TAG, String.format(Locale.ROOT,
                    "prepareFwdDownloadByUser, mediaMap put outFileMediaId:%s",
                    outFileMediaId));

            RichMedia richMedia = new RichMedia(outputFile.getUrl(), outFileMediaId, false);
            richMedia.setContentIndex(contentIndex);
            richMedia.setAesKey(mtsMessageFileContent.getFileAesKey());
            downLoadList.add(richMedia);
        }
        UspLog.d(TAG,
                String.format(Locale.ROOT, "prepareFwdDownloadByUser, ok globalMsgId:%s", messageParams.getGlobalMsgId()));

        mRcsCallBack.downloadMediaFileApply(downLoadList, messageParams, mediaMap);
    }

    /**
     * Returns false early for an automatic download whose content has more than one entry;
     * otherwise user requests and the listed content types qualify.
     */
    private boolean shouldDownloadInCell(int singleFileType, boolean isDownloadByUser, boolean isBelongBigFile) {
        boolean shouldDownloadInCell = false;
        if (!isDownloadByUser && isBelongBigFile) {
            UspLog.e(TAG, "prepareDownload isBelongBigFile should that size");
            return shouldDownloadInCell;
        }
        UspLog.d(TAG, String.format(Locale.ROOT,
                "prepareDownload shouldDownloadInCell add richMedia isByUser:%b, mediaType:%d"
                , isDownloadByUser, singleFileType));
        // files requested by the user and content types 2, 13 and 7 may download over cellular
        if (isDownloadByUser
                || singleFileType == 2
                || singleFileType == 13
                || singleFileType == 7) {
            shouldDownloadInCell = true;
        }
        return shouldDownloadInCell;
    }

    /**
     * Returns null, so the thumbnail is skipped, when no MtsMessageFileContent exists for the
     * index; otherwise it records the thumbnail URL on the content and uses the content's file AES
     * key for the thumbnail as well.
     */
    private RichMedia updateMediaListAndMap(OutputFileInfoEntity outputThumb, MtsMessageParams messageParams,
            HashMap<String, MtsMessageFileContent> mediaMap) {
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareDownload outputThumb MediaId: %s", outputThumb.getMediaId()));
        int contentIndex = outputThumb.getContentIndex();
        MessageFileContent messageFileContent = HwRcsMtsUtils.getFileContentByContentIndex(messageParams, contentIndex);
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            return null;
        }
        MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
        mtsMessageFileContent.setThumbDownloadUrl(outputThumb.getUrl());

        mediaMap.put(outputThumb.getMediaId() + "_" + outputThumb.getContentIndex(), mtsMessageFileContent);

        RichMedia richMedia
                = new RichMedia(outputThumb.getUrl(), outputThumb.getMediaId(), true);
        richMedia.setContentIndex(contentIndex);
        richMedia.setAesKey(mtsMessageFileContent.getFileAesKey());

        return richMedia;
    }

    /**
     * Uses the forwarded entry's content type when the message carries a forward list, and the
     * message's own content type otherwise; 0 results when the forwarded entry cannot be found,
     * which qualifies for cellular download only if the user requested it.
     */
    private int updateSingleFileType(MtsMessageParams messageParams, OutputFileInfoEntity outputFileInfoEntity) {
        int singleFileType = 0;
        if (messageParams.getForwardMessageInfoList() != null) {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(outputFileInfoEntity.getContentIndex(),
                    messageParams.getForwardMessageInfoList());
            if (forwardMessageInfo != null) {
                singleFileType = forwardMessageInfo.getMsgContentType();
            }
        } else {
            singleFileType = messageParams.getMsgContentType();
        }
        UspLog.d(TAG, String.format(Locale.ROOT,"updateSingleFileType, singleFileType:%d", singleFileType));
        return singleFileType;
    }

    @Override
    public void run() {
        if (mRcsMsgParams == null) {
            UspLog.e(TAG, "prepare download mMsgParams is null");
            return;
        }
        // A non-null forward download URL is the only thing that selects the forwarded path; the
        // response itself is validated inside each path.
        boolean isFwdFileDownload = mRcsMsgParams.getFwdDownloadByUserUrl() != null;
        UspLog.d(TAG, String.format(Locale.ROOT,
                "prepare download file globalMsg:%s, isFwdFileDownload:%b",
                mRcsMsgParams.getGlobalMsgId(), isFwdFileDownload));
        if (isFwdFileDownload) {
            prepareFwdDownloadByUser(mRcsResponse, mRcsMsgParams);
        } else {
            prepareDownload(mRcsResponse, mRcsMsgParams);
        }
    }

}
