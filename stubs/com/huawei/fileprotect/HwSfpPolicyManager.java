// Stand-in for the EMUI file-protection policy manager (com.huawei.fileprotect); a device service, labels are only kept in memory.
package com.huawei.fileprotect;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwSfpPolicyManager {
    private static final HwSfpPolicyManager DEFAULT = new HwSfpPolicyManager();

    private final Map<String, String> labels = new ConcurrentHashMap<>();

    public static HwSfpPolicyManager getDefault() {
        return DEFAULT;
    }

    public int setLabel(Context context, String path, String labelName, String labelValue, int flag) {
        if (path == null || labelName == null || labelValue == null) {
            throw new IllegalArgumentException("path and label must be given");
        }
        labels.put(path + '#' + labelName, labelValue);
        return 0;
    }
}
