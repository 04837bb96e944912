// Stand-in for the EMUI system SDK's PackageManagerEx (com.huawei.android.app); a plain device has no EMUI features.
package com.huawei.android.app;

import android.os.SystemProperties;

public final class PackageManagerEx {
    private PackageManagerEx() {
    }

    /** EMUI system features are listed, comma separated, in the property ro.hw.features on this stand-in. */
    public static boolean hasHwSystemFeature(String name) {
        String features = SystemProperties.get("ro.hw.features", "");
        for (String feature : features.split(",")) {
            if (feature.trim().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
