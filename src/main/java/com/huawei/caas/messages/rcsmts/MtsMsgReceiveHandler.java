/*
 * Receives incoming media messages from the IM API, parses their bundles into MtsMessageParams,
 * and drives each attachment through a URL request, file preparation, an HTTP download, an
 * optional slice merge and a final hand-off to database listeners. Work moves between pool threads
 * and this Handler: the receive listener posts CMD_RECEIVE_DOWNLOAD, the URL response posts
 * CMD_PREPARE_DOWNLOAD_TASK, the prepare callback posts one CMD_DOWNLOAD_TASK per media, and each
 * HttpDownloaderTask reports back through DownloadProcessCallback. Three static concurrent maps
 * are shared by every instance: pending params per file key, the number of media still outstanding
 * per file key, and the slice directories of forwarded multi-part files. Content lists with more
 * than one entry are treated as slices, written under a per-message directory and joined once the
 * outstanding count reaches zero. Listeners registered per service type receive progress, status
 * and database callbacks.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.messages.rcsim.HiRcsImApi;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.AutoDownloadController;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.DbDataHandleListener;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsDownloadProcessListener;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageFileContent;
import com.huawei.caas.messages.rcsmts.HwRcsMtsApi.MtsMessageParams;
import com.huawei.caas.messages.rcsmts.common.DownLoadFileEntity;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsutil.RichMedia;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.rcsutil.urlhttp.IDownloadProcessCallback;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handler whose looper runs the short message-level steps in handleMessage, while URL preparation,
 * data preparation and HTTP downloads run on a fixed pool of three threads created in init.
 * Callbacks from those pool threads come back either by posting a new Message to this handler or
 * by touching the shared static maps, so state that crosses threads lives in ConcurrentHashMap or
 * synchronized maps.
 */
public class MtsMsgReceiveHandler extends Handler {
    private static final int BYTE_SIZE = 1024;
    /**
     * Command codes carried in msg.what and dispatched by handleMessage; the cancel code is public
     * so other classes can post it, and the user-triggered download uses the literal 12 in
     * handleMessage instead of a named constant.
     */
    public static final int CMD_DOWNLOAD_CANCEL_MTS = 4;
    private static final int CMD_DOWNLOAD_TASK = 3;
    private static final int CMD_PREPARE_DOWNLOAD_TASK = 2;
    private static final int CMD_RECEIVE_DOWNLOAD = 1;
    private static final int CONTENT_INDEX = 10;
    /**
     * Sentinel compared in handleFwdResult against the content index returned by
     * getContentIndexByMediaNum; other call sites compare against the literal -999 instead.
     */
    private static final int ERROR_CONTENT_INDEX = -999;
    /**
     * Sentinel string returned instead of null by the merge helpers; callers test it with equals,
     * so any method returning a path here must return this exact constant on failure.
     */
    private static final String ERROR_PATH = "ERROR PATH";
    /**
     * Value getResFilesFromMap returns when there is no counter for a key; callers compare with
     * the literal -1.
     */
    private static final int ERROR_RES_FILES = -1;
    private static final int FIRST_FILE_CONTENT_INDEX = 0;
    private static final int MEDIA_MAP = 2;
    private static final int MSG_ID = -1;
    private static final String STRING_SLASH = "/";
    private static final String STRING_UNDERLINE = "_";
    private static final int THREAD_POOL_SIZE = 3;
    private static final String THUMB_FILE_DIR = "thumbFile";
    private static final String TAG = MtsMsgReceiveHandler.class.getSimpleName();
    /**
     * File key to the number of media of one message still to finish; set to the media count in
     * downloadMediaFileApply, decremented by each success or failure callback, and removed by
     * whichever callback brings it to zero.
     */
    private static ConcurrentHashMap<String, Integer> sRcsFileDownloadMap = new ConcurrentHashMap<>();
    /**
     * Key to the directory holding slices of a forwarded multi-part file; the key is
     * "msgId_fwdUrl" for a user-started download or "globalMsgId_(contentIndex >> 10)" for an
     * automatic one, and the merge methods remove an entry once its slices are joined.
     */
    private static ConcurrentHashMap<String, String> sRcsForwardBigFileDownloadPathMap = new ConcurrentHashMap<>();
    /**
     * File key to the params of a message being handled; filled on receive and on a user-started
     * download, read to drop duplicate messages and to find the live params a cancel request
     * refers to.
     */
    private static ConcurrentHashMap<String, MtsMessageParams> sRcsDownloadFileMap = new ConcurrentHashMap<>();
    private Context mRcsContext;
    /**
     * Fixed pool used for PrepareDownloadUrlTask, PrepareDownloadFileDataTask and every
     * HttpDownloaderTask, so at most three of these run at once and further ones wait in the pool
     * queue.
     */
    private ExecutorService mRcsUploadExecutor = null;
    /**
     * Listener lists keyed by the service type value returned by
     * HwRcsMtsUtils.getMessageServiceType; a list is created on the first registration for its key
     * and then only grows.
     */
    private Map<Integer, ArrayList<MtsDownloadProcessListener>> mRcsMtsDownloadProcessListenerMap = Collections.synchronizedMap(
        new HashMap());
    private Map<Integer, ArrayList<DbDataHandleListener>> mRcsDbDataHandleListenerMap = Collections.synchronizedMap(
        new HashMap());
    /**
     * Consulted only in handleRcsDownloadUrl for free storage and the auto-download decision;
     * while it is null the storage check is skipped and the auto-download value is taken as 0.
     */
    private AutoDownloadController mRcsAutoDownloadController = null;

    /**
     * Uses the no-argument Handler constructor, which binds to the looper of the calling thread;
     * init then registers the receive listeners, so messages can start arriving as soon as
     * construction ends.
     */
    MtsMsgReceiveHandler(Context context) {
        init(context);
        UspLog.d(TAG, "MtsMsgReceiveHandler looper = null");
    }

    /**
     * Same setup as the other constructor but with messages handled on the given looper; init runs
     * after super so the looper is bound before any listener can post.
     */
    MtsMsgReceiveHandler(Context context, Looper looper) {
        super(looper);
        init(context);
        UspLog.d(TAG, "MtsMsgReceiveHandler looper != null");
    }

    /**
     * Records the task on the params so handleCancelDownload and updateMsgParamsResFile can
     * interrupt every download of the message; the list is created on first use because params
     * start without one.
     */
    private void addDownloadTaskToFileEntity(MtsMessageParams msgParams, HttpDownloaderTask downloaderTask) {
        UspLog.d(TAG, "addDownloadTaskToFileEntity");
        if (msgParams.getDownloaderTaskList() == null) {
            msgParams.setDownloaderTaskList(new ArrayList<>());
        }
        msgParams.getDownloaderTaskList().add(downloaderTask);
    }

    /**
     * Builds one ForwardMessageInfo from the sub-bundle stored under dataKey and appends it to
     * messageInfoList. A null outer bundle returns without adding anything, while a missing
     * sub-bundle throws BundleNotExistsException so getForwardMessage stops reading further
     * entries. Content types 2, 3, 4, 5, 7 and 13 read their media list through
     * handleMsgContentTypeLocation; types 11 and 12 recurse through getForwardMessage on this
     * sub-bundle to read a nested forward list; any other type keeps only text, time and accounts.
     */
    private void addForwardMessageInfos(List<ForwardMessageInfo> messageInfoList, String dataKey, Bundle bundle) throws BundleNotExistsException {
        UspLog.d(TAG, String.format(Locale.ROOT, "addForwardMessageInfos key: %s", MoreStrings.toSafeString(dataKey)));
        if (bundle == null) {
            UspLog.e(TAG, "Bundle data is null in addForwardMessageInfos ");
            return;
        }
        Bundle forwardData = bundle.getBundle(dataKey);
        if (forwardData == null) {
            throw new BundleNotExistsException("addForwardMessageInfos forwardData is null");
        }
        ForwardMessageInfo messageInfo = new ForwardMessageInfo();
        messageInfo.setMsgContentType(forwardData.getInt("message_content_type"));
        messageInfo.setMsgServiceType(forwardData.getInt("message_service_type"));
        messageInfo.setMsgTime(forwardData.getLong("message_time"));
        messageInfo.setTextContent(forwardData.getString("message_content"));
        AccountInfo callerAccountInfo = new AccountInfo();
        callerAccountInfo.setAccountId(forwardData.getString("message_caller_account_id"));
        callerAccountInfo.setPhoneNumber(forwardData.getString("message_caller_account_number"));
        messageInfo.setCallerAccountInfo(callerAccountInfo);
        AccountInfo calleeAccountInfo = new AccountInfo();
        calleeAccountInfo.setAccountId(forwardData.getString("message_callee_account_id"));
        calleeAccountInfo.setPhoneNumber(forwardData.getString("message_callee_account_number"));
        messageInfo.setCalleeAccountInfo(calleeAccountInfo);
        switch (messageInfo.getMsgContentType()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                handleMsgContentTypeLocation(forwardData, messageInfo);
                break;
            case 11:
            case 12:
                messageInfo.setForwardMessageInfoList(getForwardMessage(forwardData));
                break;
        }
        messageInfoList.add(messageInfo);
    }

    /**
     * Creates the slice file under destDirPath/slicesFile with a name chosen by
     * FileUtils.findTheRightIndexFile; if createNewFile reports the file already exists, null is
     * returned and handleDownloadApplyTask starts no download for that slice.
     */
    private File buildBigFileSlicesPath(String destDirPath, String fileNameTemp) throws IOException {
        String srcDirPath = destDirPath + "/slicesFile";
        File srcDirpathRoot = new File(srcDirPath);
        if (!FileUtils.validateFileDir(srcDirpathRoot, srcDirPath)) {
            UspLog.e(TAG, "buildBigFileSlicesPath: Directory is invalid.");
            return null;
        }
        File file = FileUtils.findTheRightIndexFile(fileNameTemp, srcDirpathRoot);
        if (!file.createNewFile()) {
            UspLog.e(TAG, "downloadFile create new file failed.");
            return null;
        }
        return file;
    }

    /**
     * Creates a thumbnail file under destDirPath/thumbFile after checking the directory and the
     * name; as with slices, an existing file makes createNewFile return false and the method
     * returns null.
     */
    private File buildBigFileThumbPath(String destDirPath, String thumbName) throws IOException {
        String thumbFileDirPath = destDirPath + File.separator + "thumbFile";
        File thumbFileDirPathRoot = new File(thumbFileDirPath);
        if (!FileUtils.validateFileDir(thumbFileDirPathRoot, thumbFileDirPath)) {
            UspLog.e(TAG, "buildBigFileThumbPath: Directory is invalid.");
            return null;
        } else if (!FileUtils.isValidName(thumbName)) {
            UspLog.e(TAG, "createBigThumbFile fail, fileName is invalid");
            return null;
        } else {
            UspLog.d(TAG, String.format(Locale.ROOT, "thumbFileDirPath: %s", MoreStrings.toSafeString(thumbFileDirPath)));
            File thumbFile = FileUtils.findTheRightIndexFile(thumbName, thumbFileDirPathRoot);
            if (!thumbFile.createNewFile()) {
                UspLog.e(TAG, "createBigFile isTargetBigFileSucc failed");
                return null;
            }
            return thumbFile;
        }
    }

    /**
     * Prepares a message's big-file directory before a user-started download of sliced content.
     * Work is done only when bigfileDir already exists: the directory is re-validated, then each
     * of the slicesFile and bigFilePath subdirectories is created if absent or removed recursively
     * if present, so leftovers from an earlier attempt are cleared. A directory that does not
     * exist yet counts as success, since createBigFile builds it later.
     */
    private boolean checkBigFilePath(String bigfileDir) {
        UspLog.i(TAG, "checkBigFilePath ");
        File bigFileDir = new File(bigfileDir);
        if (bigFileDir.exists()) {
            if (!FileUtils.recreateValidDestDirectory(bigfileDir)) {
                UspLog.e(TAG, "checkBigFilePath: Directory is invalid.");
                return false;
            }
            String sliceFilesPath = bigfileDir + "/slicesFile";
            File sliceFilePath = new File(sliceFilesPath);
            if (!sliceFilePath.exists()) {
                if (!FileUtils.recreateValidDestDirectory(sliceFilesPath)) {
                    UspLog.e(TAG, "handleDownloadByUser, sliceFiles make file dir fail");
                    return false;
                }
            } else {
                FileUtils.deleteRecursive(this.mRcsContext, sliceFilePath);
                UspLog.w(TAG, "handleDownloadByUser, the dir is dirty, so remove the sliceFiles");
            }
            String bigFilesPath = bigfileDir + "/bigFilePath";
            File bigFilePath = new File(bigFilesPath);
            if (!bigFilePath.exists()) {
                if (!FileUtils.recreateValidDestDirectory(bigFilesPath)) {
                    UspLog.e(TAG, "handleDownloadByUser, originFiles make file dir fail");
                    return false;
                }
            } else {
                FileUtils.deleteRecursive(this.mRcsContext, bigFilePath);
                UspLog.w(TAG, "handleDownloadByUser, the dir is dirty, so remove the bigFilePath");
            }
        }
        return true;
    }

