/*
 * Works out the country the device signs in from. getCountry asks the telephony service for the
 * mobile network's country code, falls back to the default locale's country, and wraps the result
 * in a new instance. The constructor turns the code into upper case. setCountry stores one
 * instance in a shared volatile field.
 */
package com.huawei.caas.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Country the device signs in from: the mobile network's country, else the locale's.
 */
public class HwLoginCountry {
    private static volatile HwLoginCountry sCountry;

    private final String mCountryIso;

    HwLoginCountry(String countryIso) {
        // A null code becomes the empty string. Upper-casing with Locale.ROOT gives "CN" from "cn"
        // whatever the device language is, so a Turkish locale cannot turn "i" into a dotted
        // capital.
        mCountryIso = countryIso == null ? "" : countryIso.toUpperCase(Locale.ROOT);
    }

    public String getCountryIso() {
        return mCountryIso;
    }

    /**
     * Builds a fresh instance on each call. A null context skips the telephony lookup and goes
     * straight to the locale.
     */
    public static HwLoginCountry getCountry(Context context) {
        String iso = null;
        if (context != null) {
            Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (service instanceof TelephonyManager) {
                iso = ((TelephonyManager) service).getNetworkCountryIso();
            }
        }
        // An empty or null network code, or a telephony service that cannot be reached, falls back
        // to the default locale's country, which can itself be empty.
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return new HwLoginCountry(iso);
    }

    public static void setCountry(HwLoginCountry country) {
        sCountry = country;
    }

}
