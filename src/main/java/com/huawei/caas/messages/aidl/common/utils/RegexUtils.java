/*
 * Validation helpers for the messaging models. Each check except the share-file size check passes
 * its arguments straight to the communication layer's RegexUtils and returns its answer unchanged.
 */
package com.huawei.caas.messages.aidl.common.utils;

/**
 * Input checks of the messaging models; the rules are those of the communication layer's
 * RegexUtils, plus the size limit of shared file data.
 */
public final class RegexUtils {
    /**
     * 512 × 1024 = 524288 bytes.
     */
    private static final int MAX_SHARE_FILE_SIZE = 512 * 1024;

    private RegexUtils() {
    }

    public static boolean isNumeric(String value) {
        return com.huawei.caas.common.utils.RegexUtils.isNumeric(value);
    }

    public static boolean isAccountId(String accountId, boolean isRequired) {
        return com.huawei.caas.common.utils.RegexUtils.isAccountId(accountId, isRequired);
    }

    public static boolean isPhoneNumberValid(String phoneNumber, boolean isRequired) {
        return com.huawei.caas.common.utils.RegexUtils.isPhoneNumberValid(phoneNumber, isRequired);
    }

    /**
     * isRequired is passed through. How a null deviceType is judged is left to the delegate.
     */
    public static boolean isDeviceType(Integer deviceType, boolean isRequired) {
        return com.huawei.caas.common.utils.RegexUtils.isDeviceType(deviceType, isRequired);
    }

    /**
     * Boxes the primitive and reuses the Integer overload, so both overloads apply the same rule.
     */
    public static boolean isDeviceType(int deviceType, boolean isRequired) {
        return isDeviceType(Integer.valueOf(deviceType), isRequired);
    }

    public static boolean isNonNegitiveNum(long value, boolean isRequired) {
        return com.huawei.caas.common.utils.RegexUtils.isNonNegitiveNum(value, isRequired);
    }

    public static boolean isValidContent(Object context, String content, boolean isMessageType) {
        return com.huawei.caas.common.utils.RegexUtils.isValidContent(context, content, isMessageType);
    }

    /**
     * Shared file data (a card's picture) is present and at most 512 KB.
     */
    public static boolean isValidShareFile(byte[] data) {
        // Null and empty data fail. 524288 bytes pass and 524289 fail.
        return data != null && data.length > 0 && data.length <= MAX_SHARE_FILE_SIZE;
    }

    /**
     * The reporting overloads only forward to the communication layer. They return nothing and
     * check nothing here.
     */
    public static void reportInvalidData(String description) {
        com.huawei.caas.common.utils.RegexUtils.reportInvalidData(description);
    }

    public static void reportInvalidData(String description, int value) {
        com.huawei.caas.common.utils.RegexUtils.reportInvalidData(description, value);
    }

    public static void reportInvalidData(String description, String value) {
        com.huawei.caas.common.utils.RegexUtils.reportInvalidData(description, value);
    }
}
