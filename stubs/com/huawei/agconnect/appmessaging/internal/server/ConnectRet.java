// Stand-in for the AGConnect app-messaging SDK's ConnectRet: a server result code and message.
package com.huawei.agconnect.appmessaging.internal.server;

public class ConnectRet {
    private final int code;

    private final String msg;

    public ConnectRet(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
