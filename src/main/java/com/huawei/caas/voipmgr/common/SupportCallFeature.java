package com.huawei.caas.voipmgr.common;

/**
 * support call feature
 */
public class SupportCallFeature {
    /**
     * support screen share
     */
    public static final long SCREEN_SHARE_FLAG = 1;

    /**
     * support share sketch
     */
    public static final long SHARE_SKETCH_FLAG = 1 << 1;

    /**
     * hide phone number
     */
    public static final long HIDE_PHONE_NUMBER_FLAG = 1 << 2;

    /**
     * dmc support rtc
     */
    public static final long DMC_SUPPORT_RTC_FLAG = 1 << 3;

    /**
     * dmc support agora
     */
    public static final long DMC_SUPPORT_AGORA_FLAG = 1 << 4;

    /**
     * support multi party call
     */
    public static final long MULTI_PARTY_CALL_FLAG = 1 << 5;

    /**
     * not support be push started
     */
    public static final long NOT_SUPPORT_BE_PUSH_STARTED = 1 << 6;

    /**
     * room support 1v1 frame mode
     */
    public static final long ROOM_SUPPORT_1V1_FRAME_MODE = 1 << 7;

    /**
     * room support 1v1 framelise mode only, and not support multi-stream
     */
    public static final long ROOM_SUPPORT_1V1_FRAME_MODE_ONLY = 1 << 8;

    /**
     * not support download video
     */
    public static final long NOT_SUPPORT_DOWNLOAD_VIDEO = 1 << 9;

    /**
     * support multi party group call
     */
    public static final long GROUP_MULTI_PARTY_CALL_FLAG = 1 << 10;

    /**
     * 2048 is 1 << 11, so it shares no bit with the flags above. Bit 12 belongs to
     * DMC_SUPPORT_HRTSA_FLAG and bit 13 to CALL_TRANSFER_COMPLETELY.
     */
    public static final long NETOPT_DUAL_LINK = 2048;

    /**
     * support call transfer completely
     */
    public static final long CALL_TRANSFER_COMPLETELY = 1 << 13;

    /**
     * Declared as int; when passed to the long helpers below it widens to 4096 unchanged.
     */
    public static final int DMC_SUPPORT_HRTSA_FLAG = (1 << 12);

    private SupportCallFeature() {
    }

    /**
     * add call feature
     *
     * @param exitCallFeature exit call feature
     * @param addCallFeature add call feature
     * @return add call feature done
     */
    public static long addCallFeature(long exitCallFeature, long addCallFeature) {
        // Bitwise OR, so adding a flag that is already set changes nothing: 0b0011 | 0b0010 =
        // 0b0011.
        return exitCallFeature | addCallFeature;
    }

    /**
     * check is support by flag
     *
     * @param callFeature call feature
     * @param queryFlag query flag
     * @return true false
     */
    public static boolean isSupportByFlag(long callFeature, long queryFlag) {
        // True only when every bit of queryFlag is set. A combined query of 3 needs both screen
        // share and sketch, and a query of 0 is always true.
        return (callFeature & queryFlag) == queryFlag;
    }

    /**
     * remove call feature
     *
     * @param exitCallFeature exit call feature
     * @param removeCallFeature remove call feature
     * @return remove done
     */
    public static long removeCallFeature(long exitCallFeature, long removeCallFeature) {
        // Clears every bit set in removeCallFeature: 0b0111 & ~0b0010 = 0b0101. Removing an absent
        // flag leaves the value unchanged.
        return exitCallFeature & (~removeCallFeature);
    }
}
