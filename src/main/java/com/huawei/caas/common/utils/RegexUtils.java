/*
 * Validates outgoing values: most public checks call check with one fixed pattern, which applies
 * the required flag to null or empty input and otherwise demands a whole-string match. The
 * numeric, device type, list and content checks use their own rules, and reportInvalidData only
 * writes an error line.
 */
package com.huawei.caas.common.utils;

import android.text.TextUtils;

import com.huawei.caas.common.DeviceTypeEnum;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks of the values the communication layer sends. In the two-argument forms the flag says
 * whether the value is required: a missing value passes only when it is not.
 */
public final class RegexUtils {
    private static final String TAG = "RegexUtils";

    /**
     * Optional minus sign, then digits, with no length limit: -12 passes, while +12 and 1.5 do
     * not.
     */
    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");

    private static final Pattern ACCOUNT_ID = Pattern.compile("[0-9A-Za-z_\\-.@+]{1,128}");

    private static final Pattern DEVICE_ID = Pattern.compile("[0-9A-Za-z_\\-:.]{1,128}");

    /**
     * Any characters except control characters, 1 to 64 of them, so spaces and non-Latin letters
     * are allowed.
     */
    private static final Pattern DEVICE_MODEL = Pattern.compile("[^\\p{Cntrl}]{1,64}");

    private static final Pattern GEOCODE = Pattern.compile("\\d{6}");

    private static final Pattern RESOURCE_TYPE = Pattern.compile("[0-9A-Za-z_\\-]{1,64}");

    /**
     * Optional leading plus, then 3 to 20 digits: +123 passes, while 12 and 123-456 do not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?[0-9]{3,20}");

    private static final int MAX_CONTENT_LENGTH = 10000;

    private RegexUtils() {
    }

    /**
     * matches() needs the whole value to fit, so isAccountId("a b", true) fails on the space,
     * while isAccountId("", false) passes.
     */
    private static boolean check(String value, boolean isRequired, Pattern pattern) {
        if (TextUtils.isEmpty(value)) {
            return !isRequired;
        }
        return pattern.matcher(value).matches();
    }

    public static boolean isNumeric(String value) {
        return !TextUtils.isEmpty(value) && NUMERIC.matcher(value).matches();
    }

    public static boolean isAccountId(String accountId, boolean isRequired) {
        return check(accountId, isRequired, ACCOUNT_ID);
    }

    public static boolean isDeviceId(String deviceId, boolean isRequired) {
        return check(deviceId, isRequired, DEVICE_ID);
    }

    public static boolean isDeviceIdValid(String deviceId) {
        return isDeviceId(deviceId, true);
    }

    /**
     * Shares the device id pattern but is always required.
     */
    public static boolean isDeviceComId(String comId) {
        return check(comId, true, DEVICE_ID);
    }

    public static boolean isDeviceModel(String deviceModel, boolean isRequired) {
        return check(deviceModel, isRequired, DEVICE_MODEL);
    }

    public static boolean isGeocode(String geocode, boolean isRequired) {
        return check(geocode, isRequired, GEOCODE);
    }

    public static boolean isResourceType(String resourceType, boolean isRequired) {
        return check(resourceType, isRequired, RESOURCE_TYPE);
    }

    public static boolean isPhoneNumberValid(String phoneNumber, boolean isRequired) {
        return check(phoneNumber, isRequired, PHONE_NUMBER);
    }

    public static boolean isDeviceType(Integer deviceType, boolean isRequired) {
        if (deviceType == null) {
            return !isRequired;
        }
        // The 23 DeviceTypeEnum positions 0 to 22 pass, UNKNOWN included, and 23 fails; adding a
        // constant widens the range.
        return deviceType >= 0 && deviceType < DeviceTypeEnum.values().length;
    }

    public static boolean isNonNegitiveNum(long value, boolean isRequired) {
        // Negatives always fail, and zero passes only when not required: (0, false) gives true and
        // (0, true) gives false.
        return value >= 0 && (!isRequired || value > 0);
    }

    /** A list of at most {@code maxNum} entries, none of them null; an empty list passes. */
    public static boolean isListValid(List<?> list, int maxNum) {
        if (list == null) {
            return false;
        }
        return list.size() <= maxNum && !list.contains(null);
    }

    /** Text content of a message: present and within the size limit. */
    public static boolean isValidContent(Object context, String content, boolean isMessageType) {
        // Length counts UTF-16 chars, so 10000 passes and 10001 fails; empty content fails only
        // when it is a message.
        if (TextUtils.isEmpty(content)) {
            return !isMessageType;
        }
        return content.length() <= MAX_CONTENT_LENGTH;
    }

    public static void reportInvalidData(String description) {
        HwLogUtil.e(TAG, "invalid data: " + description);
    }

    public static void reportInvalidData(String description, int value) {
        HwLogUtil.e(TAG, "invalid data: " + description + " " + value);
    }

    public static void reportInvalidData(String description, String value) {
        HwLogUtil.e(TAG, "invalid data: " + description + " " + value);
    }
}
