package com.huawei.caas.common.utils;

import android.text.TextUtils;

import com.android.i18n.phonenumbers.NumberParseException;
import com.android.i18n.phonenumbers.PhoneNumberUtil;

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

    /**
     * The country of a number, as the phone-number library that Android ships reads it: the registered country for a
     * number without one, or one that can't be read.
     */
    public static String getCountryIsoFromNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return sRegisterNumberCountryIso;
        }
        String number = phoneNumber.startsWith("00") ? "+" + phoneNumber.substring(2) : phoneNumber;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            String region = util.getRegionCodeForNumber(util.parse(number, sRegisterNumberCountryIso));
            return TextUtils.isEmpty(region) || "ZZ".equals(region) ? sRegisterNumberCountryIso : region;
        } catch (NumberParseException e) {
            return sRegisterNumberCountryIso;
        }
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
