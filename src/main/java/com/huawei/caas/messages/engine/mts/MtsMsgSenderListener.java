package com.huawei.caas.messages.engine.mts;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.usp.UspLog;

public class MtsMsgSenderListener {
    public static final int UspLog = 0;
    protected HwMtsManager.SendStatusCallback sendFileListener;

    public Object reportOnUploadProgress(MtsMessageParams arg0, int arg1, int arg2) {
        return null;
    }

    public void setSendFileListener(HwMtsManager.SendStatusCallback arg0) {
        this.sendFileListener = arg0;
    }

    public void removeSendFileListener(HwMtsManager.SendStatusCallback arg0) {
    }
}
