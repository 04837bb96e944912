package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MessageReceiverHandler extends Handler {
    public MessageReceiverHandler(Context arg0, Looper arg1) {
        super(arg1);
    }

    public MessageReceiverHandler(Context arg0) {
        super(Looper.getMainLooper());
    }

    public void registerNewMsgCallback() {
    }
}
