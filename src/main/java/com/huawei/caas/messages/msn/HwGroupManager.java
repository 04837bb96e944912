package com.huawei.caas.messages.msn;

import android.content.Context;
import com.huawei.caas.messages.engine.hitrans.TaskRecord;

public class HwGroupManager {
    public static void init(Context arg0) {
    }

    public static TaskRecord getInstance() {
        return null;
    }
}
