/*
 * Masks file paths, phone numbers, URLs and numbers as strings by keeping a few characters and
 * replacing the rest. When IS_DEBUG_MODE is true, every method returns its input unchanged, with
 * list input returned as list.toString(). toSafeString is the shared character masker, which
 * maskUrl uses for short dotted tokens.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.text.TextUtils;

import java.util.List;

public class MoreStrings {
    private static boolean IS_DEBUG_MODE = false;
    private static final int MASK_RETAIN_INDEX = 2;
    private static final int MASK_RETAIN_MINOR_LENGTH = 7;
    private static final int MASK_URL_MINOR_LENGTH = 24;

    private MoreStrings() {
    }

    public static String maskFilePath(String text) {
        if (IS_DEBUG_MODE || TextUtils.isEmpty(text)) {
            return text;
        }
        int length = text.length();
        // Paths shorter than 7 characters are hidden completely. For longer ones, end is at least
        // 5, so i always becomes length - 2 and the result keeps the first and last three
        // characters: "abcdefgh" gives "abc***fgh".
        if (length < 7) {
            return "***";
        }
        int i = 2;
        int end = length - 2;
        if (end > 2) {
            i = end;
        }
        return text.substring(0, 3) + "***" + text.substring(i - 1);
    }

    public static String maskListString(List<String> list) {
        if (list == null || list.isEmpty()) {
            // Each masked entry is followed by ", ", including the last one.
            return null;
        }
        if (IS_DEBUG_MODE) {
            return list.toString();
        }
        StringBuffer sb = new StringBuffer();
        for (String number : list) {
            sb.append(maskPhoneNumber(number));
            sb.append(", ");
        }
        return sb.toString();
    }

    public static String maskPhoneNumber(String phoneNumber) {
        if (IS_DEBUG_MODE) {
            return phoneNumber;
        }
        if (phoneNumber == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = phoneNumber.length();
        // Numbers shorter than 7 characters produce an empty string. Otherwise the first three and
        // last three characters stay and each middle one becomes '*': "13812345678" gives
        // "138*****678".
        if (length >= 7) {
            for (int i = 0; i < length; i++) {
                char c = phoneNumber.charAt(i);
                if (i <= 2 || i >= (length - 2) - 1) {
                    stringBuilder.append(c);
                } else {
                    stringBuilder.append("*");
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String maskUrl(String url) {
        if (IS_DEBUG_MODE) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] array = url.split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        for (String item : array) {
            if (item != null) {
                if (item.contains(".")) {
                    if (item.length() <= 24) {
                        stringBuilder.append(toSafeString(item));
                    } else {
                        // Keeps the first 16 and last 8 characters, masks the rest.
                        stringBuilder.append(item.replaceAll("(?<=.{16}).(?=.{8})", "x"));
                    }
                } else {
                    stringBuilder.append(item);
                }
                stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }

    public static String toSafeString(int value) {
        // Masks the hex form, so only its length remains: 255 becomes "ff" and then "xx", and a
        // negative value gives eight x characters.
        return toSafeString(Integer.toHexString(value));
    }

    public static String toSafeString(long value) {
        return toSafeString(Long.toHexString(value));
    }

    public static String toSafeString(String text) {
        if (IS_DEBUG_MODE) {
            return text;
        }
        if (text == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Only '-', '@' and '.' are kept, so the layout stays visible while every other
            // character is replaced: "a.b@c-d" gives "x.x@x-x".
            if (c == '-' || c == '@' || c == '.') {
                stringBuilder.append(c);
            } else {
                stringBuilder.append('x');
            }
        }
        return stringBuilder.toString();
    }
}
