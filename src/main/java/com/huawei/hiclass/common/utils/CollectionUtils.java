package com.huawei.hiclass.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness checks delegated to CollectionUtils2.
 */
public final class CollectionUtils {
    /**
     * check collection if null or empty
     *
     * @param collection collection
     * @return 空true,否则false
     */
    public static boolean isEmpty(Collection collection) {
        return CollectionUtils2.isEmpty(collection);
    }

    /**
     * check map if null or empty
     *
     * @param map map
     * @return 空true,否则false
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return CollectionUtils2.isEmpty(map);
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