    /**
     * Accepts only operation types 1 and 6; the listed values 2 to 11 are rejected quietly, and
     * any other value is rejected with an error log.
     */
    private boolean checkOpType(int opType) {
        if (opType != 1 && opType != 6) {
            switch (opType) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    return false;
                default:
                    UspLog.e(TAG, "onMessageReceived, msgOptType not support.");
                    return false;
            }
        }
        return true;
    }

    /**
     * Accepts the same five service types that initRCSListener registers listeners for; any other
     * value makes checkMsgReceivedCondition reject the message.
     */
    private boolean checkServiceType(int serviceType) {
        if (!(serviceType == 181 || serviceType == 182 || serviceType == 183 || serviceType == 185)) {
            if (serviceType != 186) {
                UspLog.e(TAG, "onMessageReceived, seviceType is not support.");
                return false;
            }
        }
        return true;
    }

    /**
     * Reads entry i of the media list from the bundle key "message_mediacontent_list_" + i and
     * fills it through the updater chosen by contentType, for example i = 2 with type 3 reads
     * "message_mediacontent_list_2" through updatePicOrVideoFileInfo. It returns null when the
     * updater returns false, when a missing sub-bundle throws (isCreationSucc stays false) or when
     * the type is not one of 2, 3, 4, 5, 7 or 13. A null bundle is the one case that returns a
     * non-null, empty content.
     */
    private MtsMessageFileContent creatFileContent(int i, Bundle data, int contentType) {
        UspLog.d(TAG, "creatFileContent");
        MtsMessageFileContent fileContent = new MtsMessageFileContent();
        boolean isCreationSucc = false;
        if (data == null) {
            UspLog.e(TAG, "creatFileContent data is null.");
            return fileContent;
        }
        String key = "message_mediacontent_list_" + i;
        try {
            if (contentType == 2) {
                isCreationSucc = updateAudioFileInfo(data, fileContent, key);
            } else if (contentType == 3 || contentType == 4) {
                isCreationSucc = updatePicOrVideoFileInfo(data, fileContent, key);
            } else if (contentType != 5) {
                if (contentType == 7) {
                    isCreationSucc = updateLocationFileInfo(data, fileContent, key);
                } else if (contentType != 13) {
                    UspLog.e(TAG, "creatFileContent invalid message type: " + contentType);
                    fileContent = null;
                } else {
                    isCreationSucc = updateFileOrVcardFileInfo(data, fileContent, key);
                }
            } else {
                isCreationSucc = updateFileOrVcardFileInfo(data, fileContent, key);
            }
        } catch (BundleNotExistsException e) {
            UspLog.e(TAG, "creatFileContent BundleNotExistsException ");
        }
        if (!isCreationSucc) {
            UspLog.e(TAG, "creatFileContent invalid fileName");
            return null;
        }
        return fileContent;
    }

    /**
     * Builds the destination file for one slice or thumbnail of a multi-part file under
     * originPath/gMsgId, refusing a gMsgId whose canonical path leaves originPath. Forwarded
     * content adds a subdirectory per outer index, for example content index 2049 gives 2049 >> 10
     * = 2, so slices of different forwarded items do not mix. Thumbnails go to the thumbFile
     * subdirectory with a ".jpg" name, everything else to slicesFile; synchronized so concurrent
     * callers on this handler do not race on creating the same directories.
     */
    private synchronized File createBigFile(String fileName, String gMsgId, String originPath, boolean isForwardMessage, RichMedia currentRichMedia) throws IOException {
        String filePathDir = originPath + STRING_SLASH + gMsgId;
        if (!isInsideDir(originPath, filePathDir)) {
            UspLog.e(TAG, "createBigFile: Directory is outside of the base directory.");
            return null;
        }
        File fileDirRoot = new File(filePathDir);
        if (!FileUtils.validateFileDir(fileDirRoot, filePathDir)) {
            UspLog.e(TAG, "createBigFile: Directory is invalid.");
            return null;
        }
        if (isForwardMessage) {
            // forwarded slices are grouped by the outer part of the content index
            filePathDir = filePathDir + STRING_SLASH + (currentRichMedia.getContentIndex() >> 10);
            File forwardBigFileDirRoot = new File(filePathDir);
            if (!FileUtils.validateFileDir(forwardBigFileDirRoot, filePathDir)) {
                UspLog.e(TAG, "createBigFile: Directory is invalid for forward.");
                return null;
            }
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "createBigFile fileDirPath is: %s", MoreStrings.toSafeString(filePathDir)));
        if (currentRichMedia.isThumb()) {
            return buildBigFileThumbPath(filePathDir, getThumbName(fileName));
        }
        return buildBigFileSlicesPath(filePathDir, fileName);
    }

    /**
     * Resolves a single-file destination directly in originPath; unlike the big-file helpers, an
     * existing file with the chosen name is reused rather than rejected, and only a failed
     * createNewFile on a missing file returns null.
     */
    private File createSmallFile(String fileName, String originPath) throws IOException {
        boolean isCreatNewFileSucc = true;
        File fileDirRoot = new File(originPath);
        if (!FileUtils.validateFileDir(fileDirRoot, originPath)) {
            UspLog.e(TAG, "createSmallFile: Directory is invalid.");
            return null;
        } else if (!FileUtils.isValidName(fileName)) {
            UspLog.e(TAG, "createSmallFile fail, fileName is invalid");
            return null;
        } else {
            File downloadFile = FileUtils.findTheRightIndexFile(fileName, fileDirRoot);
            if (!downloadFile.exists()) {
                isCreatNewFileSucc = downloadFile.createNewFile();
            }
            if (isCreatNewFileSucc) {
                return downloadFile;
            }
            UspLog.e(TAG, "createSmallFile, isCreatNewFileSucc fail");
            return null;
        }
    }

    /**
     * Compares canonical paths so ".." segments and links are resolved first; the separator suffix
     * keeps sibling names out, for example base "/data/files" accepts "/data/files/g1" but rejects
     * "/data/files2/g1" and rejects the base path itself.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String childPath = new File(path).getCanonicalPath();
        return childPath.startsWith(basePath + File.separator);
    }

    /**
     * Starts a user-requested download of one item inside a forwarded message. The item is located
     * by the media id in getFwdDownloadByUserUrl; a -999 index or a missing file list aborts
     * without any status report, otherwise the whole params object goes to PrepareDownloadUrlTask,
     * and the later steps use the same media id to find which item to update.
     */
    private void downloadFwdFilesByUser(MtsMessageParams paramsForward) {
        String fileId = paramsForward.getFwdDownloadByUserUrl();
        UspLog.d(TAG, String.format(Locale.ROOT, "downloadFwdFilesByUser msgId: %s, mediaId %s", Long.valueOf(paramsForward.getMsgId()), fileId));
        int contentIndex = HwRcsMtsUtils.getContentIndexByMediaNum(paramsForward.getForwardMessageInfoList(), 1023, fileId);
        if (contentIndex == -999) {
            UspLog.e(TAG, "downloadFwdFilesByUser contentIndex is error");
            return;
        }
        List<MessageFileContent> list = HwRcsMtsUtils.getFileContentListByContentIndex(paramsForward, contentIndex);
        if (list == null) {
            UspLog.e(TAG, "downloadFwdFilesByUser is forwardList fileContentList == null");
            return;
        }
        PrepareDownloadUrlTask downloadUrlTask = new PrepareDownloadUrlTask(this.mRcsContext, paramsForward, new DownloadUrlCallPrepareback());
        this.mRcsUploadExecutor.execute(downloadUrlTask);
    }

    /**
     * Starts a user-requested download of a non-forwarded message. More than one content entry
     * means slices: the per-message directory under the external files directory is checked to
     * stay inside that directory and cleaned by checkBigFilePath. A single file is wrapped in a
     * one-element list from getFileContent. In both cases the list is written back with
     * setFileContentList because later steps read the file contents from there.
     */
    private void downloadNormalFilesByUser(MtsMessageParams params) {
        List<MessageFileContent> msgMediaDataList;
        UspLog.i(TAG, "downloadNormalFilesByUser");
        List<MessageFileContent> paramsFileContentList = params.getFileContentList();
        boolean isBigFile = true;
        if (paramsFileContentList == null || paramsFileContentList.size() <= 1) {
            isBigFile = false;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "downloadNormalFilesByUserisBigFile: %b", Boolean.valueOf(isBigFile)));
        if (isBigFile) {
            String destDirPath = null;
            try {
                destDirPath = this.mRcsContext.getExternalFilesDir(null).getCanonicalPath();
            } catch (IOException e) {
                UspLog.e(TAG, "IOException error");
                return;
            }
            File destDirPathRoot = new File(destDirPath);
            if (!FileUtils.validateFileDir(destDirPathRoot, destDirPath)) {
                UspLog.e(TAG, "downloadNormalFilesByUser: Directory is invalid.");
                return;
            }
            String bigfileDir = destDirPath + STRING_SLASH + params.getGlobalMsgId();
            try {
                if (!isInsideDir(destDirPath, bigfileDir)) {
                    UspLog.e(TAG, "downloadNormalFilesByUser: Directory is outside of the base directory.");
                    return;
                }
            } catch (IOException e) {
                UspLog.e(TAG, "IOException error");
                return;
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadByUser, bigfileDirPath: %s", MoreStrings.toSafeString(bigfileDir)));
            if (checkBigFilePath(bigfileDir)) {
                msgMediaDataList = paramsFileContentList;
            } else {
                return;
            }
        } else {
            MessageFileContent fileContent = params.getFileContent();
            if (fileContent == null) {
                UspLog.e(TAG, "handleDownloadByUser, fileContent is null");
                return;
            }
            msgMediaDataList = new ArrayList<>();
            msgMediaDataList.add(fileContent);
        }
        if (msgMediaDataList.size() == 0) {
            UspLog.e(TAG, "handleDownloadByUser, msgMediaDataList is null");
            return;
        }
        params.setFileContentList(msgMediaDataList);
        UspLog.d(TAG, String.format(Locale.ROOT, "downloadNormalFilesByUser, ok gMsgId: %s", params.getGlobalMsgId()));
        PrepareDownloadUrlTask downloadUrlTask = new PrepareDownloadUrlTask(this.mRcsContext, params, new DownloadUrlCallPrepareback());
        this.mRcsUploadExecutor.execute(downloadUrlTask);
    }

    /**
     * Returns msg.obj only when it is an ArrayList with at least three elements, which is the
     * [RichMedia, params, file-content map] layout posted by downloadMediaFileApply; anything else
     * yields null.
     */
    private ArrayList<Object> getArrayListObject(Message msg) {
        Object objList = msg.obj;
        if (!(objList instanceof ArrayList)) {
            UspLog.e(TAG, "getArrayListObject: error in downcasting to ArrayList");
            return null;
        }
        ArrayList<Object> objectList = (ArrayList) objList;
        if (objectList.size() > 2 && objectList.size() > 1) {
            return objectList;
        }
        UspLog.e(TAG, "getArrayListObject objList size not match return");
        return null;
    }

    /**
     * Strips the last extension, for example "a.b.mp4" gives "a.b"; a name without a dot, or whose
     * only dot is the first character such as ".nomedia", gives the empty string.
     */
    private String getFileWithoutExtension(String fileName) {
        return (fileName.lastIndexOf(".") == -1 || fileName.lastIndexOf(".") == 0) ? "" : fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Reads "message_forward_message_count" entries keyed "message_forward_message_list_" + index.
     * A count of 0 returns null rather than an empty list, and a missing entry ends the loop early
     * with a partial result, for example a count of 3 with entry 1 missing returns a list holding
     * only entry 0. A null bundle throws so the caller can drop the message.
     */
    private List<ForwardMessageInfo> getForwardMessage(Bundle data) throws BundleNotExistsException {
        UspLog.d(TAG, "getForwardMessage");
        if (data == null) {
            UspLog.e(TAG, "getForwardMessage, Bundle data is null");
            throw new BundleNotExistsException("getForwardMessage, bundle data is null");
        }
        int forwardDataCnt = data.getInt("message_forward_message_count");
        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardMessage,forwardDataCnt is: %d", Integer.valueOf(forwardDataCnt)));
        if (forwardDataCnt == 0) {
            UspLog.d(TAG, "getForwardMessage, forwardDataCnt is 0");
            return null;
        }
        ArrayList<ForwardMessageInfo> messageList = new ArrayList<>();
        int index = 0;
        while (index < forwardDataCnt) {
            try {
                addForwardMessageInfos(messageList, "message_forward_message_list_" + index, data);
                index++;
            } catch (BundleNotExistsException ex) {
                UspLog.e(TAG, "getForwardMessage get bundle error.");
                break;
            }
        }
        return messageList;
    }

    /**
     * Finds the file list of one forwarded item: the combined content index is split by
     * HwRcsMtsUtils into outer and inner positions that select the ForwardMessageInfo. A missing
     * item or file list, or an index beyond the list sizes, yields null, which callers treat as an
     * error or as a single file.
     */
    private List<MessageFileContent> getFwdFileContentList(int index, List<ForwardMessageInfo> forwardMessageInfoList) {
        UspLog.d(TAG, "getFwdFileContentList ");
        int outerIndex = HwRcsMtsUtils.getOuterIndex(index);
        int innerIndex = HwRcsMtsUtils.getInnerIndex(index);
        int contentIndex = HwRcsMtsUtils.getFileContentIndex(index);
        UspLog.d(TAG, String.format(Locale.ROOT, "getForwardMessageInfoByContentIndex content Index is: %d, fileContent Index is: %d", Integer.valueOf(index), Integer.valueOf(contentIndex)));
        UspLog.d(TAG, String.format(Locale.ROOT, "getFwdFileContentListouterIndexis: %d, getFwdFileContentListinnerIndexis: %d", Integer.valueOf(outerIndex), Integer.valueOf(innerIndex)));
        List<MessageFileContent> fileContentLists = null;
        try {
            ForwardMessageInfo forwardMessageInfo = HwRcsMtsUtils.getForwardMessageInfo(forwardMessageInfoList, outerIndex, innerIndex);
            if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                UspLog.e(TAG, "getFwdFileContentList, Cannot found fileContent. forwardMessageInfo or fileContentList == null");
            } else {
                fileContentLists = forwardMessageInfo.getFileContentList();
            }
            return fileContentLists;
        } catch (IndexOutOfBoundsException e) {
            UspLog.e(TAG, "index if out of bounds. content Index is: " + index + "   outer Index is: " + outerIndex + "   inner Index is: " + innerIndex + "   fileContent Index is: " + contentIndex + "   ArraySize is: " + forwardMessageInfoList.size());
            return null;
        }
    }

    /**
     * Joins the slices in fileDir into one file placed directly in the external files directory
     * under a name picked by findTheRightIndexFile from currentFileName. On success the slice
     * directory is deleted and the merged path returned; every failure, including a path lookup
     * IOException, returns ERROR_PATH and leaves the slices in place.
     */
    private String getHugeFileByChilrenPath(String fileDir, List<MessageFileContent> messageFileContentList, String currentFileName, boolean isForwardMessage) {
        String originPathDir;
        String destFilePath;
        UspLog.d(TAG, String.format(Locale.ROOT, "getHugeFileByChilrenPath srcFilePath: %s", MoreStrings.toSafeString(fileDir)));
        String destDirPath = null;
        try {
            destDirPath = this.mRcsContext.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException e) {
            UspLog.e(TAG, "getHugeFileByChilrenPath getCanonicalPath IOException");
            return ERROR_PATH;
        }
        File destDirPathRoot = new File(destDirPath);
        if (!FileUtils.validateFileDir(destDirPathRoot, destDirPath)) {
            UspLog.e(TAG, "getHugeFileByChilrenPath: Directory is invalid.");
            return ERROR_PATH;
        }
        File dstFileAfterMerge = FileUtils.findTheRightIndexFile(currentFileName, destDirPathRoot);
        UspLog.d(TAG, String.format(Locale.ROOT, "getHugeFileByChilrenPath dstFileAfterMerge :%s", MoreStrings.toSafeString(dstFileAfterMerge.getPath())));
        try {
            originPathDir = merge(fileDir, dstFileAfterMerge.getCanonicalPath(), messageFileContentList, isForwardMessage);
            UspLog.d(TAG, String.format(Locale.ROOT, "getHugeFileByChilrenPath bigFilePath: %s", MoreStrings.toSafeString(originPathDir)));
        } catch (IOException e) {
            UspLog.e(TAG, "getHugeFileByChilrenPath getCanonicalPath IOException");
            return ERROR_PATH;
        }
        if (originPathDir == null || originPathDir.equals(ERROR_PATH)) {
            destFilePath = ERROR_PATH;
            UspLog.e(TAG, "getHugeFileByChilrenPath, merge fail path is null");
        } else {
            File fileDirRoot = new File(fileDir);
            if (fileDirRoot.exists()) {
                FileUtils.deleteRecursive(this.mRcsContext, fileDirRoot);
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "getHugeFileByChilrenPath, merged successfullyremove, thesrcFilePath: %s", MoreStrings.toSafeString(fileDir)));
            destFilePath = originPathDir;
        }
        return destFilePath;
    }

    /**
     * Derives the ".jpg" name for a thumbnail, for example "clip.mp4" gives "clip.jpg"; when no
     * base name remains, such as "clip" without extension, the current time in milliseconds is
     * used as the base.
     */
    private String getThumbName(String downloadFileName) {
        String thumbName = getFileWithoutExtension(downloadFileName);
        if (TextUtils.isEmpty(thumbName)) {
            return String.valueOf(System.currentTimeMillis()) + ".jpg";
        }
        return thumbName + ".jpg";
    }

    /**
     * Cancels the downloads of a message. The posted params only supply the file key; the params
     * actually stored in sRcsDownloadFileMap are the ones marked interrupted and cancelled by
     * user, because the running callbacks hold that instance. Each HttpDownloaderTask recorded so
     * far is interrupted; a second cancel for the same message finds it already interrupted and
     * does nothing.
     */
    private void handleCancelDownload(Message msg) {
        UspLog.i(TAG, "handleCancelDownload");
        Object mediaObjList = msg.obj;
        if (!(mediaObjList instanceof MtsMessageParams)) {
            UspLog.e(TAG, "handleCancelDownload wrong type");
            return;
        }
        String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams((MtsMessageParams) mediaObjList);
        if (fileKey == null) {
            UspLog.e(TAG, "handleCancelDownload fileKey is null");
            return;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "handleCancelDownload fileKey: %s", fileKey));
        MtsMessageParams msgParams = sRcsDownloadFileMap.get(fileKey);
        if (msgParams == null) {
            UspLog.e(TAG, "handleCancelDownload msgParams is null");
        } else if (msgParams.isInterrupted()) {
            UspLog.e(TAG, "handleCancelDownload msgParams is interrupted");
        } else {
            msgParams.setInterrupted(true);
            msgParams.setCancelledbyUser(true);
            List<HttpDownloaderTask> downloaderTasks = msgParams.getDownloaderTaskList();
            if (downloaderTasks == null) {
                UspLog.d(TAG, "handleCancelDownload, downloaderTasks is null");
                return;
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "handleCancelDownload, downloaderTasks is: %d", Integer.valueOf(downloaderTasks.size())));
            for (HttpDownloaderTask downloaderTask : downloaderTasks) {
                UspLog.d(TAG, String.format(Locale.ROOT, "handleCancelDownload,downloaderTask is interrupted: %s", downloaderTask));
                downloaderTask.setInterrupted(true);
            }
        }
    }

    /**
     * Starts the HTTP download of one media posted by downloadMediaFileApply. The destination file
     * comes from prepareToConnectHttp, and the callback receives the map entry for this media so
     * progress and results are written to the shared file content. When no file can be prepared
     * the method returns without touching the outstanding counter.
     */
    private void handleDownloadApplyTask(Message msg) {
        HashMap hashMap;
        UspLog.i(TAG, "handleDownloadApplyTask");
        ArrayList<Object> objList = getArrayListObject(msg);
        if (objList == null) {
            UspLog.e(TAG, "objList is null return");
            return;
        }
        Object mediaObjList = objList.get(0);
        Object paramsObjList = objList.get(1);
        if (!(mediaObjList instanceof RichMedia) || !(paramsObjList instanceof MtsMessageParams)) {
            UspLog.e(TAG, "handleDownloadApplyTask wrong msg type");
            return;
        }
        RichMedia callBackRichMedia = (RichMedia) mediaObjList;
        MtsMessageParams msgParams = (MtsMessageParams) paramsObjList;
        try {
            Object objFileContentMap = objList.get(2);
            if (objFileContentMap instanceof HashMap) {
                hashMap = (HashMap) objFileContentMap;
            } else {
                UspLog.e(TAG, "handleDownloadApplyTask: error in downcasting to HashMap");
                return;
            }
        } catch (ClassCastException e) {
            UspLog.e(TAG, "handleDownloadApplyTask wrong type");
            return;
        }
        int currentContentIndex = callBackRichMedia.getContentIndex();
        // Entries of the shared map are keyed "mediaId_contentIndex", for example media "m1" at
        // index 0 is "m1_0"; the callbacks rebuild the same key to find this entry.
        MtsMessageFileContent mediaData = (MtsMessageFileContent) hashMap.get(callBackRichMedia.getMediaId() + STRING_UNDERLINE + callBackRichMedia.getContentIndex());
        File downloadFile = prepareToConnectHttp(callBackRichMedia, msgParams);
        UspLog.i(TAG, "handleDownloadApplyTask ok apply HttpDownloaderTask");
        if (downloadFile == null) {
            UspLog.e(TAG, "handleDownloadApplyTask: file is null");
            return;
        }
        try {
            // The task is registered on the params right after it is handed to the pool so a later
            // cancel or an interrupted success can stop it; the canonical path makes the task
            // write to the resolved location of the prepared file.
            HttpDownloaderTask downloaderTask = new HttpDownloaderTask(callBackRichMedia.getResUrl(), callBackRichMedia.getAesKey(), currentContentIndex, downloadFile.getCanonicalPath(), this.mRcsContext, new DownloadProcessCallback(mediaData, downloadFile, msgParams, hashMap, callBackRichMedia));
            this.mRcsUploadExecutor.execute(downloaderTask);
            addDownloadTaskToFileEntity(msgParams, downloaderTask);
        } catch (IOException e) {
            UspLog.e(TAG, "IOException occured when start to download file.");
        }
    }

    /**
     * Entry point for a download the user asked for. The params are flagged as by-user so success
     * goes to onUpdateDbData or onFwdUpdateDbData and a failure reports
     * STATUS_DOWNLOAD_FAIL_BY_USER, then stored under their file key, replacing any earlier entry,
     * so a cancel can find them. A forward list on the params selects the forwarded path;
     * otherwise the normal path.
     */
    private void handleDownloadByUser(Message msg) {
        UspLog.d(TAG, "handleDownloadByUser");
        Object objMsgParams = msg.obj;
        if (objMsgParams instanceof MtsMessageParams) {
            MtsMessageParams paramsByUser = (MtsMessageParams) objMsgParams;
            paramsByUser.setIsDownloadByUser(true);
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadByUser msgId: %s", Long.valueOf(paramsByUser.getMsgId())));
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(paramsByUser);
            if (fileKey == null) {
                UspLog.d(TAG, "handleDownloadByUser fileKey is null");
                return;
            }
            sRcsDownloadFileMap.put(fileKey, paramsByUser);
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadByUsermDownloadFileMap put fileKey: %s", fileKey));
            boolean isForwardList = paramsByUser.getForwardMessageInfoList() != null;
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadByUser ok isForwardList: %b", Boolean.valueOf(isForwardList)));
            if (isForwardList) {
                downloadFwdFilesByUser(paramsByUser);
            } else {
                downloadNormalFilesByUser(paramsByUser);
            }
        } else {
            UspLog.e(TAG, "handleDownloadByUser, wrong msg type");
        }
    }

    /**
     * Fills a forwarded item's file list from "message_mediacontent_count" entries; entries that
     * creatFileContent rejects are skipped rather than failing the item, so the list can be
     * shorter than the count.
     */
    private void handleMsgContentTypeLocation(Bundle messageInfoBundle, ForwardMessageInfo messageInfo) {
        UspLog.d(TAG, "handleMsgContentTypeLocation");
        if (messageInfoBundle != null && messageInfo != null) {
            int contentCount = messageInfoBundle.getInt("message_mediacontent_count");
            List<MessageFileContent> fileContentList = new ArrayList<>();
            int i = 0;
            while (i < contentCount) {
                MtsMessageFileContent fileContent = creatFileContent(i, messageInfoBundle, messageInfo.getMsgContentType());
                if (fileContent != null) {
                    fileContentList.add(fileContent);
                }
                i++;
            }
            messageInfo.setFileContentList(fileContentList);
            return;
        }
        UspLog.e(TAG, "handleMsgContentTypeLocation : forwardData bundle or messageInfo is null");
    }

    /**
     * Handles the parsed URL response posted as [HwRcsMtsResponse, params, Integer result code].
     * It reports STATUS_REQUEST_URL_SUCCESS with that code to the progress listeners, then hands
     * the response to PrepareDownloadFileDataTask on the pool, whose PrepareDownloadCallBack
     * decides which media to fetch.
     */
    private void handlePrepareDownloadTask(Message msg) {
        UspLog.d(TAG, "handlePrepareDownloadTask");
        ArrayList<Object> objList = null;
        try {
            Object objectList = msg.obj;
            if (objectList instanceof ArrayList) {
                objList = (ArrayList) objectList;
            } else {
                UspLog.e(TAG, "handlePrepareDownloadTask wrong message type");
                return;
            }
        } catch (ClassCastException e) {
            UspLog.e(TAG, "handlePrepareDownloadTask wrong type");
            return;
        }
        if (objList.size() <= 2) {
            UspLog.e(TAG, "objListInPrepare out of bounds array");
            return;
        }
        Object paramsObj = objList.get(1);
        Object responseResultObj = objList.get(2);
        if ((paramsObj instanceof MtsMessageParams) && (responseResultObj instanceof Integer)) {
            Object objMsgParams = objList.get(0);
            if (!(objMsgParams instanceof HwRcsMtsResponse)) {
                UspLog.e(TAG, "handlePrepareDownloadTask: error in downcasting to HwRcsMtsResponse");
                return;
            }
            HwRcsMtsResponse entity = (HwRcsMtsResponse) objMsgParams;
            MtsMessageParams msgParams = (MtsMessageParams) paramsObj;
            int status = ((Integer) responseResultObj).intValue();
            reportDownloadStatus(msgParams, FileStatus.STATUS_REQUEST_URL_SUCCESS, status);
            PrepareDownloadFileDataTask prepareDownloadAndDbTask = new PrepareDownloadFileDataTask(this.mRcsContext, entity, msgParams, new PrepareDownloadCallBack());
            this.mRcsUploadExecutor.execute(prepareDownloadAndDbTask);
            return;
        }
        UspLog.d(TAG, "handlePrepareDownloadTask wrong msg type");
    }

    /**
     * Decides the automatic handling of a message for service type 1. With a controller that
     * reports too little storage, the message is stored with STATUS_INSERT_DB_NO_MEMORY_AVAILABLE
     * and auto-download 0. Otherwise an auto-download value of 0, which is also the value when no
     * controller is set, stores it with STATUS_INSERT_DB_WITHOUT_DOWNLOAD. In both branches the
     * params go to the database listeners and false is returned to handleDownloadUrlTask.
     */
    private boolean handleRcsDownloadUrl(MtsMessageParams msgParams) {
        if (this.mRcsAutoDownloadController != null && !this.mRcsAutoDownloadController.isDeviceStorageAvailable(1, msgParams)) {
            msgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_NO_MEMORY_AVAILABLE);
            msgParams.setAutoDownload(0);
            onMtsInsertToDb(msgParams);
            UspLog.d(TAG, "handleRcsDownloadUrl failed due to low memory ");
            return false;
        }
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        boolean isBigFile = fileContentList != null && fileContentList.size() > 1;
        UspLog.d(TAG, String.format(Locale.ROOT, "handleRcsDownloadUrl isBigFile: %b", Boolean.valueOf(isBigFile)));
        int autoDownload = this.mRcsAutoDownloadController != null ? this.mRcsAutoDownloadController.autoDownloadCheck(1, msgParams) : 0;
        if (autoDownload == 0) {
            msgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_WITHOUT_DOWNLOAD);
            msgParams.setAutoDownload(autoDownload);
        }
        onMtsInsertToDb(msgParams);
        return false;
    }

    /**
     * The pool is created before the listeners are registered, so any message that arrives and
     * gets posted finds the executor ready when handleDownloadUrlTask submits work.
     */
    private void init(Context context) {
        this.mRcsContext = context;
        HwRcsMtsApi.init(this.mRcsContext);
        initThreadPool();
        initRCSListener();
    }

    /**
     * One listener instance per accepted service type; the same values are checked again in
     * checkServiceType for each received bundle.
     */
    private void initRCSListener() {
        HiRcsImApi.setOnNewMessageReceivedListener(181, new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(182, new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(183, new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(185, new ListenNewMtsMsgReceive());
        HiRcsImApi.setOnNewMessageReceivedListener(186, new ListenNewMtsMsgReceive());
    }

    private void initThreadPool() {
        this.mRcsUploadExecutor = Executors.newFixedThreadPool(3);
    }

    /**
     * Joins slices whose files are recorded in mediaDataList into destFile. The number of files in
     * originPath must equal the list size, minus one for forwarded content whose entry 0 is not a
     * slice, for example three slices plus a head entry give 3 files against 4 - 1. Each slice is
     * keyed by its sub index, entries without a path fail the whole merge, and on success entry 0
     * receives the merged path.
     */
    private static String merge(String originPath, String destFile, List<MessageFileContent> mediaDataList, boolean isForwardMessage) {
        UspLog.i(TAG, "merge, begin to merge ");
        File fileDir = new File(originPath);
        if (!fileDir.exists()) {
            UspLog.e(TAG, "merge, file is not exists ");
            return ERROR_PATH;
        }
        File[] files = fileDir.listFiles();
        if (files == null) {
            UspLog.e(TAG, "merge, files is null");
            return ERROR_PATH;
        }
        int mediaDataListSize = mediaDataList.size();
        if (isForwardMessage) {
            mediaDataListSize--;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "merge filesSize:%d, mediaDataList:%d", Integer.valueOf(files.length), Integer.valueOf(mediaDataListSize)));
        // A count mismatch means slices are missing or extra files are present, so the merge is
        // refused rather than producing a file with gaps.
        if (!fileDir.exists() || files.length != mediaDataListSize) {
            return ERROR_PATH;
        }
        HashMap<Integer, File> slicesFiles = new HashMap<>();
        int size = mediaDataList.size();
        for (int i = 0; i < size; i++) {
            if (!isForwardMessage || i != 0) {
                MessageFileContent messageFileContent = mediaDataList.get(i);
                String filePath = messageFileContent.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    int fileIndex = messageFileContent.getFileSubIndex();
                    UspLog.d(TAG, String.format(Locale.ROOT, "mergefileIndex: %d", Integer.valueOf(fileIndex)));
                    slicesFiles.put(Integer.valueOf(fileIndex), file);
                } else {
                    UspLog.e(TAG, "merge, ERROR_PATH");
                    return ERROR_PATH;
                }
            }
        }
        File[] allSplitFiles = fileDir.listFiles();
        if (allSplitFiles == null) {
            UspLog.e(TAG, "merge, getWrite the dstFile is null.");
            return ERROR_PATH;
        }
        // The directory is listed again right before merging; its length bounds the sub indices
        // tried by mergeSlices.
        String outputBigFile = mergeSlices(destFile, allSplitFiles.length, slicesFiles);
        if (outputBigFile.equals(ERROR_PATH)) {
            UspLog.e(TAG, "merge, getWrite the outputBigFile path is null.");
            return ERROR_PATH;
        }
        mediaDataList.get(0).setFilePath(outputBigFile);
        return outputBigFile;
    }

    /**
     * Writes slices with sub indices 0 to index - 1 into dstFile through one RandomAccessFile,
     * skipping indices absent from the map. A slice that fails to copy marks the result ERROR_PATH
     * but the loop continues, and a failed close also turns the result into ERROR_PATH.
     */
    private static String mergeSlices(String dstFile, int index, HashMap<Integer, File> slicesFileMap) {
        String path = dstFile;
        UspLog.d(TAG, "merge mergeSlices begin ");
        RandomAccessFile writer = null;
        try {
            writer = new RandomAccessFile(new File(dstFile), "rw");
            // slices are appended in the order of their sub index
            for (int i = 0; i < index; i++) {
                UspLog.d(TAG, String.format(Locale.ROOT, "merge mergeSlices index: %d", Integer.valueOf(i)));
                if (!(slicesFileMap == null || slicesFileMap.get(Integer.valueOf(i)) == null)) {
                    UspLog.d(TAG, String.format(Locale.ROOT, "merge mergeSlices path: %s", MoreStrings.toSafeString(slicesFileMap.get(Integer.valueOf(i)).getPath())));
                    if (!readFile(writer, slicesFileMap.get(Integer.valueOf(i)))) {
                        path = ERROR_PATH;
                    }
                }
            }
            UspLog.d(TAG, String.format(Locale.ROOT, "merge mergeSlices after for dstFile: %s", MoreStrings.toSafeString(path)));
        } catch (FileNotFoundException ex) {
            UspLog.e(TAG, "merge mergeSlices splitFile file not found, dstFile: " + MoreStrings.toSafeString(dstFile));
            path = ERROR_PATH;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    UspLog.e(TAG, "merge mergeSlices, merge method IOException when close.");
                    path = ERROR_PATH;
                }
            }
        }
        return path;
    }

    /**
     * Hands the params unchanged to every database listener registered for their service type
     * through onReceiveDbData; the status to store must already be set by the caller. With no
     * listener registered, nothing happens.
     */
    private void onMtsInsertToDb(MtsMessageParams msgParams) {
        boolean isDownloadByUser = msgParams.getIsDownloadByUser();
        boolean isFwdDownload = msgParams.getFwdDownloadByUserUrl() != null;
        UspLog.d(TAG, String.format(Locale.ROOT, "onMtsInsertToDb to download so isByUser: %b, isFwdDownload: %b", Boolean.valueOf(isDownloadByUser), Boolean.valueOf(isFwdDownload)));
        ArrayList<DbDataHandleListener> dbDataHandleListenerList = this.mRcsDbDataHandleListenerMap.get(Integer.valueOf(HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType())));
        if (dbDataHandleListenerList != null) {
            Iterator<DbDataHandleListener> iterator = dbDataHandleListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onReceiveDbData(msgParams);
            }
        }
    }

    /**
     * Tells whether a forwarded message needs no download: true when every entry is type 1 or 6, a
     * type 5 entry with more than one file content, or a nested forward whose own list passes the
     * same test, checked recursively. A null list counts as true. For example [type 1, type 5 with
     * three slices] gives true, while any type 3 entry gives false.
     */
    private boolean onlyForwardLocationFilesAndText(List<ForwardMessageInfo> messageInfoList) {
        if (messageInfoList == null) {
            UspLog.d(TAG, "onlyForwardLocationFilesAndText, messageInfoList is null");
            return true;
        }
        for (ForwardMessageInfo messageInfo : messageInfoList) {
            if (!HwRcsMtsUtils.isForwardContent(messageInfo.getMsgContentType())) {
                int msgContentType = messageInfo.getMsgContentType();
                if (msgContentType != 1) {
                    if (msgContentType != 5) {
                        if (msgContentType != 6) {
                            UspLog.d(TAG, "onlyForwardLocationFilesAndText false ");
                            return false;
                        }
                    } else if (!(messageInfo.getFileContentList().size() > 1)) {
                        UspLog.d(TAG, "onlyForwardLocationFilesAndText is not bigFile");
                        return false;
                    }
                }
            } else if (!onlyForwardLocationFilesAndText(messageInfo.getForwardMessageInfoList())) {
                return false;
            } else {
                UspLog.d(TAG, "onlyForwardLocationFilesAndText, list of list ");
            }
        }
        return true;
    }

    /**
     * Chooses and creates the local file for one media. The name comes from the first file content
     * at the media's content index, falling back to the current time in milliseconds; a thumbnail
     * gets "thumb_" plus the ".jpg" name, for example "clip.mp4" becomes "thumb_clip.jpg". More
     * than one file content at that index selects createBigFile, otherwise createSmallFile in the
     * external files directory; null means no file, and no download is started.
     */
    private File prepareToConnectHttp(RichMedia currentRichMedia, MtsMessageParams msgParams) {
        boolean isForwardMessage;
        boolean isBigFile;
        if (currentRichMedia == null || msgParams == null || TextUtils.isEmpty(currentRichMedia.getResUrl())) {
            return null;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareToConnectHttp, globalMsg: %s", msgParams.getGlobalMsgId()));
        List<MessageFileContent> fileContentList = HwRcsMtsUtils.getFileContentListByContentIndex(msgParams, currentRichMedia.getContentIndex());
        long currentTimeMillis = System.currentTimeMillis();
        String downloadName = null;
        if (fileContentList != null && fileContentList.size() > 0 && fileContentList.get(0) != null) {
            downloadName = fileContentList.get(0).getFileName();
        }
        if (TextUtils.isEmpty(downloadName)) {
            downloadName = String.valueOf(currentTimeMillis);
        }
        String fileNameTemp = downloadName;
        if (currentRichMedia.isThumb()) {
            fileNameTemp = "thumb_" + getThumbName(fileNameTemp);
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "prepareToConnectHttp,downloading fileName: %s", MoreStrings.toSafeString(fileNameTemp)));
        String originPath = null;
        try {
            originPath = this.mRcsContext.getExternalFilesDir(null).getCanonicalPath();
        } catch (IOException e) {
            UspLog.e(TAG, "IOException error");
            return null;
        }
        if (!FileUtils.validateFileDir(new File(originPath), originPath)) {
            UspLog.e(TAG, "prepareToConnectHttp: Directory is invalid.");
            return null;
        }
        String gMsgId = msgParams.getGlobalMsgId();
        if (fileContentList == null || fileContentList.size() <= 1) {
            isBigFile = false;
        } else {
            isBigFile = true;
        }
        if (msgParams.getForwardMessageInfoList() != null) {
            isForwardMessage = true;
        } else {
            isForwardMessage = false;
        }
        try {
            if (isBigFile) {
                return createBigFile(fileNameTemp, gMsgId, originPath, isForwardMessage, currentRichMedia);
            }
            return createSmallFile(fileNameTemp, originPath);
        } catch (IOException e) {
            UspLog.e(TAG, "prepareToConnectHttp, IOException occured for file creation");
            return null;
        }
    }

    /**
     * Appends the whole of srcFile to outputFile at its current position in 1024-byte reads; false
     * on a missing file or read or write error, in which case part of the slice may already be
     * written.
     */
    private static boolean readFile(RandomAccessFile outputFile, File srcFile) {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile(srcFile, "r");
            byte[] bytes = new byte[1024];
            for (int n = reader.read(bytes); n != -1; n = reader.read(bytes)) {
                outputFile.write(bytes, 0, n);
            }
            return true;
        } catch (FileNotFoundException ex) {
            UspLog.e(TAG, "readFile mergeSlices splitFile file not found. FileNotFoundException");
            return false;
        } catch (IOException ex) {
            UspLog.e(TAG, "readFile mergeSlices splitFile IOException");
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    UspLog.e(TAG, "readFile mergeSlices merge method, IOException when close.");
                }
            }
        }
    }

    /**
     * For service type 1, the two failure statuses are also raised as a fault event carrying the
     * status ordinal. Then every progress listener for the service type receives the status
     * together with the given code, which is an HTTP or server status on some paths and an error
     * code on others.
     */
    private void reportDownloadStatus(MtsMessageParams msgParams, FileStatus rcsFileStatus, int status) {
        if (HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType()) == 1) {
            switch (rcsFileStatus) {
                case STATUS_DOWNLOAD_FAIL:
                case STATUS_DOWNLOAD_FAIL_BY_USER:
                    HwRcsMtsUtils.reportFaultEvent(170, 82, rcsFileStatus.ordinal(), "download file failed.");
                    break;
                default:
                    break;
            }
        }
        ArrayList<MtsDownloadProcessListener> onMtsProcessListenerList = this.mRcsMtsDownloadProcessListenerMap.get(Integer.valueOf(HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType())));
        if (onMtsProcessListenerList != null) {
            Iterator<MtsDownloadProcessListener> iterator = onMtsProcessListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onFileDownloadStatus(msgParams, rcsFileStatus, status);
            }
        }
    }

    /**
     * Forwards a percentage to every progress listener of the message's service type; fileId is
     * the media id of a user-started forwarded download and null otherwise.
     */
    private void reportProcessingStatus(MtsMessageParams msgParams, String fileId, int process) {
        ArrayList<MtsDownloadProcessListener> onMtsProcessListenerList = this.mRcsMtsDownloadProcessListenerMap.get(Integer.valueOf(HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType())));
        if (onMtsProcessListenerList != null) {
            Iterator<MtsDownloadProcessListener> iterator = onMtsProcessListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onDownloadProgress(msgParams.getMsgId(), fileId, process);
            }
        }
    }

    /**
     * Sets the transfer status of every file content in a forwarded tree to 0, recursing into
     * nested forwards. In a list with more than one entry, entry 0 is set to -1 instead, so only
     * the slices count as transferred. The index argument is used only in the log.
     */
    private static void updateAllFileTransferStatus(List<ForwardMessageInfo> forwardMessageInfoList, int index) {
        boolean isBigFile;
        UspLog.d(TAG, String.format(Locale.ROOT, "updateAllFileTransferStatus forwardMessageInfoListsize: %d, outerIndex: %d", Integer.valueOf(forwardMessageInfoList.size()), Integer.valueOf(index)));
        int size = forwardMessageInfoList.size();
        for (int i = 0; i < size; i++) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageInfoList.get(i);
            if (!HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                UspLog.d(TAG, "updateAllFileTransferStatus normal Mts");
                List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                if (fileContentList == null) {
                    UspLog.d(TAG, "updateAllFileTransferStatus fileContentList is null");
                } else {
                    int contentLength = fileContentList.size();
                    if (contentLength > 1) {
                        isBigFile = true;
                    } else {
                        isBigFile = false;
                    }
                    for (int j = 0; j < contentLength; j++) {
                        if (!isBigFile || j != 0) {
                            fileContentList.get(j).setFileTransferStatus(0);
                        } else {
                            fileContentList.get(j).setFileTransferStatus(-1);
                            UspLog.d(TAG, "updateAllFileTransferStatus Is big file, begin from the second contentFile");
                        }
                    }
                }
            } else if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                UspLog.d(TAG, "updateAllFileTransferStatus getForwardMessageInfoList is null");
            } else {
                updateAllFileTransferStatus(forwardMessageInfo.getForwardMessageInfoList(), i);
            }
        }
    }

    /**
     * Copies the audio fields of one media sub-bundle into fileContent. A name rejected by
     * FileUtils.isValidName returns false so creatFileContent drops the entry; a missing
     * sub-bundle throws instead; a missing duration defaults to 0.
     */
    private boolean updateAudioFileInfo(Bundle bundle, MtsMessageFileContent fileContent, String key) throws BundleNotExistsException {
        UspLog.i(TAG, "updateAudioFileInfo");
        if (bundle == null) {
            UspLog.e(TAG, "updateAudioFileInfo Bundle data is null");
            return false;
        }
        Bundle mediaData = bundle.getBundle(key);
        if (mediaData != null) {
            fileContent.setFileUrl(mediaData.getString("file_url"));
            String name = mediaData.getString("file_name");
            if (!FileUtils.isValidName(name)) {
                UspLog.e(TAG, "updateAudioFileInfo fail, fileName is invalid");
                return false;
            }
            fileContent.setFileName(name);
            fileContent.setFileSize(mediaData.getInt("file_size"));
            fileContent.setFileDuration(mediaData.getInt("file_duration", 0));
            fileContent.setFileSoundWave(mediaData.getString("file_sound_wave"));
            fileContent.setFileNote(mediaData.getString("file_note"));
            fileContent.setFileAesKey(mediaData.getString("file_aes_key"));
            fileContent.setFileSubIndex(mediaData.getInt("file_sub_index"));
            return true;
        }
        throw new BundleNotExistsException("updateAudioFileInfo mediaBundle is null");
    }

    /**
     * Copies url, name, size, key and sub index for file-like content types; the sub index later
     * orders the slices in merge.
     */
    private boolean updateFileOrVcardFileInfo(Bundle bundle, MtsMessageFileContent fileContent, String key) throws BundleNotExistsException {
        UspLog.i(TAG, "updateFileOrVcardFileInfo");
        if (bundle == null) {
            UspLog.e(TAG, "updateFileOrVcardFileInfo Bundle data is null");
            return false;
        }
        Bundle mediaData = bundle.getBundle(key);
        if (mediaData != null) {
            fileContent.setFileUrl(mediaData.getString("file_url"));
            String name = mediaData.getString("file_name");
            if (!FileUtils.isValidName(name)) {
                UspLog.e(TAG, "updateFileOrVcardFileInfo fail, fileName is invalid");
                return false;
            }
            fileContent.setFileName(name);
            fileContent.setFileSize(mediaData.getInt("file_size"));
            fileContent.setFileAesKey(mediaData.getString("file_aes_key"));
            fileContent.setFileSubIndex(mediaData.getInt("file_sub_index"));
            return true;
        }
        throw new BundleNotExistsException("updateFileOrVcardFileInfo mediaBundle is null");
    }

    /**
     * Replaces the params' file content with one describing the merged file. The size is the sum
     * of all slice sizes, for example slices of 1000, 2000 and 3000 bytes give 6000, accumulated
     * in an int. Duration, dimensions and name come from the finished media's content, and the
     * thumbnail url and path are copied from the params' current file content when there is one. A
     * null bigFilePath, used for a thumbnail-only update, leaves the merged path unset.
     */
    private synchronized void updateHugeFilesInfo(String bigFilePath, MtsMessageParams currentMtsMessageParams, MtsMessageFileContent currentFileContent, MtsMessageFileContent currentMtsMessageFileContent) {
        int finalFileSize = 0;
        for (MessageFileContent messageFileContent : currentMtsMessageParams.getFileContentList()) {
            finalFileSize += messageFileContent.getFileSize();
            UspLog.d(TAG, String.format(Locale.ROOT, "updateHugeFilesInfo download process fileSize: %d", Integer.valueOf(finalFileSize)));
        }
        currentMtsMessageFileContent.setFilePath(bigFilePath);
        currentMtsMessageFileContent.setFileSize(finalFileSize);
        currentMtsMessageFileContent.setFileDuration(currentFileContent.getFileDuration());
        currentMtsMessageFileContent.setFileHeight(currentFileContent.getFileHeight());
        currentMtsMessageFileContent.setFileWidth(currentFileContent.getFileWidth());
        MessageFileContent existFileContent = currentMtsMessageParams.getFileContent();
        if (existFileContent != null) {
            currentMtsMessageFileContent.setThumbUrl(existFileContent.getThumbUrl());
            currentMtsMessageFileContent.setThumbPath(existFileContent.getThumbPath());
            UspLog.d(TAG, String.format(Locale.ROOT, "updateHugeFilesInfoexistFileContent: %s, path: %s", MoreStrings.toSafeString(existFileContent.getThumbUrl()), MoreStrings.toSafeString(existFileContent.getThumbPath())));
        }
        currentMtsMessageFileContent.setFileName(currentFileContent.getFileName());
        UspLog.d(TAG, String.format(Locale.ROOT, "updateHugeFilesInfo download setFileName: %s", MoreStrings.toSafeString(currentMtsMessageFileContent.getFileName())));
        currentMtsMessageParams.setFileContent(currentMtsMessageFileContent);
    }

    /**
     * Unlike the other updaters, a null bundle throws here and the name is not validated; the
     * coordinates are read with getDouble, which gives 0.0 when absent.
     */
    private boolean updateLocationFileInfo(Bundle bundle, MtsMessageFileContent fileContent, String key) throws BundleNotExistsException {
        UspLog.i(TAG, "updateLocationFileInfo");
        if (bundle == null) {
            throw new BundleNotExistsException("updateLocationFileInfo bundle data is null");
        }
        Bundle mediaData = bundle.getBundle(key);
        if (mediaData != null) {
            fileContent.setFileUrl(mediaData.getString("file_url"));
            fileContent.setLatitude(mediaData.getDouble("message_latitude"));
            fileContent.setLongitude(mediaData.getDouble("message_longitude"));
            fileContent.setFileNote(mediaData.getString("file_note"));
            fileContent.setFileSubIndex(mediaData.getInt("file_sub_index"));
            fileContent.setFileAesKey(mediaData.getString("file_aes_key"));
            fileContent.setFileName(mediaData.getString("file_name"));
            return true;
        }
        throw new BundleNotExistsException("updateLocationFileInfo mediaBundle is null");
    }

    /**
     * Copies the picture or video fields, including thumbnail url and size; creatFileContent uses
     * this for content types 3 and 4.
     */
    private boolean updatePicOrVideoFileInfo(Bundle bundle, MtsMessageFileContent fileContent, String key) throws BundleNotExistsException {
        UspLog.i(TAG, "updatePicOrVideoFileInfo");
        if (bundle == null) {
            UspLog.e(TAG, "updatePicOrVideoFileInfo Bundle data is null");
            return false;
        }
        Bundle mediaData = bundle.getBundle(key);
        if (mediaData != null) {
            fileContent.setFileUrl(mediaData.getString("file_url"));
            String name = mediaData.getString("file_name");
            if (!FileUtils.isValidName(name)) {
                UspLog.e(TAG, "updatePicOrVideoFileInfo fail, fileName is invalid");
                return false;
            }
            fileContent.setFileName(name);
            fileContent.setFileSize(mediaData.getInt("file_size"));
            fileContent.setFileDuration(mediaData.getInt("file_duration", 0));
            fileContent.setFileWidth(mediaData.getInt("file_width"));
            fileContent.setFileHeight(mediaData.getInt("file_height"));
            fileContent.setThumbWidth(mediaData.getInt("file_thumb_width"));
            fileContent.setThumbHeight(mediaData.getInt("file_thumb_height"));
            fileContent.setThumbUrl(mediaData.getString("file_thumb_url"));
            fileContent.setFileAesKey(mediaData.getString("file_aes_key"));
            fileContent.setFileSubIndex(mediaData.getInt("file_sub_index"));
            return true;
        }
        throw new BundleNotExistsException("updatePicOrVideoFileInfo mediaBundle is null");
    }

    /**
     * First step on the handler thread for a received message: decides whether to fetch it now.
     * Service type 1 is delegated to handleRcsDownloadUrl and returns when that returns false.
     * Content type 5 is stored without download when Wi-Fi is not connected or the content is
     * sliced. Every remaining case submits PrepareDownloadUrlTask, whose callback asks the server
     * for the download address.
     */
    public void handleDownloadUrlTask(Message msg) {
        UspLog.i(TAG, "handleDownloadUrlTask");
        Object objMsgParams = msg.obj;
        if (!(objMsgParams instanceof MtsMessageParams)) {
            UspLog.i(TAG, "handleDownloadUrlTask wrong msg type");
            return;
        }
        MtsMessageParams msgParams = (MtsMessageParams) objMsgParams;
        UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadUrlTask globalMsg: %s", msgParams.getGlobalMsgId()));
        if (HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType()) == 1) {
            if (!handleRcsDownloadUrl(msgParams)) {
                return;
            }
        } else if (msgParams.getMsgContentType() == 5) {
            boolean isWifiCondition = TelephonyUtil.isWifiConnected(this.mRcsContext);
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadUrlTask isWifiCondition: %b", Boolean.valueOf(isWifiCondition)));
            List<MessageFileContent> fileContentList = msgParams.getFileContentList();
            boolean isBigFile = fileContentList != null && fileContentList.size() > 1;
            UspLog.d(TAG, String.format(Locale.ROOT, "handleDownloadUrlTask isBigFile: %b", Boolean.valueOf(isBigFile)));
            if (!isWifiCondition || isBigFile) {
                msgParams.setFileDownloadStatus(FileStatus.STATUS_INSERT_DB_WITHOUT_DOWNLOAD);
                onMtsInsertToDb(msgParams);
                return;
            }
        } else {
            UspLog.d(TAG, "handleDownloadUrlTask Not RCS or MTS File type");
        }
        PrepareDownloadUrlTask task = new PrepareDownloadUrlTask(this.mRcsContext, msgParams, new DownloadUrlCallPrepareback());
        this.mRcsUploadExecutor.execute(task);
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        if (this.mRcsContext == null) {
            UspLog.e(TAG, "mRcsContext is null");
            return;
        }
        int command = msg.what;
        if (command == CMD_RECEIVE_DOWNLOAD) {
            handleDownloadUrlTask(msg);
        } else if (command == CMD_PREPARE_DOWNLOAD_TASK) {
            handlePrepareDownloadTask(msg);
        } else if (command == CMD_DOWNLOAD_TASK) {
            handleDownloadApplyTask(msg);
        } else if (command == CMD_DOWNLOAD_CANCEL_MTS) {
            handleCancelDownload(msg);
        } else if (command != 12) {
            UspLog.e(TAG, "Wrong message type.");
        } else {
            handleDownloadByUser(msg);
        }
    }

    /**
     * The first controller set stays until unSetAutoDownloadController; later calls while one is
     * set are ignored.
     */
    public void setAutoDownloadController(AutoDownloadController autoDownloadController) {
        if (this.mRcsAutoDownloadController == null) {
            this.mRcsAutoDownloadController = autoDownloadController;
        }
    }

    /**
     * Listeners accumulate per service type; registering the same listener twice makes it receive
     * each database callback twice.
     */
    public void setDbDataHanleListener(int serviceType, DbDataHandleListener listener) {
        ArrayList<DbDataHandleListener> existDbDataHandleListenerList = this.mRcsDbDataHandleListenerMap.get(Integer.valueOf(serviceType));
        if (existDbDataHandleListenerList == null) {
            existDbDataHandleListenerList = new ArrayList<>();
            this.mRcsDbDataHandleListenerMap.put(Integer.valueOf(serviceType), existDbDataHandleListenerList);
        }
        existDbDataHandleListenerList.add(listener);
    }

    /**
     * Progress and status listeners accumulate per service type in the same way as the database
     * listeners.
     */
    public void setMtsDownloadProcessListener(int serviceType, MtsDownloadProcessListener listener) {
        ArrayList<MtsDownloadProcessListener> onMtsProcessListenerList = this.mRcsMtsDownloadProcessListenerMap.get(Integer.valueOf(serviceType));
        if (onMtsProcessListenerList == null) {
            onMtsProcessListenerList = new ArrayList<>();
            this.mRcsMtsDownloadProcessListenerMap.put(Integer.valueOf(serviceType), onMtsProcessListenerList);
        }
        onMtsProcessListenerList.add(listener);
    }

    /**
     * Clears the controller so the next setAutoDownloadController call takes effect.
     */
    public void unSetAutoDownloadController(AutoDownloadController autoDownloadController) {
        this.mRcsAutoDownloadController = null;
    }

    /**
     * Thrown when a required sub-bundle is absent; creatFileContent, getForwardMessage and
     * onMessageReceived catch it to drop the entry or the message.
     */
    private static class BundleNotExistsException extends Exception {
        private String mRcsExceptionInfo;

        BundleNotExistsException(String info) {
            this.mRcsExceptionInfo = info;
        }

        public String getExceptionInfo() {
            return this.mRcsExceptionInfo;
        }
    }

    /**
     * Receives the media list that PrepareDownloadFileDataTask decided to fetch. An empty list
     * sends the params straight to the database listeners. Otherwise the outstanding counter for
     * the file key is set to the media count before any download message is posted, so no
     * completion callback can find the counter missing. Each media is then posted separately as
     * CMD_DOWNLOAD_TASK with the params and the shared file-content map.
     */
    public class PrepareDownloadCallBack implements PrepareDownloadFileDataTask.IPrepareDownloadDataCallback {
        public PrepareDownloadCallBack() {
        }

        @Override
        public void downloadMediaFileApply(List<RichMedia> richMedias, MtsMessageParams msgParams, HashMap<String, MtsMessageFileContent> fileContentMap) {
            if (msgParams == null || richMedias == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "downloadMediaFileApply, input is null");
                return;
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "downloadMediaFileApply, globalMsg: %s", msgParams.getGlobalMsgId()));
            int mediaCount = richMedias.size();
            if (mediaCount == 0) {
                MtsMsgReceiveHandler.this.onMtsInsertToDb(msgParams);
                UspLog.d(MtsMsgReceiveHandler.TAG, "downloadMediaFileApply, is cellular files Insert to Db directly");
                return;
            }
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(msgParams);
            MtsMsgReceiveHandler.sRcsFileDownloadMap.put(fileKey, Integer.valueOf(mediaCount));
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "downloadMediaFileApply,ok download: %d, fileKey: %s", Integer.valueOf(mediaCount), fileKey));
            for (RichMedia medias : richMedias) {
                ArrayList<Object> prepareResult = new ArrayList<>();
                prepareResult.add(medias);
                prepareResult.add(msgParams);
                prepareResult.add(fileContentMap);
                MtsMsgReceiveHandler.this.obtainMessage(CMD_DOWNLOAD_TASK, prepareResult).sendToTarget();
            }
        }
    }

    /**
     * Receives the file entity prepared by PrepareDownloadUrlTask and asks HwRcsMtsApi for the
     * download address; the response comes back through DownloadMediaFileResponseCallback bound to
     * the same params.
     */
    public class DownloadUrlCallPrepareback implements PrepareDownloadUrlTask.IPrepareDownloadCallback {
        @Override
        public void downloadUrlApply(DownLoadFileEntity downLoadFileEntity, MtsMessageParams msgParams) {
            if (downLoadFileEntity == null || msgParams == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "downloadUrlApply, input is null");
                return;
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "downloadUrlApply, globalMsg: %s", msgParams.getGlobalMsgId()));
            HwRcsMtsApi.getInstance().downloadFile(null, downLoadFileEntity, HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType()), new DownloadMediaFileResponseCallback(msgParams));
        }
    }

    /**
     * One instance per HttpDownloaderTask, binding that task to its file content, destination
     * file, message params, the message-wide map of file contents and the RichMedia being fetched.
     * Callbacks can run on pool threads concurrently for media of one message, so completion is
     * coordinated through the shared counter in sRcsFileDownloadMap.
     */
    private class DownloadProcessCallback implements IDownloadProcessCallback {
        private MtsMessageFileContent mRcsMtsMessageFileContent;
        private MtsMessageParams mRcsDownloadMsgParams;
        private HashMap<String, MtsMessageFileContent> mediaMap;
        private File file;
        private RichMedia downloadedRichMedia;

        private DownloadProcessCallback(MtsMessageFileContent fileContent, File file, MtsMessageParams downloadMsgParams, HashMap<String, MtsMessageFileContent> mediaMap, RichMedia richMedia) {
            this.mRcsMtsMessageFileContent = fileContent;
            this.mRcsDownloadMsgParams = downloadMsgParams;
            this.mediaMap = mediaMap;
            this.file = file;
            this.downloadedRichMedia = richMedia;
        }

        /**
         * Verifies that the success callback has all it needs: media and params, a destination
         * path, the shared map and an entry for this media in it; on false onProcessSuccess
         * returns without touching the counter.
         */
        private boolean checkDownloadResult() {
            if (this.downloadedRichMedia == null || this.mRcsDownloadMsgParams == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkDownloadResult, downloadMsgParams is null");
                return false;
            }
            File downloadFile = this.file;
            if ((downloadFile != null ? downloadFile.getPath() : null) == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkDownloadResult, filePath is null");
                return false;
            } else if (this.mediaMap == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkDownloadResult, mediaMap is null");
                return false;
            } else {
                String mediaMapKey = this.downloadedRichMedia.getMediaId() + MtsMsgReceiveHandler.STRING_UNDERLINE + this.downloadedRichMedia.getContentIndex();
                if (this.mediaMap.get(mediaMapKey) != null) {
                    return true;
                }
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkDownloadResult, fileContent is null");
                return false;
            }
        }

        /**
         * Removes the single destination file after a failed download; a failed delete or a
         * SecurityException is only logged.
         */
        private void deleteSmallFile(File file) {
            UspLog.d(MtsMsgReceiveHandler.TAG, "deleteSmallFile");
            if (file != null) {
                try {
                    if (!file.delete()) {
                        UspLog.d(MtsMsgReceiveHandler.TAG, "deleteSmallFile failed");
                    }
                } catch (SecurityException e) {
                    UspLog.e(MtsMsgReceiveHandler.TAG, "delete file error, SecurityException");
                }
            }
        }

        /**
         * Returns the directory part of a path, for example "/a/b/c.jpg" gives "/a/b"; a path
         * without a slash, or an empty one, is returned as given.
         */
        private String getFileDirFromPath(String path) {
            return (TextUtils.isEmpty(path) || path.lastIndexOf("/") < 0) ? path : path.substring(0, path.lastIndexOf("/"));
        }

        /**
         * Returns the part after the last slash, for example "/a/b/c.jpg" gives "c.jpg"; a path
         * without a slash is returned as given.
         */
        private String getFileNameByPath(String downloadFilePath) {
            return (TextUtils.isEmpty(downloadFilePath) || downloadFilePath.lastIndexOf("/") < 0) ? downloadFilePath : downloadFilePath.substring(downloadFilePath.lastIndexOf("/") + 1);
        }

        /**
         * Returns the outstanding count for the key, or -1 when the key is null or has already
         * been removed because the message was finished.
         */
        private int getResFilesFromMap(MtsMessageParams currentMtsMessageParams, String fileKey) {
            if (fileKey == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "onProcessFailure fileKey is null");
                return -1;
            }
            Integer resFiles = MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey);
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "fileDownloadMap get fileKey is: %s", fileKey));
            if (resFiles == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "onProcessFailure resFileInteger is null process has been finished");
                return -1;
            }
            return MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey).intValue();
        }

        /**
         * Records a finished media of a forwarded message. The content index comes from the user's
         * media id for a user-started download, otherwise from the finished media. Sliced items
         * record their slice directory, then the downloaded path is written into the matching file
         * content. When the counter has reached zero the slices are merged, the key removed and
         * the params handed to the database listeners.
         */
        private void handleFwdResult(String downloadFilePath, String fileKey) {
            boolean isBigFile;
            boolean isFwdDownloadByUser = this.mRcsDownloadMsgParams.getFwdDownloadByUserUrl() != null;
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "handleFwdResult fileKey: %s, isFwdDownloadByUser: %b", fileKey, Boolean.valueOf(isFwdDownloadByUser)));
            int currentContentIndex = 0;
            if (isFwdDownloadByUser) {
                currentContentIndex = HwRcsMtsUtils.getContentIndexByMediaNum(this.mRcsDownloadMsgParams.getForwardMessageInfoList(), 1023, this.mRcsDownloadMsgParams.getFwdDownloadByUserUrl());
            } else {
                currentContentIndex = this.downloadedRichMedia.getContentIndex();
            }
            if (currentContentIndex == MtsMsgReceiveHandler.ERROR_CONTENT_INDEX) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "handleFwdResult contentIndex error");
                return;
            }
            List<MessageFileContent> fileContentList = MtsMsgReceiveHandler.this.getFwdFileContentList(currentContentIndex, this.mRcsDownloadMsgParams.getForwardMessageInfoList());
            if (fileContentList == null || fileContentList.size() <= 1) {
                isBigFile = false;
            } else {
                isBigFile = true;
            }
            if (isBigFile) {
                updateForwardBigFileDownloadPathMap(this.downloadedRichMedia, this.mRcsDownloadMsgParams, downloadFilePath);
            }
            updateFwdFileContentPath(this.mediaMap, this.downloadedRichMedia, downloadFilePath, fileContentList);
            // Only the callback whose decrement produced 0 sees this condition, so merging and the
            // database insert run once per message.
            if (MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey) != null && MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey).intValue() == 0) {
                UspLog.i(MtsMsgReceiveHandler.TAG, "handleFwdResult fileKey all files have been downloaded");
                String currentFileName = getFileNameByPath(downloadFilePath);
                if (MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap != null && MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.size() > 0 && isBigFile) {
                    updateFwdHugeFiles(currentFileName, isFwdDownloadByUser);
                }
                MtsMsgReceiveHandler.sRcsFileDownloadMap.remove(fileKey);
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "handleFwdResult ok fileKey: %s", fileKey));
                insertFwdToDb(this.mRcsDownloadMsgParams);
            }
        }

        /**
         * Records a finished media of a non-forwarded message: its path goes into the shared file
         * content, which also becomes the params' file content. The callback that sees the counter
         * at zero merges slices when the content is sliced, removes the key and passes the params
         * to insertNormalToDb.
         */
        private void handleNormalResult(String downloadFilePath, String fileKey) {
            boolean isBigFile;
            UspLog.i(MtsMsgReceiveHandler.TAG, "handleNormalResult");
            List<MessageFileContent> fileContentList = this.mRcsDownloadMsgParams.getFileContentList();
            if (fileContentList == null || fileContentList.size() <= 1) {
                isBigFile = false;
            } else {
                isBigFile = true;
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "handleNormalResult isBigFile: %b", Boolean.valueOf(isBigFile)));
            MtsMessageFileContent currentMtsMessageFileContent = updateFileContentPath(this.mediaMap, this.downloadedRichMedia, downloadFilePath);
            this.mRcsDownloadMsgParams.setFileContent(currentMtsMessageFileContent);
            if (MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey) != null && MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey).intValue() == 0) {
                UspLog.d(MtsMsgReceiveHandler.TAG, "handleNormalResult all files have been downloaded");
                if (isBigFile) {
                    updateAndMergeHugeFiles(this.mRcsDownloadMsgParams, currentMtsMessageFileContent, this.downloadedRichMedia, downloadFilePath);
                }
                // The key is removed before the insert, so a failure callback arriving later finds
                // no counter and does not report again.
                MtsMsgReceiveHandler.sRcsFileDownloadMap.remove(fileKey);
                String gMsgId = this.mRcsDownloadMsgParams.getGlobalMsgId();
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "handleNormalResultok gMsgId: %s, fileKey: %s", gMsgId, fileKey));
                insertNormalToDb(this.mRcsDownloadMsgParams);
            }
        }

        /**
         * Stores a completed forwarded message. A user-started download is marked
         * STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS and sent through onFwdUpdateDbData. An automatic one
         * is marked STATUS_FWD_AUTO_DOWNLOAD_SUCCESS, has every transfer status reset by
         * updateAllFileTransferStatus and goes through onReceiveDbData. Without listeners for the
         * service type nothing is stored.
         */
        private void insertFwdToDb(MtsMessageParams msgParams) {
            UspLog.i(MtsMsgReceiveHandler.TAG, "insertFwdToDb");
            ArrayList<DbDataHandleListener> dbDataHandleListenerList = (ArrayList) MtsMsgReceiveHandler.this.mRcsDbDataHandleListenerMap.get(Integer.valueOf(HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType())));
            if (dbDataHandleListenerList == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "insertFwdToDb, mDbDataHandleListener is null so return");
                return;
            }
            boolean isFileByUser = msgParams.getFwdDownloadByUserUrl() != null;
            List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();
            if (isFileByUser) {
                msgParams.setFileDownloadStatus(FileStatus.STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS);
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "insertFwdToDb, onFwdUpdateDbData gMsgId: %s", msgParams.getGlobalMsgId()));
                Iterator<DbDataHandleListener> iterator = dbDataHandleListenerList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onFwdUpdateDbData(msgParams);
                }
                return;
            }
            msgParams.setFileDownloadStatus(FileStatus.STATUS_FWD_AUTO_DOWNLOAD_SUCCESS);
            MtsMsgReceiveHandler.updateAllFileTransferStatus(forwardMessageInfoList, 1023);
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "insertFwdToDb, onReceiveDbData gMsgId: %s", msgParams.getGlobalMsgId()));
            Iterator<DbDataHandleListener> iterator = dbDataHandleListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onReceiveDbData(msgParams);
            }
        }

        /**
         * Stores a completed normal message as STATUS_DOWNLOAD_SUCCESS; a user-started download
         * updates the existing record through onUpdateDbData, an automatic one inserts through
         * onReceiveDbData.
         */
        private void insertNormalToDb(MtsMessageParams msgParams) {
            UspLog.d(MtsMsgReceiveHandler.TAG, "insertNormalToDb");
            ArrayList<DbDataHandleListener> dbDataHandleListenerList = (ArrayList) MtsMsgReceiveHandler.this.mRcsDbDataHandleListenerMap.get(Integer.valueOf(HwRcsMtsUtils.getMessageServiceType(msgParams.getMsgServiceType())));
            if (dbDataHandleListenerList == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "insertNormalToDb, is null so return");
            } else if (msgParams.getIsDownloadByUser()) {
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "insertNormalToDb, onUpdateDbData gMsgId: %s", msgParams.getGlobalMsgId()));
                msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                Iterator<DbDataHandleListener> iterator = dbDataHandleListenerList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onUpdateDbData(msgParams);
                }
            } else {
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "insertNormalToDb, onReceiveDbData gMsgId: %s", msgParams.getGlobalMsgId()));
                msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                Iterator<DbDataHandleListener> iterator = dbDataHandleListenerList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onReceiveDbData(msgParams);
                }
            }
        }

        /**
         * Merges every recorded slice directory of this message for an automatic forwarded
         * download. An entry belongs to the message when its key starts with the global message
         * id, for example id "g1" matches "g1_2". The last segment of the stored directory is
         * parsed as the outer index and shifted back into a content index, for example "2" gives 2
         * << 10 = 2048, to find the item's file list. Each merged entry is removed; the first
         * error ends the whole method.
         */
        private void mergeFwdBigFile(MtsMessageParams msgParams, String downloadFilePath) {
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFdBigFile gMsgId: %s", msgParams.getGlobalMsgId()));
            Iterator iterator = MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.entrySet().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String groupMsgId = key;
                    String localGlobalMsgId = msgParams.getGlobalMsgId();
                    if (!TextUtils.isEmpty(key) && key.length() >= localGlobalMsgId.length()) {
                        groupMsgId = key.substring(0, localGlobalMsgId.length());
                    }
                    UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFwdBigFile localGlobalMsgId: %s, bigFilesGlobalMsgId: %s", localGlobalMsgId, groupMsgId));
                    if (!localGlobalMsgId.equals(groupMsgId)) {
                        UspLog.d(MtsMsgReceiveHandler.TAG, "mergeFwdBigFile not this file ");
                    } else {
                        String fileDir = MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.get(key);
                        int lastIndex = fileDir.lastIndexOf(MtsMsgReceiveHandler.STRING_SLASH);
                        String fileIndexStr = fileDir;
                        if (!TextUtils.isEmpty(fileDir) && lastIndex >= 0) {
                            fileIndexStr = fileDir.substring(lastIndex);
                        }
                        if (!TextUtils.isEmpty(fileIndexStr) && fileIndexStr.lastIndexOf(MtsMsgReceiveHandler.STRING_SLASH) >= 0) {
                            fileIndexStr = fileIndexStr.substring(fileIndexStr.lastIndexOf(MtsMsgReceiveHandler.STRING_SLASH) + 1);
                        }
                        try {
                            // Removing entries while iterating is allowed here because
                            // ConcurrentHashMap iterators are weakly consistent and do not throw
                            // on concurrent change.
                            List<MessageFileContent> messageFileContentList = MtsMsgReceiveHandler.this.getFwdFileContentList(Integer.parseInt(fileIndexStr) << 10, msgParams.getForwardMessageInfoList());
                            if (messageFileContentList == null) {
                                UspLog.e(MtsMsgReceiveHandler.TAG, "mergeFwdBigFile contentList is null");
                                return;
                            } else if (MtsMsgReceiveHandler.this.getHugeFileByChilrenPath(fileDir, messageFileContentList, downloadFilePath, true).equals(MtsMsgReceiveHandler.ERROR_PATH)) {
                                UspLog.e(MtsMsgReceiveHandler.TAG, "mergeFwdBigFile is ERROR_PATH");
                                return;
                            } else {
                                MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.remove(key);
                            }
                        } catch (NumberFormatException e) {
                            UspLog.e(MtsMsgReceiveHandler.TAG, "mergeFwdBigFile NumberFormatException");
                            return;
                        }
                    }
                } else {
                    UspLog.d(MtsMsgReceiveHandler.TAG, "mergeFwdBigFile is ok");
                    return;
                }
            }
        }

        /**
         * Merges the slices of the one item the user asked for, whose entry key is exactly
         * "msgId_fwdUrl". The item's first file content receives the result of
         * getHugeFileByChilrenPath and transfer status 0, and the entry is removed so a later
         * download of the same item starts from a clean map.
         */
        private void mergeFwdBigFileByUser(MtsMessageParams msgParams, String downloadFilePath) {
            UspLog.i(MtsMsgReceiveHandler.TAG, "mergeFwdBigFileByUser");
            Iterator iterator = MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.entrySet().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String bigFileKey = msgParams.getMsgId() + MtsMsgReceiveHandler.STRING_UNDERLINE + msgParams.getFwdDownloadByUserUrl();
                    UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFwdBigFileByUser bigFileKey: %s, key: %s", bigFileKey, key));
                    if (!bigFileKey.equals(key)) {
                        UspLog.d(MtsMsgReceiveHandler.TAG, "mergeFwdBigFileByUser not this path");
                    } else {
                        String fileDir = MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.get(key);
                        UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFwdBigFileByUser Key: %s, Value: %s", key, MoreStrings.toSafeString(fileDir)));
                        int contentIndex = HwRcsMtsUtils.getContentIndexByMediaNum(msgParams.getForwardMessageInfoList(), 1023, msgParams.getFwdDownloadByUserUrl());
                        if (contentIndex == -999) {
                            UspLog.e(MtsMsgReceiveHandler.TAG, "mergeFwdBigFileByUser contentIndex is error");
                            return;
                        }
                        List<MessageFileContent> messageFileContent = MtsMsgReceiveHandler.this.getFwdFileContentList(contentIndex, msgParams.getForwardMessageInfoList());
                        if (messageFileContent == null) {
                            UspLog.e(MtsMsgReceiveHandler.TAG, "mergeFwdBigFileByUser contentList is null");
                            return;
                        }
                        String mergeFilePath = MtsMsgReceiveHandler.this.getHugeFileByChilrenPath(fileDir, messageFileContent, downloadFilePath, true);
                        messageFileContent.get(0).setFilePath(mergeFilePath);
                        messageFileContent.get(0).setFileTransferStatus(0);
                        UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFwdBigFileByUser bigFilePath: %s,currentFileName: %s", MoreStrings.toSafeString(mergeFilePath), MoreStrings.toSafeString(downloadFilePath)));
                        MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.remove(key);
                    }
                } else {
                    UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "mergeFwdBigFileByUser,ok gMsgId: %s", msgParams.getGlobalMsgId()));
                    return;
                }
            }
        }

        /**
         * Finishes a sliced non-forwarded message once all media are done. For slice content, the
         * directory of the last downloaded slice is merged and the params' file content is
         * replaced by one describing the merged file. When the finishing media was a thumbnail of
         * an automatic download, only the metadata is refreshed with no merged path; for a
         * user-started download with a thumbnail, nothing is updated.
         */
        private void updateAndMergeHugeFiles(MtsMessageParams currentMtsMessageParams, MtsMessageFileContent currentMtsMessageFileContent, RichMedia currentRichMedia, String downloadFilePath) {
            UspLog.d(MtsMsgReceiveHandler.TAG, "updateAndMergeHugeFiles");
            boolean isDownloadByUser = currentMtsMessageParams.getIsDownloadByUser();
            String currentFileName = getFileNameByPath(downloadFilePath);
            MtsMessageFileContent updatedMtsMessageFileContent = new MtsMessageFileContent();
            boolean isThumbFile = currentRichMedia.isThumb();
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateAndMergeHugeFilesisThumb: %b", Boolean.valueOf(isThumbFile)));
            // The directory is taken from the text before the last slash, which must be past
            // position 0 so a root-level or slash-free path is rejected.
            if (!TextUtils.isEmpty(downloadFilePath) && downloadFilePath.lastIndexOf('/') > 0) {
                String fileDir = downloadFilePath.substring(0, downloadFilePath.lastIndexOf('/'));
                if (!isThumbFile) {
                    String mergedFilePath = MtsMsgReceiveHandler.this.getHugeFileByChilrenPath(fileDir, currentMtsMessageParams.getFileContentList(), currentFileName, false);
                    if (mergedFilePath.equals(MtsMsgReceiveHandler.ERROR_PATH)) {
                        UspLog.e(MtsMsgReceiveHandler.TAG, "updateAndMergeHugeFiles, bigFilePath ERROR_PATH");
                        return;
                    }
                    MtsMsgReceiveHandler.this.updateHugeFilesInfo(mergedFilePath, currentMtsMessageParams, currentMtsMessageFileContent, updatedMtsMessageFileContent);
                } else if (isDownloadByUser || !currentRichMedia.isThumb()) {
                    UspLog.d(MtsMsgReceiveHandler.TAG, "updateAndMergeHugeFiles, no need to updateHugeFilesInfo");
                } else {
                    UspLog.d(MtsMsgReceiveHandler.TAG, "updateAndMergeHugeFiles, only update thumb and children url");
                    MtsMsgReceiveHandler.this.updateHugeFilesInfo((String) null, currentMtsMessageParams, currentMtsMessageFileContent, updatedMtsMessageFileContent);
                }
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateAndMergeHugeFiles,ok gMsgId: %s", currentMtsMessageParams.getGlobalMsgId()));
                return;
            }
            UspLog.e(MtsMsgReceiveHandler.TAG, "updateAndMergeHugeFiles, fileDir is null");
        }

        /**
         * Writes the downloaded path into the shared entry of this media: a thumbnail sets the
         * thumbnail path only, any other media sets the file path and transfer status 0.
         */
        private MtsMessageFileContent updateFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap, RichMedia currentRichMedia, String downloadFilePath) {
            String mediaMapKey = currentRichMedia.getMediaId() + MtsMsgReceiveHandler.STRING_UNDERLINE + currentRichMedia.getContentIndex();
            MtsMessageFileContent fileContent = mediaMap.get(mediaMapKey);
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateFileContentPath, mtsMediaMap.get richMedia mediaMapKey: %s", mediaMapKey));
            if (currentRichMedia.isThumb()) {
                fileContent.setThumbPath(downloadFilePath);
            } else {
                fileContent.setFilePath(downloadFilePath);
                fileContent.setFileTransferStatus(0);
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateFileContentPath, okcurrentFileContent: %s", fileContent));
            return fileContent;
        }

        /**
         * Remembers the directory of the last downloaded slice of a forwarded sliced item. The key
         * uses the message id and media id for a user-started download, otherwise the global id
         * and outer index, for example content index 3074 gives "gid_3"; later slices of the same
         * item overwrite the entry with the same directory.
         */
        private void updateForwardBigFileDownloadPathMap(RichMedia currentRichMedia, MtsMessageParams msgParams, String downloadFilePath) {
            UspLog.d(MtsMsgReceiveHandler.TAG, "updateForwardBigFileDownloadPathMap");
            boolean isFwdDownloadByUser = msgParams.getFwdDownloadByUserUrl() != null;
            String downloadKey = "";
            if (isFwdDownloadByUser) {
                downloadKey = msgParams.getMsgId() + MtsMsgReceiveHandler.STRING_UNDERLINE + msgParams.getFwdDownloadByUserUrl();
            } else {
                downloadKey = msgParams.getGlobalMsgId() + MtsMsgReceiveHandler.STRING_UNDERLINE + (currentRichMedia.getContentIndex() >> 10);
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateForwardBigFileDownloadPathMap: %s", downloadKey));
            String currentDir = getFileDirFromPath(downloadFilePath);
            if (!TextUtils.isEmpty(downloadKey)) {
                MtsMsgReceiveHandler.sRcsForwardBigFileDownloadPathMap.put(downloadKey, currentDir);
            }
        }

        /**
         * Writes the downloaded path into a forwarded item: a thumbnail of a sliced item goes on
         * the item's first file content, which represents the whole file; other thumbnails and all
         * files go on this media's own entry, files also getting transfer status 0.
         */
        private void updateFwdFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap, RichMedia currentRichMedia, String downloadFilePath, List<MessageFileContent> fileContentList) {
            boolean isBigFile;
            UspLog.i(MtsMsgReceiveHandler.TAG, "updateFwdFileContentPath");
            MtsMessageFileContent currentFileContent = mediaMap.get(this.downloadedRichMedia.getMediaId() + MtsMsgReceiveHandler.STRING_UNDERLINE + this.downloadedRichMedia.getContentIndex());
            if (fileContentList == null || fileContentList.size() <= 1) {
                isBigFile = false;
            } else {
                isBigFile = true;
            }
            boolean isThumb = currentRichMedia.isThumb();
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateFwdFileContentPath,isThumb: %b", Boolean.valueOf(isThumb)));
            if (isThumb) {
                if (isBigFile) {
                    UspLog.i(MtsMsgReceiveHandler.TAG, "updateFwdFileContentPath, isBigVideo");
                    MessageFileContent fileContent = fileContentList.get(0);
                    if (fileContent instanceof MtsMessageFileContent) {
                        ((MtsMessageFileContent) fileContent).setThumbPath(downloadFilePath);
                    } else {
                        UspLog.e(MtsMsgReceiveHandler.TAG, "updateFwdFileContentPath, wrong msg type");
                        return;
                    }
                } else {
                    currentFileContent.setThumbPath(downloadFilePath);
                }
            } else {
                currentFileContent.setFilePath(downloadFilePath);
                currentFileContent.setFileTransferStatus(0);
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateFwdFileContentPath ok currentFileContent: %s", currentFileContent));
        }

        /**
         * Chooses the merge by how the download started, since the two paths key sliced
         * directories differently.
         */
        private void updateFwdHugeFiles(String currentFileName, boolean isFwdDownloadByUser) {
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateFwdHugeFiles isFwdDownload: %b", Boolean.valueOf(isFwdDownloadByUser)));
            if (isFwdDownloadByUser) {
                mergeFwdBigFileByUser(this.mRcsDownloadMsgParams, currentFileName);
            } else {
                mergeFwdBigFile(this.mRcsDownloadMsgParams, currentFileName);
            }
        }

        /**
         * Counts one finished media against the message, returning true when the message is still
         * valid. Interrupted params, from a failure or a cancel, stop every recorded task and
         * return false without decrementing, so onProcessSuccess reports a failure instead.
         */
        private boolean updateMsgParamsResFile(String fileKey, MtsMessageParams currentMtsMessageParams) {
            if (MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey) == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "updateMsgParamsResFile, fileDownloadMap get null return");
                return false;
            }
            boolean interrupted = currentMtsMessageParams.isInterrupted();
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateMsgParamsResFile,interrupted: %b", Boolean.valueOf(interrupted)));
            if (interrupted) {
                List<HttpDownloaderTask> downloaderTasks = currentMtsMessageParams.getDownloaderTaskList();
                if (downloaderTasks != null) {
                    for (HttpDownloaderTask downloaderTask : downloaderTasks) {
                        UspLog.d(MtsMsgReceiveHandler.TAG, "updateMsgParamsResFile, downloaderTask is interrupted");
                        downloaderTask.setInterrupted(true);
                    }
                }
                return false;
            }
            int resFiles;
            int curResFiles;
            do {
                resFiles = getResFilesFromMap(currentMtsMessageParams, fileKey);
                if (resFiles == -1) {
                    UspLog.e(MtsMsgReceiveHandler.TAG, "updateMsgParamsResFile, get error ERROR_RES_FILES");
                    return false;
                }
                // The shared counter holds how many media of this message are still outstanding.
                // For three media it reads 2, 1 and then 0 after the third success; only the
                // callback that sees 0 finishes the message. The decrement is retried while another
                // callback changed the counter in between, and ends once the key has been removed.
                curResFiles = resFiles - 1;
            } while (!MtsMsgReceiveHandler.sRcsFileDownloadMap.replace(fileKey, Integer.valueOf(resFiles), Integer.valueOf(curResFiles)));
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateMsgParamsResFile, resFile number: %d", Integer.valueOf(curResFiles)));
            // A negative result means more completions arrived than were counted, which is
            // reported as a failure.
            if (curResFiles >= 0) {
                return true;
            }
            UspLog.e(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "updateMsgParamsResFile, error !!!! so return: %d", Integer.valueOf(curResFiles)));
            return false;
        }

        @Override
        public void onProcessFailure(int errCode) {
            FileStatus fileStatus;
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onProcessFailure globalMsg: %s", this.mRcsDownloadMsgParams.getGlobalMsgId()));
            this.mRcsDownloadMsgParams.setInterrupted(true);
            int errorContentIndex = this.downloadedRichMedia.getContentIndex();
            List<MessageFileContent> errorMessageFileContent = null;
            if (HwRcsMtsUtils.isForwardContent(this.mRcsDownloadMsgParams.getMsgContentType())) {
                errorMessageFileContent = MtsMsgReceiveHandler.this.getFwdFileContentList(errorContentIndex, this.mRcsDownloadMsgParams.getForwardMessageInfoList());
            } else {
                errorMessageFileContent = this.mRcsDownloadMsgParams.getFileContentList();
            }
            boolean isBigFile = errorMessageFileContent != null && errorMessageFileContent.size() > 1;
            File parentFile = null;
            File downloadFile = this.file;
            if (downloadFile != null) {
                parentFile = downloadFile.getParentFile();
            }
            if (!isBigFile || parentFile == null) {
                deleteSmallFile(this.file);
            } else {
                FileUtils.deleteRecursive(MtsMsgReceiveHandler.this.mRcsContext, parentFile);
                UspLog.i(MtsMsgReceiveHandler.TAG, "onProcessFailure is big file delete");
            }
            if (this.mediaMap == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "onProcessFailure mediaMap is null");
                return;
            }
            String mediaMapKey = this.downloadedRichMedia.getMediaId() + MtsMsgReceiveHandler.STRING_UNDERLINE + this.downloadedRichMedia.getContentIndex();
            this.mediaMap.get(mediaMapKey).setFileTransferStatus(64);
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(this.mRcsDownloadMsgParams);
            int resFiles = getResFilesFromMap(this.mRcsDownloadMsgParams, fileKey);
            if (resFiles != -1) {
                MtsMsgReceiveHandler.sRcsFileDownloadMap.replace(fileKey, Integer.valueOf(resFiles - 1));
                if (MtsMsgReceiveHandler.sRcsFileDownloadMap.get(fileKey).intValue() == 0) {
                    UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onProcessFailure is called fileKey: %s", fileKey));
                    MtsMsgReceiveHandler.sRcsFileDownloadMap.remove(fileKey);
                    if (!this.mRcsDownloadMsgParams.getIsDownloadByUser()) {
                        fileStatus = FileStatus.STATUS_DOWNLOAD_FAIL;
                        this.mRcsDownloadMsgParams.setFileDownloadStatus(fileStatus);
                        MtsMsgReceiveHandler.this.onMtsInsertToDb(this.mRcsDownloadMsgParams);
                    } else {
                        fileStatus = FileStatus.STATUS_DOWNLOAD_FAIL_BY_USER;
                    }
                    MtsMsgReceiveHandler.this.reportDownloadStatus(this.mRcsDownloadMsgParams, fileStatus, errCode);
                }
            }
        }

        @Override
        public void onProcessProgress(int totalSize, int downloadSize, int contentIndex) {
            this.mRcsMtsMessageFileContent.setFileDownloadSize(downloadSize);
            int curTotalPercent = this.mRcsDownloadMsgParams.getLastTotalDownloadPercent();
            List<MessageFileContent> currentFileList = HwRcsMtsUtils.getFileContentListByContentIndex(this.mRcsDownloadMsgParams, contentIndex);
            int percent = this.mRcsDownloadMsgParams.getDownloadPercentage(currentFileList);
            if (curTotalPercent < percent) {
                this.mRcsDownloadMsgParams.setLastTotalDownloadPercent(percent);
                MtsMsgReceiveHandler.this.reportProcessingStatus(this.mRcsDownloadMsgParams, this.mRcsDownloadMsgParams.getFwdDownloadByUserUrl(), percent);
            }
        }

        @Override
        public void onProcessSuccess(int errCode) {
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onProcessSuccess gMsgId: %s", this.mRcsDownloadMsgParams.getGlobalMsgId()));
            if (!checkDownloadResult()) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "onProcessSuccess checkDownloadResult fasle");
                return;
            }
            String downloadFilePath = this.file.getPath();
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(this.mRcsDownloadMsgParams);
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onProcessSuccess: %s, fileKey: %s", MoreStrings.toSafeString(downloadFilePath), fileKey));
            if (!updateMsgParamsResFile(fileKey, this.mRcsDownloadMsgParams)) {
                MtsMsgReceiveHandler.this.reportDownloadStatus(this.mRcsDownloadMsgParams, FileStatus.STATUS_DOWNLOAD_FAIL, errCode);
                return;
            }
            int msgContentType = this.mRcsDownloadMsgParams.getMsgContentType();
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onProcessSuccess MsgContentType is: %d", Integer.valueOf(msgContentType)));
            if (HwRcsMtsUtils.isForwardContent(msgContentType)) {
                handleFwdResult(downloadFilePath, fileKey);
            } else {
                handleNormalResult(downloadFilePath, fileKey);
            }
            MtsMsgReceiveHandler.this.reportDownloadStatus(this.mRcsDownloadMsgParams, FileStatus.STATUS_DOWNLOAD_SUCCESS, errCode);
        }
    }

    /**
     * Receives the server answer for the download address request of one message and moves the
     * flow back onto the handler thread on success.
     */
    public class DownloadMediaFileResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams rcsMsgParams;

        public DownloadMediaFileResponseCallback(MtsMessageParams params) {
            this.rcsMsgParams = params;
        }

        @Override // com.huawei.caas.common.IRequestCallback
        public void onRequestFailure(int resultCode, String errorData) {
            FileStatus fileStatus = FileStatus.STATUS_REQUEST_URL_FAIL;
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onRequestFailure globalMsg: %s, onRequestFailure received statusCode as params: %d", this.rcsMsgParams.getGlobalMsgId(), Integer.valueOf(resultCode)));
            if (!this.rcsMsgParams.getIsDownloadByUser()) {
                this.rcsMsgParams.setFileDownloadStatus(FileStatus.STATUS_REQUEST_URL_FAIL);
                MtsMsgReceiveHandler.this.onMtsInsertToDb(this.rcsMsgParams);
                UspLog.d(MtsMsgReceiveHandler.TAG, "downloadMediaFileResponseCallback onRequestFailure isnot by user so insert to db");
            }
            int statusCode = FileUtils.getServerRspStatusCode(errorData);
            MtsMsgReceiveHandler.this.reportDownloadStatus(this.rcsMsgParams, fileStatus, statusCode);
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "downloadMediaFileResponseCallback: onRequestFailure statusCode is: %d, data is: %s", Integer.valueOf(statusCode), MoreStrings.toSafeString(errorData)));
        }

        @Override // com.huawei.caas.common.IRequestCallback
        public void onRequestSuccess(int resultCode, String responseInfo) {
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onRequestSuccess globalMsg: %s", this.rcsMsgParams.getGlobalMsgId()));
            HwRcsMtsResponse<FileResponseEntity> entityRsp = (HwRcsMtsResponse) new Gson().fromJson(responseInfo, new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
            }.getType());
            ArrayList<Object> objList = new ArrayList<>();
            objList.add(entityRsp);
            objList.add(this.rcsMsgParams);
            objList.add(Integer.valueOf(resultCode));
            if (!this.rcsMsgParams.isInterrupted() || !this.rcsMsgParams.isCancelledbyUser()) {
                MtsMsgReceiveHandler.this.obtainMessage(CMD_PREPARE_DOWNLOAD_TASK, objList).sendToTarget();
            } else {
                MtsMsgReceiveHandler.this.reportDownloadStatus(this.rcsMsgParams, FileStatus.STATUS_DOWNLOAD_FAIL_BY_USER, resultCode);
            }
        }
    }

    /**
     * Receive listener registered once per accepted service type; it turns a received bundle into
     * MtsMessageParams and starts the download flow by posting to the handler.
     */
    private class ListenNewMtsMsgReceive implements HiRcsImApi.OnNewMessageReceivedListener {
        private ListenNewMtsMsgReceive() {
        }

        /**
         * Rejects a bundle whose service type or operation type is not accepted; the operation
         * type is read from the key "message_operation_ype" as spelled here, the same key used in
         * updateMsgParamsInfo.
         */
        private boolean checkMsgReceivedCondition(Bundle data) {
            if (data == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkMsgReceivedCondition, no data");
                return false;
            }
            int serviceType = data.getInt("message_service_type");
            if (!MtsMsgReceiveHandler.this.checkServiceType(serviceType)) {
                return false;
            }
            int msgOptType = data.getInt("message_operation_ype");
            if (!MtsMsgReceiveHandler.this.checkOpType(msgOptType)) {
                return false;
            }
            UspLog.d(MtsMsgReceiveHandler.TAG, "checkMsgReceivedCondition true");
            return true;
        }

        /**
         * True only for forwarded content whose entries are all covered by
         * onlyForwardLocationFilesAndText; such a message is stored as downloaded without any
         * transfer.
         */
        private boolean checkNoNeedToDownload(int msgContentType, MtsMessageParams params) {
            List<ForwardMessageInfo> forwardMessageInfoList = params.getForwardMessageInfoList();
            if (!HwRcsMtsUtils.isForwardContent(msgContentType) || !MtsMsgReceiveHandler.this.onlyForwardLocationFilesAndText(forwardMessageInfoList)) {
                UspLog.d(MtsMsgReceiveHandler.TAG, "checkNoNeedToDownload false");
                return false;
            }
            return true;
        }

        /**
         * A message is a duplicate when params are already stored under its file key, from an
         * earlier receive or a user-started download.
         */
        private boolean isDuplicateMessage(String fileKey) {
            UspLog.i(MtsMsgReceiveHandler.TAG, "check isDuplicateMessage");
            if (MtsMsgReceiveHandler.sRcsDownloadFileMap == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "sRcsDownloadFileMap is null");
                return false;
            } else if (MtsMsgReceiveHandler.sRcsDownloadFileMap.get(fileKey) == null) {
                return false;
            } else {
                UspLog.e(MtsMsgReceiveHandler.TAG, "Already file key is present");
                return true;
            }
        }

        /**
         * Rejects a null sender or bundle before any field is read, then applies the service and
         * operation type checks.
         */
        private boolean isValidSenderAndData(String sender, Bundle data) {
            if (sender == null || data == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "param is null");
                return false;
            }
            boolean isValid = checkMsgReceivedCondition(data);
            if (!isValid) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "checkMsgReceivedCondition is false");
            }
            return isValid;
        }

        /**
         * Copies sender, accounts, ids and types from the bundle; absent values default to time 0,
         * sequence -1 and operation type 1. The file key is derived from the params only after
         * these fields are set.
         */
        private void updateMsgParamsInfo(Bundle data, MtsMessageParams msgParams, int contentType, String sender) {
            UspLog.d(MtsMsgReceiveHandler.TAG, "updateMsgParamsInfo");
            if (data == null) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "updateMsgParamsInfo Bundle data is null");
                return;
            }
            String accountId = data.getString("message_caller_account_id");
            String accountNumber = data.getString("message_caller_account_number");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccountId(accountId);
            accountInfo.setPhoneNumber(accountNumber);
            msgParams.setCallerAccountInfo(accountInfo);
            msgParams.setDisplayEnable(data.getInt("message_display_enable"));
            msgParams.setDeliveryEnable(data.getInt("message_delivery_enable"));
            msgParams.setSenderPhoneNumber(data.getString("message_caller_phone_number"));
            msgParams.setRecipientPhoneNumber(data.getString("message_callee_phone_number"));
            msgParams.setSender(sender);
            msgParams.setMsgGroupId(data.getString("message_group_id"));
            msgParams.setMsgTime(data.getLong("message_time", 0));
            msgParams.setGlobalMsgId(data.getString("global_message_id"));
            msgParams.setMsgSeq(data.getLong("message_seq", -1));
            msgParams.setMsgOptionType(data.getInt("message_operation_ype", 1));
            msgParams.setMsgContentType(contentType);
            msgParams.setMsgServiceType(data.getInt("message_service_type"));
        }

        @Override // com.huawei.caas.messages.rcsim.HiRcsImApi.OnNewMessageReceivedListener
        public void onMessageReceived(String sender, Bundle data) {
            if (!isValidSenderAndData(sender, data)) {
                UspLog.e(MtsMsgReceiveHandler.TAG, "sender or data is incorrect");
                return;
            }
            MtsMessageParams msgParams = new MtsMessageParams();
            int msgContentType = data.getInt("message_content_type");
            int mediaContentCount = data.getInt("message_mediacontent_count");
            boolean isForwardMessage = HwRcsMtsUtils.isForwardContent(msgContentType);
            List<MessageFileContent> fileContentList = new ArrayList<>();
            // A count above 1 means a sliced file, and every slice must parse or the whole message
            // is dropped. Otherwise a forwarded message reads its forward list, and any other
            // message reads entry 0.
            boolean isHugeFile = mediaContentCount > 1;
            UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onMessageReceived,isForwardMessage: %b, isHuge: %b", Boolean.valueOf(isForwardMessage), Boolean.valueOf(isHugeFile)));
            if (isHugeFile) {
                for (int i = 0; i < mediaContentCount; i++) {
                    MtsMessageFileContent fileContent = MtsMsgReceiveHandler.this.creatFileContent(i, data, msgContentType);
                    if (fileContent == null) {
                        UspLog.e(MtsMsgReceiveHandler.TAG, "onMessageReceived, fileContent is null");
                        return;
                    }
                    fileContentList.add(fileContent);
                }
                msgParams.setFileContentList(fileContentList);
            } else if (isForwardMessage) {
                try {
                    msgParams.setForwardMessageInfoList(MtsMsgReceiveHandler.this.getForwardMessage(data));
                } catch (BundleNotExistsException e) {
                    UspLog.e(MtsMsgReceiveHandler.TAG, "onMessageReceived, forward message list is null");
                    return;
                }
            } else {
                MtsMessageFileContent fileContent = MtsMsgReceiveHandler.this.creatFileContent(0, data, msgContentType);
                if (fileContent == null) {
                    UspLog.e(MtsMsgReceiveHandler.TAG, "onMessageReceived, file Content is null");
                    return;
                } else {
                    msgParams.setFileContent(fileContent);
                }
            }
            // Runs only after the content parsed successfully, so a rejected message never reaches
            // the duplicate check or the maps.
            updateMsgParamsInfo(data, msgParams, msgContentType, sender);
            String fileKey = HwRcsMtsUtils.getFileKeyByMsgParams(msgParams);
            // A message whose key is already pending is ignored silently, so a redelivered message
            // does not start a second download.
            if (!isDuplicateMessage(fileKey)) {
                if (checkNoNeedToDownload(msgContentType, msgParams)) {
                    msgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_SUCCESS);
                    MtsMsgReceiveHandler.this.onMtsInsertToDb(msgParams);
                    return;
                }
                // Stored before posting, so handleCancelDownload can already find these params
                // while the download is being prepared.
                MtsMsgReceiveHandler.sRcsDownloadFileMap.put(fileKey, msgParams);
                UspLog.d(MtsMsgReceiveHandler.TAG, String.format(Locale.ROOT, "onMessageReceived mDownloadFileMap put fileKey: %s", fileKey));
                MtsMsgReceiveHandler.this.obtainMessage(CMD_RECEIVE_DOWNLOAD, msgParams).sendToTarget();
            }
        }
    }
}
