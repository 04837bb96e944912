/*
 * Makes random hexadecimal message ids from a shared secure random source. The class also
 * implements Parcelable but carries no fields, so parceling it writes and reads nothing.
 */
package com.huawei.caas.messages.aidl.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.common.security.SecureRandomFactory;

/**
 * Holds no state. Instances exist only to be parceled, and generateRandomMsgId is static.
 */
public class GlobalMessageIdGenerator implements Parcelable {
    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Makes a random id of hex digits.
     *
     * @param length the number of digits
     * @return the id
     */
    public static String generateRandomMsgId(int length) {
        // Presized to the final length. A negative length makes StringBuilder throw
        // NegativeArraySizeException; zero gives the empty string.
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each digit comes uniformly from 16 characters and carries 4 random bits, so a
            // 32-digit id holds 128 random bits.
            id.append(HEX_DIGITS.charAt(SecureRandomFactory.getSecureRandom().nextInt(HEX_DIGITS.length())));
        }
        return id.toString();
    }


    public GlobalMessageIdGenerator() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected GlobalMessageIdGenerator(Parcel in) {
    }

    public static final Creator<GlobalMessageIdGenerator> CREATOR = new Creator<GlobalMessageIdGenerator>() {
        @Override
        public GlobalMessageIdGenerator createFromParcel(Parcel in) {
            return new GlobalMessageIdGenerator(in);
        }

        @Override
        public GlobalMessageIdGenerator[] newArray(int size) {
            return new GlobalMessageIdGenerator[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
