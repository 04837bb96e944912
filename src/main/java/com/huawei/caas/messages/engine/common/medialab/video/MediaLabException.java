package com.huawei.caas.messages.engine.common.medialab.video;

public class MediaLabException extends Exception {
    protected String message;

    public MediaLabException(String arg0) {
        super(arg0);
    }

    public String getMessage() {
        return message;
    }
}
