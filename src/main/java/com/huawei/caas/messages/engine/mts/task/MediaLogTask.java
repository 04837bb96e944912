package com.huawei.caas.messages.engine.mts.task;

import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;

public class MediaLogTask implements Runnable {
    public MediaLogTask(IMediaReportInterface arg0) {
    }

    public void run() {
    }
}
