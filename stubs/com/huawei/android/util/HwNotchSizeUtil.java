// Stand-in for the EMUI system SDK's HwNotchSizeUtil: the host screen has no notch.
package com.huawei.android.util;

public class HwNotchSizeUtil {
    public static boolean hasNotchInScreen() {
        return false;
    }
}
