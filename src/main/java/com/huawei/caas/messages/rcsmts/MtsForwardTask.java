/*
 * Prepares forwarded multi-part (MTS) messages for cloud upload and reports the result through
 * ForwardMtsCallback. run first walks the forwarded-message tree and replaces each entry's file
 * contents with local copies. Big files are split into segments, and every file and thumbnail is
 * encrypted with an AES key. A second walk of the same tree builds one input-file descriptor per
 * uploadable content, holding SHA-256 hashes of the plain and encrypted files. Each described
 * content is recorded in mFileContentMap under its content index, and that map travels with the
 * cloud response to the callback. The order matters because the second walk hashes encrypted paths
 * that only the first walk sets.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.ForwardFileEntity;
import com.huawei.caas.messages.rcsmts.common.ForwardInputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.ResourceCopy;
import com.huawei.caas.messages.rcsmts.utils.ResoureceSplit;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.EncryptUtil;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;
import com.huawei.usp.UspLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MtsForwardTask implements Runnable {
    private static final String TAG = MtsForwardTask.class.getSimpleName();

    /**
     * getThumbData compares the thumbnail path with this value and returns an entity with no
     * fields set when they match.
     */
    private static final String STRING_DEFAULT = "";

    /**
     * Content index given to every thumbnail descriptor from getThumbData, whatever index its
     * owning file has.
     */
    private static final int ORIGINAL_INDEX_OF_BIG_FILE = 0;

    /**
     * May be null; every reporting path checks it and then returns without reporting. It is read
     * when each event happens, so it should be set through setForwardMtsCallBack before run.
     */
    private ForwardMtsCallback mProcessCallback;

    private HwRcsMtsApi.MtsMessageParams mMtsMsgParams;

    private Context mContext;

    /**
     * Filled only by constructInputFileInfoEntity, keyed by the same content index that goes into
     * each descriptor. It is handed unchanged to onRequestCloudParamSuccess with the cloud
     * response.
     */
    private Map<Integer, HwRcsMtsApi.MtsMessageFileContent> mFileContentMap = null;

    public MtsForwardTask(HwRcsMtsApi.MtsMessageParams mtsMsgParams, Context context) {
        mMtsMsgParams = mtsMsgParams;
        mContext = context;
        mFileContentMap = new HashMap<Integer, HwRcsMtsApi.MtsMessageFileContent>();
    }

    /**
     * Both tree walkers skip an entry when this returns false: a null entry, or a content type
     * that is neither media nor a nested forward.
     */
    private static boolean checkFwdInfoConvert(ForwardMessageInfo forwardMessageInfo) {
        if (forwardMessageInfo == null) {
            UspLog.e(TAG, " here is continue.. forwardMessageInfo is null");
            return false;
        }
        int contentType = forwardMessageInfo.getMsgContentType();
        UspLog.d(TAG, String.format(Locale.ROOT,
            "convertForwardMessageInfoToInputFileInfo contentType: %d", contentType));
        if (!HwRcsMtsUtils.isMediaContent(contentType) && !HwRcsMtsUtils.isForwardContent(contentType)) {
            UspLog.e(TAG,
                String.format(Locale.ROOT, " here is continue.. contentType = %d", contentType));
            return false;
        }
        return true;
    }

    /**
     * Returns an empty list when there is no forward list or nothing in it yields a descriptor;
     * run treats that as nothing to send to the cloud. Numbering starts at content index 0.
     */
    private List<ForwardInputFileInfoEntity> constructForwardFileEntity(
        HwRcsMtsApi.MtsMessageParams mtsMsgParams) {
        UspLog.d(TAG, "constructForwardFileEntity enter");
        List<ForwardInputFileInfoEntity> forwarddata = new ArrayList<ForwardInputFileInfoEntity>();
        List<ForwardMessageInfo> forwardList = mtsMsgParams.getForwardMessageInfoList();
        if (forwardList == null) {
            return forwarddata;
        }
        convertForwardMessageInfoToInputFileInfo(forwarddata, forwardList, 0);
        return forwarddata;
    }

    // meidaMsg construct
    protected static List<MediaIdEntity> constructForwardMeidaIdEntity(List<MediaIdEntity> mediaIdList,
            HwRcsMtsApi.MtsMessageParams mtsMsgParams) {
        // Returns the given list unchanged, possibly null, when either argument is null. Otherwise
        // it appends media entries to the caller's list in place and returns that same list.
        if (mediaIdList == null || mtsMsgParams == null) {
            UspLog.e(TAG, "constructForwardMediaIdEntity param is null");
            return mediaIdList;
        }
        UspLog.d(TAG, "constructForwardMeidaIdEntity enter");
        List<ForwardMessageInfo> forwardList = mtsMsgParams.getForwardMessageInfoList();
        if (forwardList == null) {
            return mediaIdList;
        }
        // outerIndex is only written to the debug log inside the walker, so this value has no
        // other effect.
        convertForwardMessageInfoToMediaList(mediaIdList, forwardList, 1023);
        UspLog.d(TAG, String.format(Locale.ROOT,
            "constructForwardMediaIdEntity mediaIdList size: %d", mediaIdList.size()));
        return mediaIdList;
    }

    /**
     * Returns null when the index is out of range, the content is not an MtsMessageFileContent,
     * its plain file is missing, either hash fails, or its thumbnail descriptor fails. Only a
     * complete descriptor is stored in mFileContentMap. The media id is the content's file URL.
     * The length and hashVal describe the encrypted copy, while originalContentSha256 describes
     * the plain file.
     */
    private ForwardInputFileInfoEntity constructInputFileInfoEntity(
            List<MessageFileContent> fileContentList, int indexfileContent, int contentIndex) {
        ForwardInputFileInfoEntity inputfiledata = null;
        if (fileContentList == null || indexfileContent >= fileContentList.size()) {
            return null;
        }
        MessageFileContent messageFileContent = fileContentList.get(indexfileContent);
        if (!(messageFileContent instanceof HwRcsMtsApi.MtsMessageFileContent)) {
            return null;
        }
        HwRcsMtsApi.MtsMessageFileContent content =
            (HwRcsMtsApi.MtsMessageFileContent) fileContentList.get(indexfileContent);
        inputfiledata = new ForwardInputFileInfoEntity();
        inputfiledata.setMediaId(content.getFileUrl());
        inputfiledata.setContentIndex(contentIndex);
        String filePath = content.getFilePath();
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String originalContentSha256 = EncryptUtil.generateFileSignature(file, EncryptUtil.TypeEnum.SHA256);

        // The encrypted path comes from encryptFile, which convertToMtsContentFile runs before
        // this walk.
        String hashVal = EncryptUtil.generateFileSignature(new File(content.getEncryptFilePath()),
            EncryptUtil.TypeEnum.SHA256);
        if (originalContentSha256 == null || hashVal == null) {
            return null;
        }
        inputfiledata.setOriginalContentSha256(originalContentSha256);
        inputfiledata.setHashVal(hashVal);
        inputfiledata.setLength(FileUtils.getFileSize(content.getEncryptFilePath()));
        inputfiledata.setSuffix(FileUtils.getSuffix(content.getFileName()));
        inputfiledata.setType(FileUtils.getMimeType(filePath));
        // A content without a thumbnail still gets a thumbnail descriptor, an empty one rather
        // than null.
        if (content.getThumbPath() != null) {
            ForwardInputFileInfoEntity thumbInputFile = getThumbData(content.getThumbPath(),
                content.getFileName(), content.getThumbUrl(), content.getEncryptThumbPath());
            if (thumbInputFile == null) {
                UspLog.e(TAG, "constructInputFileInfoEntity: thumbInputFile is null");
                return null;
            }
            inputfiledata.setThumbInputFile(thumbInputFile);
        } else {
            inputfiledata.setThumbInputFile(new ForwardInputFileInfoEntity());
        }
        mFileContentMap.put(contentIndex, content);
        return inputfiledata;
    }

    /**
     * Depth-first walk that appends descriptors to forwarddata. index is a running counter shared
     * across nesting levels and returned, so numbering continues through nested lists. Example:
     * entry A holds an original plus two segments and entry B holds one file. A's original takes
     * 0, its segments take 1 and 2, and B takes 3. The method returns 4.
     */
    private int convertForwardMessageInfoToInputFileInfo(List<ForwardInputFileInfoEntity> forwarddata,
            List<ForwardMessageInfo> forwardList, int index) {
        if (forwardList == null || forwardList.size() == 0) {
            return index;
        }
        UspLog.d(TAG, "convertForwardMessageInfoToInputFileInfo: enter");
        int forwardListSize = forwardList.size();
        for (int i = 0; i < forwardListSize; i++) {
            ForwardMessageInfo forwardMessageInfo = forwardList.get(i);
            if (!checkFwdInfoConvert(forwardMessageInfo)) {
                continue;
            }

            // A nested forward entry contributes only through its own list; its own file contents
            // are not examined here.
            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                // nested MTS
                if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                    continue;
                }
                index = convertForwardMessageInfoToInputFileInfo(forwarddata,
                    forwardMessageInfo.getForwardMessageInfoList(), index);
            } else {

                // normal Mts
                List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                if (fileContentList == null || fileContentList.size() == 0) {
                    continue;
                }

                UspLog.d(TAG,
                        String.format(Locale.ROOT,
                                "fileContentList.size = %d", fileContentList.size()));

                ForwardInputFileInfoEntity inputfiledata = null;
                MessageFileContent originFileContent = fileContentList.get(0);
                int begin = 0;

                // With more than one content, the first is the original of a split big file. It is
                // marked as uploaded for both file and thumbnail, its URLs are set to its own
                // index as text, and it yields no descriptor, so only the segments reach the
                // cloud. If it is not an MtsMessageFileContent, begin stays 0 and it goes through
                // the loop, where it yields null.
                if (fileContentList.size() > 1
                    && originFileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
                    HwRcsMtsApi.MtsMessageFileContent content =
                        (HwRcsMtsApi.MtsMessageFileContent) originFileContent;
                    content.setIsUploadSuccess(true);
                    content.setIsThumbUploadSuccess(true);
                    content.setFileUrl(String.valueOf(index));
                    content.setThumbUrl(String.valueOf(index));
                    index++;
                    begin = 1;
                }
                for (int j = begin; j < fileContentList.size(); j++) {
                    inputfiledata = constructInputFileInfoEntity(fileContentList, j, index);
                    // The counter advances even when no descriptor is built, so a failed content
                    // does not shift the indexes of later ones.
                    index++;

                    if (inputfiledata == null) {
                        continue;
                    }
                    forwarddata.add(inputfiledata);
                }
            }
        }
        return index;
    }

    /**
     * Mirrors the descriptor walk but appends media entries through
     * HwRcsMtsUtils.constructMediaIdEntity. It recurses into nested forward lists and, for
     * multi-content entries, skips the first content. Callers must pass a non-null forwardList and
     * mediaIdList, because both are dereferenced for logging before any check.
     */
    private static void convertForwardMessageInfoToMediaList(List<MediaIdEntity> mediaIdList,
            List<ForwardMessageInfo> forwardList, int outerIndex) {
        UspLog.d(TAG,
                String.format(Locale.ROOT,
                    "convertForwardMessageInfoToMediaList mediaIdList size = %d", mediaIdList.size()));
        UspLog.d(TAG,
            String.format(Locale.ROOT,
                "forwardMessageInfoList size = %d, outerIndex = %d", forwardList.size(), outerIndex));
        int forwardListSize = forwardList.size();
        for (int i = 0; i < forwardListSize; i++) {
            ForwardMessageInfo forwardMessageInfo = forwardList.get(i);
            if (!checkFwdInfoConvert(forwardMessageInfo)) {
                continue;
            }

            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                    UspLog.d(TAG, "convertForwardMessageInfoToMediaList getForwardMessageInfoList is null");
                    continue;
                }
                convertForwardMessageInfoToMediaList(mediaIdList, forwardMessageInfo.getForwardMessageInfoList(), i);
            } else {
                UspLog.d(TAG, "convertForwardMessageInfoToMediaList normal Mts");
                List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                if (fileContentList == null) {
                    UspLog.d(TAG, "convertForwardMessageInfoToMediaList fileContentList is null");
                    continue;
                }

                int fileContentSize = fileContentList.size();
                // Here "big file" means only that the entry holds more than one content; no file
                // size is checked.
                boolean isBigFile = (fileContentSize > 1) ? true : false;

                for (int j = 0; j < fileContentSize; j++) {
                    // when it's big file, don't take the first FileContent, take the sum of all smallfiles
                    if (isBigFile && j == 0) {
                        UspLog.d(TAG, "convertForwardMessageInfoToMediaList Is big file, "
                            + "begin from the second contentFile");
                        continue;
                    }
                    // construct mediaInfo entity
                    HwRcsMtsUtils.constructMediaIdEntity(fileContentList.get(j), mediaIdList);
                }
            }
        }
    }

    /**
     * For each entry this clears the single file content, then either recurses into a nested list
     * or rebuilds the file list. The new list holds MtsMessageFileContent copies that point to
     * local copies with an AES key and encrypted files. Entries with a nested list keep their own
     * file list untouched.
     */
    private void convertToMtsContentFile(List<ForwardMessageInfo> forwardMessageInfoList,
        int serviceType) {
        for (ForwardMessageInfo forwardMsgInfo : forwardMessageInfoList) {
            // set nested MTS fileConteng to null.
            forwardMsgInfo.setFileContent(null);

            List<MessageFileContent> fileContentList = forwardMsgInfo.getFileContentList();
            List<MessageFileContent> tmpFileContentList = new ArrayList<MessageFileContent>();

            if (forwardMsgInfo.getForwardMessageInfoList() != null) {
                convertToMtsContentFile(forwardMsgInfo.getForwardMessageInfoList(), serviceType);
                continue;
            }

            if (fileContentList != null && fileContentList.size() > 0) {
                MessageFileContent orignalMessageFileContent = fileContentList.get(0);
                int conFileType = HwRcsMtsUtils.getMessageServiceType(serviceType);
                String filePath = orignalMessageFileContent.getFilePath();
                // Returning stops the remaining entries at this nesting level only. Entries
                // already converted keep their new lists, and an enclosing level goes on with its
                // next entry.
                if (TextUtils.isEmpty(filePath)) {
                    UspLog.e(TAG, "ConvertToMstContentFile filePath is null.");
                    return;
                }
                // Unlike the media walk, the big-file decision here is made by
                // HwRcsMtsUtils.isBigFile, which takes the plain file path and the mapped service
                // type.
                boolean isBigFile = HwRcsMtsUtils.isBigFile(mContext, filePath, conFileType);
                if (isBigFile) {
                    if (!makeBigFileContentList(fileContentList, tmpFileContentList, serviceType)) {
                        UspLog.e(TAG, "ConvertToMstContentFile fail.");
                        return;
                    }
                } else {
                    // The AES key must be set before encryptFile, which reads it back from the
                    // content. Adding the object to the list first is harmless, since encryptFile
                    // updates that same object.
                    for (MessageFileContent fileContent : forwardMsgInfo.getFileContentList()) {
                        HwRcsMtsApi.MtsMessageFileContent mtsMessageFileContent =
                            new HwRcsMtsApi.MtsMessageFileContent(fileContent);

                        copyFileToLocalOfFileContent(mtsMessageFileContent);
                        mtsMessageFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
                        tmpFileContentList.add(mtsMessageFileContent);

                        encryptFile(mtsMessageFileContent);
                    }
                }
                // The list is replaced only when the original list had content, so an entry
                // without files keeps its own list.
                forwardMsgInfo.setFileContentList(tmpFileContentList);
            }
        }
    }

    /**
     * Returns null when the source does not exist or ResourceCopy reports a failed copy. Otherwise
     * it returns the destination chosen by makeDestPathOfFile.
     */
    private String copyFile(String srcFilePath) {
        if (!new File(srcFilePath).exists()) {
            return null;
        }
        String orignalPath = srcFilePath;
        String destFilePath = makeDestPathOfFile(orignalPath);
        if (!ResourceCopy.copyFile(orignalPath, destFilePath)) {
            UspLog.e(TAG, "copy file failed");
            return null;
        }
        return destFilePath;
    }

    private void copyFileToLocalOfFileContent(MessageFileContent fileContent) {
        // The paths on the content are overwritten in place, so a failed copy leaves a null file
        // path. The thumbnail is copied only when its path is non-empty.
        fileContent.setFilePath(copyFile(fileContent.getFilePath()));
        if (!TextUtils.isEmpty(fileContent.getThumbPath())) {
            fileContent.setThumbPath(copyFile(fileContent.getThumbPath()));
        }
    }

    /**
     * The file and the thumbnail are each encrypted into a fresh path from
     * FileUtils.createCryptFilePath with the content's AES key. The encrypted path is recorded
     * even when AesUtils reports failure, which is only logged. A missing source leaves its
     * encrypted path unset.
     */
    private void encryptFile(HwRcsMtsApi.MtsMessageFileContent fileContent) {
        String encryptFileName = null;
        if (FileUtils.isFileExists(fileContent.getFilePath())) {
            encryptFileName = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(encryptFileName)) {
                boolean isSuc = AesUtils.encryptFile(fileContent.getFilePath(), encryptFileName,
                    fileContent.getFileAesKey());
                fileContent.setEncryptFilePath(encryptFileName);
                if (!isSuc) {
                    UspLog.e(TAG, "Encrypt original file fail.");
                }
            }
        }
        if (FileUtils.isFileExists(fileContent.getThumbPath())) {
            encryptFileName = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(encryptFileName)) {
                boolean isSuc = AesUtils.encryptFile(fileContent.getThumbPath(), encryptFileName,
                    fileContent.getFileAesKey());
                fileContent.setEncryptThumbPath(encryptFileName);
                if (!isSuc) {
                    UspLog.e(TAG, "Encrypt thumb file fail.");
                }
            }
        }
    }

    /**
     * Returns null if either hash fails. The suffix is taken from the main file's name, the media
     * id is the thumbnail URL, and the descriptor has no thumbnail of its own.
     */
    private ForwardInputFileInfoEntity getThumbData(String thumbPath, String fileName,
        String thumbUrl, String encryptFileName) {
        UspLog.d(TAG, "getThumbData");
        ForwardInputFileInfoEntity inputfiledata = new ForwardInputFileInfoEntity();
        // thumbPath is non-null here because the only caller checks it first.
        if (!thumbPath.equals(STRING_DEFAULT)) {
            String originalContentSha256 = EncryptUtil.generateFileSignature(new File(thumbPath),
                EncryptUtil.TypeEnum.SHA256);
            if (originalContentSha256 == null) {
                return null;
            }
            inputfiledata.setOriginalContentSha256(originalContentSha256);

            String hashVal = EncryptUtil.generateFileSignature(new File(encryptFileName),
                EncryptUtil.TypeEnum.SHA256);
            if (hashVal == null) {
                return null;
            }
            inputfiledata.setHashVal(hashVal);

            inputfiledata.setLength(FileUtils.getFileSize(encryptFileName));
            inputfiledata.setType(FileUtils.getMimeType(thumbPath));
            inputfiledata.setSuffix(FileUtils.getSuffix(fileName));
            inputfiledata.setContentIndex(ORIGINAL_INDEX_OF_BIG_FILE);
            inputfiledata.setThumbInputFile(null);
            inputfiledata.setMediaId(thumbUrl);
        }
        return inputfiledata;
    }

    /**
     * The first content is the original. It is copied locally in place, and that copy is split by
     * ResoureceSplit.splitFile. The split must yield exactly one segment per remaining content;
     * otherwise the method returns false and adds nothing to the output. Example: four contents
     * need three segments, and content i (1 to 3) takes segment i-1.
     */
    private boolean makeBigFileContentList(List<MessageFileContent> fileContentList,
        List<MessageFileContent> tmpFileContentList, int messageServiceType) {
        MessageFileContent orignalMessageFileContent = fileContentList.get(0);
        copyFileToLocalOfFileContent(orignalMessageFileContent);
        String orignalPath = orignalMessageFileContent.getFilePath();
        List<ResoureceSplit.FileSegment> fileSegmentList =
            ResoureceSplit.splitFile(orignalPath, messageServiceType, mContext);
        HwRcsMtsApi.MtsMessageFileContent mtsMessageFileContent = null;
        int fileContentSize = fileContentList.size();
        if (fileSegmentList.size() != fileContentSize - 1) {
            return false;
        }
        for (int i = 0; i < fileContentSize; i++) {
            MessageFileContent fileContent = fileContentList.get(i);
            mtsMessageFileContent = new HwRcsMtsApi.MtsMessageFileContent(fileContent);

            // Given the count check above, the size test here always holds for i of 1 or more.
            if (i != 0 && (fileSegmentList.size() > i - 1)) {
                ResoureceSplit.FileSegment fileSegment = fileSegmentList.get(i - 1);
                mtsMessageFileContent.setFileName(fileSegment.getFileSegmentName());
                mtsMessageFileContent.setFileSubIndex(fileSegment.getFileSegmentIndex());
                mtsMessageFileContent.setFilePath(fileSegment.getFileSegmentPath());
                // Each segment content takes its name, sub-index, path and size from the split
                // result and gets its own thumbnail copy. Content 0 keeps the copied original
                // path.
                mtsMessageFileContent.setFileSize(fileSegment.getFileSegmentSize());

                if (!TextUtils.isEmpty(fileContent.getThumbPath())) {
                    mtsMessageFileContent.setThumbPath(copyFile(fileContent.getThumbPath()));
                }
            }
            // Every content, the original included, gets a key and an encrypted file before it is
            // added.
            mtsMessageFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
            encryptFile(mtsMessageFileContent);
            tmpFileContentList.add(mtsMessageFileContent);
        }
        return true;
    }

    /**
     * Returns null for an empty path or when resolving the file throws IOException. The
     * destination comes from FileUtils.findTheRightIndexFile, looked up by the source's name in
     * the source's own directory, and is returned as a canonical path.
     */
    private String makeDestPathOfFile(String orignalPath) {
        if (!TextUtils.isEmpty(orignalPath)) {
            String name = FileUtils.getFileName(orignalPath);
            String subDirName = FileUtils.getFileDirectory(orignalPath);
            try {
                File destFile =
                    FileUtils.findTheRightIndexFile(name, new File(subDirName));
                return destFile.getCanonicalPath();
            } catch (IOException e) {
                UspLog.e(TAG, "IOException error");
            }
        }
        return null;
    }

    @Override
    public void run() {
        // Without parameters nothing is reported, not even to the callback.
        if (mMtsMsgParams == null) {
            UspLog.e(TAG, "param is null");
            return;
        }

        // fwd MTS copy file and encrypt file
        if (mMtsMsgParams.getForwardMessageInfoList() != null) {
            // Must run before constructForwardFileEntity, which hashes the copies and encrypted
            // files set here.
            convertToMtsContentFile(mMtsMsgParams.getForwardMessageInfoList(),
                mMtsMsgParams.getMsgServiceType());
        }
        List<ForwardInputFileInfoEntity> forwardFileEntity = constructForwardFileEntity(mMtsMsgParams);

        // An empty descriptor list means no request is sent, and the params go straight to
        // onDoNothingToCloud.
        if (forwardFileEntity.size() == 0) {
            UspLog.d(TAG, "Nothing to do with cloud, send it to other side.");
            if (mProcessCallback == null) {
                UspLog.w(TAG, "call back is null.");
                return;
            }
            mProcessCallback.onDoNothingToCloud(mMtsMsgParams);
            return;
        }

        ForwardFileEntity forwardFileEntry = new ForwardFileEntity();
        // getCallerAccountInfo is dereferenced without a null check.
        forwardFileEntry.setAccountId(mMtsMsgParams.getCallerAccountInfo().getAccountId());
        forwardFileEntry.setDeviceId(TelephonyUtil.getSn());
        forwardFileEntry.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        forwardFileEntry.setInputFileInfoList(forwardFileEntity);
        // The response callback gets the same params and the map filled by
        // constructForwardFileEntity just above, so the map is complete before any response
        // arrives.
        HwRcsMtsApi.getInstance().forwardFile(null, forwardFileEntry, 0,
            new GetForwardParamResponseCallback(mMtsMsgParams, mFileContentMap));
    }

    /**
     * An inner class, so it reads the enclosing task's mProcessCallback when the response arrives
     * rather than when the request is made.
     */
    public class GetForwardParamResponseCallback implements IRequestCallback<String> {
        private HwRcsMtsApi.MtsMessageParams mMtsMsgParams;

        private Map<Integer, HwRcsMtsApi.MtsMessageFileContent> mFileContentMap;

        GetForwardParamResponseCallback(HwRcsMtsApi.MtsMessageParams mtsMsgParams,
                Map<Integer, HwRcsMtsApi.MtsMessageFileContent> fileContentMap) {
            mMtsMsgParams = mtsMsgParams;
            mFileContentMap = fileContentMap;
        }

        @Override
        public void onRequestFailure(int statusCode, String data) {
            UspLog.d(TAG, String.format(Locale.ROOT,
                "GetCloudParamResponseCallback:onRequestFailure " + "statusCode is %d, data is: %s",
                statusCode, data));
            if (mProcessCallback == null) {
                return;
            }
            // A request failure reaches the caller with the service status code and the original
            // params.
            mProcessCallback.onRequestCloudParamFail(statusCode, mMtsMsgParams);
        }

        @Override
        public void onRequestSuccess(int statusCode, String data) {
            // Parses the body into HwRcsMtsResponse<FileResponseEntity>. A null result or null
            // data is reported as a failure that carries the status code passed to this success
            // method.
            Type type = new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() { }.getType();
            HwRcsMtsResponse entity = new Gson().fromJson(data, type);

            if (entity == null || entity.getData() == null) {
                if (mProcessCallback != null) {
                    mProcessCallback.onRequestCloudParamFail(statusCode, mMtsMsgParams);
                }
                UspLog.e(TAG, "Cloud side return response null");
                return;
            }
            // The cast is sound because of the TypeToken above; the string form only feeds the
            // debug log.
            String tmpstr = ((FileResponseEntity) entity.getData()).toString();
            UspLog.d(TAG, String.format(Locale.ROOT,
                "GetCloudParamResponseCallback:onRequestSuccess, statusCode is: %d, "
                    + "responseString is: %s", statusCode, tmpstr));
            if (mProcessCallback == null) {
                return;
            }
            mProcessCallback.onRequestCloudParamSuccess(statusCode, entity, mMtsMsgParams,
                mFileContentMap);
        }
    }

    /**
     * Receives the outcome of run. Success delivers the parsed response together with the
     * content-index map, and failure and nothing-to-upload deliver the original params.
     */
    public interface ForwardMtsCallback {
        void onRequestCloudParamSuccess(int statusCode,
            HwRcsMtsResponse<FileResponseEntity> data, HwRcsMtsApi.MtsMessageParams mtsMsgParams,
                Map<Integer, HwRcsMtsApi.MtsMessageFileContent> fileContentMap);

        void onRequestCloudParamFail(int statusCode, HwRcsMtsApi.MtsMessageParams mtsMsgParams);

        void onDoNothingToCloud(HwRcsMtsApi.MtsMessageParams mtsMsgParams);

        void onCopyToLocal(HwRcsMtsApi.MtsMessageParams mtsMsgParams);
    }

    /**
     * Set this before run; events that occur while it is null are dropped.
     */
    public void setForwardMtsCallBack(ForwardMtsCallback callback) {
        mProcessCallback = callback;
    }
}
