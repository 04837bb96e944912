/*
 * Builds a download request entity for a message's media files and hands it to a callback, running
 * as a Runnable. run picks one of three builders: a user-requested file inside forwarded messages
 * when a forward download URL is set, a full walk of forwarded messages when a forward list
 * exists, and otherwise the message's own file contents. Each builder fills the account id, device
 * serial and handset device type, then a list of media id entries holding origin URLs, optional
 * thumbnail ids and content indexes. Forwarded lists are walked recursively, and each nested list
 * receives its parent's position as the level used for index computation.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.DownLoadFileEntity;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.DownloadMediaIdEntity;
import com.huawei.usp.UspLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrepareDownloadUrlTask implements Runnable {
    private static final String TAG = PrepareDownloadUrlTask.class.getSimpleName();
    /**
     * Message being prepared; run may replace its file content list, and this same object is
     * passed to the callback.
     */
    private HwRcsMtsApi.MtsMessageParams msgParams;
    private Context mDownloadContext;
    private IPrepareDownloadCallback mDownloadCallBack;

    /**
     * Receives the finished entity together with the params that produced it; run calls it once,
     * at its end, on the thread that runs the task.
     */
    public interface IPrepareDownloadCallback {
        void downloadUrlApply(DownLoadFileEntity entity, HwRcsMtsApi.MtsMessageParams mtsMessageParams);
    }

    protected PrepareDownloadUrlTask(Context context, HwRcsMtsApi.MtsMessageParams msgParams,
            IPrepareDownloadCallback callBack) {
        this.msgParams = msgParams;
        this.mDownloadContext = context;
        this.mDownloadCallBack = callBack;
    }

    /**
     * Turns each file content with a non-null file URL into one media id entry; entries with a
     * null URL are dropped. Expects a non-null file content list, which run guarantees for the
     * non-big-file case by installing a one-element list first.
     */
    private DownLoadFileEntity getDownLoadFileEntity(HwRcsMtsApi.MtsMessageParams msgParams) {
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        UspLog.d(TAG, String.format(Locale.ROOT,
                "getDownLoadFileEntity mediaDataList size: %d", fileContentList.size()));

        // Counts every file content, including skipped ones, so an entry's content index is its
        // position in the original list: with three contents where the second URL is null, the
        // entries get indexes 0 and 2.
        int contentIndex = 0;
        for (MessageFileContent fileContent : fileContentList) {
            String subIndex = fileContent.getThumbUrl();
            if (subIndex == null) {
                UspLog.d(TAG, "getDownLoadFileEntity---thumbMediaId is null");
            }
            String content = fileContent.getFileUrl();
            UspLog.d(TAG, String.format(Locale.ROOT, "getDownLoadFileEntity---originMediaId: %s", content));
            if (content != null) {
                DownloadMediaIdEntity mediaIdEntity = new DownloadMediaIdEntity();
                // A thumbnail id is requested only for the sub-index 0 content and only for
                // automatic downloads; a user-triggered download asks for the origin file alone.
                if (fileContent.getFileSubIndex() == 0 && !msgParams.getIsDownloadByUser()) {
                    UspLog.d(TAG, "getDownLoadFileEntity---setThumbId");
                    mediaIdEntity.setThumbId(subIndex);
                }
                mediaIdEntity.setOriginId(content);
                mediaIdEntity.setContentIndex(contentIndex);
                mediaIdList.add(mediaIdEntity);
            }
            contentIndex++;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "getDownLoadFileEntity---get mediaIdList size: %d", mediaIdList.size()));
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.setAccountId(HwRcsMtsUtils.getAccountId(this.mDownloadContext));
        downLoadFileEntity.setDeviceId(TelephonyUtil.getSn());
        downLoadFileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        downLoadFileEntity.setMediaIdList(mediaIdList);
        return downLoadFileEntity;
    }

    /**
     * Collects media entries from the whole forwarded message tree, starting the recursion at
     * level 1023 for the top list.
     */
    private DownLoadFileEntity getForwardDownloadFileEntity(HwRcsMtsApi.MtsMessageParams msgParams) {
        UspLog.i(TAG, "getForwardDownloadFileEntity");
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.setAccountId(HwRcsMtsUtils.getAccountId(this.mDownloadContext));
        downLoadFileEntity.setDeviceId(TelephonyUtil.getSn());
        downLoadFileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        ArrayList<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        boolean isDownloadByUser = msgParams.getIsDownloadByUser();
        getForwardDownloadMediaIdList(msgParams.getForwardMessageInfoList(), mediaIdList, 1023, isDownloadByUser);
        downLoadFileEntity.setMediaIdList(mediaIdList);
        return downLoadFileEntity;
    }

    /**
     * Collects only the entries matching the URL the user chose to download, searching the whole
     * forwarded message tree from level 1023.
     */
    private DownLoadFileEntity getForwardDownloadFileEntityByUser(HwRcsMtsApi.MtsMessageParams msgParams) {
        UspLog.d(TAG, "getForwardDownloadFileEntityByUser");
        DownLoadFileEntity downLoadFileEntity = new DownLoadFileEntity();
        downLoadFileEntity.setAccountId(HwRcsMtsUtils.getAccountId(this.mDownloadContext));
        downLoadFileEntity.setDeviceId(TelephonyUtil.getSn());
        downLoadFileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        ArrayList<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();
        String mediaId = msgParams.getFwdDownloadByUserUrl();
        getForwardDownloadMediaIdListByUser(msgParams.getForwardMessageInfoList(), mediaIdList, 1023, mediaId);
        downLoadFileEntity.setMediaIdList(mediaIdList);
        return downLoadFileEntity;
    }

    /**
     * Appends to downloadMediaIdList in depth-first order. A null list, at the top or nested, adds
     * nothing. The level argument is 1023 at the top and the parent item's position for each
     * nested list, and it feeds HwRcsMtsUtils.getContentIndex with the item and file positions.
     */
    private void getForwardDownloadMediaIdList(List<ForwardMessageInfo> sourceMediaIdList,
            List<DownloadMediaIdEntity> downloadMediaIdList, int level, boolean isDownloadByUser) {
        UspLog.i(TAG, "getForwardDownloadMediaIdList");
        if (sourceMediaIdList == null) {
            UspLog.e(TAG, "forward message list is null");
            return;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdList size: %d", sourceMediaIdList.size()));
        int size = sourceMediaIdList.size();
        for (int i = 0; i < size; i++) {
            ForwardMessageInfo forwardMessageInfo = sourceMediaIdList.get(i);
            int contentType = forwardMessageInfo.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(contentType)) {
                int fileContentListSize = forwardMessageInfo.getFileContentList().size();
                boolean isBigFile = false;
                // With more than one file content, the content at index 0 is skipped and the rest
                // are downloaded; for example, three contents yield entries for j equal to 1 and
                // 2, while a single content yields its j equal to 0 entry.
                if (fileContentListSize > 1) {
                    isBigFile = true;
                }
                UspLog.d(TAG, String.format(Locale.ROOT,
                        "getForwardDownloadMediaIdList size: %d", fileContentListSize));
                for (int j = 0; j < fileContentListSize; j++) {
                    if (j != 0 || !isBigFile) {
                        MessageFileContent messageFileContent = forwardMessageInfo.getFileContentList().get(j);
                        DownloadMediaIdEntity downloadMediaIdEntry = new DownloadMediaIdEntity();
                        if (messageFileContent.getFileSubIndex() == 0 && !isDownloadByUser) {
                            downloadMediaIdEntry.setThumbId(messageFileContent.getThumbUrl());
                        }
                        downloadMediaIdEntry.setOriginId(messageFileContent.getFileUrl());
                        downloadMediaIdEntry.setContentIndex(HwRcsMtsUtils.getContentIndex(level, i, j));
                        downloadMediaIdList.add(downloadMediaIdEntry);
                    } else {
                        UspLog.d(TAG, String.format(Locale.ROOT,
                                "getForwardDownloadMediaIdList isBigFile: %b, index: %d", isBigFile, Integer.valueOf(j)));
                    }
                }
            }
            // Checked independently of the media test, so an item matching both types contributes
            // its own files and then its nested list.
            if (HwRcsMtsUtils.isForwardContent(contentType)) {
                UspLog.d(TAG, "getForwardDownloadMediaIdList list of list");
                List<ForwardMessageInfo> innerFwdMessageList = forwardMessageInfo.getForwardMessageInfoList();
                // Passing i rather than level makes a nested list's indexes depend on where its
                // parent sits in the enclosing list.
                getForwardDownloadMediaIdList(innerFwdMessageList, downloadMediaIdList, i, isDownloadByUser);
            }
        }
    }

    /**
     * Mirrors getForwardDownloadMediaIdList but delegates each media item to
     * updateDownloadMediaList for matching against mediaId. mediaId is non-null here because run
     * calls this path only when the forward download URL is set.
     */
    private void getForwardDownloadMediaIdListByUser(List<ForwardMessageInfo> sourceMediaIdList,
            List<DownloadMediaIdEntity> downloadMediaIdList, int level, String mediaId) {
        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser mediaId: %s", mediaId));
        if (sourceMediaIdList == null) {
            UspLog.e(TAG, "getForwardDownloadMediaIdListByUser forwardMessageInfoDataList is null");
            return;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser forwardMessageInfoDataList size: %d",
                sourceMediaIdList.size()));
        int size = sourceMediaIdList.size();
        for (int i = 0; i < size; i++) {
            ForwardMessageInfo forwardMessageInfoData = sourceMediaIdList.get(i);
            int contentType = forwardMessageInfoData.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(contentType)) {
                updateDownloadMediaList(downloadMediaIdList, forwardMessageInfoData, mediaId, i, level);
            }
            if (HwRcsMtsUtils.isForwardContent(contentType)) {
                UspLog.d(TAG, "getForwardDownloadMediaIdList list of list");
                List<ForwardMessageInfo> innerFwdMessageList = forwardMessageInfoData.getForwardMessageInfoList();
                getForwardDownloadMediaIdListByUser(innerFwdMessageList, downloadMediaIdList, i, mediaId);
            }
        }
    }

    /**
     * For a single-content item, adds its entry only if its file URL equals mediaId. For a
     * multi-content item, the URL of content 0 must equal mediaId; if it does, every content from
     * index 1 on is added, and if not, the method returns without adding any. Thumbnail ids are
     * never set here.
     */
    private void updateDownloadMediaList(List<DownloadMediaIdEntity> downloadMediaIdList,
            ForwardMessageInfo forwardMessageInfoData, String mediaId, int position, int level) {
        int fileContentListSize = forwardMessageInfoData.getFileContentList().size();
        boolean isBigFile = false;
        if (fileContentListSize > 1) {
            isBigFile = true;
        }
        UspLog.d(TAG, String.format(Locale.ROOT,
                "getForwardDownloadMediaIdListByUser fileContentListSize size: %d", fileContentListSize));
        for (int j = 0; j < fileContentListSize; j++) {
            if (isBigFile) {
                if (j == 0) {
                    // The early return stops this item only; the caller goes on with the remaining
                    // forwarded items.
                    if (!mediaId.equals(forwardMessageInfoData.getFileContentList().get(j).getFileUrl())) {
                        UspLog.e(TAG, "getForwardDownloadMediaIdListByUser isBigFile not this FileContent");
                        return;
                    }
                    // Moves past content 0, which serves only as the match key, so the entry below
                    // is built from content 1; the loop's own increment then continues from 2.
                    j++;
                }
                MessageFileContent messageFileContent = forwardMessageInfoData.getFileContentList().get(j);
                UspLog.d(TAG, String.format(Locale.ROOT,
                        "getForwardDownloadMediaIdListByUser download this mediaId is: %s", mediaId));
                DownloadMediaIdEntity downloadMediaIdEntry = new DownloadMediaIdEntity();
                downloadMediaIdEntry.setOriginId(messageFileContent.getFileUrl());
                int index = HwRcsMtsUtils.getContentIndex(level, position, j);
                UspLog.d(TAG, String.format(Locale.ROOT,
                        "getForwardDownloadMediaIdListByUser isBigFile FileContent Index: %d", index));
                downloadMediaIdEntry.setContentIndex(index);
                downloadMediaIdList.add(downloadMediaIdEntry);
            } else {
                MessageFileContent messageFileContent = forwardMessageInfoData.getFileContentList().get(j);
                UspLog.d(TAG, String.format(Locale.ROOT,
                        "getForwardDownloadMediaIdListByUser smallfile: FileContent FileUrl: %s , mediaId: %s",
                        messageFileContent.getFileUrl(), mediaId));
                if (mediaId.equals(messageFileContent.getFileUrl())) {
                    DownloadMediaIdEntity downloadMediaIdEntry = new DownloadMediaIdEntity();
                    downloadMediaIdEntry.setOriginId(messageFileContent.getFileUrl());
                    downloadMediaIdEntry.setContentIndex(HwRcsMtsUtils.getContentIndex(level, position, j));
                    downloadMediaIdList.add(downloadMediaIdEntry);
                } else {
                    UspLog.d(TAG, "getForwardDownloadMediaIdListByUser smallfile not this FileContent");
                }
            }
        }
    }

    /**
     * Decides whether the message carries more than one file content, chooses a builder, and
     * always finishes by invoking the callback with the entity and msgParams.
     */
    public void run() {
        boolean isBigFile = false;
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        // A null list counts as not big, so the single-file branch below replaces it.
        if (fileContentList != null && fileContentList.size() > 1) {
            isBigFile = true;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask globalMsg: %s, isBigFile: %b",
                msgParams.getGlobalMsgId(), isBigFile));
        if (fileContentList != null) {
            UspLog.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask isBigFile size: %d", fileContentList.size()));
        }
        DownLoadFileEntity downLoadFileEntity;
        List<ForwardMessageInfo> fwdMessageInfoList = msgParams.getForwardMessageInfoList();
        // The user-chosen forward URL takes priority over the general forward list, since both may
        // be present.
        if (msgParams.getFwdDownloadByUserUrl() != null) {
            downLoadFileEntity = getForwardDownloadFileEntityByUser(msgParams);
        } else if (fwdMessageInfoList != null) {
            downLoadFileEntity = getForwardDownloadFileEntity(msgParams);
        } else {
            // For zero or one contents, or a null list, the list is rebuilt from getFileContent
            // alone so that getDownLoadFileEntity can iterate it; the params object is changed in
            // place, and the callback sees the new list.
            if (!isBigFile) {
                List<MessageFileContent> mediaDataList = new ArrayList<>();
                mediaDataList.add(msgParams.getFileContent());
                UspLog.d(TAG,
                        String.format(Locale.ROOT, "PrepareDownloadUrlTask mediaDataList: %d", mediaDataList.size()));
                msgParams.setFileContentList(mediaDataList);
            }
            downLoadFileEntity = getDownLoadFileEntity(msgParams);
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask ok globalMsg: %s", msgParams.getGlobalMsgId()));
        // Delivers the entity even when its media list is empty, for example when no forwarded
        // item matched the user's URL.
        this.mDownloadCallBack.downloadUrlApply(downLoadFileEntity, this.msgParams);
    }
}
