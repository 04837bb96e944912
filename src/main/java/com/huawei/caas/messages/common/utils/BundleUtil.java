package com.huawei.caas.messages.common.utils;

import android.os.Bundle;
import java.util.List;

public class BundleUtil {
    public static List<String> getStringArrayList(Bundle arg0, String arg1) {
        return null;
    }

    public static long[] getLongArray(Bundle arg0, String arg1) {
        return null;
    }

    public static boolean getBoolean(Bundle arg0, String arg1) {
        return false;
    }
}
