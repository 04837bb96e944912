package com.huawei.caas.messages.engine.hitrans;

import android.content.Context;

public class HwFtsManager {
    public static void sendUserChoice(Context arg0, int arg1, long arg2) {
    }
}
