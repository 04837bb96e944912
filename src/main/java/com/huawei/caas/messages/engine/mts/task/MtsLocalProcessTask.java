/*
 * Prepares the attachments of an outgoing message on a background thread and then starts their
 * upload. runInBackground sends a message with one content down processSingleFile and a content
 * list down processMultiFile. Each attachment gets an AES key, may be compressed or given a
 * thumbnail, is copied or created locally, is size-checked, may be split into segments, and is
 * encrypted. Its sent hash is then set, copy success is recorded, and a URL request built from
 * per-file info entities is sent. Its callback queues MtsFileUploadParamProcessorTask on the
 * thread pool. P2P content skips the size check, the copy and encryption of the original, and must
 * pass HiTransPlugin's allow-send check first. Every CopyToLocalException is caught and turned
 * into a posted status update, and all database work is posted to MtsMsgSenderHandler.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.UploadFileEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.ResoureceSplit;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A MtsBaseTask whose work starts in runInBackground; it mutates the shared MtsMessageParams as it
 * goes, so later steps read what earlier steps wrote into it.
 */
public class MtsLocalProcessTask extends MtsBaseTask {
    private static final String STRING_DEFAULT = "";

    private static final String TAG = MtsLocalProcessTask.class.getSimpleName();

    /**
     * Message parameters shared with handler posts and the upload callback; its single content and
     * content list are replaced while the task runs.
     */
    private MtsMessageParams sendFile;

    /**
     * Read once from the params at construction; it switches off the size limit, local copying,
     * splitting and encryption of the original file, and changes how upload info is built.
     */
    private boolean mIsP2PFile;

    private Context mContext;

    /**
     * Checked failure that carries the FileStatus to store; processSingleFile, processMultiFile
     * and the P2P allow-send callback each catch it, update the file info and post that status
     * with code 200.
     */
    private static class CopyToLocalException extends Exception {
        private FileStatus mFileStatus;

        CopyToLocalException(String msg, FileStatus fileStatus) {
            super(msg);
            mFileStatus = fileStatus;
        }

        public FileStatus getFileStatus() {
            return mFileStatus;
        }
    }

    public MtsLocalProcessTask(MtsMessageParams sendFile, Context context) {
        this.sendFile = sendFile;
        this.mContext = context;
        this.mIsP2PFile = sendFile.isP2PContet();
    }

    /**
     * check over max file size
     *
     * @param resPath file path to check
     * @return boolean
     */
    private boolean checkOverMaxFileSize(String resPath) {
        // P2P content is never held to the size limit.
        if (mIsP2PFile) {
            return false;
        }
        long fileSize = FileUtils.getFileSize(resPath);
        // A stored value of 0 falls back to 314572800; for example, with nothing stored, a file of
        // 400000000 gives true and copyMessageFileToLocal fails with
        // STATUS_FILE_EXCEED_SIZE_LIMIT.
        long maxLength = SharedPreferencesUtils.getInt(mContext, "maxFileLength");
        if (maxLength == 0L) {
            maxLength = 314572800L;
        }
        Log.d(
                TAG, "checkOverMaxFileSize max file length is " + maxLength
        );
        // The comparison is strict, so a file exactly at the limit is accepted.
        return fileSize > maxLength;
    }

    private void checkP2pFileShouldBeBlocked() {
        // The check answers through a callback, so the upload runs inside it and its exception is
        // caught here, because it cannot reach processSingleFile's handler; result 0 allows the
        // send and any other code is mapped by processErrorCode.
        HiTransPlugin.getPlugin().checkIfAllowSend(result -> {
            if (result == 0) {
                try {
                    uploadMessageFileByType();
                } catch (CopyToLocalException exception) {
                    Log.e(TAG, "P2p file upload error " + exception.getMessage());
                    updateFileInfo(sendFile);
                    updateDbWhenStatusChange(
                            sendFile.getProcessId(), exception.getFileStatus(),
                            200);
                }
            } else {
                processErrorCode(result);
            }
        }, sendFile);
    }

    /**
     * Returns false for an empty path, a missing source or a failed copy; on success the content's
     * path points at the local copy, which the size check, encryption and hashing then read.
     */
    private boolean copyFile(MessageFileContent content) {
        String resPath = content.getFilePath();
        if (TextUtils.isEmpty(resPath)) {
            Log.e(TAG, "copy file failed resPath is null");
            return false;
        }
        File resPathFile = new File(resPath);
        if (!resPathFile.exists()) {
            return false;
        }
        // The source is labelled before any copy, so it carries the label even when no copy is
        // made.
        FileUtils.setSecurityLabel(mContext, new File(resPath), "S3", 1);
        String destPath = HwMtsUtils.getCopyPath(mContext, content);
        Log.d(TAG, "copyMessageFileToLocal: destPath is " + MoreStrings.toSafeString(destPath)
                + ", resPath is " + MoreStrings.toSafeString(resPath));
        // When the copy destination is the source itself, nothing is copied and the content keeps
        // its path; this still counts as success.
        if (TextUtils.equals(resPath, destPath)) {
            Log.d(TAG, "Source path of MTS is same as the dest path.");
            return true;
        }
        if (!FileUtils.copyFile(resPath, destPath)) {
            Log.e(TAG, "copy file failed");
            return false;
        }
        FileUtils.setSecurityLabel(mContext, new File(destPath), "S3", 1);
        content.setFilePath(destPath);
        return true;
    }

