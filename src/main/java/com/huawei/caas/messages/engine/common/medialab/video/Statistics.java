package com.huawei.caas.messages.engine.common.medialab.video;

public class Statistics {
    protected boolean extractFinish;
    protected boolean decodeFinish;

    public boolean isExtractFinish() {
        return extractFinish;
    }

    public void finishExtract() {
    }

    public void countExtract() {
    }

    public void finishDecode() {
    }

    public boolean isDecodeFinish() {
        return decodeFinish;
    }

    public void countEncode() {
    }

    public void finishEncode() {
    }
}
