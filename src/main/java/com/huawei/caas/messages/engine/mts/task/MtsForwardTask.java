/*
 * Runs the forward of stored files. It walks the forwarded messages depth first and wraps each
 * file in an MtsMessageFileContent. For each file that has a file URL, it asks the cloud through
 * the MTS service to handle that file under a running content index. The reply arrives through a
 * callback registered under the message's process id, which passes the parsed response and the
 * index-to-file map to the sender. A missing service, a failed call or a failed reply is reported
 * as STATUS_GET_PARAM_FAILED. The static helper collects media ids in a similar walk that skips
 * the first of several files.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsCloudCallback;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.rcsmts.common.ForwardInputFileInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards the files of a forward message: asks the cloud (forward request) to copy or reuse each
 * forwarded file already stored there, keyed by a content index that runs depth first over the
 * nested messages, and hands the answer to the sender. A forward without cloud files is sent as
 * it is.
 */
public class MtsForwardTask implements Runnable {
    private static final String TAG = "MtsForwardTask";

    private final MtsMessageParams mParams;

    /**
     * Maps each requested content index to its file content. addInputs fills it before the
     * callback is registered and the request is sent, and the callback reads it when the reply
     * comes.
     */
    private final Map<Integer, MtsMessageFileContent> mFileContentMap = new HashMap<>();

    /**
     * The context is not kept.
     */
    public MtsForwardTask(MtsMessageParams params, Context context) {
        mParams = params;
    }

    /**
     * Adds the media ids of every forwarded file, in the same depth-first order; the first entry
     * of a split file is the whole file and is left out.
     */
    public static List<MediaIdEntity> constructForwardMeidaIdEntity(List<MediaIdEntity> mediaIdList,
        MtsMessageParams params) {
        // A null list, null params or a missing forward list returns the given list unchanged,
        // which may be null.
        if (mediaIdList == null || params == null || params.getForwardMessageInfoList() == null) {
            return mediaIdList;
        }
        addMediaIds(mediaIdList, params.getForwardMessageInfoList());
        return mediaIdList;
    }

    private static void addMediaIds(List<MediaIdEntity> mediaIdList, List<ForwardMessageInfo> forwardList) {
        for (ForwardMessageInfo info : forwardList) {
            if (info == null) {
                continue;
            }
            // A nested forward contributes only through its own forward list; its own file list is
            // not read.
            if (HwMtsUtils.isForwardContent(info.getMsgContentType())) {
                if (info.getForwardMessageInfoList() != null) {
                    addMediaIds(mediaIdList, info.getForwardMessageInfoList());
                }
                continue;
            }
            List<MessageFileContent> files = info.getFileContentList();
            if (files == null) {
                continue;
            }
            // With two or more files the loop starts at index 1, otherwise at 0: three files add
            // ids for files 1 and 2, and a single file adds the id of file 0.
            for (int i = files.size() > 1 ? 1 : 0; i < files.size(); i++) {
                HwMtsUtils.constructMediaIdEntity(files.get(i), mediaIdList);
            }
        }
    }

    @Override
    public void run() {
        MtsMsgSenderHandler sender = MtsMsgSenderHandler.getInstance();
        if (mParams == null || sender == null) {
            Log.e(TAG, "nothing to forward");
            return;
        }
        List<ForwardInputFileInfoEntity> inputs = new ArrayList<>();
        if (mParams.getForwardMessageInfoList() != null) {
            // Numbering starts at 0 and continues through nested messages: a message with 2 files
            // followed by a nested forward whose message has 1 file gives indices 0, 1 and 2.
            addInputs(inputs, mParams.getForwardMessageInfoList(), 0);
        }
        // No file with a URL means there is nothing for the cloud to handle, so the sender takes
        // the forward straight away; this includes a message with no forward list.
        if (inputs.isEmpty()) {
            sender.handleForwardNoNeedCloudMtsFile(mParams);
            return;
        }
        ICaasMtsService service = HwMtsManager.getMtsService();
        if (service == null) {
            sender.sendForwardParamFail(mParams, FileStatus.STATUS_GET_PARAM_FAILED);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("accountId", SharedPreferencesUtils.getAccountId());
        body.addProperty("deviceId", SharedPreferencesUtils.getDeviceId());
        body.add("inputFileInfoList", new Gson().toJsonTree(inputs));
        // The process id is also the callback key that matches the reply to this message. The
        // callback is registered before the request so that an early reply finds it.
        long callbackId = mParams.getProcessId();
        HwMtsCloudCallback.getInstance().registerLocalCallback(callbackId, new ForwardParamCallback(sender));
        try {
            service.requestByJson(callbackId, body.toString(), HwMtsUtils.JEN_UHIMTS_MSG_FORWARDFILE_REQ);
        } catch (RemoteException e) {
            // Removes the callback when the call fails, so none stays registered for a request
            // that could not be made.
            HwMtsCloudCallback.getInstance().unregisterLocalCallback(callbackId);
            sender.sendForwardParamFail(mParams, FileStatus.STATUS_GET_PARAM_FAILED);
        }
    }

    /**
     * One input per forwarded file that the cloud holds; returns the next unused content index.
     */
    private int addInputs(List<ForwardInputFileInfoEntity> inputs, List<ForwardMessageInfo> forwardList, int index) {
        // Every file moves the index forward, with or without a URL, so indices keep each file's
        // position: file A without a URL gets 0, file B with a URL gets 1, and only 1 is requested
        // and mapped.
        int next = index;
        for (ForwardMessageInfo info : forwardList) {
            if (info == null) {
                continue;
            }
            if (HwMtsUtils.isForwardContent(info.getMsgContentType())) {
                if (info.getForwardMessageInfoList() != null) {
                    next = addInputs(inputs, info.getForwardMessageInfoList(), next);
                }
                continue;
            }
            List<MessageFileContent> files = info.getFileContentList();
            if (files == null) {
                continue;
            }
            List<MessageFileContent> mtsFiles = new ArrayList<>();
            for (MessageFileContent file : files) {
                // Each file is wrapped in a new shallow copy, and after the loop the message's
                // file list is replaced by these wrappers. The mapped objects are therefore the
                // ones the message holds.
                MtsMessageFileContent content = new MtsMessageFileContent(file);
                mtsFiles.add(content);
                if (content.getFileUrl() != null) {
                    ForwardInputFileInfoEntity input = new ForwardInputFileInfoEntity();
                    input.setMediaId(content.getFileUrl());
                    input.setContentIndex(next);
                    inputs.add(input);
                    mFileContentMap.put(next, content);
                }
                next++;
            }
            info.setFileContentList(mtsFiles);
        }
        return next;
    }

    private final class ForwardParamCallback implements IRequestCallback<String> {
        private final MtsMsgSenderHandler mSender;

        ForwardParamCallback(MtsMsgSenderHandler sender) {
            mSender = sender;
        }

        @Override
        public void onRequestSuccess(int statusCode, String result) {
            // Passes the map filled during run, keyed by the same indices that were sent in the
            // request.
            mSender.getForwardParamSuccess(statusCode, HwMtsUtils.parseResponse(result), mParams, mFileContentMap);
        }

        @Override
        public void onRequestFailure(int statusCode, String result) {
            Log.e(TAG, "forward request failed " + statusCode);
            mSender.sendForwardParamFail(mParams, FileStatus.STATUS_GET_PARAM_FAILED);
        }
    }
}
