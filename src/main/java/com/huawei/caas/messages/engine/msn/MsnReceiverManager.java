package com.huawei.caas.messages.engine.msn;

import android.content.Context;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;

public class MsnReceiverManager {
    public static void init(Context arg0, ICaasGroupService arg1) {
    }

    public static void updateService(ICaasGroupService arg0) {
    }
}
