/*
 * Prepares one outgoing media message for upload on a worker thread, then asks the cloud for
 * upload parameters. run() rejects files over a size limit, gives the message an AES key, makes a
 * thumbnail for images and videos, and copies the file into app-local storage. It then either
 * splits a big file into segments or wraps a small one as a one-item content list, encrypts each
 * piece, and hashes both the plain and encrypted copies into the request. The shared sendFile
 * object is changed at each step: its path is redirected to the local copy, and the content list
 * and encrypted paths are filled in. Results reach the listener given to setOnProcessListener, and
 * preparation failures travel as CopyToLocalException carrying a FileStatus.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.common.UploadFileEntity;
import com.huawei.caas.messages.rcsmts.utils.CaptureUtils;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.MediaUtils;
import com.huawei.caas.messages.rcsmts.utils.MtsLog;
import com.huawei.caas.messages.rcsmts.utils.ResourceCopy;
import com.huawei.caas.messages.rcsmts.utils.ResoureceSplit;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.EncryptUtil;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;
import com.huawei.usp.UspLog;

import java.io.IOException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * MTS Local Process Task, used for the capture file that checks the file size limit,
 * generate aes file encryption, obtain the URL credential, and hand over the file upload task
 */
public class MtsLocalProcessTask implements Runnable {

    // Size unit used for KB / MB conversion
    private static final long FILE_SIZE_UNIT = 1024;

    // Maximum file threshold, in bytes
    private static final long DEFAULT_MAX_FILE_THRESHOLD = 300 * FILE_SIZE_UNIT * FILE_SIZE_UNIT;

    // String default
    private static final String STRING_DEFAULT = "";

    // File copy unit
    private static final int FILE_COPY_UNIT = 1024;

    private static final int FILE_POINTER = -1;

    private static final String TAG = MtsLocalProcessTask.class.getSimpleName();

    // Message params of the file to send
    private HwRcsMtsApi.MtsMessageParams sendFile;

    // Message media type
    private int mediaType;

    private Context mRcsContext;

    /**
     * May stay null. Every call site checks for null first, so if no listener is set, all results
     * are dropped without notice.
     */
    private MtsLocalProcessCallback mRcsProcessCallback;

    /**
     * Does not set the listener; call setOnProcessListener before the task runs, or no outcome is
     * reported.
     */
    public MtsLocalProcessTask(HwRcsMtsApi.MtsMessageParams sendFile, int mediaType, Context rcsContext) {
        this.sendFile = sendFile;
        this.mediaType = mediaType;
        this.mRcsContext = rcsContext;
    }

    /**
     * onCopyToLocalSucess fires only for small files whose copy succeeded. onCopyToLocalFail
     * covers the size limit, cancellation, and copy, split, encrypt or request-building failures.
     * The two cloud methods are driven by GetCloudParamResponseCallback.
     */
    public interface MtsLocalProcessCallback {

        /**
         * OnCopyToLocalSucess: the method will be called when copy file to local successfully.
         *
         * @param messageIndex  message index
         * @param fileStatus    file status
         */
        void onCopyToLocalSucess(long messageIndex, FileStatus fileStatus);

        /**
         * OnCopyToLocalFail: the method will be called when copy file to local fail.
         *
         * @param messageIndex  message index
         * @param fileStatus    file status
         */
        void onCopyToLocalFail(long messageIndex, FileStatus fileStatus);

        /**
         * onRequestCloudParamSuccess
         *
         * @param statusCode The status code of server
         * @param response Response body
         * @param sendFileEntity Send File Entity
         */
        void onRequestCloudParamSuccess(int statusCode, HwRcsMtsResponse<FileResponseEntity> response,
                                        HwRcsMtsApi.MtsMessageParams sendFileEntity);

        /**
         * onRequestCloudParamFail
         *
         * @param statusCode The status code of server
         * @param index The index of message
         */
        void onRequestCloudParamFail(int statusCode, long index);
    }

