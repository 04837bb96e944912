package com.huawei.caas.messages.engine.mts;

import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.provider.MessageData;

public class StatusInfo {
    public StatusInfo(MessageData arg0, FileStatus arg1, int arg2, Object arg3) {
    }

    public StatusInfo(MessageData arg0, FileStatus arg1, int arg2, String arg3) {
    }
}
