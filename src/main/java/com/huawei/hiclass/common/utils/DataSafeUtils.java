/*
 * Tags a file path with a security-level label through the platform file-protection policy
 * manager. An empty path or a missing context or manager is logged and skipped, and the listed
 * errors are logged instead of thrown.
 */
package com.huawei.hiclass.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fileprotect.HwSfpPolicyManager;

public abstract class DataSafeUtils {
    /**
     * 设置系统密级
     *
     * @param path 文件路径
     */
    public static void setSecurityLevel(String path) {
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        // getApplication blocks until ApplicationUtil.setApplication has run.
        Context context = ApplicationUtil.getApplication().getBaseContext();
        if (context == null || policyManager == null || TextUtils.isEmpty(path)) {
            Logger.error("DataSafeUtils", "setSecurityLevel -> context or policyManager null.");
            return;
        }
        try {
            Logger.info("DataSafeUtils", "start set security label");
            // The label name, value and flag are fixed here; callers choose only the path.
            policyManager.setLabel(context, path, "SecurityLevel", "S2", 0);
        } catch (NoSuchMethodError error) {
            Logger.error("DataSafeUtils", "setSecurityLevel -> NoSuchMethodError.");
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.error("DataSafeUtils", "setSecurityLevel -> IllegalArgumentException.");
        } catch (IllegalStateException illegalStateException) {
            Logger.error("DataSafeUtils", "setSecurityLevel -> IllegalStateException.");
        }
    }
}
