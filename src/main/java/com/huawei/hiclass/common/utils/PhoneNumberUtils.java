/*
 * Masks, normalizes and formats mainland phone numbers, adding or removing the "+86" prefix by
 * matching the length and digit pattern of each string. Each method is a stateless string
 * transform that passes null or empty input through or turns it into "".
 */
package com.huawei.hiclass.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Phone number formatting tool
 */
public class PhoneNumberUtils {
    public static String maskPhoneNumber(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return phoneNum;
        }
        // Masks the middle four digits, e.g. "13812345678" becomes "138****5678"; an 11-character
        // string that is not all digits does not match and is returned unchanged.
        String phoneRegex = "(\\d{3})\\d{4}(\\d{4})";
        // A 14-character string with the prefix, e.g. "+8613812345678", becomes "+86138****5678".
        String phonePlusRegex = "(\\+86)(\\d{3})\\d{4}(\\d{4})";
        if (phoneNum.length() == 11) {
            return phoneNum.replaceAll(phoneRegex, "$1****$2");
        } else if (phoneNum.length() == 14) {
            return phoneNum.replaceAll(phonePlusRegex, "$1$2****$3");
        } else {
            return phoneNum;
        }
    }

    public static boolean isElevenDigits(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11;
    }

    public static String addChinaCountryCode(String phoneNumber) {
        String CHINA_COUNTRY_CODE = "+86";
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            return CHINA_COUNTRY_CODE + phoneNumber;
        }
        return phoneNumber;
    }

    public static String normalizePhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String normalizedPhoneNumber = "";
        // Eleven digits starting with 1 gain "+86"; fifteen characters starting with "0086" lose
        // those four characters and gain "+86"; any other length must already match the "+86"
        // form; anything else gives "".
        final Pattern PHONE_REGEX = Pattern.compile("^1[0-9]{10}$");
        final Pattern PHONE_REGEX_PAUSE = Pattern.compile("^(\\+86)1[0-9]{10}$");
        final Pattern PHONE_REGEX_00 = Pattern.compile("^(0086)1[0-9]{10}$");
        if (phoneNumber.length() == 11) {
            if (PHONE_REGEX.matcher(phoneNumber).matches()) {
                normalizedPhoneNumber = "+86" + phoneNumber;
            }
        } else if (phoneNumber.length() == 15) {
            if (PHONE_REGEX_00.matcher(phoneNumber).matches()) {
                String simpleNumber = phoneNumber.substring(4);
                //convert +86 start number
                normalizedPhoneNumber = "+86" + simpleNumber;
            }
        } else {
            if (PHONE_REGEX_PAUSE.matcher(phoneNumber).matches()) {
                normalizedPhoneNumber = phoneNumber;
            }
        }
        return normalizedPhoneNumber;
    }

    public static String formatPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String preNumber = phoneNumber;
        if (PhoneNumberUtils.isElevenDigits(phoneNumber)) {
            StringBuilder stringBuilder = new StringBuilder(phoneNumber);
            // The later position is inserted first so that index 3 is still correct: "13812345678"
            // becomes "1381234 5678", then "138 1234 5678".
            stringBuilder.insert(phoneNumber.length() - 4, " ");
            stringBuilder.insert(3, " ");
            preNumber = new String(stringBuilder);
        }
        return preNumber;
    }

    public static String addSpaceSeparator(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(input);
        // Index 7 is used first for the same reason, e.g. "12345678" becomes "123 4567 8".
        if (input.length() > 7) {
            stringBuilder.insert(7, " ");
        }
        if (input.length() > 3) {
            stringBuilder.insert(3, " ");
        }
        return stringBuilder.toString();
    }

    public static String removeCountryCode(String phoneNumber) {
        String CHINA_COUNTRY_CODE = "+86";
        String formattedNumber = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (phoneNumber.startsWith(CHINA_COUNTRY_CODE)) {
                // replace drops every occurrence of "+86", not only the leading one.
                formattedNumber = phoneNumber.replace(CHINA_COUNTRY_CODE, "");
            }
        }
        return formattedNumber;
    }

    public static String removeCountryCodeAndFormat(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String formattedNumber = phoneNumber;
        int verifyCodeLength = 14;
        // A 14-character number is assumed to carry a three-character prefix, e.g.
        // "+8613812345678" becomes "138 1234 5678"; other lengths are returned unchanged.
        if (phoneNumber.length() == verifyCodeLength) {
            formattedNumber = formatPhoneNumber(phoneNumber.substring(3));
        }
        return formattedNumber;
    }
}
