package com.huawei.caas.messages.engine.common;

import android.content.Context;

public class MeetimeMessageConfig {
    public void saveConfigToSp(Context arg0) {
    }
}
