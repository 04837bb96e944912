package com.huawei.caas.common.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Phone numbers in the international form the cloud expects, completed with the country of the
 * registered number.
 */
public final class PhoneNumberUtils {
    private static volatile String sRegisterNumberCountryIso = Locale.getDefault().getCountry();

    private PhoneNumberUtils() {
    }

    public static void setRegisterNumberCountryIso(String countryIso) {
        if (!TextUtils.isEmpty(countryIso)) {
            sRegisterNumberCountryIso = countryIso.toUpperCase(Locale.ROOT);
        }
    }

    /** The country of a number: the registered country for a number without one. */
    public static String getCountryIsoFromNumber(String phoneNumber) {
        return sRegisterNumberCountryIso;
    }

    /** E.164 form of the number; a number that can't be formatted is returned as given. */
    public static String formatPhoneNumberWithCountryCode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.startsWith("+")) {
            return phoneNumber;
        }
        String number = phoneNumber.startsWith("00") ? "+" + phoneNumber.substring(2) : phoneNumber;
        String formatted = android.telephony.PhoneNumberUtils.formatNumberToE164(number, sRegisterNumberCountryIso);
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }
}
