package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsim.HiRcsImApi;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsForwardMessageInfo;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageParams;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.common.ForwardOutputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.common.NotifyFileEntity;
import com.huawei.caas.messages.rcsmts.common.OutputMediaEntity;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.MtsLog;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;
import com.huawei.caas.messages.rcsutil.urlhttp.UploadProcessCallBack;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Handler whose what codes are split into two groups: request commands posted by callers (1 to
 * 4), and result codes posted back by the pool tasks, upload tasks and IM listeners defined below.
 * Every status change reaches the outside world through mRcsMtsSenderListener.
 */
public class MtsMsgSenderHandler extends Handler {
    private static final String TAG = MtsMsgSenderHandler.class.getSimpleName();

    /**
     * Created once in init with MAX_THREAD_POOL_SIZE fixed threads. It is shared by local process
     * tasks, forward tasks and every thumb and main-file upload, so no more than five of these run
     * at once and the rest wait in the pool's queue.
     */
    private ExecutorService mRcsThreadPoolExecutor;

    /**
     * Plain HashMap from message id to the params being sent. Entries are added in handleSendFile
     * and sendOneByOneForwardMessage. They are removed after the IM send succeeds or fails, after
     * an upload failure, or when an upload reports a bad file index. A lookup for an id that is
     * not present yields null, and several handlers pass that null straight to the listener.
     */
    private Map<Long, MtsMessageParams> mRcsSendFileMap;

    /**
     * Set in init; handleMessage drops every message while this is null.
     */
    private Context mRcsContext;

    /**
     * Bundle keys shared between the callback classes that write results and the handler methods
     * that read them, so writer and reader must use the same constant.
     */
    private static final String KEY_MESSAGE_ID = "messageId";

    private static final String KEY_FILE_INDEX = "fileIndex";

    private static final String KEY_FILE_SIZE = "fileSize";

    private static final String KEY_IS_THUMB = "isThumb";

    private static final String KEY_UPLOAD_SIZE = "uploadSize";

    private static final String KEY_STATUS_CODE_FROM_CLOUD = "statusCodeFromCloud";

    /**
     * The only cloud status that getCloudParamResponseSuccess accepts. Any other value ends that
     * handler without a report. It is also passed as the status code alongside
     * STATUS_GET_PARAM_SUCCESS.
     */
    private static final int VOIP_STATUS_SUCCESS = 20000;

    /**
     * Progress value reported once all contents are reused from the cloud and no upload ran.
     */
    private static final int PERCENTAGE_NUMBER = 100;

    /**
     * Thread count for mRcsThreadPoolExecutor.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Thumb paths equal to this are treated as having no thumb, so no thumb upload is started for
     * them.
     */
    private static final String STRING_DEFAULT = "";

    /**
     * Holds a FileStatus as a string; copyToLocalResult turns it back with FileStatus.valueOf, so
     * it must be the enum constant's name.
     */
    private static final String KEY_STATUD_CODE = "statusCode";

    /**
     * 发送MTS文件
     */
    public static final int CMD_SEND_MTS = 1;

    /**
     * 转发MTS文件任务
     */
    public static final int CMD_FORWARD_MTS = 2;

    /**
     * 重发MTS文件
     */
    public static final int CMD_RESEND_MTS = 3;

    /**
     * 取消发送mts文件
     */
    public static final int CMD_CANCEL_SEND_MTS = 4;

    /**
     * 从Cloud侧获取参数成功
     */
    public static final int CMD_GET_PARAM_RESPONSE_SUCCESS = 100;

    /**
     * 从Cloud侧获取参数失败
     */
    public static final int CMD_GET_PARAM_RESPONSE_FAIL = 101;

    /**
     * sdk发送MTS消息成功
     */
    public static final int CMD_SEND_MST_MESSAGE_SUCCESS = 102;

    /**
     * sdk发送MTS消息失败
     */
    public static final int CMD_SEND_MST_MESSAGE_FAIL = 103;

    /**
     * copy到本地成功
     */
    public static final int CMD_COPY_TO_LOCAL_SUCCESS = 104;

    /**
     * copy到本地失败
     */
    public static final int CMD_COPY_TO_LOCAL_FAIL = 105;

    /**
     * 上传MTS文件成功
     */
    public static final int CMD_UPLOAD_SUCCESS = 106;

    /**
     * 上传失败
     */
    public static final int CMD_UPLOAD_FAIL = 107;

    /**
     *  上传进度
     */
    public static final int CMD_UPLOAD_PROGRESS = 108;

    /**
     * Forward-path result codes. 109 carries a ForwardResponse and 110 carries the
     * MtsMessageParams, both from ForwardMtsTaskCallback; 111 and 112 carry a
     * ForwardUploadResponse from ForwardUploadProcessCallback.
     */
    public static final int CMD_GET_FORWARD_PARAM_SUCCESS = 109;

    public static final int CMD_GET_FORWARD_PARAM_FAIL = 110;

    public static final int CMD_FORWARD_UPLOAD_SUCCESS = 111;

    public static final int CMD_FORWARD_UPLOAD_FAIL = 112;

    /**
     * Posted by ForwardMtsTaskCallback with the MtsMessageParams when the forward task needs
     * nothing from the cloud; 115 likewise after copying to local.
     */
    public static final int CMD_FORWARD_DO_NOTHING_WITH_CLOUD = 114;

    public static final int CMD_FORWARD_COPY_TO_LOCAL = 115;

    /**
     * Built in init. Every status, progress and parameter-success report goes through it, and
     * per-key status listeners are added with setSendFileListener.
     */
    private MtsMsgSenderListener mRcsMtsSenderListener = null;

    /**
     * Carries a cloud parameter result for a plain send from MtsLocalProcessTaskCallback to
     * getCloudParamResponseSuccess, which reads the private fields directly.
     */
    public static class UrlResponse {
        private int mStatusCode;

        private MtsMessageParams mSendFile;

        private HwRcsMtsResponse<FileResponseEntity> mResponse;

        UrlResponse(int statusCode, MtsMessageParams sendFile,
            HwRcsMtsResponse<FileResponseEntity> response) {
            mStatusCode = statusCode;
            mSendFile = sendFile;
            mResponse = response;
        }
    }

    /**
     * Binds the handler to the given looper, so handleMessage and everything it calls runs on that
     * looper's thread; init then sets up the API, listeners, pool and map.
     */
    MtsMsgSenderHandler(Context context, Looper looper) {
        super(looper);
        init(context);
    }

