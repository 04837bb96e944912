package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.usp.UspLog;
import java.util.List;

public class MtsForwardTask implements Runnable {
    public static final int UspLog = 0;
    public static final int EncryptUtil = 0;
    public static final int AesUtils = 0;

    public MtsForwardTask(MtsMessageParams arg0, Context arg1) {
    }

    public static List<MediaIdEntity> constructForwardMeidaIdEntity(List<MediaIdEntity> arg0, MtsMessageParams arg1) {
        return null;
    }

    public void run() {
    }
}