    /**
     * Service type 1 reads the RCS-specific limit and any other type reads the general one. A
     * stored value of zero or below falls back to 300 * 1024 * 1024 = 314572800 bytes. The
     * comparison is strict, so a file of exactly the limit is accepted.
     */
    private boolean checkOverMaxFileSize(String srcFilePath, int messageService) {
        long fileSize = FileUtils.getFileSize(srcFilePath);
        long spValue;
        if (messageService == 1) {
            spValue = SharedPreferencesUtils.getRcsInt(mRcsContext, "rcsMaxFileLength");
        } else {
            spValue = SharedPreferencesUtils.getInt(mRcsContext, "maxFileLength");
        }
        if (spValue <= 0) {
            UspLog.e(TAG, String.format(Locale.ROOT, "Max file length of SP is error. The value is: %d", spValue));
            spValue = DEFAULT_MAX_FILE_THRESHOLD;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "checkOverMaxFileSize max file length is: %d", spValue));
        return fileSize > spValue;
    }

    /**
     * Returns false when the source is missing or the copy fails, and then the path is left
     * pointing at the source. Only after a successful copy is the content path rewritten to
     * destPath, so the later size check, split, encryption and hashing all read the local copy.
     */
    private boolean copyFile() {
        String srcFilePath = sendFile.getFileContent().getFilePath();
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }
        String fileName = srcFile.getName();
        String destPath = FileUtils.makeDestPathOfFile(mRcsContext, fileName, srcFilePath);
        UspLog.d(TAG,
                String.format(Locale.ROOT, "copyMessageFileToLocal: destPath is: %s, message file url is: %s",
                        MoreStrings.toSafeString(destPath),
                        MoreStrings.toSafeString(srcFilePath)));
        // The file is already at its local destination, so it is not copied onto itself and the
        // path is left unchanged.
        if (TextUtils.equals(srcFilePath, destPath)) {
            UspLog.d(TAG, "Resource path of MTS is same as the dest path.");
            return true;
        }
        boolean copyStatus = ResourceCopy.copyFile(srcFilePath, destPath);
        if (!copyStatus) {
            UspLog.e(TAG, "copy file failed");
            return copyStatus;
        }

        sendFile.getFileContent().setFilePath(destPath);
        return true;
    }

    /**
     * The big-file check runs on whatever path copyFile left behind, even after a failed copy. For
     * a big file no list is built and no success callback is sent; splitSendFile builds the list
     * later. The exception is thrown only after this block, so a failed small file still gets its
     * one-item list.
     */
    private void copyMessageFileToLocal() throws CopyToLocalException {
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin copy MTS to local."));
        boolean copyStatus = copyFile();
        int messageService = HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType());

        if (!HwRcsMtsUtils.isBigFile(mRcsContext, sendFile.getFileContent().getFilePath(), messageService)) {
            UspLog.d(TAG, "checkOverFileSizeByToast small size. ");
            List<MessageFileContent> fileContentList = new ArrayList<>();
            MessageFileContent messageFileContent = sendFile.getFileContent();
            // Wraps the content so it passes the MtsMessageFileContent checks in encryptFile and
            // getMeidaInputFileInfo; a plain MessageFileContent would be skipped by both.
            fileContentList.add(new HwRcsMtsApi.MtsMessageFileContent(messageFileContent));
            sendFile.setFileContentList(fileContentList);
            if (copyStatus && (this.mRcsProcessCallback != null)) {
                this.mRcsProcessCallback.onCopyToLocalSucess(sendFile.getMsgId(),
                        FileStatus.STATUS_COPY_TO_LOCAL_SUCCESS);
            }
        }
        if (!copyStatus) {
            throw new CopyToLocalException("Copy to local fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Copy MTS to local ok."));
    }

    /**
     * Runs before the copy, so it reads the original media path. Any content type other than 3 or
     * 4, or a video with no extractable frame, stores a null thumb path.
     */
    private void createThumbFile() {
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Create thumb file for MTS."));
        String filePath = sendFile.getFileContent().getFilePath();
        String thumbPath = null;
        switch (sendFile.getMsgContentType()) {
            // video: thumb is made from the first frame
            case 3:
                String bitmapPath = getVideoFirstBitmapPath();
                if (bitmapPath != null) {
                    thumbPath = getThumbFilePath(filePath, bitmapPath, true);
                }
                break;
            // image: thumb is made from the image itself
            case 4:
                thumbPath = getThumbFilePath(filePath, filePath, false);
                break;
            default:
                break;
        }
        sendFile.getFileContent().setThumbPath(thumbPath);
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Create thumb file for MTS ok."));
    }

    /**
     * Null content and content that is not an MtsMessageFileContent are skipped silently. The
     * encrypted path is stored even when encryption fails. Because &= always evaluates its right
     * side, the thumbnail is still encrypted after the main file fails. Either failure throws
     * STATUS_COPY_TO_LOCAL_FAILED.
     */
    private void encryptFile(MessageFileContent fileContent) throws CopyToLocalException {
        if (fileContent == null) {
            return;
        }
        if (!(fileContent instanceof HwRcsMtsApi.MtsMessageFileContent)) {
            return;
        }
        HwRcsMtsApi.MtsMessageFileContent messageFileContent = (HwRcsMtsApi.MtsMessageFileContent) fileContent;

        String outPath = FileUtils.createCryptFilePath(mRcsContext);
        boolean encryptStatus = AesUtils.encryptFile(messageFileContent.getFilePath(), outPath,
                messageFileContent.getFileAesKey());
        messageFileContent.setEncryptFilePath(outPath);
        // An empty or null thumb path means no thumbnail, so no encrypted thumb path is set.
        if (!TextUtils.isEmpty(messageFileContent.getThumbPath())) {
            String thumbPath = FileUtils.createCryptFilePath(mRcsContext);
            encryptStatus &= AesUtils.encryptFile(messageFileContent.getThumbPath(), thumbPath,
                    messageFileContent.getFileAesKey());
            messageFileContent.setEncryptThumbPath(thumbPath);
        }
        if (!encryptStatus) {
            throw new CopyToLocalException("Encrypt file fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
    }

    /**
     * The index passed on is the item's position in the full list, counting skipped items. For
     * example, with three segments where hashing fails for segment 1, the result holds entries
     * with indexes 0 and 2.
     */
    private List<InputFileInfoEntity> getMeidaInputFileInfo() {
        List<InputFileInfoEntity> inputFileMediaList = new ArrayList<>();
        InputFileInfoEntity infoEntity;
        int listSize = sendFile.getFileContentList().size();
        for (int i = 0; i < listSize; i++) {
            if (sendFile.getFileContentList().get(i) instanceof HwRcsMtsApi.MtsMessageFileContent) {
                infoEntity = getOriginData(
                        (HwRcsMtsApi.MtsMessageFileContent) sendFile.getFileContentList().get(i), i);
                if (infoEntity != null) {
                    inputFileMediaList.add(infoEntity);
                }
            }
        }
        return inputFileMediaList;
    }

    /**
     * Both hashes are needed; if either is missing the whole entry is dropped. Depends on
     * encryptFile having stored an encrypted path first. The length sent is the encrypted file's
     * size, while the MIME type comes from the plain file's path.
     */
    private InputFileInfoEntity getOriginData(HwRcsMtsApi.MtsMessageFileContent fileContent, int index) {
        InputFileInfoEntity inputFile = new InputFileInfoEntity();

        String orgFileUrl = fileContent.getFilePath();
        File orgFile = new File(orgFileUrl);
        File encryptFile = new File(fileContent.getEncryptFilePath());

        String originalContentSha256 = EncryptUtil.generateFileSignature(
                orgFile, EncryptUtil.TypeEnum.SHA256);

        String hashVal = EncryptUtil.generateFileSignature(encryptFile, EncryptUtil.TypeEnum.SHA256);
        if (originalContentSha256 == null || hashVal == null) {
            return null;
        }
        String fileName = fileContent.getFileName();
        inputFile.setOriginalContentSha256(originalContentSha256);
        inputFile.setHashVal(hashVal);
        inputFile.setLength(FileUtils.getFileSize(fileContent.getEncryptFilePath()));
        inputFile.setType(FileUtils.getMimeType(orgFileUrl));
        inputFile.setSuffix(FileUtils.getSuffix(fileName));
        inputFile.setContentIndex(index);
        // Without a thumbnail an empty entity is attached rather than null. With one, getThumbData
        // may still return null if hashing fails.
        if (fileContent.getThumbPath() != null) {
            InputFileInfoEntity thumbInputFile = getThumbData(fileContent.getThumbPath(),
                    fileContent.getEncryptThumbPath());
            inputFile.setThumbInputFile(thumbInputFile);
        } else {
            inputFile.setThumbInputFile(new InputFileInfoEntity());
        }
        return inputFile;
    }

    /**
     * Called only with a non-null thumb path. An empty path returns a blank entity with no fields
     * set. Otherwise it returns null unless both the plain and encrypted thumbnails hash
     * successfully.
     */
    private InputFileInfoEntity getThumbData(String thumbFilePath, String encryptThumbPath) {
        UspLog.d(TAG, "getThumbData");

        InputFileInfoEntity thumb = new InputFileInfoEntity();
        if (!(thumbFilePath.equals(STRING_DEFAULT))) {
            File thumbException = new File(thumbFilePath);
            File encryptThumbException = new File(encryptThumbPath);

            String originalContentSha256 = EncryptUtil.generateFileSignature(thumbException, EncryptUtil.TypeEnum.SHA256);
            if (originalContentSha256 != null) {
                thumb.setOriginalContentSha256(originalContentSha256);
            }

            String hashVal = EncryptUtil.generateFileSignature(encryptThumbException, EncryptUtil.TypeEnum.SHA256);
            if (hashVal != null) {
                thumb.setHashVal(hashVal);
            }
            if (originalContentSha256 == null || hashVal == null) {
                return null;
            }
            thumb.setLength(FileUtils.getFileSize(encryptThumbPath));
            thumb.setType(FileUtils.getMimeType(thumbFilePath));
            thumb.setSuffix(FileUtils.getSuffix(thumbFilePath));
            // A thumbnail is a single piece, so its index is fixed at 0 and it has no nested
            // thumbnail.
            thumb.setContentIndex(0);
            thumb.setThumbInputFile(null);
        }
        return thumb;
    }

    /**
     * Returns the saved scaled bitmap's path. If scaling yields no bitmap, filePath is returned
     * unchanged, which is the media file's own path. With needDel the source image is removed, and
     * a failed delete is only logged.
     */
    private String getThumbFilePath(String filePath, String thumbPath, boolean needDel) {
        UspLog.d(TAG, "getThumbFilePath");
        // 396 is passed straight to CaptureUtils as its size argument.
        Bitmap bitmap = CaptureUtils.getScaledBitmap(thumbPath, 396);
        if (bitmap != null) {
            filePath = MediaUtils.saveBitmap(mRcsContext, bitmap, filePath, false);
        }
        if (needDel) {
            File file = new File(thumbPath);
            if (file.exists() && !file.delete()) {
                UspLog.e(TAG, "File delete fail.");
            }
        }
        return filePath;
    }

    /**
     * Saves the frame from getFrameAtTime() as an image and returns its path. It returns null when
     * no frame is produced or when setDataSource rejects the path with IllegalArgumentException.
     * The finally block releases the retriever on every path.
     */
    private String getVideoFirstBitmapPath() {
        UspLog.d(TAG, "getVideoFirstBitmapPath enter ");

        String filePath = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            filePath = sendFile.getFileContent().getFilePath();
            mmr.setDataSource(filePath);
            Bitmap bitmap = mmr.getFrameAtTime();
            if (bitmap != null) {
                filePath = MediaUtils.saveBitmap(mRcsContext, bitmap, filePath, true);
                return filePath;
            }

            UspLog.e(TAG, "Get video first bitmap fail");
        } catch (IllegalArgumentException ex) {
            UspLog.e(TAG, "IllegalArgumentException ");
        } finally {
            try {
                mmr.release();
            } catch (IOException exception) {
                UspLog.e(TAG, "release IOException");
            }
        }
        return null;
    }

    /**
     * Splits the local copy; an empty segment list throws STATUS_COPY_TO_LOCAL_FAILED. Each
     * segment becomes its own content item with its path, size, sub-index and name, plus the
     * parent's AES key so all pieces share one key. The new list replaces the content list only
     * after every piece is encrypted.
     */
    private void splitSendFile() throws CopyToLocalException {
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin split big MTS file."));
        List<ResoureceSplit.FileSegment> fileSegmentList = ResoureceSplit.splitFile(
                sendFile.getFileContent().getFilePath(), sendFile.getMsgServiceType(), mRcsContext);
        if (fileSegmentList.size() == 0) {
            throw new CopyToLocalException("Split large file fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        List<MessageFileContent> fileContentList = new ArrayList<>();
        for (ResoureceSplit.FileSegment fileSegment : fileSegmentList) {
            MessageFileContent messageFileContent = new HwRcsMtsApi.MtsMessageFileContent();
            messageFileContent.setFilePath(fileSegment.getFileSegmentPath());
            messageFileContent.setFileSize(fileSegment.getFileSegmentSize());
            messageFileContent.setFileSubIndex(fileSegment.getFileSegmentIndex());
            messageFileContent.setFileName(fileSegment.getFileSegmentName());
            messageFileContent.setFileAesKey(sendFile.getFileContent().getFileAesKey());
            fileContentList.add(messageFileContent);
        }
        // Only the first segment carries the thumbnail. For example, three segments give three
        // items, and only item 0 gets the thumb path and size with its upload progress reset to
        // not uploaded and 0 bytes.
        if (fileContentList.size() != 0 && sendFile.getFileContent().getThumbPath() != null) {
            if (fileContentList.get(0) instanceof HwRcsMtsApi.MtsMessageFileContent) {
                HwRcsMtsApi.MtsMessageFileContent fileContent =
                        (HwRcsMtsApi.MtsMessageFileContent) fileContentList.get(0);
                fileContent.setThumbPath(sendFile.getFileContent().getThumbPath());
                // The thumbnail size is stored as an int, so the long byte count is narrowed here.
                fileContent.setThumbSize((int) FileUtils.getFileSize(sendFile.getFileContent().getThumbPath()));
                fileContent.setIsThumbUploadSuccess(false);
                fileContent.setThumbFileUploadSize(0);
                UspLog.d(TAG, String.format(Locale.ROOT, "splitSendFile:thumbPath = %s, thumbSize = %d",
                        MoreStrings.toSafeString(fileContent.getThumbPath()), fileContent.getThumbSize()));
            }
        }
        for (MessageFileContent fileContent : fileContentList) {
            encryptFile(fileContent);
        }
        sendFile.setFileContentList(fileContentList);
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Split big MTS file ok."));
    }

    /**
     * Fills the request with the account, the device serial and the handset-app device type, plus
     * one file entry per hashed piece. It throws STATUS_GET_PARAM_FAILED when no entry could be
     * built or no API instance exists. The request runs asynchronously, and its outcome arrives in
     * GetCloudParamResponseCallback, not here.
     */
    private void uploadMessageFileByType() throws CopyToLocalException {
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin to encapsulate URL request."));

        UploadFileEntity fileEntity = new UploadFileEntity();
        fileEntity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
        fileEntity.setDeviceId(TelephonyUtil.getSn());
        fileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        List<InputFileInfoEntity> inputFileInfoEntities = getMeidaInputFileInfo();
        if (inputFileInfoEntities.size() == 0) {
            throw new CopyToLocalException("Get MTS file info error when request url.",
                    FileStatus.STATUS_GET_PARAM_FAILED);
        }
        fileEntity.setInputFileInfoList(inputFileInfoEntities);
        if (HwRcsMtsApi.getInstance() == null) {
            throw new CopyToLocalException("HwRcsMtsApi has no instance when request url.",
                    FileStatus.STATUS_GET_PARAM_FAILED);
        }
        // The first argument is passed as null. The service type is mapped by the same helper used
        // in run, so the request matches the size limit that was checked.
        HwRcsMtsApi.getInstance().requestMtsFileParam(null, fileEntity,
                HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType()),
                new GetCloudParamResponseCallback(sendFile));
        UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Send URL request to cloud."));
    }

    @Override
    public void run() {
        // Returns without any callback, so the listener never hears about this message.
        if (sendFile.getFileContent() == null) {
            UspLog.e(TAG, "file content cannot be null");
            return;
        }

        int messageService = HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType());
        // Checked on the original path before any key, thumbnail or copy work is done.
        if (checkOverMaxFileSize(sendFile.getFileContent().getFilePath(), messageService)) {
            UspLog.e(TAG, "File size exceeds limit.");
            if (this.mRcsProcessCallback != null) {
                this.mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(),
                        FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT);
            }
            return;
        }

        // Set on the parent content before splitting, because splitSendFile copies this key into
        // every segment.
        String aesKey = AesUtils.getAesKey(mRcsContext);
        sendFile.getFileContent().setFileAesKey(aesKey);

        // thumbs are only made for images (4) and videos (3)
        if (mediaType == 4 || mediaType == 3) {
            createThumbFile();
        }

        try {
            copyMessageFileToLocal();
            // Re-checked on the local copy's path. Big files still need their list built by
            // splitSendFile. Small files already have a one-item list from copyMessageFileToLocal,
            // so only encryption is left.
            if (HwRcsMtsUtils.isBigFile(mRcsContext, sendFile.getFileContent().getFilePath(), messageService)) {
                splitSendFile();
            } else if (sendFile.getFileContentList() != null) {
                for (MessageFileContent messageFileContent : sendFile.getFileContentList()) {
                    encryptFile(messageFileContent);
                }
            }

            // Cancellation is checked once, here, after all local work and before the cloud
            // request. An interruption after this point is not caught in this method.
            if (sendFile.getFileContentList() == null || sendFile.isInterrupted()) {
                if (this.mRcsProcessCallback != null) {
                    this.mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(),
                            FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
                }
            } else {
                uploadMessageFileByType();
            }

        } catch (CopyToLocalException e) {
            UspLog.e(TAG, "Copy file to local failed");
            if (this.mRcsProcessCallback != null) {
                this.mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(), e.getFileStatus());
            }
        }
    }

    /**
     * Keeps the message params it was created with, so each reply is tied to that message. Being
     * an inner class, it reads the outer listener at reply time, not at request time.
     */
    public class GetCloudParamResponseCallback implements IRequestCallback<String> {

        private HwRcsMtsApi.MtsMessageParams sendFileEntity;

        GetCloudParamResponseCallback(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
            this.sendFileEntity = sendFileEntity;
        }

        /**
         * The code reported to the listener is parsed from the response body by FileUtils, not
         * taken from the statusCode argument.
         */
        @Override
        public void onRequestFailure(int statusCode, String result) {
            UspLog.d(TAG, String.format(Locale.ROOT,
                    "GetCloudParamResponseCallback:onRequestFailure statusCode is: %d, data is: %s",
                    statusCode, MoreStrings.toSafeString(result)));
            UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Get URL response from URL the result with ERR"));
            int error = FileUtils.getServerRspStatusCode(result);
            if (mRcsProcessCallback != null) {
                mRcsProcessCallback.onRequestCloudParamFail(error, sendFileEntity.getMsgId());
            }
        }

        @Override
        public void onRequestSuccess(int statusCode, String data) {
            // The TypeToken keeps the generic type so Gson builds a FileResponseEntity as the
            // data. Malformed JSON makes Gson throw, and that exception is not caught in this
            // method.
            HwRcsMtsResponse<FileResponseEntity> response = new Gson().fromJson(data,
                    new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
                    }.getType());
            // A body that parses to nothing, or has no data, counts as a failure and reports the
            // transport statusCode.
            if (response == null || response.getData() == null) {
                if (mRcsProcessCallback != null) {
                    mRcsProcessCallback.onRequestCloudParamFail(statusCode, sendFileEntity.getMsgId());
                }
                UspLog.e(TAG, "Cloud side return response null");
                return;
            }
            UspLog.d(TAG, String.format(Locale.ROOT,
                    "GetCloudParamResponseCallback:onRequestSuccess, statusCode is: %d", statusCode));
            UspLog.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(),
                    "Get URL response from cloud, the result is OK."));
            if (mRcsProcessCallback != null) {
                mRcsProcessCallback.onRequestCloudParamSuccess(statusCode, response, sendFileEntity);
            }
        }
    }

    /**
     * Stores the listener that every outcome of run and of the cloud reply is delivered to.
     */
    public void setOnProcessListener(MtsLocalProcessCallback rcsProcessCallback) {
        this.mRcsProcessCallback = rcsProcessCallback;
    }

    /**
     * Carries the FileStatus that run's catch block passes to onCopyToLocalFail, so each failure
     * point chooses the status the listener sees.
     */
    private static class CopyToLocalException extends Exception {
        private FileStatus mFileStatus;

        CopyToLocalException(String error, FileStatus fileStatus) {
            super(error);
            this.mFileStatus = fileStatus;
        }

        public FileStatus getFileStatus() {
            return mFileStatus;
        }
    }
}
