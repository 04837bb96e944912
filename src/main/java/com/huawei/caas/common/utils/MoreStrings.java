/*
 * Every method hands its argument straight to the same-named method of the messaging SDK's
 * MoreStrings and returns its result, so masking changes are made in one place.
 */
package com.huawei.caas.common.utils;

import java.util.List;

/**
 * Log masking for the communication layer; same rules as the messaging SDK's MoreStrings.
 */
public class MoreStrings {
    private MoreStrings() {
    }

    public static String maskFilePath(String text) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskFilePath(text);
    }

    public static String maskListString(List<String> list) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskListString(list);
    }

    public static String maskPhoneNumber(String phoneNumber) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskPhoneNumber(phoneNumber);
    }

    /**
     * The three toSafeString overloads are chosen at compile time by the argument's static type;
     * an int argument binds here rather than widening to the long form.
     */
    public static String toSafeString(int value) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(value);
    }

    public static String toSafeString(long value) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(value);
    }

    public static String toSafeString(String text) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(text);
    }
}
