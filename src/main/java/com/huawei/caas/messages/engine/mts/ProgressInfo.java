package com.huawei.caas.messages.engine.mts;

public class ProgressInfo {
    protected String mediaId;

    public ProgressInfo(long arg0, int arg1, int arg2) {
    }

    public void setMediaId(String arg0) {
        this.mediaId = arg0;
    }
}