    /**
     * Uses Handler's default constructor, which takes the calling thread's looper, so it must be
     * called on a thread that has one.
     */
    MtsMsgSenderHandler(Context context) {
        init(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Guards every command, including results from tasks already running, against a handler
        // whose context was never set.
        if (mRcsContext == null) {
            UspLog.e(TAG, " context is null");
            return;
        }
        // Forward codes are handled here directly, while all plain-send result codes go through
        // the second switch in handleSendMtsCmd.
        switch (msg.what) {
            case CMD_FORWARD_MTS:
                forwardMtsFile(msg);
                break;
            case CMD_CANCEL_SEND_MTS:
                cancelUploadFile(msg);
                break;
            case CMD_SEND_MTS:
                handleSendFile(msg);
                break;
            case CMD_FORWARD_DO_NOTHING_WITH_CLOUD:
                handleForwardNoNeedCloudMtsFile(msg);
                break;
            case CMD_FORWARD_COPY_TO_LOCAL:
                handleForwardCopyToLocal(msg);
                break;
            case CMD_GET_FORWARD_PARAM_FAIL:
                getForwardParamFail(msg);
                break;
            case CMD_GET_FORWARD_PARAM_SUCCESS:
                getForwardParamSuccess(msg);
                break;
            case CMD_FORWARD_UPLOAD_SUCCESS:
                handleForwardUploadSuccess(msg);
                break;
            case CMD_FORWARD_UPLOAD_FAIL:
                handleForwardUploadFail(msg);
                break;
            case CMD_GET_PARAM_RESPONSE_SUCCESS:
            case CMD_GET_PARAM_RESPONSE_FAIL:
            case CMD_SEND_MST_MESSAGE_SUCCESS:
            case CMD_SEND_MST_MESSAGE_FAIL:
            case CMD_COPY_TO_LOCAL_SUCCESS:
            case CMD_COPY_TO_LOCAL_FAIL:
            case CMD_UPLOAD_SUCCESS:
            case CMD_UPLOAD_FAIL:
            case CMD_UPLOAD_PROGRESS:
                handleSendMtsCmd(msg);
                break;
            default:
                UspLog.e(TAG, "Wrong message type.");
                break;
        }
    }

    /**
     * Forward where the cloud has nothing to copy or upload. Content type 11 is split into one
     * message per child; any other type is sent whole through HiRcsImApi.
     */
    private void handleForwardNoNeedCloudMtsFile(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof MtsMessageParams)) {
            return;
        }
        MtsMessageParams mtsMessageParams = (MtsMessageParams)obj;
        if (mtsMessageParams.getMsgContentType() == 11) {
            UspLog.d(TAG, "send one by one forward message");
            sendOneByOneForwardMessage(mtsMessageParams);
        } else {
            HiRcsImApi.sendMessage(mtsMessageParams.getMsgId(), mtsMessageParams.getRecipient(),
                mtsMessageParams);
        }
    }

    /**
     * After the forward task copies files locally, this only reports parameter success; no upload
     * or send starts here.
     */
    private void handleForwardCopyToLocal(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof MtsMessageParams)) {
            return;
        }
        MtsMessageParams mtsMessageParams = (MtsMessageParams) obj;
        mRcsMtsSenderListener.reportOnGetForwardParamSuccess(mtsMessageParams);
    }

    /**
     * Runs for each failed part of a forward, thumb or main file. Each failure sends a notify with
     * success false (media tag 2), whose callback then reports the final status. A forward with
     * two failing parts therefore notifies twice.
     */
    private void handleForwardUploadFail(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        UspLog.d(TAG, String.format(Locale.ROOT, "upload file fail. isThumb = %b",
            response.isThumb));
        notifyForwardMtsFile(response.mRcsMessageParams, false);
    }

    /**
     * Marks one uploaded part of a forward, then rechecks the whole content tree. Example: one
     * forwarded image with a thumb starts two uploads. After the first callback isUploadComplete
     * is still false because the other flag is unset. After the second it is true, so the success
     * notify is sent exactly once, whichever order the two arrive in.
     */
    private void handleForwardUploadSuccess(Message msg) {
        ForwardUploadResponse response = (ForwardUploadResponse) msg.obj;
        MtsMessageParams mtsMessageParams = response.mRcsMessageParams;
        UspLog.d(TAG, String.format(Locale.ROOT, "handleForwardUploadSuccess, isThumb= %b",
            response.isThumb));
        if (mtsMessageParams == null) {
            return;
        }
        List<ForwardMessageInfo> forwardMessageInfoList = mtsMessageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return;
        }
        MtsMessageFileContent mediaData = response.mRcsFileContent;
        if (mediaData == null) {
            UspLog.d(TAG, "fileContent is null.");
            return;
        }

        // The isThumb flag captured when the upload was created picks which of the two flags is
        // set on the shared content object.
        if (!response.isThumb) {
            mediaData.setIsUploadSuccess(true);
        } else {
            mediaData.setIsThumbUploadSuccess(true);
        }

        if (isUploadComplete(forwardMessageInfoList)) {
            notifyForwardMtsFile(mtsMessageParams, true);
        }
    }

    /**
     * Returns true only when every file content in this list, and in every nested forward list, is
     * an MtsMessageFileContent with its main upload done. A content that has a thumb URL must also
     * have its thumb upload done. An empty list, or an entry with no file contents and no nested
     * list, counts as complete.
     */
    private boolean isUploadComplete(List<ForwardMessageInfo> forwardMessageInfoList) {
        UspLog.d(TAG, String.format(Locale.ROOT, "isUploadComplete = %d",
            forwardMessageInfoList.size()));
        for (ForwardMessageInfo info : forwardMessageInfoList) {

            UspLog.d(TAG, String.format(Locale.ROOT, "contentType = %d",
                info.getMsgContentType()));
            if (info.getFileContentList() != null) {
                int size = info.getFileContentList().size();
                for (int key = 0; key < size; key++) {
                    MessageFileContent content = info.getFileContentList().get(key);
                    // A content of another type can never carry the upload flags, so it makes the
                    // whole tree incomplete.
                    if (!(content instanceof MtsMessageFileContent)) {
                        return false;
                    }
                    MtsMessageFileContent mtsContent = (MtsMessageFileContent) content;
                    if (!mtsContent.getIsUploadSuccess()) {
                        UspLog.d(TAG, String.format(Locale.ROOT, "isUploadSuccess false fileContent = %d",
                            key));
                        return false;
                    }
                    // A thumb only has to finish when the content has a thumb URL;
                    // handleOutputFileInfo and handleOutputMediaEntity set that URL from the cloud
                    // response.
                    if ( mtsContent.getThumbUrl() != null) {
                        if (!mtsContent.getIsThumbUploadSuccess()) {
                            UspLog.d(TAG, String.format(Locale.ROOT, "isUploadSuccess false thumb " +
                                    "fileContent= %d", key));
                            return false;
                        }
                    }
                }
            }
            // Recurses so that forwards nested inside forwards must also be fully uploaded.
            if ((info.getForwardMessageInfoList() != null) &&
                (!isUploadComplete(info.getForwardMessageInfoList()))) {
                UspLog.d(TAG, "is UploadSuccess false forward message Infolist");
                return false;
            }
        }

        UspLog.d(TAG, "isUploadSuccess true");
        return true;
    }

    /**
     * Applies the cloud's forward answer one content at a time. Flag 1 starts thumb and main
     * uploads and sets hasUploadFile. Flag 2 copies the cloud media id and key and marks the
     * content done. Other flags are only logged. It then reports parameter success. If nothing was
     * uploaded, the message is sent at once. Otherwise sending waits for
     * handleForwardUploadSuccess, the notify, and NotifyMtsFileResponseCallback.
     */
    private void getForwardParamSuccess(Message msg) {
        ForwardResponse response = (ForwardResponse) msg.obj;
        MtsMessageParams mtsMessageParams = response.mRcsForwardMtsMessage;
        HwRcsMtsResponse forwardResponse = response.mRcsResponse;
        Map<Integer, MtsMessageFileContent> fileContentMap = response.mRcsFileContentMap;

        if (fileContentMap == null) {
            UspLog.e(TAG, "Cannot get file content map.");
            return;
        }

        boolean hasUploadFile = false;
        // Assumes the response has data and an output list; the forward task only posts this code
        // on its success callback.
        List<ForwardOutputFileInfoEntity> outputFileInfoList =
            ((FileResponseEntity) forwardResponse.getData()).getForwardOutputFileInfoList();
        for (ForwardOutputFileInfoEntity fileInfoEntity : outputFileInfoList) {
            if (fileInfoEntity.getFileCopyFlag() == 1) {
                handleOutputFileInfo(fileInfoEntity.getOutputFileInfo(),
                    response.mRcsForwardMtsMessage,
                    fileContentMap);
                hasUploadFile = true;

            } else if (fileInfoEntity.getFileCopyFlag() == 2) {
                handleOutputMediaEntity(fileInfoEntity.getOutputMediaId(), response, fileContentMap);
            } else {
                UspLog.d(TAG, String.format(Locale.ROOT, "getForwardParamSuccess,error copy flag " +
                    "from cloud %s", MoreStrings.toSafeString(fileInfoEntity.toString())));
            }
        }

        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardParamSuccess, messageId = %s",
            MoreStrings.toSafeString(response.mRcsForwardMtsMessage.getMsgId())));

        // deal with get param
        if (mtsMessageParams.getMsgContentType() == 11) {
            onGetIndividualForwardParamSuccess(mtsMessageParams);
        } else {
            mRcsMtsSenderListener.reportOnGetForwardParamSuccess(mtsMessageParams);
        }

        // send forward msg
        if (!hasUploadFile) {
            UspLog.d(TAG, "upload complete");
            if (mtsMessageParams.getMsgContentType() == 11) {
                UspLog.d(TAG, "Has no upload file ,send one by one forward message");
                sendOneByOneForwardMessage(mtsMessageParams);
            } else {
                HiRcsImApi.sendMessage(mtsMessageParams.getMsgId(), mtsMessageParams.getRecipient(),
                    mtsMessageParams);
            }
        }
    }

    /**
     * Reports parameter success for each child of a one-by-one forward without sending anything.
     * Each MtsForwardMessageInfo gets a copy of the parent with its own service type, content type
     * and id, and the parent's recipient. Media children are reported with their file list and
     * first file content. Forward children are reported with their nested forward list. Children
     * of other content types are only logged.
     */
    private void onGetIndividualForwardParamSuccess(MtsMessageParams mtsMessageParams) {
        UspLog.d(TAG, "onGetIndividualForwardParamSuccess enter");
        List<ForwardMessageInfo> forwardMessageInfoList =
            mtsMessageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return;
        }
        MtsMessageParams childMtsMessage;
        int size = forwardMessageInfoList.size();
        for (int key = 0; key < size; key++) {
            // Entries that are not MtsForwardMessageInfo are skipped here, while the next check
            // would end the whole loop; after this skip that check always passes.
            if (!(forwardMessageInfoList.get(key) instanceof MtsForwardMessageInfo)) {
                continue;
            }
            ForwardMessageInfo info = forwardMessageInfoList.get(key);
            if (!(info instanceof MtsForwardMessageInfo)) {
                return;
            }
            MtsForwardMessageInfo forwardMessageInfo = (MtsForwardMessageInfo) info;
            childMtsMessage = new MtsMessageParams(mtsMessageParams);
            childMtsMessage.setMsgServiceType(forwardMessageInfo.getMsgServiceType());
            childMtsMessage.setMsgContentType(forwardMessageInfo.getMsgContentType());
            childMtsMessage.setMsgId(forwardMessageInfo.getMsgId());
            childMtsMessage.setRecipient(mtsMessageParams.getRecipient());
            if (HwRcsMtsUtils.isMediaContent(forwardMessageInfo.getMsgContentType())) {
                childMtsMessage.setFileId(forwardMessageInfo.getFileId());
                childMtsMessage.setFileContentList(forwardMessageInfo.getFileContentList());
                // A media child must have at least one file content, since the first one becomes
                // the child's single fileContent.
                childMtsMessage.setFileContent(forwardMessageInfo.getFileContentList().get(0));
                childMtsMessage.setForwardMessageInfoList(null);
                mRcsMtsSenderListener.reportOnGetParamSuccess(childMtsMessage);
            }

            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                childMtsMessage.setForwardMessageInfoList(
                    forwardMessageInfo.getForwardMessageInfoList());
                childMtsMessage.setFileContentList(null);
                childMtsMessage.setFileContent(null);
                mRcsMtsSenderListener.reportOnGetForwardParamSuccess(childMtsMessage);
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "sendMtsMessageToRemote messageId = %d, " +
                "contentType= %d", childMtsMessage.getMsgId(), childMtsMessage.getMsgContentType()));
        }

    }

    /**
     * Reports STATUS_GET_PARAM_FAILED with code -1. For content type 11, each child gets its own
     * report, built the same way as in onGetIndividualForwardParamSuccess, and the loop stops at
     * the first entry that is not an MtsForwardMessageInfo. For any other type, only the parent is
     * reported.
     */
    private void getForwardParamFail(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof MtsMessageParams) {
            MtsMessageParams mtsMessageParams = (MtsMessageParams)obj;
            if (mtsMessageParams.getMsgContentType() == 11) {
                UspLog.d(TAG, "getForwardParamFail enter");
                List<ForwardMessageInfo> forwardMessageInfoList =
                    mtsMessageParams.getForwardMessageInfoList();
                if (forwardMessageInfoList == null) {
                    return;
                }
                int size = forwardMessageInfoList.size();
                for (int key = 0; key < size; key++) {
                    ForwardMessageInfo info = forwardMessageInfoList.get(key);
                    if (!(info instanceof MtsForwardMessageInfo)) {
                        return;
                    }
                    MtsForwardMessageInfo forwardMessageInfo = (MtsForwardMessageInfo) info;
                    MtsMessageParams childMtsMessage = new MtsMessageParams(mtsMessageParams);
                    childMtsMessage.setMsgContentType(forwardMessageInfo.getMsgContentType());
                    childMtsMessage.setMsgId(forwardMessageInfo.getMsgId());
                    childMtsMessage.setRecipient(mtsMessageParams.getRecipient());
                    mRcsMtsSenderListener.reportProcessingStatus(childMtsMessage,
                        FileStatus.STATUS_GET_PARAM_FAILED, -1);
                }
            } else {
                mRcsMtsSenderListener.reportProcessingStatus(mtsMessageParams,
                    FileStatus.STATUS_GET_PARAM_FAILED, -1);
            }
        }
    }

    /**
     * Handles a content the cloud already stores: the cloud's media id and key are copied in and
     * the content is marked uploaded, with no upload started. The thumb is marked done only when
     * the cloud sent thumb info and the content has a local thumb path.
     */
    private void handleOutputMediaEntity(OutputMediaEntity outputMediaId,
        ForwardResponse forwardResponse,
        Map<Integer, MtsMessageFileContent> fileContentMap) {
        if (forwardResponse.mRcsForwardMtsMessage == null) {
            return;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "handleOutputMediaEntity contentIndex = %d",
            outputMediaId.getContentIndex()));
        // The content index from the cloud is looked up in the map the forward task built; an
        // unknown index leaves that content unchanged.
        MtsMessageFileContent fileContent = fileContentMap.get(outputMediaId.getContentIndex());
        if (fileContent == null) {
            UspLog.e(TAG, "handleOutputMediaEntity. fileContent is null");
            return;
        }
        fileContent.setIsUploadSuccess(true);
        fileContent.setFileUrl(outputMediaId.getMediaId());
        fileContent.setFileAesKey(outputMediaId.getOutputAesKey());
        UspLog.d(TAG, String.format(Locale.ROOT, "handleOutputMediaEntity getThumbPath =%s",
            MoreStrings.toSafeString(fileContent.getThumbPath())));
        if (outputMediaId.getThumbMediaIdInfo() != null && fileContent.getThumbPath() != null) {
            fileContent.setIsThumbUploadSuccess(true);
            fileContent.setThumbUrl(outputMediaId.getThumbMediaIdInfo().getMediaId());
        }
    }

    /**
     * Starts the uploads for one forward content the cloud asked to receive. It records the media
     * id and plain file size, sets the thumb URL when the cloud gave a thumb target, and queues a
     * thumb upload (when there is a local thumb) and the main upload on the pool. Each upload
     * reports back through ForwardUploadProcessCallback as CMD_FORWARD_UPLOAD_SUCCESS or FAIL.
     * These tasks are not added to the params' uploader task list.
     */
    private void handleOutputFileInfo(OutputFileInfoEntity outputFileInfo,
                                      MtsMessageParams messageParams,
                                      Map<Integer, MtsMessageFileContent> fileContentMap) {
        UspLog.d(TAG, "handleOutputFileInfo");
        if (messageParams == null) {
            UspLog.e(TAG, "messageParams is null");
            return;
        }
        int contentIndex = outputFileInfo.getContentIndex();
        MtsMessageFileContent fileContent = fileContentMap.get(contentIndex);
        if (fileContent == null) {
            UspLog.d(TAG, String.format(Locale.ROOT, "fileContent is null," +
                " contentIndex is: %d", contentIndex));
            return;
        }

        String originPath = fileContent.getFilePath();
        fileContent.setFileUrl(outputFileInfo.getMediaId());
        // The size comes from the plain original file, cast from long to int; the upload itself
        // sends the encrypted copy.
        fileContent.setFileSize((int)(FileUtils.getFileSize(originPath)));

        // The thumb URL is set from the cloud response whether or not a local thumb exists, and
        // isUploadComplete then requires the thumb flag for this content.
        if (outputFileInfo.getThumbOutputFile() != null) {
            fileContent.setThumbUrl(outputFileInfo.getThumbOutputFile().getMediaId());
        }

        UspLog.d(TAG, String.format(Locale.ROOT, "originPath is: %s," +
                " fileSize is: %d", MoreStrings.toSafeString(originPath),
            fileContent.getFileSize()));

        String thumbPath = fileContent.getThumbPath();
        UspLog.d(TAG, String.format(Locale.ROOT, "thumbPath is %s",
            MoreStrings.toSafeString(thumbPath)));
        // When a local thumb path is set and the cloud gave a thumb target, the thumb upload is
        // started before the main file. Both run at once on the pool.
        if (thumbPath != null && !fileContent.getThumbPath().equals(STRING_DEFAULT)
            && outputFileInfo.getThumbOutputFile() != null) {
            // Uploads read the encrypted thumb file, while the recorded thumb size comes from the
            // plain thumb path. The encrypted length is passed to the task separately.
            File thumbOriginFile = new File(fileContent.getEncryptThumbPath());
            fileContent.setThumbSize((int)(FileUtils.getFileSize(thumbPath)));
            UspLog.d(TAG, String.format(Locale.ROOT, "thumb fileSize is: %d",
                fileContent.getThumbSize()));
            HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfo.getThumbOutputFile().getUrl(),
                thumbOriginFile, outputFileInfo.getThumbOutputFile(),
                new ForwardUploadProcessCallback(messageParams, fileContent, true));
            uploaderTask.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptThumbPath()));
            mRcsThreadPoolExecutor.execute(uploaderTask);
        }

        // The main file upload is queued whether or not a thumb upload was started; both callbacks
        // share the same content object.
        File originFile = new File(fileContent.getEncryptFilePath());
        HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfo.getUrl(), originFile,
            outputFileInfo, new ForwardUploadProcessCallback(messageParams, fileContent, false));
        uploaderTask.setEncryptLength(FileUtils.getFileSize(fileContent.getEncryptFilePath()));
        mRcsThreadPoolExecutor.execute(uploaderTask);
    }

    /**
     * Hands the forward to MtsForwardTask on the pool. Its outcomes come back through
     * ForwardMtsTaskCallback as the forward codes handled in handleMessage.
     */
    private void forwardMtsFile(Message msg) {
        MtsMessageParams messageParams = (MtsMessageParams) msg.obj;
        MtsForwardTask task = new MtsForwardTask(messageParams, mRcsContext);
        task.setForwardMtsCallBack(new ForwardMtsTaskCallback());
        mRcsThreadPoolExecutor.execute(task);
    }

    /**
     * The message obj is a boxed long message id. Only messages still in mRcsSendFileMap can be
     * cancelled. A message whose uploads are already complete gets STATUS_CANCEL_UPLOAD_FILE_FAIL.
     * Otherwise the params are marked interrupted, the cancel is reported, and every recorded
     * upload task is interrupted. The interrupted flag is checked again later in
     * getCloudParamResponseSuccess, handleUploadComplete, handleSendPreviousMts and
     * reportSendStatus.
     */
    private void cancelUploadFile(Message msg) {
        long messageId = (long)msg.obj;
        MtsMessageParams messageParams = mRcsSendFileMap.get(messageId);
        if (messageParams == null) {
            UspLog.e(TAG, "sendFileEntity is null");
            return;
        }
        if (messageParams.isUploadComplete()) {
            UspLog.e(TAG, "The MTS had been sent success. Cannot be cancelled.");
            mRcsMtsSenderListener.reportProcessingStatus(messageParams,
                FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            return;
        }
        // Marking the params first also covers the case where the cloud parameters have not
        // arrived yet and no upload task exists; getCloudParamResponseSuccess then skips the
        // uploads.
        messageParams.setInterrupted(true);
        UspLog.d(TAG, "uploadTask is interrupted");
        String cancelLog = MtsLog.getCancelMtsLog(messageId, "Cancel send MTS message ok.");
        List<HttpUploaderTask> uploaderTasks = messageParams.getUploaderTaskList();
        mRcsMtsSenderListener.reportProcessingStatus(messageParams,
            FileStatus.STATUS_CANCEL_UPLOAD_FILE, -1);
        if (uploaderTasks == null) {
            return;
        }
        for (HttpUploaderTask uploaderTask : uploaderTasks) {
            UspLog.d(TAG, "uploaderTask is interrupted");
            uploaderTask.setInterrupted(true);
        }
        UspLog.i(TAG, cancelLog);
    }

    /**
     * Queues one upload of either the encrypted thumb or the encrypted main file. Its
     * MtsUploadProcessCallback tags every event with the message id, content index and thumb flag,
     * so results can be matched to the right content. The task is then recorded on the params so
     * cancelUploadFile can interrupt it; since both run on the handler thread, a cancel always
     * sees the task.
     */
    private void addUploadTask(boolean isThumb, OutputFileInfoEntity outputFileInfo,
        MtsMessageParams messageParams, int contentIndex, MtsMessageFileContent fileContent) {
        File fileThumbEncrypt;
        long encryptSize;
        if (isThumb) {
            fileThumbEncrypt = new File(fileContent.getEncryptThumbPath());
            encryptSize = FileUtils.getFileSize(fileContent.getEncryptThumbPath());
        } else {
            fileThumbEncrypt = new File(fileContent.getEncryptFilePath());
            encryptSize = FileUtils.getFileSize(fileContent.getEncryptFilePath());
        }

        HttpUploaderTask uploaderTask = new HttpUploaderTask(outputFileInfo.getUrl(),
            fileThumbEncrypt,
            outputFileInfo,
            new MtsUploadProcessCallback(messageParams.getMsgId(), contentIndex, isThumb));

        uploaderTask.setEncryptLength(encryptSize);
        mRcsThreadPoolExecutor.execute(uploaderTask);

        addUploadTaskToFileEntity(messageParams, uploaderTask);
    }

    /**
     * Creates the task list the first time a message starts an upload, then appends the task.
     */
    private void addUploadTaskToFileEntity(MtsMessageParams messageParams,
                                           HttpUploaderTask uploaderTask) {
        if (messageParams.getUploaderTaskList() == null) {
            messageParams.setUploaderTaskList(new ArrayList<>());
        }
        messageParams.getUploaderTaskList().add(uploaderTask);
    }

    /**
     * The cast checks only that obj is a List, not the element type. A null list is ignored.
     */
    private void handleSendFile(Message msg) {
        List<MtsMessageParams> list;
        try {
            list = (List<MtsMessageParams>) msg.obj;
        } catch (ClassCastException e) {
            UspLog.e(TAG, "handleSendFile wrong type");
            return;
        }
        if (list == null) {
            return;
        }
        for (MtsMessageParams params : list) {
            String startSendLog = MtsLog.getSendMtsLog(params.getMsgId(), "Start to send MTS.");
            UspLog.i(TAG, startSendLog);
            // Registered before the task starts, so every later result posted with this message id
            // can find its params.
            mRcsSendFileMap.put(params.getMsgId(), params);
            MtsLocalProcessTask task = new MtsLocalProcessTask(params,
                getMsgMediaType(params.getMsgContentType()), mRcsContext);
            task.setOnProcessListener(new MtsLocalProcessTaskCallback(params));
            mRcsThreadPoolExecutor.execute(task);
        }

    }

    /**
     * Maps content type 13 to media type 5 and passes every other type through unchanged, e.g. 13
     * gives 5 and 7 gives 7.
     */
    private int getMsgMediaType(int msgContentType) {
        switch (msgContentType) {
            case 13:
                return 5;
            default:
                return msgContentType;
        }
    }

    /**
     * Carries one forward upload result (the content, whether it was the thumb, and the owning
     * params) from ForwardUploadProcessCallback to the handler.
     */
    private static class ForwardUploadResponse {
        private MtsMessageFileContent mRcsFileContent;
        private boolean isThumb;
        private MtsMessageParams mRcsMessageParams;

        ForwardUploadResponse(MtsMessageFileContent fileContent, boolean isThumb,
            MtsMessageParams messageParams) {
            this.mRcsFileContent = fileContent;
            this.isThumb = isThumb;
            mRcsMessageParams = messageParams;
        }
    }

    /**
     * Carries the forward task's cloud answer and its content-index map to getForwardParamSuccess;
     * the status code argument is not stored.
     */
    private static class ForwardResponse {
        private MtsMessageParams mRcsForwardMtsMessage;
        private HwRcsMtsResponse<FileResponseEntity> mRcsResponse;
        private Map<Integer, MtsMessageFileContent> mRcsFileContentMap;

        ForwardResponse(int statusCode, MtsMessageParams forwardMtsMessage,
            HwRcsMtsResponse<FileResponseEntity> response,
            Map<Integer, MtsMessageFileContent> fileContentMap) {
            mRcsForwardMtsMessage = forwardMtsMessage;
            mRcsResponse = response;
            mRcsFileContentMap = fileContentMap;
        }
    }

    /**
     * Turns forward upload results into handler messages so the content flags are only changed on
     * the handler thread; progress events are ignored for forwards.
     */
    private class ForwardUploadProcessCallback implements UploadProcessCallBack {
        private MtsMessageFileContent mRcsFileContent;
        private boolean mRcsIsThumb;
        private MtsMessageParams mRcsMessageParams;

        ForwardUploadProcessCallback(MtsMessageParams messageParams,
            MtsMessageFileContent fileContent, boolean isThumb) {
            mRcsMessageParams = messageParams;
            mRcsFileContent = fileContent;
            mRcsIsThumb = isThumb;
        }

        @Override
        public void onProcessFailure(int result) {
            ForwardUploadResponse uploadResponse =
                new ForwardUploadResponse(mRcsFileContent, mRcsIsThumb, mRcsMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_FAIL,
                uploadResponse).sendToTarget();
        }

        @Override
        public void onProcessSuccess(int statusCode) {
            ForwardUploadResponse uploadResponse =
                new ForwardUploadResponse(mRcsFileContent, mRcsIsThumb, mRcsMessageParams);
            obtainMessage(CMD_FORWARD_UPLOAD_SUCCESS,
                uploadResponse).sendToTarget();
        }

        @Override
        public void onProcessProgress(int fileSize, int uploadSize) {

        }
    }

    /**
     * Turns each outcome of MtsForwardTask into a handler message, so the follow-up work runs on
     * the handler's thread instead of the pool thread.
     */
    private class ForwardMtsTaskCallback implements MtsForwardTask.ForwardMtsCallback {

        @Override
        public void onCopyToLocal(MtsMessageParams messageParams) {
            obtainMessage(CMD_FORWARD_COPY_TO_LOCAL, messageParams).sendToTarget();
        }

        @Override
        public void onDoNothingToCloud(MtsMessageParams messageParams) {
            obtainMessage(CMD_FORWARD_DO_NOTHING_WITH_CLOUD, messageParams).sendToTarget();
        }

        @Override
        public void onRequestCloudParamFail(int result, MtsMessageParams params) {
            obtainMessage(CMD_GET_FORWARD_PARAM_FAIL, params).sendToTarget();
        }

        @Override
        public void onRequestCloudParamSuccess(int result,
            HwRcsMtsResponse<FileResponseEntity> response,
            MtsMessageParams params, Map<Integer, MtsMessageFileContent> fileContentMap) {
            ForwardResponse forwardResponse = new ForwardResponse(result, params, response,
                fileContentMap);
            obtainMessage(CMD_GET_FORWARD_PARAM_SUCCESS, forwardResponse).sendToTarget();
        }
    }

    /**
     * Bridges MtsLocalProcessTask results for one plain send. The cloud answer is wrapped in a
     * UrlResponse, and failures and copy results are packed into Bundles keyed by message id.
     */
    private class MtsLocalProcessTaskCallback implements
            MtsLocalProcessTask.MtsLocalProcessCallback {

        private MtsMessageParams sendFileEntity;

        MtsLocalProcessTaskCallback(MtsMessageParams sendFileEntity) {
            this.sendFileEntity = sendFileEntity;
        }

        @Override
        public void onRequestCloudParamSuccess(int result,
            HwRcsMtsResponse<FileResponseEntity> response, MtsMessageParams params) {
            UrlResponse urlResponse = new UrlResponse(result, params, response);
            obtainMessage(CMD_GET_PARAM_RESPONSE_SUCCESS,
                urlResponse).sendToTarget();
        }

        /**
         * Only the id and the cloud status code are posted; getCloudParamResponseFail looks the
         * params up again in mRcsSendFileMap.
         */
        @Override
        public void onRequestCloudParamFail(int result, long messageId) {
            Bundle params = new Bundle();
            params.putLong(KEY_MESSAGE_ID, messageId);
            params.putInt(KEY_STATUS_CODE_FROM_CLOUD, result);
            obtainMessage(CMD_GET_PARAM_RESPONSE_FAIL, params).sendToTarget();
        }

        @Override
        public void onCopyToLocalSucess(long messageId, FileStatus msg) {
            Bundle responseBundle = new Bundle();
            responseBundle.putLong(KEY_MESSAGE_ID, messageId);
            // The FileStatus is stored by its string form and rebuilt with valueOf in
            // copyToLocalResult.
            responseBundle.putString(KEY_STATUD_CODE, msg.toString());
            obtainMessage(CMD_COPY_TO_LOCAL_SUCCESS, responseBundle).sendToTarget();
            // This report is made directly on the thread that calls the callback, not through the
            // handler. It happens before the posted copy result is processed.
            mRcsMtsSenderListener.reportOnGetParamSuccess(sendFileEntity);
        }

        @Override
        public void onCopyToLocalFail(long messageId, FileStatus statusCode) {
            Bundle responseBundle = new Bundle();
            responseBundle.putLong(KEY_MESSAGE_ID, messageId);
            responseBundle.putString(KEY_STATUD_CODE, statusCode.toString());
            obtainMessage(CMD_COPY_TO_LOCAL_FAIL, responseBundle).sendToTarget();
        }
    }

    /**
     * Upload callback for plain sends. It records the message id, content index and thumb flag,
     * and posts each event as a Bundle message, so the handler can find the content in
     * mRcsSendFileMap by id and index.
     */
    private class MtsUploadProcessCallback implements UploadProcessCallBack {
        private long mRcsMessageId;

        private int mRcsFileIndex;

        private boolean mRcsIsThumb;

        MtsUploadProcessCallback(long messageId, int fileIndex, boolean isThumb) {
            mRcsMessageId = messageId;
            mRcsFileIndex = fileIndex;
            mRcsIsThumb = isThumb;
        }

        @Override
        public void onProcessSuccess(int result) {
            Bundle params = new Bundle();
            params.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            params.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            params.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            params.putInt(KEY_STATUS_CODE_FROM_CLOUD, result);
            obtainMessage(CMD_UPLOAD_SUCCESS, params).sendToTarget();
        }

        @Override
        public void onProcessFailure(int result) {
            Bundle params = new Bundle();
            params.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            params.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            params.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            params.putInt(KEY_STATUS_CODE_FROM_CLOUD, result);
            obtainMessage(CMD_UPLOAD_FAIL, params).sendToTarget();
        }

        /**
         * Both the total and uploaded sizes are posted; reportUploadProgress stores only the
         * uploaded size.
         */
        @Override
        public void onProcessProgress(int fileSize, int uploadSize) {
            Bundle params = new Bundle();
            params.putLong(KEY_MESSAGE_ID, mRcsMessageId);
            params.putInt(KEY_FILE_INDEX, mRcsFileIndex);
            params.putBoolean(KEY_IS_THUMB, mRcsIsThumb);
            params.putInt(KEY_FILE_SIZE, fileSize);
            params.putInt(KEY_UPLOAD_SIZE, uploadSize);
            obtainMessage(CMD_UPLOAD_PROGRESS, params).sendToTarget();
        }
    }

    /**
     * Callback for a media delete request; failures are only logged with the message id, and
     * success does nothing.
     */
    private static class DeleteMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams msgParams;

        DeleteMediaFileResponseCallback(MtsMessageParams msgParams) {
            this.msgParams = msgParams;
        }

        @Override
        public void onRequestFailure(int requestStatus, String response) {
            UspLog.e(TAG, String.format(Locale.ROOT, "DeleteMediaFileResponseCallback" +
                    " onRequestFailure msgId = %d", msgParams.getMsgId()));
        }

        @Override
        public void onRequestSuccess(int requestStatus, String response) {
        }
    }

    /**
     * Order of setup: store the context, initialise the MTS API with it, register the IM sent
     * listeners, then create the pool, the send map and the status listener. The listeners only
     * post messages, so their results are handled on the looper thread after construction.
     */
    private void init(Context context) {
        mRcsContext = context;
        HwRcsMtsApi.init(mRcsContext);
        listenSendMtsMsgResult();
        initThreadPool();
        mRcsSendFileMap = new HashMap<>();
        mRcsMtsSenderListener = new MtsMsgSenderListener();
    }

    private void initThreadPool() {
        mRcsThreadPoolExecutor = Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
    }

    /**
     * Delegates to the status listener; the key selects which registered listener receives
     * reports.
     */
    public void setSendFileListener(Integer key, HwRcsMtsApi.MtsStatusListener statusListener) {
        mRcsMtsSenderListener.setSendFileListener(key, statusListener);
    }

    /**
     * Sends each child of a one-by-one forward as its own message. Each child copies the parent,
     * takes the child's content type and id, and keeps the parent's recipient, and is registered
     * in mRcsSendFileMap so the IM sent listeners can find it. Media children go through
     * sendMtsMessageToRemote. Forward children and content type 1 children go straight to
     * HiRcsImApi. The loop stops at the first entry that is not an MtsForwardMessageInfo.
     */
    private void sendOneByOneForwardMessage(MtsMessageParams mtsMessageParams) {
        UspLog.i(TAG, "sendOneByOneForwardMessage enter");
        List<ForwardMessageInfo> forwardMessageInfoList =
            mtsMessageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return;
        }
        MtsMessageParams childMtsMessage;
        int size = forwardMessageInfoList.size();
        for (int key = 0; key < size; key++) {
            ForwardMessageInfo info = forwardMessageInfoList.get(key);
            if (!(info instanceof MtsForwardMessageInfo)) {
                break;
            }
            MtsForwardMessageInfo forwardMessageInfo = (MtsForwardMessageInfo) info;
            childMtsMessage = new MtsMessageParams(mtsMessageParams);
            childMtsMessage.setMsgContentType(forwardMessageInfo.getMsgContentType());
            childMtsMessage.setMsgId(forwardMessageInfo.getMsgId());
            childMtsMessage.setRecipient(mtsMessageParams.getRecipient());
            // Registered before sending, because sendMtsMessageSuccess and sendMtsMessageFail look
            // the child up by this id.
            mRcsSendFileMap.put(childMtsMessage.getMsgId(), childMtsMessage);
            if (HwRcsMtsUtils.isMediaContent(forwardMessageInfo.getMsgContentType())) {
                childMtsMessage.setFileId(forwardMessageInfo.getFileId());
                List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                if (fileContentList != null && fileContentList.size() != 0) {
                    // 首个文件内容单独设置为fileContent
                    childMtsMessage.setFileContent(fileContentList.get(0));
                }
                // The list is set even when null or empty, and the nested forward list is cleared,
                // so the media child is sent as a plain file message.
                childMtsMessage.setFileContentList(fileContentList);
                childMtsMessage.setForwardMessageInfoList(null);
                sendMtsMessageToRemote(childMtsMessage);
            }

            // Forward children keep their nested forward list and drop file contents, so
            // HiRcsImApi sends them as a forward rather than a file message.
            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                childMtsMessage.setForwardMessageInfoList(
                    forwardMessageInfo.getForwardMessageInfoList());
                childMtsMessage.setFileContentList(null);
                childMtsMessage.setFileContent(null);
                HiRcsImApi.sendMessage(childMtsMessage.getMsgId(), childMtsMessage.getRecipient(),
                    childMtsMessage);
            }
            if (forwardMessageInfo.getMsgContentType() == 1) {
                childMtsMessage.setTextContent(forwardMessageInfo.getTextContent());
                HiRcsImApi.sendMessage(childMtsMessage.getMsgId(), childMtsMessage.getRecipient(),
                    childMtsMessage);
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "sendMtsMessageToRemote messageId = %d," +
                " contentType = %d", childMtsMessage.getMsgId(),
                childMtsMessage.getMsgContentType()));
        }
    }

    /**
     * Second dispatch for the plain-send result codes that handleMessage groups together.
     */
    private void handleSendMtsCmd(Message msg) {
        switch (msg.what) {
            case CMD_GET_PARAM_RESPONSE_SUCCESS:
                getCloudParamResponseSuccess(msg);
                break;
            case CMD_GET_PARAM_RESPONSE_FAIL:
                getCloudParamResponseFail(msg);
                break;
            case CMD_SEND_MST_MESSAGE_SUCCESS:
                sendMtsMessageSuccess(msg);
                break;
            case CMD_SEND_MST_MESSAGE_FAIL:
                sendMtsMessageFail(msg);
                break;
            case CMD_COPY_TO_LOCAL_SUCCESS:
            case CMD_COPY_TO_LOCAL_FAIL:
                copyToLocalResult(msg);
                break;
            case CMD_UPLOAD_SUCCESS:
                uploadFileSuccess(msg);
                break;
            case CMD_UPLOAD_FAIL:
                uploadFileFail(msg);
                break;
            case CMD_UPLOAD_PROGRESS:
                reportUploadProgress(msg);
                break;
            default:
                UspLog.e(TAG, "Wrong message type.");
                break;
        }
    }

    // Get cloud parameter success
    private void getCloudParamResponseSuccess(Message msg) {
        // Cloud answer for a plain send. It needs status 20000 and response data with an output
        // list. If the send was cancelled in the meantime, it notifies failure and stops.
        // Otherwise flag 1 entries start uploads and flag 2 entries reuse existing media, and
        // parameter success is reported once all entries are processed.
        UrlResponse urlResponse = (UrlResponse)msg.obj;

        int statusCode = urlResponse.mStatusCode;
        UspLog.d(TAG, String.format(Locale.ROOT, "getCloudParamResponseSuccess: TimeNow is %d",
            System.currentTimeMillis()));
        HwRcsMtsResponse<FileResponseEntity> response = urlResponse.mResponse;
        // A status other than 20000 ends handling with no report, so the sender sees no final
        // status from this step.
        if (statusCode != VOIP_STATUS_SUCCESS) {
            return;
        }
        if (response != null && response.getData() != null) {
            MtsMessageParams sendFileEntity = urlResponse.mSendFile;
            if (sendFileEntity == null) {
                UspLog.e(TAG, "send file is null.");
                return;
            }

            FileResponseEntity data = response.getData();
            if (data == null || data.getForwardOutputFileInfoList() == null) {
                UspLog.d(TAG, "getCloudParamResponseSuccess: outputFileInfoList is null.");
                mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                    FileStatus.STATUS_GET_WRONG_PARAM, statusCode);
                return;
            }
            List<ForwardOutputFileInfoEntity> outputFileInfoList =
                data.getForwardOutputFileInfoList();

            // Example: a user cancels before the parameters arrive, so no bytes were uploaded.
            // notifyMtsFile(false) then finds no content with a non-zero upload size, so
            // reportSendStatus reports STATUS_UPLOAD_FILE_USER_CANCELED.
            if (sendFileEntity.isInterrupted()) {
                String interruptLog =
                    MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "MTS send is interrupted.");
                UspLog.i(TAG, interruptLog);
                notifyMtsFile(sendFileEntity, false);
                return;
            }

            // Entries are handled in cloud order; each entry names its own content index, so order
            // does not matter for matching.
            int size = outputFileInfoList.size();
            for (int index = 0; index < size; index++) {
                ForwardOutputFileInfoEntity fileInfoEntity =
                    outputFileInfoList.get(index);
                if (fileInfoEntity.getFileCopyFlag() == 1) {
                    uploadMediaFileApply(fileInfoEntity, sendFileEntity);
                } else if (fileInfoEntity.getFileCopyFlag() == 2) {
                    handleSendPreviousMts(fileInfoEntity.getOutputMediaId(), sendFileEntity);
                }
            }
            mRcsMtsSenderListener.reportOnGetParamSuccess(sendFileEntity);

        } else {
            UspLog.d(TAG, "getCloudParamResponseSuccess: response data is null.");
        }
    }

    /**
     * Reuses a file the cloud already holds: copies the media id and key into the content at the
     * cloud's index and marks it uploaded, plus the thumb when both a local thumb and cloud thumb
     * info exist. If that makes the whole message complete, progress is reported as 100 and the
     * success notify is sent.
     */
    private void handleSendPreviousMts(OutputMediaEntity outputMediaEntity,
        MtsMessageParams sendFileEntity) {
        UspLog.d(TAG, String.format(Locale.ROOT, "handleSendPreviousMts: %s",
            outputMediaEntity.toString()));
        int fileIndex = outputMediaEntity.getContentIndex();
        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();
        // Only the upper bound of the cloud index is checked here.
        if (messageFileContents == null || fileIndex >= messageFileContents.size()) {
            UspLog.e(TAG, "content index from cloud is invalid");
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                FileStatus.STATUS_GET_WRONG_PARAM, -1);
            return;
        }
        MessageFileContent messageFileContent = messageFileContents.get(fileIndex);
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            return;
        }
        MtsMessageFileContent mtsMessageFileContent =(MtsMessageFileContent)messageFileContent;
        mtsMessageFileContent.setFileUrl(outputMediaEntity.getMediaId());
        mtsMessageFileContent.setFileAesKey(outputMediaEntity.getOutputAesKey());
        mtsMessageFileContent.setIsUploadSuccess(true);

        if (mtsMessageFileContent.getThumbPath() != null && outputMediaEntity.
            getThumbMediaIdInfo() != null) {
            mtsMessageFileContent.setThumbUrl(outputMediaEntity.getThumbMediaIdInfo().getMediaId());
            mtsMessageFileContent.setIsThumbUploadSuccess(true);
        }
        if (sendFileEntity.isUploadComplete()) {
            // The cancel came too late to stop anything, so cancel failure is reported and the
            // send still goes ahead.
            if (sendFileEntity.isInterrupted()) {
                mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                    FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            }

            mRcsMtsSenderListener.reportOnUploadProgress(sendFileEntity,
                PERCENTAGE_NUMBER);
            notifyMtsFile(sendFileEntity, true);
        }
    }

    /**
     * Reports STATUS_GET_PARAM_FAILED with the cloud's status code. The params come from
     * mRcsSendFileMap, so an id missing from the map yields a null entity in the report.
     */
    private void getCloudParamResponseFail(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle)obj;
        // The instanceof check above already excludes null.
        if (bundle == null) {
            UspLog.e(TAG, "getCloudParamResponseFail Bundle is null");
            return;
        }
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        int responseCode = bundle.getInt(KEY_STATUS_CODE_FROM_CLOUD);
        MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
            FileStatus.STATUS_GET_PARAM_FAILED, responseCode);
    }

    /**
     * Handles a successful IM send of a media message. The order matters: deleteFileFragement
     * reads mRcsSendFileMap, so fragments are deleted before the entry is removed. The params are
     * held locally, so reportOnMtsMsgSent can still pass them after removal, together with the
     * global id and time copied by ListenNewMtsMsgSent.
     */
    private void sendMtsMessageSuccess(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            UspLog.e(TAG, "sendMtsMessageSuccess wrong message type");
            return;
        }
        Bundle bundle = (Bundle)obj;
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        // arg1 carries the IM response code set in ListenNewMtsMsgSent.onMessageSent.
        int responseCode = msg.arg1;
        // MTS发送成功后，删除分片临时文件
        deleteFileFragement(messageId);
        MtsMessageParams messageParams = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(messageParams,
            FileStatus.STATUS_SEND_MTS_MSG_SUCCESS, responseCode);
        mRcsSendFileMap.remove(messageId);
        UspLog.d(TAG, "send file listen on mts msg sent complete.");
        String globalId = bundle.getString("globalMessageId");
        long msgTime = bundle.getLong("messageTime");
        mRcsMtsSenderListener.reportOnMtsMsgSent(messageParams, globalId, msgTime);
    }

    /**
     * 删除大文件的分片临时文件
     *
     * @param messageId messageId
     */
    private void deleteFileFragement(long messageId) {
        // Works only on big files as judged by HwRcsMtsUtils.isBigFile, using the first file
        // content's path. The fragment folder is the external files directory plus the file name
        // up to its first dot. Example: for ".../clip.part.mp4" the folder "<external dir>/clip/"
        // is deleted recursively if it exists. Small files and missing source files are left
        // alone.
        MessageParams messageParams = mRcsSendFileMap.get(messageId);
        if (messageParams == null) {
            UspLog.d(TAG, "sendFileEntity is null");
            return;
        }
        MessageFileContent mediaData = messageParams.getFileContent();
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        if (mediaData == null || fileContentList == null || fileContentList.size() == 0) {
            UspLog.e(TAG, "Delete big file fragment, but file content is null.");
            return;
        }
        String filePath = mediaData.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            UspLog.e(TAG, "Delete big file fragment, filePath is null.");
            return;
        }
        boolean isBigFile = HwRcsMtsUtils.isBigFile(mRcsContext, filePath,
            messageParams.getMsgServiceType());
        if (!isBigFile) {
            return;
        }
        String originPath = mediaData.getFilePath();
        File originFile = new File(originPath);
        if (!originFile.exists()) {
            UspLog.e(TAG, "Delete big file fragment,but source file not exists.");
            return;
        }
        String fragmentCacheDir;
        try {
            fragmentCacheDir = mRcsContext.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException ex) {
            UspLog.e(TAG, "IOException error");
            return;
        }

        // split on an escaped dot keeps only the text before the first dot, so "video.mp4" and
        // "video.old.mp4" both map to the folder "video".
        String fragmentPath = fragmentCacheDir + "/" + originFile.getName().split("\\.")[0] + "/";
        File file = new File(fragmentPath);
        if (file.exists()) {
            FileUtils.deleteRecursive(mRcsContext, file);
        }
    }

    /**
     * The obj is the boxed message id and arg1 the response code, as posted by
     * onMessageSendFailed. Fragments are deleted before the map entry is removed, for the same
     * reason as in sendMtsMessageSuccess.
     */
    private void sendMtsMessageFail(Message msg) {
        long messageId = (long) msg.obj;
        int statusCode = msg.arg1;
        // MTS发送失败后，删除分片临时文件
        deleteFileFragement(messageId);
        MtsMessageParams messageParams = mRcsSendFileMap.get(messageId);
        mRcsMtsSenderListener.reportProcessingStatus(messageParams,
            FileStatus.STATUS_SEND_MTS_MSG_FAIL, statusCode);

        mRcsSendFileMap.remove(messageId);
    }

    /**
     * Shared by the copy success and copy failure codes. The FileStatus stored in the bundle
     * decides what is reported, always with code -1.
     */
    private void copyToLocalResult(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof Bundle)) {
            UspLog.e(TAG, "copyToLocalResult wrong msg type");
            return;
        }
        Bundle bundle = (Bundle)obj;
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        FileStatus statusCode = FileStatus.valueOf(bundle.getString(KEY_STATUD_CODE));
        MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);

        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity, statusCode, -1);
    }

    /**
     * Marks one thumb or main upload of a plain send as done, using the index and thumb flag in
     * the bundle, then checks whether the whole message is complete. An out-of-range index or a
     * content of the wrong type ends the send: a failure notify is sent and the map entry is
     * removed.
     */
    private void uploadFileSuccess(Message msg) {
        Object object = msg.obj;
        if (!(object instanceof Bundle)) {
            UspLog.e(TAG, "uploadFileSuccess wrong msg type");
            return;
        }
        Bundle bundle = (Bundle)object;
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            UspLog.e(TAG, "Get send file fail when upload file success.");
            return;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback: TimeNow %d",
            System.currentTimeMillis()));
        int fileIndex = bundle.getInt(KEY_FILE_INDEX);
        String uploadLog =
            MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Upload MTS success");
        UspLog.i(TAG, uploadLog);

        List<MessageFileContent> fileContentList = sendFileEntity.getFileContentList();
        if (fileContentList != null && fileIndex < fileContentList.size()) {
            MessageFileContent messageFileContent = fileContentList.get(fileIndex);
            if (!(messageFileContent instanceof MtsMessageFileContent)) {
                UspLog.e(TAG, "uploadFileSuccess wrong msg type");
                notifyMtsFile(sendFileEntity, false);
                mRcsSendFileMap.remove(messageId);
                return;
            }
            MtsMessageFileContent mtsMessageFileContent = ((MtsMessageFileContent)
                messageFileContent);
            boolean isThumb = bundle.getBoolean(KEY_IS_THUMB);
            UspLog.d(TAG, String.format(Locale.ROOT, "uploadFileSuccess fileIdx = %d," +
                " thumbFlag = %b, originalFlag = %b, isThumb = %b",
                fileIndex, mtsMessageFileContent.getIsThumbUploadSuccess(),
                mtsMessageFileContent.getIsUploadSuccess(), isThumb));
            // The flag chosen here is the one MtsMessageParams.isUploadComplete checks through
            // handleUploadComplete; setting the wrong one would leave the message waiting forever.
            if (isThumb) {
                mtsMessageFileContent.setIsThumbUploadSuccess(true);
            } else {
                mtsMessageFileContent.setIsUploadSuccess(true);
            }

            handleUploadComplete(sendFileEntity);
        } else {
            UspLog.e(TAG, String.format(Locale.ROOT, "Index of file[ %d ] is out of bounds.",
                fileIndex));
            notifyMtsFile(sendFileEntity, false);
            mRcsSendFileMap.remove(messageId);
        }
    }

    /**
     * Runs after each successful part; only the call that completes the last part acts. If a
     * cancel arrived too late to matter, cancel failure is reported first. Then upload success is
     * reported, and the success notify is sent, which leads to the IM send.
     */
    private void handleUploadComplete(MtsMessageParams sendFileEntity) {
        if (sendFileEntity.isUploadComplete()) {
            if (sendFileEntity.isInterrupted()) {
                mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                    FileStatus.STATUS_CANCEL_UPLOAD_FILE_FAIL, -1);
            }
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                FileStatus.STATUS_UPLOAD_SUCCESS, -1);

            notifyMtsFile(sendFileEntity, true);
        }
    }

    /**
     * Handles the cloud's reply to a notify. Media tag 1 means the uploads succeeded: a good reply
     * sends the message, and a bad reply reports STATIS_NOTIFY_MTS_FAIL with the status code
     * parsed from the server response. Tag 2 means the uploads failed: either reply ends in
     * reportSendStatus.
     */
    public class NotifyMtsFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams rcsMessageParams;
        private int rcsMediaTag;

        NotifyMtsFileResponseCallback(MtsMessageParams rcsMessageParams, int rcsMediaTag) {
            this.rcsMessageParams = rcsMessageParams;
            this.rcsMediaTag = rcsMediaTag;
        }

        @Override
        public void onRequestFailure(int statusCode, String responseString) {
            String errorLog = MtsLog.getSendMtsLog(rcsMessageParams.getMsgId(), "Notify" +
                " response err");
            UspLog.i(TAG, errorLog);
            int errorCode = FileUtils.getServerRspStatusCode(responseString);
            if (rcsMediaTag == 1) {
                mRcsMtsSenderListener.reportProcessingStatus(rcsMessageParams,
                    FileStatus.STATIS_NOTIFY_MTS_FAIL, errorCode);
            } else {
                reportSendStatus(rcsMessageParams);
            }
        }

        @Override
        public void onRequestSuccess(int statusCode, String responseString) {
            String responseLog = MtsLog.getSendMtsLog(rcsMessageParams.getMsgId(),
                "Notify response ok.");
            UspLog.i(TAG, responseLog);
            // A success with no body stops here, so neither the send nor any status report
            // happens.
            if (responseString == null) {
                UspLog.e(TAG, "Cloud side return response null");
                return;
            }

            Gson gson = new Gson();
            // The parsed response is only used for the description in the log line.
            HwRcsMtsResponse<FileResponseEntity> response = gson.fromJson(responseString,
                new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {}.getType());
            UspLog.d(TAG, String.format(Locale.ROOT, "NotifyMtsFileResponseCallbackonRequestSuccess," +
                " statusCode is: %d, responseString is: %s", statusCode, MoreStrings.toSafeString(response.getDesc())));

            if (rcsMediaTag == 1) {
                // Content type 11 is sent as separate child messages, each registered in
                // mRcsSendFileMap by sendOneByOneForwardMessage.
                if (rcsMessageParams.getMsgContentType() == 11) {
                    UspLog.d(TAG, "send one by one forward message");
                    sendOneByOneForwardMessage(rcsMessageParams);
                } else {
                    sendMtsMessageToRemote(rcsMessageParams);
                }
            } else {
                reportSendStatus(rcsMessageParams);
            }
        }
    }

    /**
     * Collects thumb and origin ids from every file content, depth first: each entry's own
     * contents come first, then its nested forwards. Upload flags are not checked, so reused and
     * uploaded contents are both included.
     */
    private void fillMediaIdEntityList(List<ForwardMessageInfo> forwardMessageInfoList,
        List<MediaIdEntity> idEntityList) {
        for (ForwardMessageInfo info : forwardMessageInfoList) {
            List<MessageFileContent> contentList = info.getFileContentList();
            if (contentList != null) {
                for (MessageFileContent content : contentList) {
                    MediaIdEntity mediaIdEntity = new MediaIdEntity();
                    mediaIdEntity.setThumbId(content.getThumbUrl());
                    mediaIdEntity.setOriginId(content.getFileUrl());

                    idEntityList.add(mediaIdEntity);
                }
            }
            List<ForwardMessageInfo> forwardMessageInfos =
                info.getForwardMessageInfoList();
            if (forwardMessageInfos != null) {
                fillMediaIdEntityList(forwardMessageInfos, idEntityList);
            }
        }
    }

    /**
     * Tells the cloud about all media in a forward, with tag 1 on success and 2 on failure. The
     * notify is sent even when the id list is empty. The key comes from AesUtils and the service
     * type argument is 0. The result returns through NotifyMtsFileResponseCallback, which sends or
     * reports.
     */
    private void notifyForwardMtsFile(MtsMessageParams messageParams, boolean isSuccess) {
        List<ForwardMessageInfo> forwardMessageInfoList =
            messageParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            UspLog.e(TAG, "notifyForwardMtsFile forwardMessageInfoList is null");
            return;
        }
        NotifyFileEntity entity = new NotifyFileEntity();
        List<MediaIdEntity> idEntityList = new ArrayList<>();
        fillMediaIdEntityList(forwardMessageInfoList, idEntityList);
        entity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
        entity.setDeviceId(TelephonyUtil.getSn());
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        entity.setNotifyAesKey(AesUtils.getAesKey(mRcsContext));
        entity.setMediaIdList(idEntityList);
        int mediaTag = isSuccess ? 1 : 2;
        entity.setMediaTag(mediaTag);
        HwRcsMtsApi.getInstance().notifyFile(null, entity, 0,
            new NotifyMtsFileResponseCallback(messageParams, mediaTag));
    }

    /**
     * Ends the upload stage of a plain send. It first deletes every encrypted temp file. It then
     * lists only contents that were uploaded in this run: the upload flag is set and the uploaded
     * size is non-zero. If that list is empty, success sends the message directly and failure
     * reports the send status. Otherwise the cloud is notified with tag 1 or 2.
     */
    private void notifyMtsFile(MtsMessageParams sendFileEntity, boolean isSuccess) {
        UspLog.d(TAG, String.format(Locale.ROOT, "Notify the new file enter, isSuccess: %b",
            isSuccess));
        List<MediaIdEntity> idEntityList = new ArrayList<>();
        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();

        if (messageFileContents == null) {
            UspLog.e(TAG, "Media data list is null.");
            return;
        }
        deleteEncryptFile(sendFileEntity.getFileContentList());
        int length = messageFileContents.size();
        String aesKey = null;
        for (int index = 0; index < length; index++) {
            MessageFileContent messageFileContent = messageFileContents.get(index);
            if (!(messageFileContent instanceof MtsMessageFileContent)) {
                continue;
            }
            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent)
                messageFileContent;
            UspLog.d(TAG, String.format(Locale.ROOT, "setMediaData, isUploadSuccess = %b, " +
                    "uploadSize = %d", mtsMessageFileContent.getIsUploadSuccess(),
                    mtsMessageFileContent.getFileUploadSize()));
            // Contents reused through flag 2 never get upload progress, so they are skipped here.
            // Example: with two contents, one reused and one uploaded at 2048 bytes, only the
            // second is listed and its AES key is used for the notify.
            if (!mtsMessageFileContent.getIsUploadSuccess() ||
                    mtsMessageFileContent.getFileUploadSize() == 0) {
                continue;
            }
            MediaIdEntity dataIdsEntity = new MediaIdEntity();
            dataIdsEntity.setOriginId(mtsMessageFileContent.getFileUrl());
            dataIdsEntity.setThumbId(mtsMessageFileContent.getThumbUrl());
            idEntityList.add(dataIdsEntity);
            // When several contents are listed, the key of the last one is the one sent.
            aesKey = mtsMessageFileContent.getFileAesKey();
        }
        if (idEntityList.size() == 0) {
            String previousSendSuccess = MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Files" +
                    " are all previously sent.");
            UspLog.i(TAG, previousSendSuccess);
            // With nothing new to notify, success goes straight to the IM send, and failure ends
            // with a user-cancelled or upload-failed status depending on the interrupted flag.
            if (isSuccess) {
                // 没有需要notify的文件，直接向服务器发指令
                UspLog.d(TAG, "No file to notify, send mts message to cloud.");
                sendMtsMessageToRemote(sendFileEntity);
            } else {
                reportSendStatus(sendFileEntity);
            }
        } else {
            NotifyFileEntity entity = new NotifyFileEntity();
            entity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
            entity.setDeviceId(TelephonyUtil.getSn());
            entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
            entity.setNotifyAesKey(aesKey);
            entity.setMediaIdList(idEntityList);
            // Tag 1 for success and 2 for failure; the same tag is given to the callback so it
            // knows which branch to take.
            int mediaTag =
                    isSuccess ? 1 : 2;
            entity.setMediaTag(mediaTag);
            UspLog.i(TAG, MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Send notify" +
                " to cloud side."));
            HwRcsMtsApi.getInstance().notifyFile(null, entity,
                HwRcsMtsUtils.getMessageServiceType(sendFileEntity.getMsgServiceType()),
                 new NotifyMtsFileResponseCallback(sendFileEntity, mediaTag));
        }
    }

    /**
     * Deletes both the encrypted main and thumb copies of each MTS content; other content types
     * are skipped.
     */
    private void deleteEncryptFile(List<MessageFileContent> mediaDataList) {
        for (MessageFileContent mediaData : mediaDataList) {
            if (!(mediaData instanceof MtsMessageFileContent)) {
                continue;
            }
            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent)mediaData;
            FileUtils.delete(mtsMessageFileContent.getEncryptFilePath());
            FileUtils.delete(mtsMessageFileContent.getEncryptThumbPath());
        }
    }

    /**
     * Registers a separate ListenNewMtsMsgSent instance for each of the five message type codes,
     * so IM results of every type are posted back to this handler.
     */
    private void listenSendMtsMsgResult() {
        HiRcsImApi.setOnNewMessageSentListener(181,
            new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(182,
            new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(183,
            new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(185,
            new ListenNewMtsMsgSent());
        HiRcsImApi.setOnNewMessageSentListener(186,
            new ListenNewMtsMsgSent());
    }

    /**
     * Turns IM send results into handler messages. Only media content types are forwarded; others
     * are logged or dropped. In-progress events are only logged.
     */
    private class ListenNewMtsMsgSent implements
        HiRcsImApi.OnNewMessageSentListener {
        @Override
        public void onFileSendInProgress(long msgId, String recipient, int percentage,
            int failureCount) {
            UspLog.i(TAG, String.format(Locale.ROOT, "onFileSendInProgress msgId: %s",
                MoreStrings.toSafeString(msgId)));
        }

        @Override
        public void onMessageSendFailed(long msgId, Bundle params) {
            if (params == null) {
                UspLog.e(TAG, "params are null in onMessageSendFailed");
                return;
            }
            int messageType = params.getInt("message_content_type");
            int responseCode = params.getInt("message_response_code");
            String sendMtsLog = MtsLog.getSendMtsLog(msgId, "Send MTS message fail.");
            UspLog.i(TAG, sendMtsLog);
            // Non-media results return here, so their map entries are not removed by this handler.
            if (!HwRcsMtsUtils.isMediaContent(messageType)) {
                return;
            }

            // arg1 carries the response code and obj the boxed message id, matching the casts in
            // sendMtsMessageFail.
            obtainMessage(CMD_SEND_MST_MESSAGE_FAIL,
                responseCode, 0,
                msgId)
                .sendToTarget();
        }

        @Override
        public void onMessageSent(long msgId, Bundle params) {
            if (params == null) {
                UspLog.e(TAG, "params are null in onMessageSent.");
                return;
            }
            int messageType = params.getInt("message_content_type");
            if (!HwRcsMtsUtils.isMediaContent(messageType)) {
                return;
            }

            String sendMtsLog = MtsLog.getSendMtsLog(msgId,"Send MTS message success.");
            UspLog.i(TAG, sendMtsLog);

            // The IM keys are copied into this handler's own keys, which sendMtsMessageSuccess
            // reads.
            Bundle messageParams = new Bundle();
            messageParams.putLong(KEY_MESSAGE_ID, msgId);
            messageParams.putString("globalMessageId", params.getString("global_message_id"));
            messageParams.putLong("messageTime", params.getLong("message_time"));
            int responseCode = params.getInt("message_response_code");
            obtainMessage(CMD_SEND_MST_MESSAGE_SUCCESS,
                responseCode, 0,
                messageParams)
                .sendToTarget();
        }
    }

    /**
     * Sends a media message through HiRcsImApi only when HwRcsMtsUtils maps its service type to 1.
     * Any other result is logged, and nothing is sent or reported.
     */
    private void sendMtsMessageToRemote(MtsMessageParams messageParams) {
        UspLog.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback: comId: %s, messageId:" +
                " %s", MoreStrings.toSafeString(messageParams.getRecipient()),
            MoreStrings.toSafeString(messageParams.getMsgId())));
        String sendLog = MtsLog.getSendMtsLog(messageParams.getMsgId(), "Send MTS message.");
        UspLog.i(TAG, sendLog);
        int msgServiceType =
                HwRcsMtsUtils.getMessageServiceType(messageParams.getMsgServiceType());
        if (msgServiceType == 1) {
            UspLog.d(TAG, String.format(Locale.ROOT, "UploadProcessCallback:sendRcsMessage" +
                "comId = %s, messageId = %s", MoreStrings.toSafeString(messageParams.getRecipient()),
                MoreStrings.toSafeString(messageParams.getMsgId())));
            MessageParams params = makeRcsMessageParams(messageParams);
            HiRcsImApi.sendMessage(messageParams.getMsgId(), messageParams.getRecipient(),
                    params);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
    }

    /**
     * Builds a fresh MessageParams for the IM send: header fields and accounts are copied, and
     * each file content is copied. Example: a list of three contents becomes a three-element
     * content list. A single content, from the list or from fileContent alone, is set as the
     * message's single fileContent instead.
     */
    private MessageParams makeRcsMessageParams(MtsMessageParams mtsMessageParams) {
        MessageParams messageParams = new MessageParams();
        setRcsMessageParams(messageParams, mtsMessageParams);
        UspLog.d(TAG, String.format(Locale.ROOT, "senderPhoneNumber = %s," +
                "RecipientPhoneNumber= %s, MsgOpType = %d",
            MoreStrings.maskPhoneNumber(mtsMessageParams.getSenderPhoneNumber()),
            MoreStrings.maskPhoneNumber(mtsMessageParams.getRecipientPhoneNumber()),
            messageParams.getMsgOptionType()));
        UspLog.d(TAG, String.format(Locale.ROOT, "getMsgServiceType = %d",
            messageParams.getMsgServiceType()));

        List<MessageFileContent> fileContentList =
            mtsMessageParams.getFileContentList();
        MessageFileContent media = mtsMessageParams.getFileContent();
        List<MessageFileContent> contentList = new ArrayList<>();
        // With no list, the params' single fileContent is used; with neither, the message is built
        // with an empty content list.
        if (fileContentList == null || fileContentList.size() == 0) {
            if (media != null) {
                MessageFileContent copyFileContent =
                    rcsFileFileContentByMediaData(media);
                copyFileContent.setFileName(media.getFileName());
                copyFileContent.setFileDuration(media.getFileDuration());
                contentList.add(copyFileContent);
                UspLog.d(TAG, String.format(Locale.ROOT, "send singleMediaData getLongitude = %s," +
                        " setLongitude = %s, getFileNote = %s",
                    MoreStrings.toSafeString(String.valueOf(media.getLongitude())),
                    MoreStrings.toSafeString(String.valueOf(media.getLongitude())),
                    MoreStrings.toSafeString(media.getFileNote())));
            } else {
                UspLog.e(TAG, "makeRcsMessageParams get file content list error");
            }
        } else {
            for (MessageFileContent fileContent : fileContentList) {
                MessageFileContent copyFileContent =
                    rcsFileFileContentByMediaData(fileContent);
                copyFileContent.setFileName(media.getFileName());
                copyFileContent.setFileDuration(media.getFileDuration());
                contentList.add(copyFileContent);
                UspLog.d(TAG, String.format(Locale.ROOT, "send getMsgServiceType getLongitude = %s" +
                        ", setLongitude = %s, getFileNote = %s",
                    MoreStrings.toSafeString(String.valueOf(fileContent.getLongitude())),
                    MoreStrings.toSafeString(String.valueOf(fileContent.getLongitude())),
                    MoreStrings.toSafeString(fileContent.getFileNote())));
            }
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "fileContentList.size= %d",
            contentList.size()));
        // A single content goes into the single-file field, so the list field stays unset for
        // one-file messages.
        if (contentList.size() == 1) {
            messageParams.setFileContent(contentList.get(0));
        } else {
            messageParams.setFileContentList(contentList);
        }
        return messageParams;
    }

    /**
     * Copies the path, URLs, key, dimensions, size, location, note, sound wave and sub-index into
     * a new content; the caller sets name and duration.
     */
    private MessageFileContent rcsFileFileContentByMediaData(MessageFileContent mediaData) {
        MessageFileContent messageFileContent = new MessageFileContent();
        messageFileContent.setFilePath(mediaData.getFilePath());
        messageFileContent.setFileSoundWave(mediaData.getFileSoundWave());
        messageFileContent.setFileNote(mediaData.getFileNote());
        messageFileContent.setFileUrl(mediaData.getFileUrl());
        messageFileContent.setThumbUrl(mediaData.getThumbUrl());
        messageFileContent.setFileSubIndex(mediaData.getFileSubIndex());
        messageFileContent.setFileAesKey(mediaData.getFileAesKey());
        messageFileContent.setFileHeight(mediaData.getFileHeight());
        messageFileContent.setFileWidth(mediaData.getFileWidth());
        messageFileContent.setFileSize(mediaData.getFileSize());
        messageFileContent.setLatitude(mediaData.getLatitude());
        messageFileContent.setLongitude(mediaData.getLongitude());
        messageFileContent.setFileNote(mediaData.getFileNote());
        return messageFileContent;
    }

    /**
     * Copies sender, recipient, option, service and content types, and freshly built account
     * objects, and sets the fixed text "send mts".
     */
    private void setRcsMessageParams(MessageParams messageParams,
        MtsMessageParams mtsMessageParams) {
        messageParams.setMsgOptionType(mtsMessageParams.getMsgOptionType());
        messageParams.setRecipientPhoneNumber(mtsMessageParams.getRecipientPhoneNumber());
        messageParams.setSenderPhoneNumber(mtsMessageParams.getSenderPhoneNumber());
        messageParams.setMsgServiceType(mtsMessageParams.getMsgServiceType());
        messageParams.setMsgContentType(mtsMessageParams.getMsgContentType());
        messageParams.setMsgOptionType(mtsMessageParams.getMsgOptionType());
        messageParams.setCallerAccountInfo(makeCallerAccountInfo(mtsMessageParams));
        messageParams.setBatchCalleeList(makeCalleeAccountInfoList(mtsMessageParams));
        messageParams.setTextContent("send mts");
    }

    /**
     * Copies each batch callee into a new AccountInfo with only id and phone number. It returns an
     * empty list, never null, when there are none.
     */
    private List<AccountInfo> makeCalleeAccountInfoList(MtsMessageParams mtsMessageParams) {
        List<AccountInfo> accountInfoList = new ArrayList<>();
        if (mtsMessageParams.getBatchCalleeList() != null) {
            UspLog.d(TAG, String.format(Locale.ROOT, "copy batch callee list = %d",
                mtsMessageParams.getBatchCalleeList().size()));
            for (AccountInfo accountInfo : mtsMessageParams.getBatchCalleeList()) {
                accountInfoList.add(new AccountInfo(accountInfo.getAccountId(),
                    accountInfo.getPhoneNumber()));
            }
        }
        return accountInfoList;
    }

    /**
     * Returns null when the params carry no caller account, otherwise a copy holding only phone
     * number and account id.
     */
    private AccountInfo makeCallerAccountInfo(MtsMessageParams mtsMessageParams) {
        if (mtsMessageParams.getCallerAccountInfo() != null) {
            AccountInfo callerAccountInfo = new AccountInfo();
            callerAccountInfo.setPhoneNumber(mtsMessageParams.getCallerAccountInfo()
                .getPhoneNumber());
            callerAccountInfo.setAccountId(mtsMessageParams.getCallerAccountInfo().getAccountId());
            UspLog.d(TAG, String.format(Locale.ROOT, "createMessageParams,accountId is= %s",
                MoreStrings.toSafeString(callerAccountInfo.getAccountId())));
            return callerAccountInfo;
        }
        return null;
    }

    /**
     * The final failure status depends only on the interrupted flag: a user cancel gives
     * STATUS_UPLOAD_FILE_USER_CANCELED, and anything else gives STATUS_UPLOAD_FAIL.
     */
    private void reportSendStatus(MtsMessageParams messageParams) {
        if (messageParams.isInterrupted()) {
            mRcsMtsSenderListener.reportProcessingStatus(messageParams,
                FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
        } else {
            mRcsMtsSenderListener.reportProcessingStatus(messageParams,
                FileStatus.STATUS_UPLOAD_FAIL, -1);
        }
    }

    /**
     * Any one failed part ends the whole plain send. The encrypted files are deleted, the cloud is
     * notified of failure with any parts already uploaded, and the map entry is removed. Later
     * results for the same message then find no entry and return at the null check.
     */
    private void uploadFileFail(Message msg) {
        UspLog.i(TAG, "onProcessfail:");
        Object object = msg.obj;
        if (!(object instanceof Bundle)) {
            UspLog.e(TAG, "uploadFileFail wrong message type");
            return;
        }
        Bundle bundle = (Bundle)object;
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            return;
        }
        deleteEncryptFile(sendFileEntity.getFileContentList());
        String uploadLog =
            MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Upload MTS fail");
        UspLog.i(TAG, uploadLog);
        notifyMtsFile(sendFileEntity, false);
        mRcsSendFileMap.remove(messageId);
    }

    /**
     * Stores the uploaded byte count on the matching content's thumb or main field, then asks the
     * params for the overall percentage. A report is made only when it rises above the last
     * reported value, so repeated or smaller progress events cause no duplicate reports.
     */
    private void reportUploadProgress(Message msg) {
        Object object = msg.obj;
        if (!(object instanceof Bundle)) {
            UspLog.e(TAG, "reportUploadProgress wrong message type");
            return;
        }
        Bundle bundle = (Bundle)object;
        long messageId = bundle.getLong(KEY_MESSAGE_ID);
        MtsMessageParams sendFileEntity = mRcsSendFileMap.get(messageId);
        if (sendFileEntity == null || sendFileEntity.getFileContentList() == null) {
            return;
        }
        int fileIndex = bundle.getInt(KEY_FILE_INDEX);
        int uploadSize = bundle.getInt(KEY_UPLOAD_SIZE);
        boolean isThumb = bundle.getBoolean(KEY_IS_THUMB);
        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();
        // Both bounds of the index are checked here, because the value comes from the upload
        // callback bundle.
        if (messageFileContents == null || fileIndex >= messageFileContents.size() || fileIndex < 0) {
            UspLog.e(TAG, "reportUploadProgress Param fileIndex or messageFileContents is illegal");
            return;
        }
        MessageFileContent messageFileContent = messageFileContents.get(fileIndex);
        if (messageFileContent == null || !(messageFileContent instanceof MtsMessageFileContent)) {
            UspLog.e(TAG, "uploadFileSuccess wrong message type or null message");
            return;
        }
        MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent)
            messageFileContent;
        if (isThumb) {
            mtsMessageFileContent.setThumbFileUploadSize(uploadSize);
        } else {
            mtsMessageFileContent.setFileUploadSize(uploadSize);
        }
        int lastPercentage = sendFileEntity.getLastPercentage();
        int uploadPercentage = sendFileEntity.getUploadPercentage();
        UspLog.d(TAG, String.format(Locale.ROOT, "reportUploadProgress" +
                " lastPercentage = %d, uploadPercentage = %d",
            lastPercentage, uploadPercentage));
        if (uploadPercentage > lastPercentage) {
            mRcsMtsSenderListener.reportOnUploadProgress(sendFileEntity, uploadPercentage);
        }
    }

    /**
     * Prepares one content for upload on a plain send. It reports parameter success, checks the
     * cloud's content index, and records the media id and plain file size. When there is a thumb,
     * it records the thumb size and URL. It then queues the thumb upload, when there is one, and
     * the main upload.
     */
    private void uploadMediaFileApply(ForwardOutputFileInfoEntity fileInfoEntity,
        MtsMessageParams sendFileEntity) {
        UspLog.d(TAG, "uploadMediaFileApply");
        mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
            FileStatus.STATUS_GET_PARAM_SUCCESS, VOIP_STATUS_SUCCESS);
        HwRcsMtsApi instance = HwRcsMtsApi.getInstance();
        if (instance == null) {
            UspLog.d(TAG, "MTS API instance is null");
        }

        List<MessageFileContent> messageFileContents = sendFileEntity.getFileContentList();
        OutputFileInfoEntity mediaData = fileInfoEntity.getOutputFileInfo();
        int fileIndex = mediaData.getContentIndex();

        // An index past the list end is reported as STATUS_GET_WRONG_PARAM and no upload starts
        // for this entry.
        if (fileIndex >= messageFileContents.size()) {
            UspLog.e(TAG, "content index from cloud is invalid");
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                FileStatus.STATUS_GET_WRONG_PARAM, -1);
            return;
        }

        MessageFileContent messageFileContent = messageFileContents.get(fileIndex);
        if (!(messageFileContent instanceof MtsMessageFileContent)) {
            UspLog.e(TAG, "uploadMediaFileApply wrong msg type");
            mRcsMtsSenderListener.reportProcessingStatus(sendFileEntity,
                FileStatus.STATUS_GET_WRONG_PARAM, -1);
            return;
        }
        MtsMessageFileContent mediaDataEntity = (MtsMessageFileContent)messageFileContent;
        String originPath = mediaDataEntity.getFilePath();
        mediaDataEntity.setFileUrl(mediaData.getMediaId());
        mediaDataEntity.setFileSize((int)(FileUtils.getFileSize(originPath)));

        String thumbPath = mediaDataEntity.getThumbPath();
        String uploadLog =
            MtsLog.getSendMtsLog(sendFileEntity.getMsgId(), "Start to upload MTS to cloud");
        UspLog.i(TAG, uploadLog);
        // A thumb upload starts only when the content has a non-empty local thumb path and the
        // cloud gave a thumb target. Example: both present give two tasks for the same index,
        // thumb and main, and handleUploadComplete waits for both success callbacks.
        if (thumbPath != null && !thumbPath.equals(STRING_DEFAULT) &&
            mediaData.getThumbOutputFile() != null) {
            mediaDataEntity.setThumbSize((int) (FileUtils.getFileSize(thumbPath)));
            mediaDataEntity.setThumbUrl(mediaData.getThumbOutputFile().getMediaId());
            addUploadTask(true, mediaData.getThumbOutputFile(), sendFileEntity, fileIndex,
                    mediaDataEntity);
        }
        // The main upload is always queued after the thumb upload; the pool may still finish them
        // in either order.
        addUploadTask(false, mediaData, sendFileEntity, fileIndex, mediaDataEntity);
    }

}
