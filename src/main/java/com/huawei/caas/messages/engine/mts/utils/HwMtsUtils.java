/*
 * Static helpers for moving message files to and from the server: they find, update, clear and
 * delete the files a message carries, whether those files sit in the message's own file list or
 * inside forwarded messages. A file inside a forward tree is addressed by one int that packs three
 * 10-bit positions (outer message, inner message, file). getContentIndex builds that int, and
 * getOuterIndex, getInnerIndex and getFileContentIndex split it again.
 * getFileContentByContentIndex, getFileContentListByContentIndex and isSplitMedia use those parts
 * to resolve a forward message. Other helpers check upload progress, build storage paths from a
 * SHA-256 signature of the source file, sort numeric content types into groups and parse server
 * responses. The class holds only constants; its methods act on the objects passed in, on files on
 * disk and, in sendAckToSimpleLayer, on a remote service.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cannot be instantiated, since its only constructor is private; every member is static.
 */
public class HwMtsUtils {
    private static final String TAG = "HwMtsUtils";

    /**
     * Mask and upper bound for one layer of a packed content index: 0x3FF is 1023, which is ten
     * bits. Both forward resolvers also read an outer index equal to this value as "no outer
     * layer". In that case the inner index addresses the given forward list directly.
     */
    public static final int MAX_LAYER_INDEX = 0x3FF;

    public static final int JEN_UHIMTS_MSG_UPLOADFILE_REQ = 0;

    public static final int JEN_UHIMTS_MSG_NOTIFYFILE_REQ = 1;

    public static final int JEN_UHIMTS_MSG_DOWNLOADFILE_REQ = 2;

    public static final int JEN_UHIMTS_MSG_FORWARDFILE_REQ = 3;

    public static final int JEN_UHIMTS_MSG_DELETEFILE_REQ = 4;

    public static final int JEN_UHIMTS_MSG_CHECK_ALLOW_SEND_REQ = 5;

    public static final int JEN_UHIMTS_MSG_MEDIALOGNOTIFY_REQ = 6;

    public static final String EMPTY_STRING = "";

    public static final long EMPTY_MESSAGE_ID = -1;

    public static final String KEY_MEDIA_ID = "mediaId";

    public static final String KEY_GLOBAL_MESSAGE_ID = "globalMessageId";

    public static final String KEY_MESSAGE_ID = "messageId";

    public static final String KEY_MESSAGE_STATUS = "messageStatus";

    public static final String KEY_DELETE_ID = "key_delete_id";

    public static final String KEY_MESSAGE_TIME = "messageTime";

    public static final String KEY_MESSAGE_TYPE = "messageType";

    public static final String KEY_DELETE_TYPE = "key_delete_type";

    public static final String KEY_PRIORITY = "key_priority";

    public static final int DELETE_ONE_MESSAGE = 1;

    public static final int DELETE_WHOLE_THREAD = 2;

    public static final int FILE_NOTIFY_TYPE_UPLOAD = 1;

    public static final int STATUS_UPLOAD_SUCCESS = 1;

    public static final int STATUS_UPLOAD_FINISH = 2;

    /**
     * Notify Media Type
     */
    public static final int NOTIFY_MEDIA_TYPE_SUCCESS = 1;

    public static final int NOTIFY_MEDIA_TYPE_FAIL = 2;

    /**
     * Shift amounts for the inner and outer layers. The file position takes bits 0–9, the inner
     * position bits 10–19 and the outer position bits 20–29. The largest packed value is
     * (1023<<20)|(1023<<10)|1023 = 1073741823, which is below 2^31, so packing non-negative
     * in-range layers never yields a negative int.
     */
    public static final int FORWARD_INNER_LAYER_STEP = 10;

    public static final int FORWARD_OUTER_LAYER_STEP = 20;

    public static final long INVALID_ID = -1;

    /**
     * File types at cloud
     */
    public static final int NOTIFY_FILE_TYPE_AUDIO = 2;

    public static final int NOTIFY_FILE_TYPE_VIDEO = 3;

    public static final int NOTIFY_FILE_TYPE_PICTURE = 4;

    public static final int NOTIFY_FILE_TYPE_FILE = 5;

    public static final int NOTIFY_FILE_TYPE_OTHER = 6;

    /**
     * Returned when a media id cannot be located in a forward tree. It is negative, so it never
     * equals a packed index built from non-negative layers.
     */
    public static final int ERROR_CONTENT_INDEX = -999;

    public static final int ERROR_EMPTY_AESKEY = 998;

    public static final int PROCESS_ERROR_STATUS_CODE = -200;

    public static final int SUCCESS_STATUS_CODE = 200;

    public static final int DEFAULT_STATUS_CODE = -1;

    public static final int FWD_DEFAULT_RETRY = 0;

    /**
     * First part of the file names built by getCreatePath. NAME_SEPARATOR joins the parts there
     * and also joins the two parts of the key in getFileKeyByMsgParams.
     */
    private static final String SHARE_FILE_NAME_PREFIX = "share";

    private static final String NAME_SEPARATOR = "_";

    public static final int STRING_BUILDER_CAPACITY_128 = 128;

    /**
     * Number of leading signature characters that name the subdirectory a source file's derived
     * files go into. checkSignatureDir upper-cases them.
     */
    private static final int DIR_SIGNATURE_LEN = 2;

    private static final String STRING_CONTENT_INDEX = " contentIndex is: ";

    private static final String STRING_INNER_INDEX = " innerIndex is: ";

    private static final String STRING_OUTER_INDEX = " outerIndex is: ";

    private static final String STRING_FILE_INDEX = " fileContentIndex is: ";

    private static final String STRING_ARRAY_SIZE = " ArraySize is: ";

    /**
     * File Size UNIT
     */
    public static final long FILE_SIZE_UNIT = 1024;

    /**
     * Default 32M
     */
    public static final long DEFAULT_BIG_FILE_THRESHOLD = 32 * FILE_SIZE_UNIT * FILE_SIZE_UNIT;

    /**
     * Default 300M
     */
    public static final long DEFAULT_MAX_FILE_THRESHOLD = 300 * FILE_SIZE_UNIT * FILE_SIZE_UNIT;

    /**
     * file length increase after encrypt and decrypt
     */
    public static final int FILE_LENGTH_INCREASE_AFTER_ENCRYPT = 28;

    public static final int FWD_RETRY_MAX_TIMES = 3;

    /**
     * These three codes are the ones isErrorOfConnection accepts as connection failures.
     */
    public static final int MTS_CONNECTION_ERR_CODE_TIMEOUT = 2;

    public static final int MTS_CONNECTION_ERR_CODE_HTTP = 6;

    public static final int MTS_CONNECTION_ERR_CODE_DNS = 7;

    private HwMtsUtils() {
    }

