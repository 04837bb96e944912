package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaFormat;

public class MetaDataInfo {
    public static int getChannelCount(MediaFormat arg0) {
        return 0;
    }

    public static int getSampleRate(MediaFormat arg0) {
        return 0;
    }

    public static int getIntValue(MediaFormat arg0, String arg1) {
        return 0;
    }
}
