package com.huawei.caas.messages.engine.common;

import android.content.Context;

/**
 * The message settings that the IM service hands out as JSON: the largest file that may be sent
 * and the size of the segments a big file is split into. They are kept in the engine's
 * preferences, where the file tasks read them.
 */
public class MeetimeMessageConfig {
    private static final String SP_NAME = "message_engine_preference";

    private int maxFileLength;

    private int segmentFileLength;

    public void saveConfigToSp(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putInt("maxFileLength", maxFileLength)
            .putInt("segmentFileLength", segmentFileLength)
            .apply();
    }
}
