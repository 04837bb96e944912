package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;

public class HwFtsManager {
    public static void sendUserChoice(Context context, int userChoice, long msgId) {
    }
}
