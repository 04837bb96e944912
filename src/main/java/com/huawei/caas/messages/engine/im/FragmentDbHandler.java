package com.huawei.caas.messages.engine.im;

import android.os.Handler;

public class FragmentDbHandler {
    public static Handler getInstance() {
        return null;
    }
}
