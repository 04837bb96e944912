/*
 * Forwards upload progress and status changes of sent file messages to one registered send
 * callback, which stays null until set.
 */
package com.huawei.caas.messages.engine.mts;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

/**
 * Hands the upload progress and status changes of sent file messages to the send listener.
 */
public class MtsMsgSenderListener {
    protected HwMtsManager.SendStatusCallback sendFileListener;

    public void reportOnUploadProgress(MtsMessageParams params, int percentage, int fileDisplayIndex) {
        // Read once into a local, so the null check and the call use the same listener even if it
        // is removed in between.
        HwMtsManager.SendStatusCallback listener = sendFileListener;
        if (listener != null && params != null) {
            listener.onUploadProgress(new ProgressInfo(params.getMsgId(), percentage, fileDisplayIndex));
        }
    }

    void reportStatusChange(StatusInfo statusInfo) {
        HwMtsManager.SendStatusCallback listener = sendFileListener;
        if (listener != null) {
            listener.onFileProcessStatusChange(statusInfo);
        }
    }

    public void setSendFileListener(HwMtsManager.SendStatusCallback listener) {
        this.sendFileListener = listener;
    }

    public void removeSendFileListener(HwMtsManager.SendStatusCallback listener) {
        // Only the listener currently registered is cleared; passing any other listener leaves it
        // in place.
        if (sendFileListener == listener) {
            sendFileListener = null;
        }
    }
}
