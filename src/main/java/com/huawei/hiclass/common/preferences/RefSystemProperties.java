/*
 * Reads Android system properties through reflection, with a fallback default. The class and its
 * two-String get method are looked up once, when the class loads, and reused on every call. get
 * returns the caller's default on an empty key, a non-String result or an
 * UnsupportedOperationException.
 */
package com.huawei.hiclass.common.preferences;

import android.text.TextUtils;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

public class RefSystemProperties {
    private static final String TAG = "RefSystemProperties";

    private static final Class<?> systemPropertiesClass = ReflectionUtils.getClass("android.os.SystemProperties");

    private static final Method getMethod =
            ReflectionUtils.getMethod(systemPropertiesClass, "get", String.class, String.class);

    /**
     * get sys(sp) config
     *
     * @param key key
     * @param defValue defValue
     * @return value
     */
    public static String get(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            Logger.error(TAG, "[get]invalid parameter");
            return defValue;
        }

        try {
            // The null receiver makes this a static call, and defValue is passed along as the
            // lookup's own default.
            Object invoke = ReflectionUtils.invoke(null, getMethod, key, defValue);
            // Any other result, null included, falls through to defValue.
            if (invoke instanceof String) {
                return (String) invoke;
            }
        } catch (UnsupportedOperationException e) {
            Logger.error(TAG, "UnsupportedOperationException");
        }

        return defValue;
    }
}
