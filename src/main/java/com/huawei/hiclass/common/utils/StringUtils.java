package com.huawei.hiclass.common.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * String Utilities
 */
public final class StringUtils {
    public static boolean isEqual(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * Whether the string is empty or null
     *
     * @param str the string will be detected
     * @return true if str is empty or null
     */
    public static boolean isEmptyString(String str) {
        return CollectionUtils.isEmpty(str);
    }

    /**
     * Whether a string contains only blank characters
     *
     * @param str the string will be detected
     * @return true if str contains only blank characters
     */
    public static boolean isBlankString(String str) {
        return CollectionUtils.isBlank(str);
    }

    public static String empty() {
        return "";
    }

    /**
     * Removes all spaces in the string to normalize key string construction
     *
     * @param key The original key string, which may contain spaces.
     * @return A normalized string without spaces, converted to lowercase, or an empty string if the input is null.
     */
    public static String normalizeKey(String key) {
        if (key == null) {
            return empty();
        }
        // Only the ASCII space is removed, not tabs or newlines. Lowercasing uses Locale.ENGLISH
        // so the result does not vary with device language, e.g. "User Name" gives "username".
        return key.replace(" ", "").toLowerCase(Locale.ENGLISH);
    }

    /**
     * Remove all white space in the string
     *
     * @param source String to be processed
     * @return String with white space removed
     */
    public static String removeWhitespace(String source) {
        // Blank input is returned unchanged rather than emptied.
        if (isBlankString(source)) {
            return source;
        }
        int n = source.length();
        char[] newArray = new char[n];
        int count = 0;
        for (int i = 0; i < n; i++) {
            char current = source.charAt(i);
            // Character.isWhitespace also drops tabs and line breaks, so "a b\tc" gives "abc".
            if (!Character.isWhitespace(current)) {
                newArray[count++] = current;
            }
        }
        return count == 0 ? StringUtils.empty() : new String(newArray, 0, count);
    }
}
