package com.huawei.caas.messages.aidl.common.utils;

import android.content.Context;

public class RegexUtils {
    public static boolean isValidShareFile(byte[] arg0) {
        return false;
    }

    public static void reportInvalidData(String arg0, int arg1) {
    }

    public static boolean isPhoneNumberValid(String arg0, boolean arg1) {
        return false;
    }

    public static void reportInvalidData(String arg0, String arg1) {
    }

    public static boolean isValidContent(Object arg0, String arg1, boolean arg2) {
        return false;
    }

    public static void reportInvalidData(String arg0) {
    }

    public static boolean isAccountId(String arg0, boolean arg1) {
        return false;
    }

    public static boolean isDeviceType(int arg0, boolean arg1) {
        return false;
    }

    public static boolean isDeviceType(Integer arg0, boolean arg1) {
        return false;
    }

    public static boolean isValidContent(Context arg0, String arg1, boolean arg2) {
        return false;
    }

    public static boolean isNonNegitiveNum(long arg0, boolean arg1) {
        return false;
    }

    public static boolean isNumeric(String arg0) {
        return false;
    }
}
