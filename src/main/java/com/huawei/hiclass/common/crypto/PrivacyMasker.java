package com.huawei.hiclass.common.crypto;

import android.text.TextUtils;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.secure.android.common.anonymization.Anonymizer;

/**
 * Masks private strings before they are shown or logged.
 *
 */
public class PrivacyMasker {
    private static final String TAG = "d";


    /**
     * mask privateString with Anonymizer, keeping 3 and 3 characters
     *
     * @param privateString private string
     * @return masked string, empty if privateString is empty
     */
    public static String maskMiddle(String privateString) {
        // null and "" both give "".
        if (TextUtils.isEmpty(privateString)) {
            Logger.debug(TAG, "privateString is empty");
            return "";
        }
        return Anonymizer.maskCommonString(privateString, 3, 3);
    }

    /**
     * mask privateString with Anonymizer, strings of up to 5 characters stay as they are
     *
     * @param privateString private string
     * @return masked string, empty if privateString is empty
     */
    public static String maskAllButLast5(String privateString) {
        if (TextUtils.isEmpty(privateString)) {
            Logger.debug(TAG, "privateString is empty");
            return "";
        }
        if (privateString.length() <= 5) {
            return privateString;
        }
        return Anonymizer.maskCommonString(privateString, 0, 5);
    }

    /**
     * mask privateString with Anonymizer, strings of up to 4 characters stay as they are
     *
     * @param privateString private string
     * @return masked string, empty if privateString is empty
     */
    public static String maskAllButLast4(String privateString) {
        if (TextUtils.isEmpty(privateString)) {
            Logger.debug(TAG, "privateString is empty");
            return "";
        }
        if (privateString.length() <= 4) {
            return privateString;
        }
        return Anonymizer.maskCommonString(privateString, 0, 4);
    }
}
