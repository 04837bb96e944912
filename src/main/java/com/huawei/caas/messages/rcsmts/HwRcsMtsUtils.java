/*
 * Static helpers for sending and receiving RCS/MTS file messages, mostly around the packed
 * contentIndex that locates one file inside a forward message of up to two levels. getContentIndex
 * packs an outer item index, an inner item index and a file index into ten bits each.
 * getOuterIndex, getInnerIndex and getFileContentIndex unpack them again, and
 * getForwardMessageInfo and the file-content getters walk the ForwardMessageInfo tree with those
 * parts. An outer value of MAX_LAYER_INDEX means the inner index points straight into the
 * top-level list. The class also reads segment size settings, checks service, content and
 * operation type codes, and reports fault events.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;
import com.huawei.usp.UspLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HwRcsMtsUtils {
    /**
     * Returned by getContentIndexByMediaNum when no file matches or its input is null; it is
     * negative, so no valid packed index can equal it.
     */
    public static final int ERROR_CONTENT_INDEX = -999;

    public static final int KEY_BUNDLE_LIST_FIRST = 0;

    public static final int KEY_BUNDLE_LIST_SECOND = 1;

    public static final int KEY_BUNDLE_LIST_THIRD = 2;

    /**
     * The largest value a 10-bit field of the packed contentIndex can hold. As an outer index it
     * also marks that there is no outer layer, and the inner index then addresses the top-level
     * forward list directly.
     */
    public static final int MAX_LAYER_INDEX = 1023;

    public static final int END_OF_FILE = -1;

    public static final int EMPTY_STATUS_CODE = -1;

    public static final int SUCCESS_STATUS_CODE = 200;

    public static final int PROCESS_ERROR_STATUS_CODE = -200;

    public static final int DEFAULT_STATUS_CODE = -1;

    public static final int NOTIFY_MEDIA_TYPE_SUCCESS = 1;

    public static final int NOTIFY_MEDIA_TYPE_FAIL = 2;

    public static final int TRANSFER_STATUS_NONE = -1;

    public static final int TRANSFER_STATUS_COMPLETE = 0;

    public static final int TRANSFER_STATUS_ONGOING = 32;

    public static final int TRANSFER_STATUS_FAILED = 64;

    public static final int RESPONSE_STATUS_SUCCESS = 200;

    public static final int AES_ENCRYPT_LENGTH_OF_1061 = 1061;

    public static final int FILE_LENGTH_INCREASE_AFTER_ENCRYPT = 28;

    public static final int FILE_READ_BUFFER_SIZE = 1024;

    public static final int THUMB_PICTURE_MIN_SIZE = 396;

    /**
     * Bit shift of the outer index in a packed contentIndex, so the outer index occupies bits 20
     * to 29.
     */
    public static final int FORWARD_OUTER_LAYER_STEP = 20;

    /**
     * Bit shift of the inner index, bits 10 to 19; the file index keeps bits 0 to 9.
     */
    public static final int FORWARD_INNER_LAYER_STEP = 10;

    public static final int MESSAGE_SERVICE_TYPE_MEETIME = 0;

    public static final int MESSAGE_SERVICE_TYPE_RCS = 1;

    /**
     * Fallback segment size used when the stored setting is zero or negative; 33554432 equals 32 ×
     * 1024 × 1024.
     */
    private static final long DEFAULT_BIG_FILE_THRESHOLD = 33554432L;

    private static final String STRING_ARRAY_SIZE = " ArraySize is: ";

    private static final String STRING_CONTENT_INDEX = " contentIndex is: ";

    private static final String STRING_OUTER_INDEX = " outerIndex is: ";

    private static final String STRING_INNER_INDEX = " innerIndex is: ";

    private static final String STRING_FILE_INDEX = " fileContentIndex is: ";

    private static final String TAG = "HwRcsMtsUtils";

    private static final long FILE_SIZE_UNIT = 1024;

    /**
     * 消息类型
     */
    public static final int MESSAGE_TYPE_NORMAL = 1;
    public static final int MESSAGE_TYPE_DELIVERY = 2;
    public static final int MESSAGE_TYPE_DISPLAY = 3;
    public static final int MESSAGE_TYPE_REVOKE = 4;
    public static final int MESSAGE_TYPE_BURN = 5;
    public static final int MESSAGE_TYPE_ANONYMOUS = 6;
    public static final int MESSAGE_TYPE_STEALTH = 7;
    public static final int MESSAGE_TYPE_INPUTOPEN = 8;
    public static final int MESSAGE_TYPE_INPUTCLOSE = 9;

    public static final String KEY_MESSAGE_STATUS = "messageStatus";
    public static final String KEY_TRANSFER_STATUS = "transferStatus";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_GLOBAL_MESSAGE_ID = "globalMessageId";
    public static final String KEY_MESSAGE_TIME = "messageTime";
    public static final String KEY_MESSAGE_TYPE = "messageType";
    public static final String KEY_MEDIA_ID = "mediaId";

    public static final long EMPTY_MESSAGE_ID = -1L;

    public static final int SERVICE_TYPE_SINGLE_CHAT = 5;

    public static final int SERVICE_TYPE_GROUP_CHAT = 7;

    public static final long INVALID_ID = -1L;

    /**
     * Only static members are used, so the private constructor stops instances from being made.
     */
    private HwRcsMtsUtils() {
    }

    /**
     * 获取帐号Id
     *
     * @param context context
     * @return accountId
     */
    public static String getAccountId(Context context) {
        // The account id is kept encrypted in shared preferences and is decrypted on every call.
        return CaasSecurityManager.decrypt(SharedPreferencesUtils.getAccountId(context));
    }

    /**
     * 根据MediaNum判断fileContent中的MediaId是否与其匹配
     *
     * @param forwardMessageDataList forwardMessageDataList
     * @param outerIndex             outerIndex
     * @param mediaNum               mediaNum
     * @return int
     */
    public static int getContentIndexByMediaNum(List<ForwardMessageInfo> forwardMessageDataList,
                                                int outerIndex, String mediaNum) {
        // A null list is also reached through the recursion below when a forward item has no
        // nested list, so that branch simply finds nothing.
        if (forwardMessageDataList == null || mediaNum == null) {
            UspLog.e(TAG, "getContentIndexByMediaNum forwardMessageDataList is null");

            return ERROR_CONTENT_INDEX;
        }
        int forwardMessageListSize = forwardMessageDataList.size();
        for (int i = 0; i < forwardMessageListSize; i++) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageDataList.get(i);
            // 判断当前层次结构中是否有文件类型消息,如有，则解析获取文件消息参数
            int msgContentType = forwardMessageInfo.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(msgContentType) && forwardMessageInfo.getFileContentList() != null) {
                int contentSize = forwardMessageInfo.getFileContentList().size();
                // When a media item has more than one file entry, only the first entry is matched
                // against mediaNum. With a single entry, that entry is the only candidate.
                boolean isContainThumb = contentSize > 1;
                for (int contentIndex = 0; contentIndex < contentSize; contentIndex++) {
                    if (isContainThumb) {
                        String fileMediaId = forwardMessageInfo.getFileContentList().get(contentIndex)
                                .getFileUrl();
                        // contentIndex is 0 here, so for outerIndex 1023 and i 3 the result is
                        // (1023 << 20) | (3 << 10) | 0 = 1072696320.
                        if (contentIndex == 0 && fileMediaId != null && fileMediaId.equals(mediaNum)) {
                            UspLog.d(TAG, String.format(Locale.ROOT,
                                    "getContentIndexByMediaNum mediaNum: %s", mediaNum));
                            try {
                                return getContentIndex(outerIndex, i, contentIndex);
                            } catch (NumberFormatException e) {
                                UspLog.e(TAG, "NumberFormatException");
                            }
                        }
                    } else {
                        String fileMediaId = forwardMessageInfo.getFileContentList().get(contentIndex)
                                .getFileUrl();
                        // An index above 1023 makes getContentIndex throw
                        // IndexOutOfBoundsException. That exception is not caught on this path or
                        // the one above, so it reaches the caller.
                        if (fileMediaId != null && fileMediaId.equals(mediaNum)) {
                            return getContentIndex(outerIndex, i, contentIndex);
                        }
                    }
                }
            }

            // A nested forward list is searched with this item's position i as its outer index, so
            // a match inside it is packed as (i, nested position, file position). The first match
            // in list order wins.
            if (HwRcsMtsUtils.isForwardContent(msgContentType)) {
                // 在嵌套的转发消息中递归查找，找到即返回
                int receiveContentIndex = getContentIndexByMediaNum(
                        forwardMessageInfo.getForwardMessageInfoList(), i, mediaNum);
                if (receiveContentIndex != ERROR_CONTENT_INDEX) {
                    return receiveContentIndex;
                }
            }
        }
        // Reached when no item at this level or below holds a matching file URL.
        UspLog.e(TAG, "getContentIndexByMediaNum forwardMessageDataList is null");
        return ERROR_CONTENT_INDEX;
    }

    /**
     * 获取内容索引
     *
     * @param outerIndex       外层内容索引
     * @param innerIndex       内层内容索引
     * @param contentFileIndex 文件消息体索引
     * @return int 返回的contentIndex
     */
    public static int getContentIndex(int outerIndex, int innerIndex, int contentFileIndex) {
        UspLog.d(TAG, String.format(Locale.ROOT,
                "GetContentIndex outerIndex: %d, innerIndex: %d, contentFileIndex: %d",
                outerIndex, innerIndex, contentFileIndex));
        // Each part must fit its 10-bit field. A larger value would spill into the next field and
        // make the packed index decode to a different location.
        if ((outerIndex > MAX_LAYER_INDEX) || (innerIndex > MAX_LAYER_INDEX)
                || (contentFileIndex > MAX_LAYER_INDEX)) {
            throw new IndexOutOfBoundsException();
        }
        // Example: outer 2, inner 3, file 1 gives 2 × 1048576 + 3 × 1024 + 1 = 2100225, and the
        // unpack helpers recover 2, 3 and 1 from it.
        int contentIndex = (outerIndex << FORWARD_OUTER_LAYER_STEP)
                | (innerIndex << FORWARD_INNER_LAYER_STEP)
                | contentFileIndex;
        UspLog.d(TAG, String.format(Locale.ROOT, "getContentIndex: %d", contentIndex));

        return contentIndex;
    }

    /**
     * 根据contentIndex获取转发消息中的文件消息列表
     *
     * @param forwardMessageInfoList forwardMessageInfoList
     * @param contentIndex           contentIndex
     * @return 文件消息列表
     */
    private static List<MessageFileContent> getForwardFileContentInfoList(int contentIndex,
                                                                          List<ForwardMessageInfo> forwardMessageInfoList) {
        // forwardMessageInfoList must be non-null, because its size is logged before the try
        // block. The one caller in this class checks this before calling.
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileContentIndex = getFileContentIndex(contentIndex);
        UspLog.d(TAG, String.format(Locale.ROOT,
                "getForwardFileContentInfoList, STRING_CONTENT_INDEX: %d, STRING_OUTER_INDEX: %d",
                contentIndex, outerIndex));
        UspLog.d(TAG, String.format(Locale.ROOT,
                "STRING_INNER_INDEX: %d, STRING_FILE_INDEX: %d, STRING_ARRAY_SIZE: %d", innerIndex,
                fileContentIndex, forwardMessageInfoList.size()));

        List<MessageFileContent> forwardFileContentInfoList = null;
        try {
            ForwardMessageInfo forwardMessageInfo = null;
            // With a real outer index the inner index selects from the nested list of the outer
            // item. With the 1023 marker it selects from the top-level list itself.
            if (outerIndex != MAX_LAYER_INDEX) {
                // 获取第一层的contentIndex中嵌套的forwardMessageInfoList
                List<ForwardMessageInfo> subForwardMessageList = forwardMessageInfoList
                        .get(outerIndex)
                        .getForwardMessageInfoList();
                UspLog.d(TAG, String.format(Locale.ROOT, "ForwardMessageInfo contentTypeis: %d",
                        forwardMessageInfoList.get(outerIndex).getMsgContentType()));
                if (subForwardMessageList != null && innerIndex >= 0 && innerIndex < subForwardMessageList.size()) {
                    forwardMessageInfo = subForwardMessageList.get(innerIndex);
                }
            } else {
                // An inner index that is out of range leaves forwardMessageInfo null, so the
                // method logs and returns null rather than throwing.
                if (innerIndex >= 0 && innerIndex < forwardMessageInfoList.size()) {
                    forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
                }
            }

            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                UspLog.e(TAG, "forwardMessageInfo is null");
                return null;
            }

            forwardFileContentInfoList = forwardMessageInfo.getFileContentList();
        } catch (IndexOutOfBoundsException e) {
            // An outer index past the end of the top-level list lands here. The method then
            // returns null, because the result variable was never assigned.
            UspLog.e(TAG, "index if out of bounds. "
                    + " contentIndex is: " + contentIndex + " outerIndex is: "
                    + outerIndex + " innerIndex is: " + innerIndex + " fileContentIndex is: "
                    + fileContentIndex + " ArraySize is: " + forwardMessageInfoList.size());
        }
        return forwardFileContentInfoList;
    }

    /**
     * 根据contentIndex获取转发消息中的文件消息
     *
     * @param contentIndex           contentIndex
     * @param forwardMessageInfoList forwardMessageInfoList
     * @return MtsMessageFileContent
     */
    private static HwRcsMtsApi.MtsMessageFileContent getForwardFileContentInfo(int contentIndex,
                                                                   List<ForwardMessageInfo> forwardMessageInfoList) {
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileContentIndex = getFileContentIndex(contentIndex);
        UspLog.d(TAG, String.format(Locale.ROOT,
                "getForwardFileContentInfo, STRING_CONTENT_INDEX: %d, STRING_OUTER_INDEX: %d",
                contentIndex, outerIndex));
        UspLog.d(TAG, String.format(Locale.ROOT,
                "STRING_INNER_INDEX: %d, STRING_FILE_INDEX: %d, STRING_ARRAY_SIZE: %d", innerIndex,
                fileContentIndex, forwardMessageInfoList.size()));

        HwRcsMtsApi.MtsMessageFileContent mtsMsgFileContent = null;
        try {
            // Unlike the list variant, this lookup bounds-checks the outer index itself and
            // returns null on bad input, so the catch below handles only what remains.
            ForwardMessageInfo forwardMessageInfo = HwRcsMtsUtils
                    .getForwardMessageInfo(forwardMessageInfoList, outerIndex, innerIndex);
            // The file index is checked against the upper bound only. It comes from a 10-bit mask,
            // so it can never be negative.
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null
                    || fileContentIndex >= forwardMessageInfo.getFileContentList().size()) {
                UspLog.d(TAG, "getForwardFileContentInfo forwardMessageInfo or getFileContentList"
                        + " is null");
                return null;
            }

            MessageFileContent msgFileContent = forwardMessageInfo.getFileContentList().get(
                    fileContentIndex);
            // 存在文件类型消息, 则返回对应文件消息
            boolean isInstanceOf = msgFileContent instanceof HwRcsMtsApi.MtsMessageFileContent;
            UspLog.d(TAG,
                    String.format(Locale.ROOT, "getForwardFileContentInfo isInstance: %b",
                            isInstanceOf));
            // Entries that are already MtsMessageFileContent are returned as they are. Others are
            // wrapped through the MtsMessageFileContent constructor, so callers always get the Mts
            // type.
            mtsMsgFileContent = isInstanceOf ? (HwRcsMtsApi.MtsMessageFileContent) msgFileContent
                    : new HwRcsMtsApi.MtsMessageFileContent(msgFileContent);
        } catch (IndexOutOfBoundsException e) {
            UspLog.e(TAG, "getForwardFileContentInfo " + " contentIndex is: " + contentIndex
                    + " outerIndex is: " + outerIndex + " innerIndex is: " + innerIndex
                    + " fileContentIndex is: " + fileContentIndex + " ArraySize is: "
                    + forwardMessageInfoList.size());
        }
        return mtsMsgFileContent;
    }

    /**
     * 根据外层索引和内层索引获取ForwardMessageInfo
     *
     * @param forwardMessageInfoList forwardMessageInfoList
     * @param outerIndex             outerIndex
     * @param innerIndex             innerIndex
     * @return ForwardMessageInfo
     */
    public static ForwardMessageInfo getForwardMessageInfo(List<ForwardMessageInfo> forwardMessageInfoList,
                                                           int outerIndex, int innerIndex) {
        if (forwardMessageInfoList == null) {
            UspLog.e(TAG, "getForwardMessageInfo forwardMessageInfoList is null.");
            return null;
        }
        if (forwardMessageInfoList.size() == 0) {
            UspLog.e(TAG, "getForwardMessageInfo forwardMessageInfoList's size is 0.");
            return null;
        }

        // An outer index that is not the 1023 marker but is past the end of the list does not
        // return null here. It falls through to the top-level lookup below, which uses innerIndex
        // alone.
        if (outerIndex != MAX_LAYER_INDEX && outerIndex < forwardMessageInfoList.size()) {
            // 获取外层索引对应的嵌套forwardMessageInfoList
            List<ForwardMessageInfo> subForwardMessageList = forwardMessageInfoList
                    .get(outerIndex)
                    .getForwardMessageInfoList();
            UspLog.d(TAG, String.format(Locale.ROOT,
                    "getForwardMessageInfo ForwardMessageInfo contentType is: %d",
                    forwardMessageInfoList.get(outerIndex).getMsgContentType()));
            if (subForwardMessageList == null || innerIndex < 0
                    || innerIndex >= subForwardMessageList.size()) {
                UspLog.e(TAG, "getForwardMessageInfo innerIndex out of bounds of subForwardMessageList.");
                return null;
            }
            return subForwardMessageList.get(innerIndex);
        }

        // Top-level case. For example, outer 1023 and inner 2 returns the third item of
        // forwardMessageInfoList.
        if (innerIndex < 0 || innerIndex >= forwardMessageInfoList.size()) {
            UspLog.e(TAG, "getForwardFileContentInfo innerIndex out of bounds of forwardMessageInfoList.");
            return null;
        }
        return forwardMessageInfoList.get(innerIndex);
    }

    /**
     * 获取contentIndex的FirstIndex
     *
     * @param contentIndex contentIndex
     * @return int
     */
    public static int getInnerIndex(int contentIndex) {
        // Shifts right 10 bits and masks with 0x3FF (1023). For 2100225: 2100225 >> 10 = 2051, and
        // 2051 & 1023 = 3.
        int innerIndex = (contentIndex >> FORWARD_INNER_LAYER_STEP) & 0x000003FF;
        UspLog.d(TAG, String.format(Locale.ROOT, "getInnerIndex: %d", innerIndex));
        return innerIndex;
    }

    /**
     * 获取contentIndex的SecondIndex
     *
     * @param contentIndex contentIndex
     * @return int
     */
    public static int getFileContentIndex(int contentIndex) {
        // Keeps only the low 10 bits. For 2100225 this gives 1.
        int fileContentIndex = contentIndex & 0x000003FF;
        UspLog.d(TAG, String.format(Locale.ROOT, "getFileContentIndex: %d", fileContentIndex));
        return fileContentIndex;
    }

    /**
     * 根据contentIndex获取文件消息
     *
     * @param mtsMsgFileContentParams mtsMsgFileContentParams
     * @param contentIndex            contentIndex
     * @return MessageFileContent
     */
    public static MessageFileContent getFileContentByContentIndex(
            HwRcsMtsApi.MtsMessageParams mtsMsgFileContentParams, int contentIndex) {
        if (mtsMsgFileContentParams == null) {
            UspLog.e(TAG, "getFileContentByContentIndex messageParams == null");
            return null;
        }

        // A forward list takes precedence, and contentIndex is then decoded as a packed index.
        // Otherwise contentIndex is a plain position in the flat file list and must be below its
        // size.
        if (mtsMsgFileContentParams.getForwardMessageInfoList() != null) {
            return getForwardFileContentInfo(contentIndex,
                    mtsMsgFileContentParams.getForwardMessageInfoList());
        } else if (mtsMsgFileContentParams.getFileContentList() != null) {
            // 不是递归消息, 直接按索引取文件消息
            if (mtsMsgFileContentParams.getFileContentList().size() <= contentIndex) {
                UspLog.e(TAG, "getFileContentByContentIndex contentIndex out of bounds array");
                return null;
            }
            return mtsMsgFileContentParams.getFileContentList()
                    .get(contentIndex);
        } else {
            UspLog.e(TAG, "getFileContentByContentIndex msgFileContent is null");
            return null;
        }
    }

    /**
     * 获取文件消息对应的ContentIndex
     *
     * @param msgParams    msgParams
     * @param contentIndex contentIndex
     * @return MessageFileContent
     */
    public static List<MessageFileContent> getFileContentListByContentIndex(MessageParams msgParams,
                                                                            int contentIndex) {
        // A null msgParams returns an empty list, not null. However, both branches below can still
        // return null.
        if (msgParams == null) {
            UspLog.e(TAG, "getFileContentListByContentIndex msgParams == null!");
            return new ArrayList<>();
        }

        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();
        // 消息为非递归消息，获取fileContent()
        if (forwardMessageInfoList == null) {
            // In the flat case contentIndex is ignored and the whole file list is returned.
            return msgParams.getFileContentList();
        } else {
            // 消息存在递归情况，获取forwardMessageInfoList
            return getForwardFileContentInfoList(contentIndex, forwardMessageInfoList);
        }
    }

    /**
     * 根据消息参数获取文件key
     *
     * @param mtsMessageParams mtsMessageParams
     * @return fileKey
     */
    public static String getFileKeyByMsgParams(HwRcsMtsApi.MtsMessageParams mtsMessageParams) {
        String fileKey = null;
        if (mtsMessageParams != null) {
            // When a user-download URL is set, the key is globalMsgId + "_" + that URL. This keeps
            // it apart from the key of the plain message, which is the global message id alone. A
            // null argument gives a null key.
            if (mtsMessageParams.getFwdDownloadByUserUrl() != null) {
                fileKey = mtsMessageParams.getGlobalMsgId() + "_" + mtsMessageParams.getFwdDownloadByUserUrl();
            } else {
                fileKey = mtsMessageParams.getGlobalMsgId();
            }
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "getFileKeyByMsgParams filekey: %s", fileKey));
        return fileKey;
    }

    /**
     * 获取消息的外部索引
     *
     * @param contentIndex contentIndex
     * @return 返回获取的outerIndex
     */
    public static int getOuterIndex(int contentIndex) {
        UspLog.d(TAG, String.format(Locale.ROOT, "getOuterIndex: %d", contentIndex));
        // Takes bits 20 to 29. For 2100225: 2100225 >> 20 = 2, and 2 & 1023 = 2. The log line
        // prints the packed input, not the result.
        return (contentIndex >> FORWARD_OUTER_LAYER_STEP) & 0x000003FF;
    }

    /**
     * 获取FileSegmentSize
     *
     * @param context            context
     * @param messageServiceType messageServiceType
     * @return long
     */
    public static long getFileSegmentSize(Context context, int messageServiceType) {
        // RCS messages read the RCS-specific setting and all other service types read the general
        // one. The value is compared against file sizes in isBigFile.
        long segmentFileSize = (messageServiceType == MESSAGE_SERVICE_TYPE_RCS) ? SharedPreferencesUtils
                .getRcsInt(context, "rcsSegmentFileLength") : SharedPreferencesUtils
                .getInt(context, "segmentFileLength");
        // A missing or corrupt setting read as zero or negative would make every non-empty file
        // count as big, so the 32 × 1024 × 1024 default is used instead.
        if (segmentFileSize <= 0) {
            UspLog.e(TAG, "Segment file length of SP is error. The value is " + segmentFileSize);
            segmentFileSize = DEFAULT_BIG_FILE_THRESHOLD;
        }

        return segmentFileSize;
    }

    /**
     * 根据 serviceType 获取消息服务类型
     *
     * @param messageServiceType messageServiceType
     * @return MESSAGE_SERVICE_TYPE_RCS or MESSAGE_SERVICE_TYPE_MEETIME
     */
    public static int getMessageServiceType(int messageServiceType) {
        UspLog.d(TAG, String.format(Locale.ROOT, "getMessageServiceType serviceType: %d",
                messageServiceType));
        // The codes that map to RCS are the same set that isValidServiceType accepts. Any other
        // value, including invalid ones, is treated as MeeTime.
        switch (messageServiceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186: {
                return MESSAGE_SERVICE_TYPE_RCS;
            }
            default: {
                return MESSAGE_SERVICE_TYPE_MEETIME;
            }
        }
    }

    /**
     * 是否为大文件
     *
     * @param messageServiceType messageServiceType
     * @return true or false
     */
    public static boolean isBigFile(Context context, String fileUrl, int messageServiceType) {
        long fileSize = FileUtils.getFileSize(fileUrl);
        long segmentFileSize = getFileSegmentSize(context, messageServiceType);

        UspLog.d(TAG, String.format(Locale.ROOT,
                "isBigFile fileSize: %d, segmentFileSize is: %d", fileSize, segmentFileSize));

        // The comparison is strict, so a file exactly at the segment size is not big. With the
        // default, 33554432 bytes gives false and 33554433 gives true.
        return fileSize > segmentFileSize;
    }

    /**
     * constructMediaIdEntity
     *
     * @param messageFileContent messageFileContent
     * @param mediaIdEntityList  mediaIdEntityList
     */
    public static void constructMediaIdEntity(MessageFileContent messageFileContent,
                                              List<MediaIdEntity> mediaIdEntityList) {
        if (messageFileContent == null || mediaIdEntityList == null) {
            UspLog.e(TAG, "constructMediaIdEntity param invalid");
            return;
        }

        UspLog.d(TAG, "constructMediaIdEntity begin");
        String thumbMediaUrl = messageFileContent.getThumbUrl();
        if (thumbMediaUrl == null) {
            UspLog.d(TAG, "constructMediaIdEntity thumbMediaUrl is null");
        }
        // Without an origin file URL nothing is added, even if a thumbnail URL exists.
        String originMediaUrl = messageFileContent.getFileUrl();
        if (originMediaUrl == null) {
            return;
        }
        UspLog.d(TAG,
                String.format(Locale.ROOT, "constructMediaIdEntity originMediaId: %s",
                        originMediaUrl));
        MediaIdEntity mediaIdEntity = new MediaIdEntity();
        // The thumbnail id is attached only to the entry whose file sub-index is 0. Later
        // sub-entries carry only their origin id, and a null thumbnail URL is stored as null.
        if (messageFileContent.getFileSubIndex() == 0) {
            mediaIdEntity.setThumbId(thumbMediaUrl);
        }
        mediaIdEntity.setOriginId(originMediaUrl);
        mediaIdEntityList.add(mediaIdEntity);
    }

    /**
     * 判断是否为递归消息内容
     *
     * @param messageType messageType
     * @return true or false
     */
    public static boolean isForwardContent(int messageType) {
        // Content types 11 and 12 hold a nested forward list. getContentIndexByMediaNum recurses
        // into them.
        switch (messageType) {
            case 11:
            case 12: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * 判断是否为媒体消息内容
     *
     * @param messageType messageType
     * @return true or false
     */
    public static boolean isMediaContent(int messageType) {
        // These content types carry a file content list. The index lookups above search them for
        // media.
        switch (messageType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * 校验 forwardMessageInfo 是否为空及其内容类型是否为媒体或递归消息
     *
     * @param forwardMessageInfo forwardMessageInfo
     * @return true or false
     */
    public static boolean checkFwdInfoConvert(ForwardMessageInfo forwardMessageInfo) {
        if (forwardMessageInfo == null) {
            UspLog.e(TAG, " here is continue.. forwardMessageInfo is null");
            return false;
        }
        int contentType = forwardMessageInfo.getMsgContentType();

        UspLog.d(TAG, String.format(Locale.ROOT,
                "convertForwardMessageInfoToInputFileInfo contentType: %d", contentType));
        // An item passes only if it is non-null and is either media or forward content. Any other
        // content type is rejected.
        if (!isMediaContent(contentType) && !isForwardContent(contentType)) {
            UspLog.e(TAG, " here is continue.. contentType=" + contentType);
            return false;
        }

        return true;
    }

    /**
     * 校验 optType 参数是否合法
     *
     * @param optType optType
     * @return true or false
     */
    public static boolean isValidOptType(int optType) {
        // Only the value 1 is accepted.
        if (optType != 1) {
            return false;
        }
        return true;
    }

    /**
     * 校验 serviceType 参数是否合法
     *
     * @param serviceType serviceType
     * @return true or false
     */
    public static boolean isValidServiceType(int serviceType) {
        // Accepts 181 to 186 inclusive, the same set that getMessageServiceType maps to RCS.
        switch (serviceType) {
            case 181:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * 上报故障事件
     *
     * @param productType 产品类型
     * @param eventId     事件Id
     * @param errorCode   异常错误码
     * @param errorParam  异常参数
     */
    public static void reportFaultEvent(int productType, int eventId, int errorCode, String errorParam) {
        // The four arguments are passed unchanged into the event, which is reported with category
        // 5 through the shared EventReporter instance.
        EventEntity eventEntity = new EventEntity(productType, eventId, errorCode, errorParam);
        EventReporter.getInstance().report(5, eventEntity);
    }
}
