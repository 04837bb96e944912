/*
 * A checked exception whose message is also stored in its own field, which getMessage returns.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

public class MediaLabException extends Exception {
    protected String message;

    public MediaLabException(String message) {
        super(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