    /**
     * The compress task is looked up by the id stored on the content and removed by that id
     * whether or not copyMediaInternal succeeds.
     */
    private boolean copyMediaFile(MessageFileContent content) {
        int taskId = content.getCompressTaskId();
        boolean result = copyMediaInternal(content, taskId);
        CompressCenter.removeCompressTask(taskId);
        return result;
    }

    private boolean copyMediaInternal(MessageFileContent content, int taskId) {
        // A missing task counts as failure without waiting, and no thumbnail or compressed file is
        // applied.
        CompressTask compressTask = CompressCenter.getCompressTask(taskId);
        if (compressTask == null) {
            Log.e(TAG, "wait for compress fail");
            return false;
        }
        // Blocks this worker thread until compression has finished, so the results read below are
        // final.
        compressTask.waitFinish();
        boolean hasThumb = false;
        // getCompressResult(true) is tested before the thumbnail fields are read and
        // getCompressResult(false) before the compressed file is read; 0 means that output is
        // usable.
        if (compressTask.getCompressResult(true) == 0) {
            String thumbPath = compressTask.getThumbFile();
            content.setThumbPath(thumbPath);
            content.setThumbName(FileUtils.getFileName(thumbPath));
            content.setThumbHashCode(EncryptUtil.generateFastFileSignature(thumbPath));

            // The thumbnail's width and height are taken from the compress task's reported size,
            // not read from the file.
            Point thumbSize = compressTask.getThumbSize();
            // 设置缩略图的size
            content.setThumbWidth(thumbSize.x);
            content.setThumbHeight(thumbSize.y);
            FileUtils.setSecurityLabel(mContext, new File(thumbPath), "S3", 1);
            hasThumb = true;
        }
        // For non-P2P, non-forwarded messages, success means the compressed file exists, even if a
        // thumbnail was made. The compressed file then replaces the content's name, path and size,
        // and its hash becomes the compressed hash that getRealSentHash and getOriginData prefer.
        // In other cases, success means a thumbnail was made.
        if (!mIsP2PFile && !sendFile.isForwardMessage()) {
            if (compressTask.getCompressResult(false) == 0) {
                content.setFileName(FileUtils.getFileName(compressTask.getCompressedFile()));
                String compressPath = compressTask.getCompressedFile();
                content.setFilePath(compressPath);
                String compressedHash = EncryptUtil.generateFastFileSignature(compressPath);
                content.setFileSize(compressTask.getFileSize());
                content.setCompressedHashCode(compressedHash);
                FileUtils.setSecurityLabel(mContext, new File(compressPath), "S3", 1);
                return true;
            }
            return false;
        }
        return hasThumb;
    }

