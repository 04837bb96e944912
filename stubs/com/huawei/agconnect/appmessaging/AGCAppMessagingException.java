// Stand-in for the AGConnect app-messaging SDK's AGCAppMessagingException: a failure with a code.
package com.huawei.agconnect.appmessaging;

public class AGCAppMessagingException extends Exception {
    private final int code;

    public AGCAppMessagingException(String message) {
        this(message, 0);
    }

    public AGCAppMessagingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
