// Stand-in for the maker's secure SDK anonymizer (com.huawei.secure.android.common.anonymization).
package com.huawei.secure.android.common.anonymization;

public final class Anonymizer {
    private Anonymizer() {
    }

    /** Keeps the first {@code left} and last {@code right} characters and masks the rest with '*'. */
    public static String maskCommonString(String str, int left, int right) {
        if (str == null || left < 0 || right < 0 || left + right >= str.length()) {
            return str;
        }
        StringBuilder masked = new StringBuilder(str.substring(0, left));
        for (int i = left; i < str.length() - right; i++) {
            masked.append('*');
        }
        return masked.append(str.substring(str.length() - right)).toString();
    }
}
