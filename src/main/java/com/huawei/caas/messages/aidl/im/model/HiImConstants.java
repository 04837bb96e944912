package com.huawei.caas.messages.aidl.im.model;

/**
 * Content and option types that the IM engine knows.
 */
public final class HiImConstants {
    private static final int MAX_OPTION_TYPE = 13;

    private HiImConstants() {
    }

    /**
     * 1 text, 2-7 media, 11-12 forwards, 13 file, 15-19 cards and notices, 21-23 and 25-31 the
     * later media and pipeline types.
     */
    public static boolean isValidContentType(int contentType) {
        return (contentType >= 1 && contentType <= 7) || (contentType >= 11 && contentType <= 13)
            || (contentType >= 15 && contentType <= 19) || (contentType >= 21 && contentType <= 23)
            || (contentType >= 25 && contentType <= 31);
    }

    public static boolean isValidMessageType(int contentType, int optionType) {
        return isValidContentType(contentType) && optionType >= 0 && optionType <= MAX_OPTION_TYPE;
    }
}
