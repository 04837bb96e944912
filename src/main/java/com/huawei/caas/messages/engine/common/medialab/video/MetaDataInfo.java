/*
 * Reads integer keys from a MediaFormat, giving 0 instead of failing.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaFormat;

/**
 * Integer values of a media format, 0 when the format lacks them.
 */
public class MetaDataInfo {
    public static int getChannelCount(MediaFormat format) {
        return getIntValue(format, MediaFormat.KEY_CHANNEL_COUNT);
    }

    public static int getSampleRate(MediaFormat format) {
        return getIntValue(format, MediaFormat.KEY_SAMPLE_RATE);
    }

    /**
     * A null format or a missing key yields 0 without calling getInteger, so 0 also stands for
     * absent.
     */
    public static int getIntValue(MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : 0;
    }
}