    /**
     * Get content index according to media num
     *
     * @param forwardMessageDataList forwardList
     * @param mediaNum mediaNum
     * @param outerIndex outIndex
     * @return content index
     */
    public static int getContentIndexByMediaNumInFwd(List<ForwardMessageInfo> forwardMessageDataList, int outerIndex,
        String mediaNum) {
        // Searches the tree depth-first for the file whose fileUrl equals mediaNum, and returns
        // the first match it finds. A null list or null mediaNum gives ERROR_CONTENT_INDEX instead
        // of an exception. That also lets the recursive call below pass a nested list that may be
        // absent.
        if (forwardMessageDataList == null || mediaNum == null) {
            Log.e(TAG, "getContentIndexByMediaNumInFwd forwardMessageDataList is null");
            return ERROR_CONTENT_INDEX;
        }
        int optional = forwardMessageDataList.size();
        for (int i = 0; i < optional; i++) {
            ForwardMessageInfo forwardInfo = forwardMessageDataList.get(i);

            if (forwardInfo != null) {
                int msgContentType = forwardInfo.getMsgContentType();
                // The media check and the forward check below are independent. An entry that
                // passes both has its own files scanned and then its nested list searched.
                if (AdvancedCommonUtils.isMediaContent(msgContentType, forwardInfo.getTextContent())) {
                    // Media entries must carry a non-null file list, because size() is called on
                    // it directly.
                    int forwardFileSize = forwardInfo.getFileContentList().size();
                    for (int j = 0; j < forwardFileSize; j++) {
                        MessageFileContent contentFile = forwardInfo.getFileContentList().get(j);
                        if (contentFile != null) {
                            String originMediaId = contentFile.getFileUrl();
                            if (originMediaId != null && originMediaId.equals(mediaNum)) {
                                Log.d(TAG, "getContentIndexByMediaNumInFwd mediaNum " + mediaNum);
                                try {
                                    // The match is packed from the caller's outerIndex, this
                                    // entry's position i as the inner index, and the file position
                                    // j. For example, outerIndex 1, i 2 and j 3 give
                                    // (1<<20)|(2<<10)|3 = 1050627.
                                    return getContentIndex(outerIndex, i, j);
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, "NumberFormatException");
                                }
                            }
                        }
                    }
                }
                if (isForwardContent(msgContentType)) {
                    // The recursive call passes this entry's own position i as the outer index for
                    // its nested list. A hit there is packed as (i, nested position, file
                    // position). A miss returns ERROR_CONTENT_INDEX and the loop moves on to the
                    // next entry.
                    int ret = getContentIndexByMediaNumInFwd(forwardInfo.getForwardMessageInfoList(), i, mediaNum);
                    if (ret != ERROR_CONTENT_INDEX) {
                        return ret;
                    }
                }
            }
        }
        // Reached when no file anywhere in the tree has a matching fileUrl.
        Log.e(TAG, "getContentIndexByMediaNumInFwd forwardMessageDataList is null");
        return ERROR_CONTENT_INDEX;
    }

    /**
     * Pack the three layer indexes (each at most 1023) into one content index
     *
     * @param outerIndex outIndex
     * @param innerIndex innerIndex
     * @param contentFileIndex contentFileIndex
     * @return ret
     */
    public static int getContentIndex(int outerIndex, int innerIndex, int contentFileIndex) {
        Log.d(TAG,
            "GetContentIndex outerIndex=" + outerIndex + " innerIndex=" + innerIndex + " contentFileIndex="
                + contentFileIndex);
        // Each layer must fit in ten bits, because a larger value would spill into the
        // neighbouring field. So any layer above 1023 raises IndexOutOfBoundsException rather than
        // producing a corrupted index.
        if (outerIndex > MAX_LAYER_INDEX || innerIndex > MAX_LAYER_INDEX || contentFileIndex > MAX_LAYER_INDEX) {
            throw new IndexOutOfBoundsException();
        }
        // The OR is exact because the three fields never overlap. Outer 1, inner 2 and file 3 give
        // 1048576 + 2048 + 3 = 1050627.
        int ret = (outerIndex << FORWARD_OUTER_LAYER_STEP) | (innerIndex << FORWARD_INNER_LAYER_STEP)
            | contentFileIndex;
        Log.d(TAG, "getContentIndex = " + ret);
        return ret;
    }

    public static int getInnerIndex(int contentIndex) {
        // Reverses the packing by shifting the inner field down to bits 0–9 and masking with 1023.
        // For 1050627, 1050627 >> 10 = 1026, and 1026 & 1023 = 2.
        int ret = (contentIndex >> FORWARD_INNER_LAYER_STEP) & MAX_LAYER_INDEX;
        Log.d(TAG, "getInnerIndex = " + ret);
        return ret;
    }

    public static int getOuterIndex(int contentIndex) {
        // This log line prints the packed input, not the decoded outer index. For 1050627 the
        // result is (1050627 >> 20) & 1023 = 1.
        Log.d(TAG, "getOuterIndex = " + contentIndex);
        return (contentIndex >> FORWARD_OUTER_LAYER_STEP) & MAX_LAYER_INDEX;
    }

    public static int getFileContentIndex(int contentIndex) {
        // Keeps only the low ten bits: 1050627 & 1023 = 3.
        int ret = contentIndex & MAX_LAYER_INDEX;
        Log.d(TAG, "getFileContentIndex = " + ret);
        return ret;
    }

    public static List<MessageFileContent> getFileContentListByContentIndex(MessageParams messageParams,
        int contentIndex) {
        // Null params give an empty list. A forward index that cannot be resolved gives null
        // instead (from getForwardFileContentInfoList), so callers must handle both results.
        if (messageParams == null) {
            Log.e(TAG, "getFileContentListByContentIndex msgParams == null!");
            return new ArrayList<>();
        }
        List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
        List<MessageFileContent> messageFileContents;
        // Without a forward list, the message's own file list is returned whole and contentIndex
        // plays no part. With a forward list, the packed index selects the forward message whose
        // file list is returned.
        if (forwardMessageInfoList == null) {
            messageFileContents = messageParams.getFileContentList();
        } else {
            messageFileContents = getForwardFileContentInfoList(contentIndex, forwardMessageInfoList);
        }
        return messageFileContents;
    }

    /**
     * get if needs autoDownload file
     *
     * @param msgContentType msgContentType
     * @return true, need autoDownload
     */
    public static boolean isAutoDownloadFileType(int msgContentType) {
        // Tests membership in a fixed set of ten content-type codes. Any other code, including the
        // forward codes 11 and 12, returns false.
        if (msgContentType != 2 && msgContentType != 13
            && msgContentType != 23 && msgContentType != 36
            && msgContentType != 6 && msgContentType != 7
            && msgContentType != 15
            && msgContentType != 16
            && msgContentType != 17
            && msgContentType != 18) {
            return false;
        }
        Log.d(TAG, "isAutoDownloadFileType auto file true");
        return true;
    }

    /**
     * get if is forward or individual forward content
     *
     * @param msgContentType msgContentType
     * @return true if forward or individual forward content
     */
    public static boolean isForwardContent(int msgContentType) {
        // Both 11 and 12 count as forward content here, while isIndividialForwardContent accepts
        // only 11. Most traversals in this class descend into nested lists for either code. The
        // path-clearing walk used by clearLocalFilePath descends only for 12.
        return msgContentType == 11 || msgContentType == 12;
    }

    /**
     * Judging whether it'sa individual forward. Not forward of forward!
     *
     * @param msgContentType msgContentType
     * @return true if individual forward content
     */
    public static boolean isIndividialForwardContent(int msgContentType) {
        return msgContentType == 11;
    }

    /**
     * get if is Video content
     *
     * @param msgContentType msgContentType
     * @return true if Video content
     */
    public static boolean isVideoContent(int msgContentType) {
        return msgContentType == 3 || msgContentType == 31;
    }

    /**
     * get if is multiPic content
     *
     * @param msgContentType msgContentType
     * @return true if multiPic content
     */
    public static boolean isMultiPicContent(int msgContentType) {
        return msgContentType == 21 || msgContentType == 33;
    }

    /**
     * get if is picture content that has thumb
     *
     * @param msgContentType msgContentType
     * @return true picture content
     */
    public static boolean isFileContentHasThumb(int msgContentType) {
        // Each code accepted here is also accepted by isFileContentNeedCompressOrGetThumbnail,
        // which adds codes 6, 26, 28 and 35.
        return isMultiPicContent(msgContentType) || isVideoContent(msgContentType)
            || msgContentType == 4;
    }

    /**
     * get if is picture content Need Compress Or GetThumbnail
     *
     * @param msgContentType msgContentType
     * @return true picture content
     */
    public static boolean isFileContentNeedCompressOrGetThumbnail(int msgContentType) {
        return isMultiPicContent(msgContentType) || isVideoContent(msgContentType)
            || msgContentType == 4 || msgContentType == 6
            || msgContentType == 26
            || msgContentType == 28
            || msgContentType == 35;
    }

    /**
     * Check if it is an big file
     *
     * @param context context
     * @param filePath File Path
     * @return big File or Not
     */
    public static boolean isBigFile(Context context, String filePath) {
        // Compares the size on disk with the segment size from getFileSegmentSize, and only a
        // strictly greater size counts as big. With the default threshold, a file of exactly
        // 33554432 bytes is therefore not big.
        long fileSize = FileUtils.getFileSize(filePath);
        long segmentFileSize = getFileSegmentSize(context);
        Log.d(TAG, "isBigFile fileSize = " + fileSize + ", segmentFileSize is " + segmentFileSize);
        return fileSize > segmentFileSize;
    }

    /**
     * Delete TempFile
     *
     * @param appFilePath file path
     */
    private static void deleteFileByPath(String appFilePath) {
        // Null or empty paths are skipped. A SecurityException from the deletion is logged and
        // swallowed, so one failing path does not stop the loop in deleteFilesByMsgParams from
        // deleting the rest.
        try {
            if (!TextUtils.isEmpty(appFilePath)) {
                boolean ret = FileUtils.safetyDelete(new File(appFilePath));
                Log.e(TAG, "deleteFileByPath Files, delete ret: " + ret);
            }
        } catch (SecurityException ex) {
            Log.e(TAG, "deleteFileByPath, delete file error, SecurityException");
        }
    }

    /**
     * Deletes the local files of one forward entry whose transfer status is 64 or 16, the two
     * values this code treats as failed, and only if the file exists. For forward entries it hands
     * the nested list back to deleteAllFwdFailureFiles. The two methods therefore recurse into
     * each other through the whole tree.
     */
    private static void deleteAllFwdFailureFile(Context context, ForwardMessageInfo fwdMsg) {
        if (fwdMsg == null) {
            return;
        }
        int contentType = fwdMsg.getMsgContentType();
        if (AdvancedCommonUtils.isMediaContent(contentType, fwdMsg.getTextContent())) {
            int forwardFileSize = fwdMsg.getFileContentList().size();
            for (int j = 0; j < forwardFileSize; j++) {
                MessageFileContent contentFile = fwdMsg.getFileContentList().get(j);
                if (contentFile != null) {
                    String filePath = contentFile.getFilePath();
                    int transferStatus = contentFile.getFileTransferStatus();
                    boolean isFailed = transferStatus == 64
                        || transferStatus == 16;
                    if (!TextUtils.isEmpty(filePath) && isFailed) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            FileUtils.deleteRecursive(context, file);
                        }
                    }
                }
            }
        }

        // This runs independently of the media branch above, so an entry that is both media and
        // forward content gets both its own files and its nested files handled.
        if (HwMtsUtils.isForwardContent(contentType)) {
            deleteAllFwdFailureFiles(fwdMsg.getForwardMessageInfoList(), context);
        }
    }

    /**
     * delete the failure files of forward messages
     *
     * @param forwardMessageDataList forward list
     * @param context context
     */
    public static void deleteAllFwdFailureFiles(List<ForwardMessageInfo> forwardMessageDataList, Context context) {
        // A null list returns at once. Null entries inside the list are skipped by
        // deleteAllFwdFailureFile's own null check.
        if (forwardMessageDataList == null) {
            Log.e(TAG, "deleteAllFwdFailureFiles forwardMessageDataList is null");
            return;
        }
        int optional = forwardMessageDataList.size();
        for (int i = 0; i < optional; i++) {
            ForwardMessageInfo fwdMsg = forwardMessageDataList.get(i);
            deleteAllFwdFailureFile(context, fwdMsg);
        }
        Log.i(TAG, "deleteAllFwdFailureFiles finish");
    }

    /**
     * delete all failure file
     *
     * @param msgParams msgParams
     * @param context context
     */
    public static void deleteAllNormalFailureFiles(MtsMessageParams msgParams, Context context) {
        // Both msgParams and its file list must be non-null, since the for-each dereferences them.
        // Unlike the forward variant, this method does not check exists() before calling
        // deleteRecursive.
        for (MessageFileContent contentFile : msgParams.getFileContentList()) {
            if (contentFile == null) {
                continue;
            }
            String filePath = contentFile.getFilePath();
            int transferStatus = contentFile.getFileTransferStatus();
            boolean isFailed = transferStatus == 64
                || transferStatus == 16;
            if (TextUtils.isEmpty(filePath) || !isFailed) {
                continue;
            }
            File file = new File(filePath);
            FileUtils.deleteRecursive(context, file);
        }
    }

    /**
     * get MessageFileContent By ContentIndex
     *
     * @param messageParams msgParams
     * @param contentIndex contentIndex
     * @return MessageFileContent
     */
    public static MessageFileContent getFileContentByContentIndex(MtsMessageParams messageParams, int contentIndex) {
        // Returns null when nothing can be resolved. With a forward list, contentIndex is treated
        // as packed and decoded into layers. Without one, it is a plain position in the message's
        // own file list, and a position at or past the list size gives null.
        if (messageParams == null) {
            Log.e(TAG, "getFileContentByContentIndex messageParams == null");
            return null;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
        MessageFileContent imageFileContent = null;
        if (forwardMessageInfoList != null) {
            imageFileContent = getForwardFileContentInfo(contentIndex, forwardMessageInfoList);
        } else if (messageParams.getFileContentList() != null) {
            if (messageParams.getFileContentList().size() > contentIndex) {
                imageFileContent = messageParams.getFileContentList().get(contentIndex);
            } else {
                Log.e(TAG, "getFileContentByContentIndex contentIndex out of bounds array");
            }
        } else {
            Log.e(TAG, "getFileContentByContentIndex msgFileContent is null");
        }
        return imageFileContent;
    }

    /**
     * Resolves the forward message from the outer and inner layers, then picks the file with the
     * low ten bits. An entry that is not an MtsMessageFileContent is wrapped by the
     * MtsMessageFileContent constructor, so a new object is returned and the list entry itself is
     * left unchanged. An IndexOutOfBoundsException during lookup is logged and turned into null.
     */
    private static MtsMessageFileContent getForwardFileContentInfo(int contentIndex,
        List<ForwardMessageInfo> forwardMessageInfoList) {
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileContentIndex = getFileContentIndex(contentIndex);
        Log.d(TAG, "getForwardFileContentInfo " + STRING_CONTENT_INDEX + contentIndex + STRING_OUTER_INDEX
            + outerIndex + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileContentIndex + STRING_ARRAY_SIZE
            + forwardMessageInfoList.size());
        MtsMessageFileContent ret = null;
        try {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(forwardMessageInfoList, outerIndex,
                innerIndex);
            // A missing message, a missing file list or a file index at or past the list size
            // returns null before get() is called.
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null
                || fileContentIndex >= forwardMessageInfo.getFileContentList().size()) {
                Log.d(TAG, "getForwardFileContentInfo forwardMessageInfo or getFileContentList is null");
                return ret;
            }
            MessageFileContent messageFileContent = forwardMessageInfo.getFileContentList().get(fileContentIndex);
            boolean isInstance = messageFileContent instanceof MtsMessageFileContent;
            Log.d(TAG, "getForwardFileContentInfo isInstance " + isInstance);
            if (isInstance) {
                return (MtsMessageFileContent) messageFileContent;
            }
            return new MtsMessageFileContent(messageFileContent);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "getForwardFileContentInfo " + STRING_CONTENT_INDEX + contentIndex + STRING_OUTER_INDEX
                + outerIndex + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileContentIndex
                + STRING_ARRAY_SIZE + forwardMessageInfoList.size());
        }
        return null;
    }

    private static List<MessageFileContent> getForwardFileContentInfoList(int contentIndex,
        List<ForwardMessageInfo> forwardMessageInfoList) {
        // Uses the private resolver, in which only an outer index of 1023 means the top-level
        // list.
        ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(contentIndex, forwardMessageInfoList);
        if (forwardMessageInfo == null) {
            Log.e(TAG, "forwardMessageInfo is null");
            return null;
        }
        return forwardMessageInfo.getFileContentList();
    }

    /**
     * Null params give false. Otherwise the result comes from checkFileContentListStatus over the
     * message's own file list, with its last argument fixed to false. That means the P2P short-cut
     * in checkFileContentStatus is never taken on this path.
     */
    public static boolean checkMsgStatus(MtsMessageParams messageParams, int messageStatus, boolean isAllUpload) {
        if (messageParams == null) {
            return false;
        }
        return checkFileContentListStatus(messageParams.getFileContentList(), messageStatus, isAllUpload,
            messageParams.isP2PContet(), false);
    }

    /**
     * When the content is P2P and this file needs no upload, the file passes whatever the status.
     * Otherwise the outcome depends on the status being checked.
     */
    private static boolean checkFileContentStatus(MtsMessageFileContent fileContent, int messageStatus,
        boolean isAllUpload, boolean isP2PContent) {
        if (isP2PContent && !fileContent.isNeedUpload()) {
            return true;
        }
        switch (messageStatus) {
            // This case matches STATUS_UPLOAD_SUCCESS. The file must have uploaded successfully
            // unless isAllUpload is set, and a file with a thumbnail path must also have its
            // thumbnail uploaded successfully. isAllUpload waives only the file condition, never
            // the thumbnail condition.
            case 1:
                if (!fileContent.getIsUploadSuccess() && !isAllUpload) {
                    return false;
                }
                if (fileContent.getThumbPath() == null || fileContent.getIsThumbUploadSuccess()) {
                    return true;
                }
                return false;
            // This case matches STATUS_UPLOAD_FINISH. A file upload status of 0 fails unless
            // isAllUpload is set, and a thumbnail upload status of 0 fails in every case. For
            // example, with a thumbnail path set and thumbnail status 0, the result is false even
            // when isAllUpload is true.
            case 2:
                if (fileContent.getUploadStatus() == 0 && !isAllUpload) {
                    return false;
                }
                if (fileContent.getThumbPath() == null
                    || fileContent.getThumbUploadStatus() != 0) {
                    return true;
                }
                return false;
            // Any other status imposes no condition on the file.
            default:
                return true;
        }
    }

    public static boolean checkFileContentListStatus(List<MessageFileContent> fileContentList, int messageStatus,
        boolean isFileNeedUpload, boolean isAllUpload, boolean isP2PContent) {
        // A null or empty list passes exactly when isFileNeedUpload is false. A message that
        // should carry files but has none therefore fails.
        if (fileContentList == null || fileContentList.isEmpty()) {
            return !isFileNeedUpload;
        }
        for (MessageFileContent messageFileContent : fileContentList) {
            // A null entry fails the instanceof test, as does any entry that is not an
            // MtsMessageFileContent, and either makes the whole list fail. The first failing entry
            // ends the loop.
            if (messageFileContent instanceof MtsMessageFileContent) {
                if (!checkFileContentStatus((MtsMessageFileContent) messageFileContent, messageStatus,
                    isAllUpload, isP2PContent)) {
                    return false;
                }
            } else {
                Log.e(TAG, "Not mts message file content ERR");
                return false;
            }
        }
        return true;
    }

    public static boolean needDownloadOriginal(boolean isBigFile, int msgContentType, FileStatus fileStatus) {
        // The checks run in order. A record inserted locally without download always needs the
        // original. Otherwise a small file of an auto-download type does not, and every remaining
        // case does. For example, a non-big auto-download type with another status gives false,
        // while the same type with isBigFile true gives true.
        if (fileStatus == FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD) {
            return true;
        }
        if (!isBigFile && isAutoDownloadFileType(msgContentType)) {
            Log.d(TAG, "needDownloadOriginal not isBigFile not auto-download");
            return false;
        }
        Log.d(TAG, "needDownloadOriginal true");
        return true;
    }

    public static String getAccountId() {
        String accountId = SharedPreferencesUtils.getAccountId();
        // A missing or empty stored id is returned as the empty string, never null.
        if (TextUtils.isEmpty(accountId)) {
            Log.e(TAG, "Fail to get accountid from sp.");
            return "";
        }
        return accountId;
    }

    public static final String getSourceSignature(MessageFileContent fileContent) {
        // Returns the empty string when there is no content, no path, or the path is not an
        // existing regular file.
        if (fileContent == null || TextUtils.isEmpty(fileContent.getFilePath())) {
            return "";
        }
        File sourceFile = new File(fileContent.getFilePath());
        if (!sourceFile.isFile()) {
            return "";
        }
        // For share file types 1 and 2, the signature is taken over getShareFile() rather than the
        // path. The path must still point to a regular file for the code to reach this point.
        if (isValidShareFileType(fileContent.getShareFileType())) {
            return EncryptUtil.generateSimpleSignature(fileContent.getShareFile(), EncryptUtil.TypeEnum.SHA256);
        }
        return EncryptUtil.generateSimpleSignature(sourceFile, EncryptUtil.TypeEnum.SHA256);
    }

    /**
     * get copy path of share file
     *
     * @param context context
     * @param filePath file path
     * @param defaultName default file name
     * @return the existing copy path matching this filePath
     */
    public static final String getCopyPath(Context context, String filePath, String defaultName) {
        // The signature of filePath, computed by EncryptUtil, selects a subdirectory through
        // checkSignatureDir. getUnduplicateFile then looks in that subdirectory for a file with
        // the same suffix, and defaultName is returned when that lookup gives nothing.
        String fileSuffix = FileUtils.getFileSuffix(filePath);
        String signature = EncryptUtil.generateSimpleSignature(filePath, EncryptUtil.TypeEnum.SHA256);
        String signatureDirPath = checkSignatureDir(context, signature);
        String unduplicateFileName = FileUtils.getUnduplicateFile(new File(signatureDirPath), fileSuffix);
        if (TextUtils.isEmpty(unduplicateFileName)) {
            return defaultName;
        }
        return unduplicateFileName;
    }

    /**
     * get copy path of share file
     *
     * @param context context
     * @param fileContent fileContent
     * @return the existing copy path matching this fileContent
     */
    public static final String getCopyPath(Context context, MessageFileContent fileContent) {
        // Works like the path variant, but the signature comes from getSourceSignature and there
        // is no default: an empty lookup result is returned as is. fileContent must be non-null,
        // because getFilePath is called on it before any check.
        String fileSuffix = FileUtils.getFileSuffix(fileContent.getFilePath());
        String signature = HwMtsUtils.getSourceSignature(fileContent);
        String signatureDirPath = checkSignatureDir(context, signature);
        return FileUtils.getUnduplicateFile(new File(signatureDirPath), fileSuffix);
    }

    /**
     * get compress full path without suffix
     *
     * @param context context
     * @param fileContent fileContent
     * @return the compress full path without suffix matching this fileContent
     */
    public static String getCompressFullPathNoSuffix(Context context, MessageFileContent fileContent) {
        // Returns the empty string for a null context or content. Otherwise it appends the source
        // file's name, minus its suffix, to the signature directory.
        if (context == null || fileContent == null) {
            return "";
        }
        String fileNameNoSuffix = FileUtils.getFileNameNoSuffix(fileContent.getFilePath());
        String dirPath = checkSignatureDir(context, getSourceSignature(fileContent));
        return FileUtils.appendPath(dirPath, fileNameNoSuffix);
    }

    /**
     * get create path of share file
     *
     * @param context context
     * @param fileContent fileContent
     * @param suffix file name suffix
     * @return the path used to create file matching this fileContent
     */
    public static final String getCreatePath(Context context, MessageFileContent fileContent, String suffix) {
        // The name is "share", the share file type, the current time in milliseconds and the
        // suffix, with underscores between the first three. Type 1, time 1000 and suffix ".jpg"
        // give "share_1_1000.jpg"; the suffix is appended exactly as given.
        StringBuilder fileName = new StringBuilder(STRING_BUILDER_CAPACITY_128).append(SHARE_FILE_NAME_PREFIX)
            .append(NAME_SEPARATOR).append(fileContent.getShareFileType()).append(NAME_SEPARATOR)
            .append(System.currentTimeMillis()).append(suffix);
        String signature = getSourceSignature(fileContent);
        String dirPath = checkSignatureDir(context, signature);
        return FileUtils.appendPath(dirPath, fileName.toString());
    }

    private static String checkSignatureDir(Context context, String signature) {
        // The subdirectory is "00" unless the signature is longer than two characters. A signature
        // such as "ab12…" gives "AB".
        String signatureDir = "00";
        if (!TextUtils.isEmpty(signature) && signature.length() > DIR_SIGNATURE_LEN) {
            signatureDir = signature.substring(0, DIR_SIGNATURE_LEN).toUpperCase(Locale.ROOT);
        }
        // An empty root directory gives the empty string, so callers may receive "" from any path
        // builder that goes through here.
        final String appFilePath = FileUtils.getRootDirWithUserId(context);
        if (TextUtils.isEmpty(appFilePath)) {
            Log.w(TAG, "checkSignatureDir appFilePath is empty.");
            return "";
        }
        final String signatureDirPath = appFilePath + File.separator + signatureDir;
        File dirFile = new File(signatureDirPath);
        try {
            // If creating the directory reports failure, the root directory itself is returned in
            // place of the subdirectory. On success the canonical path is returned, and an
            // IOException while resolving it yields the empty string.
            boolean isCreateFile = CommonUtils.safeCreateFileDir(signatureDirPath);
            if (!isCreateFile) {
                Log.w(TAG, "create SignatureDir error.");
                return appFilePath;
            }
            return dirFile.getCanonicalPath();
        } catch (IOException exception) {
            Log.e(TAG, "get SignatureDir fail.");
            return "";
        }
    }

    /**
     * is need to start or cancel timer
     *
     * @param msgParams msg params
     * @return true if it need start or cancel timer
     */
    public static boolean needToStartOrCancelTimer(MtsMessageParams msgParams) {
        // Returns true only when the message is not P2P, was not downloaded at the user's request,
        // and its content type is not an auto-download type. The three checks short-circuit in
        // that order.
        if (msgParams.isP2PContet()) {
            return false;
        }
        if (msgParams.getIsDownloadByUser()) {
            return false;
        }
        if (HwMtsUtils.isAutoDownloadFileType(msgParams.getMsgContentType())) {
            return false;
        }
        return true;
    }

    public static String getBodyAfterUpdateFileContentList(String body, List<MessageFileContent> messageFileContents) {
        // Returns null when the body does not parse as an MTS pipeline or lacks an MTS content
        // object. Otherwise it replaces the file list in the parsed object and serialises the
        // whole pipeline again, so a null result means the body was not rewritten.
        NewPipelineMsgContent pipeline = GsonUtils.parseObject(body, NewPipelineMsgContent.class);
        if (pipeline != null && pipeline.isMts()) {
            MtsContentObj mtsContent = pipeline.getMtsContentObj();
            if (mtsContent == null) {
                return null;
            }
            mtsContent.setFileContentList(messageFileContents);
            pipeline.setNewContentTypeObj(mtsContent);
            return GsonUtils.parseJsonString(pipeline);
        }
        return null;
    }

    /**
     * Null and empty lists are ignored. Each entry then has only its local file path and thumbnail
     * path nulled; remote fields such as the file URL are kept.
     */
    private static void clearMediaContentListFilePath(List<MessageFileContent> fileContentList) {
        if (fileContentList == null || fileContentList.isEmpty()) {
            return;
        }
        for (MessageFileContent fileContent : fileContentList) {
            clearMediaContentFilePath(fileContent);
        }
    }

    private static void clearMediaContentFilePath(MessageFileContent messageFileContent) {
        if (messageFileContent == null) {
            return;
        }
        messageFileContent.setFilePath(null);
        messageFileContent.setThumbPath(null);
    }

    private static String getNewPipeContentWithoutFilePath(int msgContentType, String body) {
        // Returns null for bodies that are not a new MTS pipeline, are not MTS, or lack a content
        // object. Callers keep the old text when null comes back. The paths are cleared on objects
        // parsed from the body, so they reach the message only when the re-serialised string is
        // written back with setTextContent.
        if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(msgContentType, body)) {
            NewPipelineMsgContent newPipObj = GsonUtils.parseObject(body, NewPipelineMsgContent.class);
            if (newPipObj == null || !newPipObj.isMts()) {
                Log.e(TAG, "clearNewPipeFilePath newPipObj is null or is not mts");
                return null;
            }
            MtsContentObj mtsContentObj = newPipObj.getMtsContentObj();
            if (mtsContentObj == null) {
                Log.e(TAG, "clearNewPipeFilePath mtsContentObj is null");
                return null;
            }
            clearMediaContentListFilePath(mtsContentObj.getFileContentList());
            newPipObj.setNewContentTypeObj(mtsContentObj);
            return GsonUtils.parseJsonString(newPipObj);
        }
        return null;
    }

    /**
     * Clears local paths throughout one forward entry. Only content type 12 descends, into both
     * the single nested forward message and the nested forward list. Media entries then have their
     * single file, their file list and any pipeline body cleared.
     */
    private static void clearMediaContentFilePath(ForwardMessageInfo forwardMessageInfo) {
        if (forwardMessageInfo == null) {
            Log.e(TAG, "clearForwardMessageFilePath fwdMsg is null");
            return;
        }
        int contentType = forwardMessageInfo.getMsgContentType();
        if (contentType == 12) {
            clearMediaContentFilePath(forwardMessageInfo.getForwardMessageInfo());
            List<ForwardMessageInfo> forwardList = forwardMessageInfo.getForwardMessageInfoList();
            if (forwardList != null && !forwardList.isEmpty()) {
                for (ForwardMessageInfo fwdMsg : forwardList) {
                    clearMediaContentFilePath(fwdMsg);
                }
            }
        }
        if (AdvancedCommonUtils.isMediaContent(contentType, forwardMessageInfo.getTextContent())) {
            clearMediaContentFilePath(forwardMessageInfo.getFileContent());
            clearMediaContentListFilePath(forwardMessageInfo.getFileContentList());
            String newPipeBody = getNewPipeContentWithoutFilePath(contentType, forwardMessageInfo.getTextContent());
            if (!TextUtils.isEmpty(newPipeBody)) {
                forwardMessageInfo.setTextContent(newPipeBody);
            }
        }
    }

    public static void clearLocalFilePath(MessageParams messageParams) {
        if (messageParams == null) {
            Log.e(TAG, "clearLocalFilePath msgParams == null");
            return;
        }
        int contentType = messageParams.getMsgContentType();
        // For a top-level message of type 12, only the forward entries are walked and the
        // message's own file fields are left as they are. For any other type, the own list, the
        // single file content and the pipeline body are cleared.
        if (contentType == 12) {
            List<ForwardMessageInfo> forwardMessageInfoList = messageParams.getForwardMessageInfoList();
            if (forwardMessageInfoList != null && !forwardMessageInfoList.isEmpty()) {
                for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
                    clearMediaContentFilePath(forwardMessageInfo);
                }
            }
        } else {
            Log.i(TAG, "clearLocalFilePath not fwd");
            clearMediaContentListFilePath(messageParams.getFileContentList());
            clearMediaContentFilePath(messageParams.getFileContent());
            String newPipeBody = getNewPipeContentWithoutFilePath(contentType, messageParams.getTextContent());
            if (!TextUtils.isEmpty(newPipeBody)) {
                messageParams.setTextContent(newPipeBody);
            }
        }
    }

    /**
     * clear encrypt path
     *
     * @param msgParams msg params
     */
    public static void clearEncryptPath(MtsMessageParams msgParams) {
        // Deletes the encrypted copy and the encrypted thumbnail of each MtsMessageFileContent
        // entry. Other entry types are skipped, and a null list is logged and ignored.
        if (msgParams == null) {
            return;
        }
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        if (fileContentList == null) {
            Log.e(TAG, "clearEncryptPath list is null.");
            return;
        }
        for (MessageFileContent fileContent : fileContentList) {
            if (fileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) fileContent;
                FileUtils.delete(mtsMessageFileContent.getEncryptFilePath());
                FileUtils.delete(mtsMessageFileContent.getEncryptThumbPath());
            }
        }
    }

    /**
     * get file key according to mts message
     *
     * @param msgParams MtsMessageParams
     * @return file key
     */
    public static String getFileKeyByMsgParams(MtsMessageParams msgParams) {
        // The key is the global message id, extended with "_" and the forward or multi-download id
        // when that id is non-null. Ids "g1" and "m2" give "g1_m2". Null params give a null key.
        String fileKey = null;
        if (msgParams != null) {
            boolean isLocalUriExist = false;
            if (msgParams.getFwdOrMultiDownloadByUserId() != null) {
                isLocalUriExist = true;
            }
            fileKey = msgParams.getGlobalMsgId();
            String mediaId = msgParams.getFwdOrMultiDownloadByUserId();
            Log.d(TAG, "getFileKeyByMsgParams downloadMsgParams globalMsgId " + fileKey + " mediaId " + mediaId);

            if (isLocalUriExist) {
                String key = fileKey + NAME_SEPARATOR + mediaId;
                fileKey = key;
            }
        } else {
            Log.d(TAG, "getFileKeyByMsgParams downloadMsgParams is null");
        }
        Log.d(TAG, "getFileKeyByMsgParams filekey " + fileKey);
        return fileKey;
    }

    /**
     * update the transfer status of the files under the fwd messages
     *
     * @param forwardMessageDataList forwardMessageDataList
     * @param fileStatus fileStatus
     */
    public static void updateAllFileFwdContentStatus(List<ForwardMessageInfo> forwardMessageDataList, int fileStatus) {
        // Overwrites each file's transfer status with fileStatus, except files whose status is 0
        // or -1, which keep it. The walk recurses into forward content, and null lists are
        // tolerated at every level by the checks here and below.
        if (forwardMessageDataList == null) {
            Log.e(TAG, "setAllFileFwdContentFailure forwardMessageDataList is null");
            return;
        }
        int optional = forwardMessageDataList.size();
        for (int i = 0; i < optional; i++) {
            ForwardMessageInfo forwardInfo = forwardMessageDataList.get(i);
            if (forwardInfo != null) {
                int msgContentType = forwardInfo.getMsgContentType();
                if (AdvancedCommonUtils.isMediaContent(msgContentType, forwardInfo.getTextContent())) {
                    int forwardFileSize = 0;
                    if (forwardInfo.getFileContentList() != null) {
                        forwardFileSize = forwardInfo.getFileContentList().size();
                    }
                    for (int j = 0; j < forwardFileSize; j++) {
                        MessageFileContent contentFile = forwardInfo.getFileContentList().get(j);
                        if (contentFile != null && contentFile.getFileTransferStatus() != 0
                            && contentFile.getFileTransferStatus() != -1) {
                            contentFile.setFileTransferStatus(fileStatus);
                            Log.i(TAG, "updateAllFileFwdContentStatus checkNoNeedToDownload fileStatus " + fileStatus);
                        }
                    }
                }
                if (isForwardContent(msgContentType)) {
                    updateAllFileFwdContentStatus(forwardInfo.getForwardMessageInfoList(), fileStatus);
                }
            }
        }
    }

    /**
     * The list must be non-null, because it is iterated directly. The method collects the file and
     * thumbnail paths of media entries into the output list, descending into the nested lists of
     * forward entries.
     */
    private static void getFwdMsgFilePaths(List<ForwardMessageInfo> forwardMessageDataList,
        List<String> forwardDownloadMediaIdList) {
        Log.d(TAG, "getFwdMsgFilePaths begin");
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageDataList) {
            if (forwardMessageInfo == null) {
                Log.e(TAG, "getFwdMsgFilePaths forwardMessageInfo null");
                continue;
            }
            int type = forwardMessageInfo.getMsgContentType();
            if (AdvancedCommonUtils.isMediaContent(type, forwardMessageInfo.getTextContent())) {
                int size = forwardMessageInfo.getFileContentList().size();
                Log.d(TAG, "getFwdMsgFilePaths getForwardDownloadMediaIdList size " + size);
                for (int i = 0; i < size; i++) {
                    addFileAndThumbPath(forwardMessageInfo.getFileContentList().get(i), forwardDownloadMediaIdList);
                    Log.d(TAG, "getFwdMsgFilePaths mtsMessageFileContent");
                }
            }
            if (isForwardContent(type)) {
                Log.d(TAG, "getFwdMsgFilePaths list of list");
                List<ForwardMessageInfo> forwardMessageList = forwardMessageInfo.getForwardMessageInfoList();
                getFwdMsgFilePaths(forwardMessageList, forwardDownloadMediaIdList);
            }
        }
        Log.d(TAG, "getFwdMsgFilePaths  " + forwardDownloadMediaIdList.size());
    }

    /**
     * Reads only the message's file list; the single getFileContent entry is not collected. A null
     * list adds nothing.
     */
    private static void getNormalMsgFilePaths(MtsMessageParams messageParams, List<String> forwardDownloadMediaIdList) {
        Log.d(TAG, "getSmallMsgFilePaths");
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (fileContentList == null) {
            Log.d(TAG, "getSmallMsgFilePaths fileContent is null");
            return;
        }
        for (MessageFileContent messageFileContent : fileContentList) {
            addFileAndThumbPath(messageFileContent, forwardDownloadMediaIdList);
        }
        Log.d(TAG, "getSmallMsgFilePaths " + "size" + forwardDownloadMediaIdList.size());
    }

    /**
     * delete all files
     *
     * @param msgParams msgParams
     */
    public static void deleteFilesByMsgParams(MtsMessageParams msgParams) {
        if (msgParams == null) {
            Log.d(TAG, "deleteFilesByMsgParams msgParams is null");
            return;
        }
        // A non-null forward list, even an empty one, selects the forward walk, and the message's
        // own file list is then ignored. The paths are gathered first and then deleted one at a
        // time.
        boolean isFwdMsg = msgParams.getForwardMessageInfoList() != null;
        List<String> forwardDownloadMediaIdList = new ArrayList<>();
        if (isFwdMsg) {
            getFwdMsgFilePaths(msgParams.getForwardMessageInfoList(), forwardDownloadMediaIdList);
        } else {
            getNormalMsgFilePaths(msgParams, forwardDownloadMediaIdList);
        }
        for (String path : forwardDownloadMediaIdList) {
            Log.d(TAG, "deleteFilesByMsgParams path " + MoreStrings.toSafeString(path));
            deleteFileByPath(path);
        }
    }

    /**
     * Adds the file path and the thumbnail path only when each is non-empty, so a file can add
     * zero, one or two paths.
     */
    private static void addFileAndThumbPath(MessageFileContent fileContent, List<String> forwardDownloadMediaIdList) {
        Log.d(TAG, "addFileAndThumbPath");
        if (fileContent == null) {
            Log.e(TAG, "addFileAndThumbPath fileContent is null.");
            return;
        }
        String filePath = fileContent.getFilePath();
        String thumbPath = fileContent.getThumbPath();
        if (!TextUtils.isEmpty(filePath)) {
            forwardDownloadMediaIdList.add(filePath);
        }
        if (!TextUtils.isEmpty(thumbPath)) {
            forwardDownloadMediaIdList.add(thumbPath);
        }
    }

    /**
     * Resolves a forward message from two layers. An outer index of 1023, or one at or past the
     * list size, means the inner index addresses this list directly. Any other outer index selects
     * an entry whose nested list the inner index then addresses. Invalid cases return null rather
     * than throwing.
     */
    public static ForwardMessageInfo getForwardMessageInfo(List<ForwardMessageInfo> forwardMessageInfoList,
        int outerIndex, int innerIndex) {
        if (forwardMessageInfoList == null) {
            Log.e(TAG, "getForwardMessageInfo forwardMessageInfoList is null.");
            return null;
        }

        if (forwardMessageInfoList.size() == 0) {
            Log.e(TAG, "getForwardMessageInfo forwardMessageInfoList's size is 0.");
            return null;
        }
        List<ForwardMessageInfo> subForwardMessageList;
        ForwardMessageInfo ret;
        if (outerIndex == MAX_LAYER_INDEX || outerIndex >= forwardMessageInfoList.size()) {
            if (innerIndex < 0 || innerIndex >= forwardMessageInfoList.size()) {
                Log.e(TAG, "getForwardFileContentInfo innerIndex out of bounds of forwardMessageInfoList.");
                return null;
            }
            ret = forwardMessageInfoList.get(innerIndex);
        } else {
            // For example, outer 1 and inner 2 give
            // list.get(1).getForwardMessageInfoList().get(2). A null nested list, or an inner
            // index out of its range, gives null.
            subForwardMessageList = forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
            Log.d(TAG, "getForwardMessageInfo " + "ForwardMessageInfo contentType is: "
                + forwardMessageInfoList.get(outerIndex).getMsgContentType());
            if (subForwardMessageList == null || innerIndex < 0 || innerIndex >= subForwardMessageList.size()) {
                Log.e(TAG, "getForwardMessageInfo innerIndex out of bounds of subForwardMessageList.");
                return null;
            }
            ret = subForwardMessageList.get(innerIndex);
        }
        return ret;
    }

    /**
     * get the media type at cloud for a message content type
     *
     * @param contentType contentType
     * @return media type at cloud
     */
    public static int getMediaTypeOfCloud(int contentType) {
        // Maps content-type codes to the cloud file-type constants. Any code not listed, including
        // the forward codes 11 and 12, maps to NOTIFY_FILE_TYPE_OTHER.
        switch (contentType) {
            case 2:
                return NOTIFY_FILE_TYPE_AUDIO;
            case 3:
                return NOTIFY_FILE_TYPE_VIDEO;
            case 4:
            case 6:
            case 7:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 23:
            case 26:
                return NOTIFY_FILE_TYPE_PICTURE;
            case 5:
            case 13:
                return NOTIFY_FILE_TYPE_FILE;
            default:
                return NOTIFY_FILE_TYPE_OTHER;
        }
    }

    /**
     * add a media id entity of the file content to the list
     *
     * @param fileContent fileContent
     * @param mediaEntities list
     */
    public static void constructMediaIdEntity(MessageFileContent fileContent, List<MediaIdEntity> mediaEntities) {
        // An entity is added only when the file URL is non-null. The thumbnail id is set only for
        // sub-index 0 and may itself be null. Null arguments add nothing.
        if (fileContent == null || mediaEntities == null) {
            Log.e(TAG, "constructMediaIdEntity param invalid");
            return;
        }
        Log.d(TAG, "constructMediaIdEntity begin");
        String thumbMediaUrl = fileContent.getThumbUrl();
        if (thumbMediaUrl == null) {
            Log.d(TAG, "constructMediaIdEntity thumbMediaUrl is null");
        }
        String originMediaId = fileContent.getFileUrl();
        if (originMediaId != null) {
            Log.d(TAG, "constructMediaIdEntity originMediaId " + originMediaId);
            MediaIdEntity entity = new MediaIdEntity();
            if (fileContent.getFileSubIndex() == 0) {
                entity.setThumbId(thumbMediaUrl);
            }
            entity.setOriginId(originMediaId);
            mediaEntities.add(entity);
        }
    }

    /**
     * is segmented.
     *
     * @param msgParams msgParams
     * @param contentIndex contentIndex
     * @return isSplit
     */
    public static boolean isSplitMedia(MessageParams msgParams, int contentIndex) {
        // Without a forward list, the message's own flag decides. With one, the packed index
        // selects a forward message through the private resolver, and an unresolved index counts
        // as not split.
        if (msgParams == null) {
            Log.e(TAG, "isSplitMedia msgParams == null!");
            return false;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();
        boolean isSplit = false;
        if (forwardMessageInfoList == null) {
            isSplit = msgParams.isSplitMedia();
        } else {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(contentIndex, forwardMessageInfoList);
            if (forwardMessageInfo != null && forwardMessageInfo.isSplitMedia()) {
                isSplit = true;
            }
        }
        return isSplit;
    }

    /**
     * Differs from the public resolver. Only an outer index of 1023 means top level, and an outer
     * index out of range makes get() throw an IndexOutOfBoundsException. That exception is caught
     * below and returned as null.
     */
    private static ForwardMessageInfo getForwardMessageInfo(int contentIndex,
        List<ForwardMessageInfo> forwardMessageInfoList) {
        int outerIndex = getOuterIndex(contentIndex);
        int innerIndex = getInnerIndex(contentIndex);
        int fileIndex = getFileContentIndex(contentIndex);
        Log.d(TAG, "getForwardMessageInfo " + STRING_CONTENT_INDEX + contentIndex + STRING_OUTER_INDEX + outerIndex
            + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileIndex + STRING_ARRAY_SIZE
            + forwardMessageInfoList.size());
        try {
            ForwardMessageInfo forwardMessageInfo;
            if (outerIndex == MAX_LAYER_INDEX) {
                if (innerIndex < 0 || innerIndex >= forwardMessageInfoList.size()) {
                    return null;
                }
                forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
            } else {
                List<ForwardMessageInfo> subForwardMessageList = forwardMessageInfoList.get(outerIndex)
                    .getForwardMessageInfoList();
                Log.d(TAG, "ForwardMessageInfo " + "contentType is: "
                    + forwardMessageInfoList.get(outerIndex).getMsgContentType());
                if (innerIndex < 0 || innerIndex >= subForwardMessageList.size()) {
                    return null;
                }
                forwardMessageInfo = subForwardMessageList.get(innerIndex);
            }
            return forwardMessageInfo;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "index if out of bounds. " + STRING_CONTENT_INDEX + contentIndex + STRING_OUTER_INDEX
                + outerIndex + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileIndex + STRING_ARRAY_SIZE
                + forwardMessageInfoList.size());
        }
        return null;
    }

    /**
     * send ack to simple layer messages
     *
     * @param messageId messageId
     */
    public static void sendAckToSimpleLayer(long messageId) {
        // Ids of zero or below, which include EMPTY_MESSAGE_ID and INVALID_ID (both -1), return
        // without contacting the service.
        if (messageId <= 0) {
            return;
        }
        try {
            // A missing service and a RemoteException are both only logged. Neither is reported
            // back to the caller.
            ICaasMtsService mService = HwMtsManager.getMtsService();
            if (mService != null) {
                mService.notifyMsgInsertDb(messageId);
            } else {
                Log.e(TAG, "Fail to notifyMsgInsertDb MTS mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to notifyMsgInsertDb MTS message e " + e.getMessage());
        }
    }

    /**
     * update the transfer status of the files of a normal message
     *
     * @param msgParams msgParams
     * @param fileStatus fileStatus
     */
    public static void updateAllFileNormalContentStatus(MtsMessageParams msgParams, int fileStatus) {
        // msgParams must be non-null. A non-null file list takes precedence: its entries are
        // updated and the method returns without touching the single file content. Statuses 0 and
        // -1 are kept, as in the forward variant.
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        if (fileContentList != null) {
            for (MessageFileContent contentFile : fileContentList) {
                if (contentFile != null && contentFile.getFileTransferStatus() != 0
                    && contentFile.getFileTransferStatus() != -1) {
                    contentFile.setFileTransferStatus(fileStatus);
                }
            }
            return;
        }
        MessageFileContent fileContent = msgParams.getFileContent();
        if (fileContent != null && fileContent.getFileTransferStatus() != 0
            && fileContent.getFileTransferStatus() != -1) {
            fileContent.setFileTransferStatus(fileStatus);
        }
    }

    /**
     * check if it is errors occur while connecting to server.
     *
     * @param errCode errCode
     * @return true if it is errors occur while connecting to server.
     */
    public static boolean isErrorOfConnection(int errCode) {
        // Timeout, HTTP and DNS codes (2, 6 and 7) count as connection errors; every other code
        // does not.
        return errCode == MTS_CONNECTION_ERR_CODE_TIMEOUT || errCode == MTS_CONNECTION_ERR_CODE_HTTP
            || errCode == MTS_CONNECTION_ERR_CODE_DNS;
    }

    public static long getFileSegmentSize(Context context) {
        // The size is stored as an int under "segmentFileLength", defaults to 33554432 bytes (32 ×
        // 1024 × 1024) and is widened to long. The cast keeps the default exact, since that value
        // fits in an int.
        return SharedPreferencesUtils.getInt(context, "segmentFileLength",
            (int) DEFAULT_BIG_FILE_THRESHOLD);
    }

    public static boolean isValidShareFileType(int shareFileType) {
        // Only share file types 1 and 2 are valid. getSourceSignature uses this test to decide
        // whether to sign the share file instead of the source path.
        return shareFileType == 1
            || shareFileType == 2;
    }

    public static boolean canIgnoreCompressOrGetThumbnail(String param) {
        // Only the exact string "1" returns true; null and any other value return false.
        return "1".equals(param);
    }

    public static boolean canIgnoreCopy(String param) {
        return "1".equals(param);
    }

    public static HwMstResponse<FileResponseEntity> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can fill the nested
        // FileResponseEntity type. Malformed JSON is caught and returned as null, and Gson also
        // returns null for null or empty input, so callers must check for null.
        Type type = new TypeToken<HwMstResponse<FileResponseEntity>>() {
        }.getType();
        try {
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Exception happenning when parse response.");
            return null;
        }
    }
}
