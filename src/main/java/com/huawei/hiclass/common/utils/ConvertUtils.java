/*
 * Converts an untyped object into a typed list by casting each element to the given class.
 */
package com.huawei.hiclass.common.utils;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {
    /**
     * 转换list类型的对象
     *
     * @param obj 对象
     * @param clazz 类型
     * @param <T> 泛型
     * @return list
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        // A non-list object or a null class gives a new empty list.
        if (obj instanceof List && clazz != null) {
            for (Object item : (List<?>) obj) {
                try {
                    // Failed casts are logged and skipped, but null elements pass the cast and are
                    // kept, so [1, "a", null] with Integer gives [1, null].
                    result.add(clazz.cast(item));
                } catch (ClassCastException exception) {
                    Logger.error(ConvertUtils.class.getSimpleName(), "cast item error");
                }
            }
        }
        return result;
    }
}
