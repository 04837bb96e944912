/*
 * Gathers the media logs of a file message that are marked for report, the file's and the
 * thumbnail's for each file. It sends them as one JSON request through the MTS service under the
 * message's process id. Nothing is sent when the report object is not an MtsMessageParams, when no
 * log is marked, or when the service is unavailable. A remote failure is only logged.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reports the media logs that the transfer of a file message filled (file and thumbnail of each
 * file) to the cloud with the media log request.
 */
public class MediaLogTask implements Runnable {
    private static final String TAG = "MediaLogTask";

    private final IMediaReportInterface mReport;

    public MediaLogTask(IMediaReportInterface report) {
        mReport = report;
    }

    @Override
    public void run() {
        if (!(mReport instanceof MtsMessageParams)) {
            return;
        }
        MtsMessageParams params = (MtsMessageParams) mReport;
        // Uses the file list when there is one, else the single file, else nothing; a message that
        // has both reports only the list.
        List<MessageFileContent> files = params.getFileContentList() != null ? params.getFileContentList()
            : params.getFileContent() == null ? Collections.emptyList()
            : Collections.singletonList(params.getFileContent());
        List<MediaLogEntity> logs = new ArrayList<>();
        for (MessageFileContent file : files) {
            if (file instanceof MtsMessageFileContent) {
                // Checks the file's log before its thumbnail's, so each file adds at most two
                // entries, in that order.
                for (boolean isThumb : new boolean[] {false, true}) {
                    MediaLogEntity log = ((MtsMessageFileContent) file).getMediaLog(isThumb);
                    if (log != null && log.isReport()) {
                        logs.add(log);
                    }
                }
            }
        }
        ICaasMtsService service = HwMtsManager.getMtsService();
        if (logs.isEmpty() || service == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.add("mediaLogList", new Gson().toJsonTree(logs));
        try {
            service.requestByJson(params.getProcessId(), body.toString(),
                HwMtsUtils.JEN_UHIMTS_MSG_MEDIALOGNOTIFY_REQ);
        } catch (RemoteException e) {
            Log.e(TAG, "media log not reported");
        }
    }
}