    private void copyMessageFileToLocal(MessageFileContent content, int msgContentType)
            throws CopyToLocalException {
        // Interruption is checked before any work, so a cancelled send reports
        // STATUS_UPLOAD_FILE_USER_CANCELED rather than a copy failure.
        if (shouldBeInterrupt()) {
            throw new CopyToLocalException("Sending is interrupted.", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
        }
        // Content already copied skips everything that follows, including the size check.
        if (content.hasFileCopy()) {
            Log.i(TAG, "copyMessageFileToLocal hasFileCopy");
            return;
        }
        // P2P content is neither compressed here nor copied; it keeps its original path.
        if (mIsP2PFile) {
            Log.w(TAG, "p2p file, just return");
            return;
        }
        boolean isCopySuccess = false;
        // Compression runs only for non-forwarded messages whose media flag does not allow
        // skipping it and whose content type needs compression or a thumbnail; its success saves
        // the plain copy further down.
        if (!sendFile.isForwardMessage() && !HwMtsUtils.canIgnoreCompressOrGetThumbnail(sendFile.getMediaFlag()) && HwMtsUtils
                .isFileContentNeedCompressOrGetThumbnail(msgContentType)) {
            isCopySuccess = copyMediaFile(content);
        }
        // The size check comes after compression, so a compressed file is measured at its
        // compressed size.
        if (checkOverMaxFileSize(content.getFilePath())) {
            throw new CopyToLocalException("file exceed size limit.", FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT);
        }
        // When copying is not requested, the file is labelled in place and used from its current
        // path, which may be the compressed output.
        if (!sendFile.isCopyMedia()) {
            Log.w(TAG, "Need not copy to local.");
            FileUtils.setSecurityLabel(mContext, new File(content.getFilePath()), "S3", 1);
            return;
        }
        // A plain copy is tried only when compression did not already supply the local file, and
        // interruption is checked again just before it.
        if (!isCopySuccess) {
            if (shouldBeInterrupt()) {
                throw new CopyToLocalException("copy file has been blocked", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
            }
            isCopySuccess = copyFile(content);
        }
        if (!isCopySuccess) {
            throw new CopyToLocalException("Copy to local fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
    }

    /**
     * Share messages carry their data in the share file field; it is written to a new local file
     * instead of being copied from a path.
     */
    private void createShareMessageFileToLocal(MessageFileContent content) throws CopyToLocalException {
        // An invalid share type fails with STATUS_COPY_TO_LOCAL_FAILED before anything is written.
        if (!HwMtsUtils.isValidShareFileType(content.getShareFileType())) {
            Log.e(TAG, "createShareMessageFileToLocal, invalid share file type");
            throw new CopyToLocalException("create to local fail with invalid file.", FileStatus
                    .STATUS_COPY_TO_LOCAL_FAILED);
        }
        // A transfer status of 1 returns early, so no file is created again and the content keeps
        // its current path.
        if (content.getFileTransferStatus() == 1) {
            Log.i(TAG, "createShareMessageFileToLocal, resending return.");
            return;
        }
        // The suffix is detected from the share file data, and an empty result stops the send with
        // STATUS_COPY_TO_LOCAL_FAILED.
        String suffix = FileUtils.detectSuffix(content.getShareFile());
        if (TextUtils.isEmpty(suffix)) {
            Log.e(TAG, "createShareMessageFileToLocal, unknown suffix");
            throw new CopyToLocalException("create to local fail with unknown suffix", FileStatus
                    .STATUS_COPY_TO_LOCAL_FAILED);
        }
        String destFile = HwMtsUtils.getCreatePath(mContext, content, suffix);
        if (!FileUtils.createFile(content.getShareFile(), destFile)) {
            Log.e(TAG, "createShareMessageFileToLocal fail.");
            throw new CopyToLocalException("create to local fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        // After the file is written, the share data is cleared and the name and path point at the
        // new file, so later steps treat it like a copied attachment.
        content.setShareFile(null);
        content.setFileName(FileUtils.getFileName(destFile));
        content.setFilePath(destFile);
    }

    /**
     * Used for contents chosen by isDirectSendFile: no local copy, no encryption and no URL
     * request. The content goes into a one-element list that is stored, and the message is then
     * sent to the remote side through the handler once the plugin allows it.
     */
    private void directSendP2pFile(MessageFileContent content) {
        Log.w(TAG, "directSend file update file info");
        List<MessageFileContent> contentList = new ArrayList<>();
        contentList.add(new MtsMessageFileContent(content));
        sendFile.setFileContentList(contentList);
        // The single content is cleared once it lives in the list; setOriginalFileHash reads the
        // list, so it must come after setFileContentList.
        sendFile.setFileContent(null);
        setOriginalFileHash();
        updateFileInfo(sendFile);
        HiTransPlugin.getPlugin().checkIfAllowSend(
                result -> {
                    if (result == 0) {
                        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Send p2p message."));
                        MtsMsgSenderHandler.getInstance()
                                .post(() -> MtsMsgSenderHandler.getInstance().sendMtsMessageToRemote(sendFile));
                    } else {
                        processErrorCode(result);
                    }
                }, sendFile);
    }

    /**
     * Contents that are not MtsMessageFileContent are left untouched. Both the original (non-P2P
     * only) and the thumbnail (whenever a thumbnail path is set) are encrypted with the content's
     * own AES key into fresh paths. Each encrypted path is stored before its result is checked,
     * and a failure stops the send with STATUS_COPY_TO_LOCAL_FAILED.
     */
    private void encryptFile(MessageFileContent messageFileContent) throws CopyToLocalException {
        if (messageFileContent instanceof MtsMessageFileContent) {
            MtsMessageFileContent content = ((MtsMessageFileContent) messageFileContent);
            if (!mIsP2PFile) {
                String filePath = FileUtils.createCryptFilePath(mContext);
                boolean encResult = AesUtils.encryptFile(content.getFilePath(), filePath, content
                        .getFileAesKey());
                content.setEncryptFilePath(filePath);
                if (!encResult) {
                    throw new CopyToLocalException("Encrypt original file fail.",
                            FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
                }
            }
            if (!TextUtils.isEmpty(content.getThumbPath())) {
                String filePath = FileUtils.createCryptFilePath(mContext);
                boolean encResult = AesUtils.encryptFile(content.getThumbPath(), filePath, content
                        .getFileAesKey());
                content.setEncryptThumbPath(filePath);
                if (!encResult) {
                    throw new CopyToLocalException("Encrypt thumb file fail.",
                            FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
                }
            }
        }
    }

    /**
     * Builds one info entity per MtsMessageFileContent in the list; the index counts only those
     * entries, so for [A, B] the indices are 0 and 1. A null entity from getOriginData is dropped,
     * but the index still advances. An empty result makes uploadMessageFileByType fail with
     * STATUS_GET_PARAM_FAILED.
     */
    private List<InputFileInfoEntity> getMeidaInputFileInfo() {
        List<InputFileInfoEntity> result = new ArrayList<>();
        int index = 0;
        for (MessageFileContent messageFileContent : sendFile.getFileContentList()) {
            if (messageFileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent content = ((MtsMessageFileContent) messageFileContent);
                int contentIndex = index++;
                InputFileInfoEntity inputFileInfoEntity = getOriginData(content, contentIndex);
                if (inputFileInfoEntity != null) {
                    result.add(inputFileInfoEntity);
                }
            }
        }
        return result;
    }

    private InputFileInfoEntity getOriginData(MtsMessageFileContent content, int contentIndex) {
        // P2P content is described only by its thumbnail; see getP2pOriginData.
        if (mIsP2PFile) {
            return getP2pOriginData(content);
        }
        InputFileInfoEntity fileInfoEntity = new InputFileInfoEntity();
        String filePath = content.getFilePath();
        boolean shouldCompress = sendFile.isCompressMedia();
        boolean isFileOnlyType = !HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(sendFile.getMsgContentType());
        // For file-only content types, or when compression is off, the original file hash is
        // reported; otherwise the compressed hash is reported. Either falls back to a fast
        // signature of the current file path when it is empty.
        if (isFileOnlyType || !shouldCompress) {
            fileInfoEntity.setOriginalContentSha256(TextUtils.isEmpty(content.getFileHashCode()) ? EncryptUtil
                    .generateFastFileSignature(filePath) : content.getFileHashCode());
        } else {
            fileInfoEntity.setOriginalContentSha256(TextUtils.isEmpty(content.getCompressedHashCode())
                    ? EncryptUtil.generateFastFileSignature(filePath) : content.getCompressedHashCode());
        }
        Log.i(TAG, "getOriginData type " + sendFile.getMsgContentType() + " shouldCompress " + shouldCompress
                + " isFileOnlyType " + isFileOnlyType + " sha256 " + fileInfoEntity.getOriginalContentSha256());
        // Hash value and length describe the encrypted file, while the MIME type comes from the
        // plain path and the suffix from the file name.
        fileInfoEntity.setHashVal(EncryptUtil.generateFastFileSignature(content.getEncryptFilePath()));
        fileInfoEntity.setLength(FileUtils.getFileSize(content.getEncryptFilePath()));
        fileInfoEntity.setType(MediaUtils.getMimeType(filePath));
        fileInfoEntity.setSuffix(FileUtils.getSuffix(content.getFileName()));
        fileInfoEntity.setContentIndex(contentIndex);
        fileInfoEntity.setAesKey(content.getFileAesKey());
        // 缩略图处理
        fileInfoEntity.setThumbInputFile(TextUtils.isEmpty(content.getThumbPath()) ? new InputFileInfoEntity()
                : getThumbData(content));
        return fileInfoEntity;
    }

    /**
     * Returns null when there is no thumbnail path, which getMeidaInputFileInfo drops. Otherwise
     * it describes the plain and encrypted thumbnail with full SHA256 signatures instead of fast
     * ones, with content index 0 and no nested thumbnail.
     */
    private InputFileInfoEntity getP2pOriginData(MtsMessageFileContent content) {
        String filePath = content.getThumbPath();
        String encryptPath = content.getEncryptThumbPath();
        if (!TextUtils.isEmpty(filePath) && !filePath.equals(STRING_DEFAULT)) {
            InputFileInfoEntity thumInfo = new InputFileInfoEntity();
            File thumFile = new File(filePath);
            File encryptThumFile = new File(encryptPath);
            thumInfo.setOriginalContentSha256(
                    EncryptUtil.generateFileSignature(thumFile, EncryptUtil.TypeEnum.SHA256));
            thumInfo.setHashVal(EncryptUtil.generateFileSignature(encryptThumFile, EncryptUtil.TypeEnum.SHA256));
            thumInfo.setLength(FileUtils.getFileSize(encryptPath));
            thumInfo.setType(MediaUtils.getMimeType(filePath));
            thumInfo.setSuffix(FileUtils.getSuffix(filePath));
            thumInfo.setContentIndex(0);
            thumInfo.setThumbInputFile(null);
            thumInfo.setAesKey(content.getFileAesKey());
            return thumInfo;
        }
        Log.d(TAG, "getP2pOriginData fail for no data");
        return null;
    }

    /**
     * Picks the hash in this order: compressed hash, then stored file hash, then a fast signature
     * computed now. For example, an empty compressed hash and a file hash "h" give "h".
     */
    private String getRealSentHash(MessageFileContent content) {
        if (TextUtils.isEmpty(content.getCompressedHashCode())) {
            if (TextUtils.isEmpty(content.getFileHashCode())) {
                // 没有压缩和HASH的，返回FAST HASH
                return EncryptUtil.generateFastFileSignature(content.getFilePath());
            } else {
                // 没有压缩，返回HASH不为空的FILE HASH
                return content.getFileHashCode();
            }
        } else {
            // 返回压缩后的HASH
            return content.getCompressedHashCode();
        }
    }

    /**
     * Fields are filled only when the thumbnail path is not the empty string; otherwise the entity
     * stays blank. A stored thumbnail hash is preferred over computing one.
     */
    private InputFileInfoEntity getThumbData(MtsMessageFileContent content) {
        String aesKey = content.getFileAesKey();
        String filePath = content.getThumbPath();
        String encryptPath = content.getEncryptThumbPath();
        InputFileInfoEntity thumInfo = new InputFileInfoEntity();
        if (!filePath.equals(STRING_DEFAULT)) {
            thumInfo.setOriginalContentSha256(TextUtils.isEmpty(content.getThumbHashCode()) ? EncryptUtil
                    .generateFastFileSignature(filePath) : content.getThumbHashCode());
            thumInfo.setHashVal(EncryptUtil.generateFastFileSignature(encryptPath));
            thumInfo.setLength(FileUtils.getFileSize(encryptPath));
            thumInfo.setType(MediaUtils.getMimeType(filePath));
            thumInfo.setSuffix(FileUtils.getSuffix(filePath));
            thumInfo.setThumbInputFile(null);
            thumInfo.setAesKey(aesKey);
        }
        return thumInfo;
    }

    private boolean isDirectSendFile(MessageFileContent content) {
        int msgContentType = sendFile.getMsgContentType();
        // Type 25 always sends directly; type 26 sends directly only when it has no thumbnail, for
        // example when compression produced none.
        if ((msgContentType == 26
                && TextUtils.isEmpty(content.getThumbPath()))
                || msgContentType == 25) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the content in an MtsMessageFileContent and encrypts the wrapper, so the encrypted
     * paths live on the object that goes into the list. If encryption throws, the params keep
     * their single content and the list is not replaced.
     */
    private void moveSingFileContentToList(MessageFileContent content) throws CopyToLocalException {
        List<MessageFileContent> fileList = new ArrayList<>();
        MtsMessageFileContent mtsMessageFileContent = new MtsMessageFileContent(content);
        fileList.add(mtsMessageFileContent);
        encryptFile(mtsMessageFileContent);
        sendFile.setFileContentList(fileList);
        sendFile.setFileContent(null);
    }

    /**
     * Result 2 maps to STATUS_MTS_FILE_BLOCK, 5 to STATUS_MTS_USER_BLOCK, and any other non-zero
     * code to STATUS_COPY_TO_LOCAL_FAILED.
     */
    private void processErrorCode(int result) {
        Log.w(TAG, "P2p file " + sendFile.getMsgId() + " has been blocked, result code is "
                + result);
        FileStatus status;
        if (result == 2) {
            status = FileStatus.STATUS_MTS_FILE_BLOCK;
        } else if (result == 5) {
            status = FileStatus.STATUS_MTS_USER_BLOCK;
        } else {
            status = FileStatus.STATUS_COPY_TO_LOCAL_FAILED;
        }
        updateDbWhenStatusChange(sendFile.getProcessId(), status, 200);
    }

    /**
     * Prepares every attachment of the list in order and fails the whole message on the first
     * error; multi-file messages are never split.
     */
    private void processMultiFile() {
        Log.i(TAG, "Sending multi files now.");
        List<MessageFileContent> fileContentList = sendFile.getFileContentList();
        // 判断体是否只有1个附件
        if (fileContentList.size() == 1) {
            // A one-element list is moved back to the single content and handled by
            // processSingleFile, so a big file can still be split there.
            sendFile.setFileContent(fileContentList.get(0));
            sendFile.setFileContentList(null);
            processSingleFile(fileContentList.get(0));
            return;
        }

        String threadName = "MTS TID[" + Thread.currentThread().getId() + "] ";
        long startTime;
        try {
            // AES密钥只生成一次
            String aesKey = AesUtils.getAesKey(mContext);
            for (MessageFileContent content : fileContentList) {
                // Null entries are skipped here, in setOriginalFileHash and in
                // getMeidaInputFileInfo.
                if (content == null) {
                    continue;
                }
                content.setFileAesKey(aesKey);
                startTime = SystemClock.uptimeMillis();
                if (AdvancedCommonUtils.isShareMessage(sendFile.getMsgContentType())) {
                    createShareMessageFileToLocal(content);
                } else {
                    copyMessageFileToLocal(content, sendFile.getMsgContentType());
                }
                // The size test uses the path after copying or compression. One big file stops the
                // whole message with STATUS_FILE_EXCEED_SIZE_LIMIT, because segments are produced
                // only on the single-file path.
                if (HwMtsUtils.isBigFile(mContext, content.getFilePath())) {
                    Log.e(TAG, "Files larger than slice-size need to be sent individually.");
                    updateFileInfo(sendFile);
                    updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus
                            .STATUS_FILE_EXCEED_SIZE_LIMIT, 200);
                    return;
                }
                Log.i(TAG, threadName + "Perf_Mts upload copyMessageFileToLocal use: " + (
                        SystemClock.uptimeMillis() - startTime));
                // Encryption follows copying, so it reads the local or compressed path.
                encryptFile(content);
            }
            Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "processMultiFile Copy MTS to local ok."));
            setOriginalFileHash();
            updateFileCopyToLocalSuccess(sendFile);
            // The upload starts only if the list is still present and nothing interrupted the
            // send; otherwise an interruption is reported as user-cancelled and anything else as a
            // copy failure.
            if (sendFile.getFileContentList() != null && !shouldBeInterrupt()) {
                uploadMessageFileByType();
            } else {
                FileStatus status =
                        shouldBeInterrupt()
                                ? FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED
                                : FileStatus.STATUS_COPY_TO_LOCAL_FAILED;
                updateDbWhenStatusChange(sendFile.getProcessId(), status, 200);
            }
        } catch (CopyToLocalException exception) {
            Log.e(TAG, "Copy file to local failed, " + exception.getMessage());
            // 修改数据库失败状态
            updateFileInfo(sendFile);
            updateDbWhenStatusChange(sendFile.getProcessId(), exception.getFileStatus(),
                    200);
        }
    }

    private void processSingleFile(MessageFileContent content) {
        Log.i(TAG, "Sending single file now.");
        long startTime = SystemClock.uptimeMillis();
        String tid = "MTS TID[" + Thread.currentThread().getId() + "] ";
        long curTime;
        // Each single file gets a fresh key; splitSendFile copies it to every segment.
        content.setFileAesKey(AesUtils.getAesKey(mContext));
        int msgContentType = sendFile.getMsgContentType();
        try {
            // For types 26 and 28, compression runs before the direct-send test; a thumbnail it
            // sets is what isDirectSendFile checks for type 26.
            if (msgContentType == 26
                    || msgContentType == 28) {
                copyMediaFile(content);
            }
            if (isDirectSendFile(content)) {
                directSendP2pFile(content);
                return;
            }
            if (AdvancedCommonUtils.isShareMessage(sendFile.getMsgContentType())) {
                createShareMessageFileToLocal(content);
            } else {
                copyMessageFileToLocal(content, msgContentType);
            }
            Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "processSingleFile Copy MTS to local ok."));

            curTime = SystemClock.uptimeMillis();
            Log.i(TAG, tid + "Perf_MTS upload copyMessageFileToLocal use: " + (curTime - startTime));

            // 大文件或对讲文件需要分片
            if (!mIsP2PFile && (HwMtsUtils.isBigFile(mContext, content.getFilePath())
                    || sendFile.getMsgOptionType() == 20)) {
                // The split tag is stored on the params before splitting starts.
                sendFile.setSplitMediaTag(2);
                splitSendFile();
                Log.i(TAG, tid + "splitSendFile use: " + (SystemClock.uptimeMillis() - curTime));
                // curTime is reset after splitting, so the upload timing in uploadFile covers only
                // the upload.
                curTime = SystemClock.uptimeMillis();
            } else {
                moveSingFileContentToList(content);
            }
            // Hashes and the copy-success record need the content list, so they follow splitting
            // or moving the content into the list.
            setOriginalFileHash();
            updateFileCopyToLocalSuccess(sendFile);
            uploadFile(curTime, tid);
        } catch (CopyToLocalException exception) {
            Log.e(TAG, "Copy file to local failed, " + exception.getMessage());
            // 修改数据库失败状态
            updateFileInfo(sendFile);
            updateDbWhenStatusChange(sendFile.getProcessId(),
                    exception.getFileStatus(), 200);
        }
    }

    private void runNextTask(MtsBaseTask task) {
        // The next stage runs as a separate task on the shared MTS thread pool, not on the
        // callback's thread.
        MtsThreadPool.getsInstance().executeNewTask(task);
    }

    private void setOriginalFileHash() {
        // Requires the content list to be set; every caller stores it first.
        for (MessageFileContent content : sendFile.getFileContentList()) {
            if (content != null) {
                content.setRealSentHash(getRealSentHash(content));
            }
        }
    }

    /**
     * 对大文件或者对讲文件进行分片
     *
     * @throws CopyToLocalException copy to local failed exception
     */
    private void splitSendFile() throws CopyToLocalException {
        // Reads the single content, which stays set afterwards next to the new segment list.
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin split big/intercom MTS file."));
        // An interruption here fails with STATUS_UPLOAD_FILE_USER_CANCELED before any splitting.
        if (shouldBeInterrupt()) {
            throw new CopyToLocalException("Sending is interrupted.", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
        }
        String filePath = sendFile.getFileContent().getFilePath();
        List<ResoureceSplit.FileSegment> list;
        if (sendFile.getMsgOptionType() == 20) {
            // 使用对讲切割工具
            list = ResoureceSplit.splitIntercomFile(filePath, mContext);
        } else {
            // 退化为原始切割
            list = ResoureceSplit.splitFile(filePath, mContext);
        }

        // An empty segment list counts as a copy failure.
        if (list.size() == 0) {
            // 如果分割文件失败，改变状态为失败。
            throw new CopyToLocalException("Split large file fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }

        List<MessageFileContent> fileContentList = new ArrayList<>();
        // Each non-null segment becomes a content with its own path, size, sub-index and name, and
        // all of them share the parent's AES key.
        for (ResoureceSplit.FileSegment p : list) {
            if (p != null) {
                MessageFileContent content = new MtsMessageFileContent();
                content.setFilePath(p.getFileSegmentPath());
                content.setFileSize(p.getFileSegmentSize());
                content.setFileSubIndex(p.getFileSegmentIndex());
                content.setFileName(p.getFileSegmentName());
                // 各子附件共用AES密钥
                content.setFileAesKey(sendFile.getFileContent().getFileAesKey());
                fileContentList.add(content);
            }
        }
        // Only the first segment carries the thumbnail. Its thumbnail size is the thumbnail file's
        // size, and its upload status and uploaded size start at 0.
        if (fileContentList.size() != 0 && sendFile.getFileContent().getThumbPath() != null
                && fileContentList.get(0) instanceof MtsMessageFileContent) {
            MtsMessageFileContent content = (MtsMessageFileContent) (fileContentList.get(0));
            content.setThumbPath(sendFile.getFileContent().getThumbPath());
            content
                    .setThumbSize((int) FileUtils.getFileSize(sendFile.getFileContent().getThumbPath()));
            content.setThumbUploadStatus(0);
            content.setThumbFileUploadSize(0L);
            Log.d(TAG, "splitSendFile: thumbPath = "
                    + MoreStrings.toSafeString(content.getThumbPath()) + "; thumbSize = "
                    + content.getThumbSize());
        }

        // Every segment is encrypted, and so is the thumbnail on the first one. A failure throws
        // before the segment list is stored.
        for (MessageFileContent messageFileContent : fileContentList) {
            encryptFile(messageFileContent);
        }
        sendFile.setFileContentList(fileContentList);
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Split big/intercom MTS file ok."));
    }

    /**
     * The status write is posted to MtsMsgSenderHandler instead of running on the worker thread.
     * The local callers pass 200, and the upload callback passes the request's status code.
     */
    private void updateDbWhenStatusChange(final long entityId, final FileStatus status, final int statusCode) {
        Log.d(TAG, "update db when status change to " + status + ".");
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(entityId, status, statusCode);
            }
        });
    }

    private void updateFileCopyToLocalSuccess(MtsMessageParams sendFile) {
        // The media flag is set on the shared params right away, before the posted update that
        // stores the copy success.
        sendFile.setMediaFlag("1");
        MtsMsgSenderHandler.getInstance().post(() -> {
            MtsDataManager.getInstance().updateMtsCopyToLocalSuccess(sendFile);
        });
    }

    private void updateFileInfo(final MtsMessageParams sendFile) {
        // Stores the params as they are when the post runs, including contents changed before a
        // failure.
        MtsMsgSenderHandler.getInstance().post(() ->
                MtsMsgSenderHandler.getInstance().updateMtsFileInfo(sendFile));
    }

    private void uploadFile(long curTime, String tid) throws CopyToLocalException {
        // Tests isInterrupted on the params only, not shouldBeInterrupt; a missing list or an
        // interrupted send is reported as user-cancelled.
        if (sendFile.getFileContentList() != null && !sendFile.isInterrupted()) {
            if (mIsP2PFile) {
                Log.i(TAG, "start check should be blocked");
                // P2P uploads wait for the plugin's allow-send answer, so the upload timing is
                // logged only on the non-P2P branch.
                checkP2pFileShouldBeBlocked();
            } else {
                uploadMessageFileByType();
                Log.i(TAG,
                        tid + "uploadMessageFileByType use:" + (SystemClock.uptimeMillis() - curTime));
            }
        } else {
            updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED,
                    200);
        }
    }

    private void uploadMessageFileByType() throws CopyToLocalException {
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin to encapsulate URL request."));
        UploadFileEntity entity = new UploadFileEntity();
        // The request carries the account, device id and device type, plus one info entity per
        // attachment.
        entity.setAccountId(HwMtsUtils.getAccountId());
        entity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        entity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        List<InputFileInfoEntity> list = getMeidaInputFileInfo();
        if (list.size() == 0) {
            throw new CopyToLocalException("Get MTS file info error when request url.", FileStatus
                    .STATUS_GET_PARAM_FAILED);
        }
        entity.setInputFileInfoList(list);

        Log.d(TAG, "uploadMessageFile: " + entity.toString());
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Call fileUpload interface now."));
        // A false return from sendRequest means the request was not sent and fails with
        // STATUS_GET_PARAM_FAILED. When it is sent, the result arrives later in
        // GetCloudParamResponseCallback.
        if (!SendRequestUtil.sendRequest(0,
                new GetCloudParamResponseCallback(sendFile), entity, sendFile.getProcessId())) {
            throw new CopyToLocalException("Fail to send url request.", FileStatus.STATUS_GET_PARAM_FAILED);
        }
    }

    @Override
    public void processBlock() {
        // A blocked task stores STATUS_COPY_TO_LOCAL_FAILED; the null check matters because
        // shouldBeInterrupt also counts a null sendFile.
        if (sendFile != null) {
            Log.w(TAG, "mts local process task has been blocked");
            updateDbWhenStatusChange(sendFile.getProcessId(), FileStatus.STATUS_COPY_TO_LOCAL_FAILED,
                    200);
        }
    }

    @Override
    public void runInBackground() {
        Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Start to local process now. contentType is "
                + sendFile.getMsgContentType()));
        // A single content takes priority; the list is looked at only when there is no single
        // content.
        MessageFileContent content = sendFile.getFileContent();
        if (content != null) {
            processSingleFile(content);
            return;
        }
        List<MessageFileContent> fileContentList = sendFile.getFileContentList();
        if (fileContentList != null) {
            // List entries are rewrapped as MtsMessageFileContent, because encryptFile and
            // getMeidaInputFileInfo only act on that type. With neither a content nor a list, the
            // task does nothing and stores no status.
            List<MessageFileContent> list = new ArrayList<>();
            for (MessageFileContent messageFileContent : fileContentList) {
                list.add(new MtsMessageFileContent(messageFileContent));
            }
            sendFile.setFileContentList(list);
            processMultiFile();
        }
    }

    @Override
    public boolean shouldBeInterrupt() {
        // Interrupted when the base task is interrupted, when there are no params, or when the
        // params are marked interrupted.
        return super.shouldBeInterrupt() || sendFile == null || sendFile.isInterrupted();
    }

    /**
     * Receives the URL request's result. On success it stores STATUS_GET_PARAM_SUCCESS and starts
     * MtsFileUploadParamProcessorTask; otherwise it stores STATUS_GET_PARAM_FAILED with the
     * request's status code.
     */
    public class GetCloudParamResponseCallback implements IRequestCallback<String> {
        /**
         * Taken when the callback is built, just before the request is sent, to log how long the
         * request took.
         */
        private final long mStartTime;

        private MtsMessageParams sendFileEntity;

        GetCloudParamResponseCallback(MtsMessageParams sendFile) {
            this.sendFileEntity = sendFile;
            mStartTime = SystemClock.uptimeMillis();
        }

        @Override
        public void onRequestFailure(int statusCode, String response) {
            // The body is parsed only for the log, and the code and description are added only
            // when parsing gives a result.
            HwMstResponse<FileResponseEntity> tmpResponse = HwMtsUtils.parseResponse(response);
            StringBuilder sb = new StringBuilder(128);
            sb.append("Perf_MTS upload GetCloudParamResponse fail,");
            if (tmpResponse != null) {
                sb.append(" the result with ERR[ ").append(tmpResponse.getCode()).append(" ")
                        .append(tmpResponse.getDesc()).append("].");
            }

            Log.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), sb.toString()));
            // 修改数据库失败状态
            updateDbWhenStatusChange(sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED,
                    statusCode);
        }

        @Override
        public void onRequestSuccess(int statusCode, String response) {
            HwMstResponse<FileResponseEntity> rspEntity = HwMtsUtils.parseResponse(response);
            // A response that does not parse, or has no data, counts as a failure even though the
            // request itself succeeded.
            if (rspEntity == null || rspEntity.getData() == null) {
                // 处理失败
                updateDbWhenStatusChange(sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED,
                        statusCode);
                Log.e(TAG, "Cloud side return response null");
                return;
            }
            String data = rspEntity.getData().toString();
            Log.i(TAG, "Perf_MTS upload GetCloudParamResponse success status:" + statusCode
                    + " , response " + MoreStrings.toSafeString(data) + " , use " + (
                    SystemClock.uptimeMillis() - mStartTime));
            // The success status is posted before the next task is queued.
            updateDbWhenStatusChange(sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_SUCCESS,
                    statusCode);
            // The next stage receives the status code, the params and the parsed response.
            MtsFileUploadParamProcessorTask task =
                    new MtsFileUploadParamProcessorTask(statusCode, sendFileEntity, rspEntity);
            MtsLocalProcessTask.this.runNextTask(task);
        }
    }
}
