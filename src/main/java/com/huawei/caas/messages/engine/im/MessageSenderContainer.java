package com.huawei.caas.messages.engine.im;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

public class MessageSenderContainer {
    public static MtsMessageParams getInstance() {
        return null;
    }
}
