/*
 * Sends log calls to UspLog with each tag prefixed by "HIRTX:" and supports hiding user IDs.
 * Callers pass their own class tag to d, e, i or w. setLogMask registers a "userId" filter with
 * UspLog, and getMaskedUserId shortens an ID before it is logged.
 */
package com.huawei.caas.rtx.utils;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

/**
 * Hw log sdk
 *
 */
public final class HwLogUtil {
    // Call d, e, i, w to print
    private static final String TAG = "HIRTX";

    private static final String SPLIT_CHAR = ":";

    // userId Masking rules: number of trailing characters left visible
    private static final int USER_ID_PRINT_BITS = 4;

    // userId Subscript start bit
    private static final int LOG_MASK_START_INDEX = 5;

    private static final int LOG_MASK_MARK_LENGTH = 64;

    // log mask for userId flag
    private static final String LOG_MASK_USER_ID = "userId";

    private static final int LOG_MASK_SPLIT_COMMA = 32768;

    private HwLogUtil() {

    }

    public static void d(String cl, String info) {
        // The caller tag is joined to the shared prefix, so GRSUtil logs under "HIRTX:GRSUtil".
        UspLog.d(TAG + SPLIT_CHAR + cl, info);
    }

    public static void e(String cl, String info) {
        UspLog.e(TAG + SPLIT_CHAR + cl, info);
    }

    public static String getMaskedUserId(String primitiveUserId) {
        // Example: "user123456" gives "3456". Null, empty, or IDs of four or fewer characters give
        // "****", so a short ID is never printed whole.
        if (!TextUtils.isEmpty(primitiveUserId)
                && primitiveUserId.length() > USER_ID_PRINT_BITS) {
            String subUserId = primitiveUserId.substring(primitiveUserId.length() - USER_ID_PRINT_BITS);
            return subUserId;
        }
        return "****";
    }

    public static void i(String cl, String info) {
        UspLog.i(TAG + SPLIT_CHAR + cl, info);
    }

    /**
     * set log mask
     */
    public static void setLogMask() {
        // Passes the "userId" keyword and the class constants to UspLog.addFilter; how they are
        // applied is decided inside UspLog.
        UspLog.addFilter(LOG_MASK_USER_ID, 0, LOG_MASK_START_INDEX,
                LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
    }

    public static void w(String cl, String info) {
        UspLog.w(TAG + SPLIT_CHAR + cl, info);
    }
}
