package com.huawei.hiclass.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness checks for collections, maps and strings.
 */
public final class CollectionUtils {
    /**
     * check collection if null or empty
     *
     * @param collection collection
     * @return 空true,否则false
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * check map if null or empty
     *
     * @param map map
     * @return 空true,否则false
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Whether a string is null or holds only whitespace
     *
     * @param str string
     * @return true if blank
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * getEmptyList
     *
     * @param <T> 实体类
     * @return empty list
     */
    public static <T> List<T> emptyList() {
        // Returns the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }
}
