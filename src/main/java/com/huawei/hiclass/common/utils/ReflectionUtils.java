/*
 * Wraps Java reflection lookups and calls with logging. getClass and getMethod return null for a
 * blank name or a failed lookup. invoke turns every failure into UnsupportedOperationException,
 * and modifyFieldValue writes a declared field, logging and ignoring failures. The first three
 * chain together: a failed getClass or getMethod yields null, and invoke then throws for the null
 * method.
 */
package com.huawei.hiclass.common.utils;

import android.text.TextUtils;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@NotObfuscationPointCut
public class ReflectionUtils {
    private static final String NO_EXT_API_EXCEPTION = "com.huawei.android.util.NoExtAPIException";
    private static final String TAG = "ReflectionUtils";
    private static final String TIPS_EXCEPTION_IN_INVOKE = "Exception in invoke: ";
    private static final String TIPS_INVOCATION_TARGET_EXCEPTION = "InvocationTargetException";
    private static final String TIPS_NO_SUCH_METHOD_EXCEPTION = "NoSuchMethodException";
    private static final String TIPS_SECURITY_EXCEPTION = "SecurityException";

    private ReflectionUtils() {

    }

    /**
     * 获取指定类
     *
     * @param className 反射类名
     * @return 类对象，找不到时为null
     */
    public static Class<?> getClass(String className) {
        // Blank means null, empty or only whitespace, so "  " is rejected too.
        if (isEmpty(className)) {
            Logger.error(TAG, "className is null");
            return null;
        }
        try {
            // Class.forName initialises the class it loads, so its static initialisers run here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "className not found:{0}", className);
            return null;
        }
    }

    /**
     * 获取指定类的方法
     *
     * @param clsObj 反射类
     * @param method 反射方法名
     * @param types 反射的参数
     * @return Method 反射获取的方法
     */
    public static Method getMethod(Class<?> clsObj, final String method, Class<?>... types) {
        if (clsObj == null || isEmpty(method)) {
            Logger.error(TAG, "className or name is null");
            return null;
        }
        Method sMethod = null;
        try {
            // getMethod finds only public methods, inherited ones included; a private or protected
            // method gives NoSuchMethodException and null.
            sMethod = clsObj.getMethod(method, types);
        } catch (SecurityException e) {
            Logger.error(TAG, TIPS_SECURITY_EXCEPTION);
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, TIPS_NO_SUCH_METHOD_EXCEPTION);
        }
        return sMethod;
    }

    /**
     * 反射调用
     *
     * @param obj 被反射类
     * @param m 反射方法
     * @param args 参数
     * @return 结果
     */
    public static Object invoke(Object obj, Method m, Object... args) {
        if (m == null) {
            Logger.error(TAG, "method is null");
            throw new UnsupportedOperationException();
        }
        try {
            return m.invoke(obj, args);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "{0}{1}", TIPS_EXCEPTION_IN_INVOKE, e.getClass().getSimpleName());
            if (NO_EXT_API_EXCEPTION.equals(e.getClass().getName())) {
                throw new UnsupportedOperationException();
            }
        } catch (IllegalArgumentException e) {
            // Covers a wrong receiver or a wrong argument count or type; the log gives its cause
            // and the method name.
            Logger.error(TAG, "{0}{1}; method ={2}", TIPS_EXCEPTION_IN_INVOKE, e.getCause(), m.getName());
        } catch (InvocationTargetException e) {
            Logger.error(TAG, TIPS_INVOCATION_TARGET_EXCEPTION);
        }
        // Every caught failure falls through to this throw, so a null return from invoke only
        // means the target returned null or is void.
        throw new UnsupportedOperationException();
    }

    /**
     * 判断为空
     *
     * @param value 参数值
     * @return boolean true or false
     */
    private static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim());
    }

    /**
     * set declared field
     *
     * @param object object
     * @param declaredField field
     * @param value value
     */
    public static void modifyFieldValue(Object object, String declaredField, Object value) {
        if (object == null || StringUtils.isBlankString(declaredField)) {
            Logger.warn(TAG, "modifyFieldValue::object or fieldName is null");
            return;
        }
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass gives NoSuchFieldException.
            Field field = object.getClass().getDeclaredField(declaredField);
            field.setAccessible(true);
            // The comparison is by reference: an equal but distinct object is still written, while
            // the same instance, or null in both, skips the write.
            if (field.get(object) == value) {
                Logger.info(TAG, "modifyFieldValue::no need do.");
                return;
            }
            field.set(object, value);
            field.setAccessible(false);
        } catch (NoSuchFieldException noSuchFieldExp) {
            Logger.error(TAG, "modifyFieldValue::no such field.");
        } catch (IllegalAccessException illegalAccessExp) {
            Logger.error(TAG, "modifyFieldValue::illegal Access.");
        } catch (IllegalArgumentException illegalArgumentExp) {
            Logger.error(TAG, "modifyFieldValue::illegal argument.");
        }
    }
}
