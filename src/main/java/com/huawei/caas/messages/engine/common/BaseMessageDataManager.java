package com.huawei.caas.messages.engine.common;

import android.content.Context;
import com.huawei.caas.messages.engine.im.HwMessageData;

public class BaseMessageDataManager {
    public static void setConfigLastMsgSeq(Context arg0, long arg1) {
    }

    public static void setNotifyMessageRead(Context arg0, HwMessageData arg1) {
    }

    public static boolean hasDuplicatedMessage(Context arg0, String arg1) {
        return false;
    }
}
