package com.huawei.caas.messages.common.utils;

import android.os.Bundle;

import java.util.List;

/**
 * Reads values from a bundle that may be null: a missing bundle reads as a missing value.
 */
public class BundleUtil {
    public static List<String> getStringArrayList(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getStringArrayList(key);
    }

    public static long[] getLongArray(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getLongArray(key);
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        return bundle != null && bundle.getBoolean(key);
    }
}
