package com.huawei.videoengine;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Facts about the device's hardware (HiSilicon) video encoder.
 */
public final class KirinMediaCodecEncoder {
    private static final String HISI_CODEC_PREFIX = "OMX.hisi.";

    private KirinMediaCodecEncoder() {
    }

    /**
     * Whether the device has a HiSilicon hardware encoder.
     *
     * @return true when one of the encoders is a HiSilicon codec
     */
    public static boolean isHisiCodec() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && info.getName().startsWith(HISI_CODEC_PREFIX)) {
                return true;
            }
        }
        return false;
    }
}
