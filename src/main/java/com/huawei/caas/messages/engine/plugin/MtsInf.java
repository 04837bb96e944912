package com.huawei.caas.messages.engine.plugin;

import android.content.Context;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;

public class MtsInf {
    public static Object prepareSend(MessageParams arg0) {
        return null;
    }

    public static Object replyUserChoice(Context arg0, HwMessageData arg1) {
        return null;
    }

    public static Object checkIfAllowSend(Object arg0) {
        return null;
    }
}
