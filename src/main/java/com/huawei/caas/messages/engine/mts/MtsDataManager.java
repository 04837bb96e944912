package com.huawei.caas.messages.engine.mts;

import android.content.Context;
import com.huawei.caas.messages.engine.hitrans.TaskRecord;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.provider.MessageData;

public class MtsDataManager {
    public static MessageData getDownloadMessageItemData(MtsMessageParams arg0) {
        return null;
    }

    public static TaskRecord getInstance() {
        return null;
    }

    public static void init(Context arg0) {
    }
}
