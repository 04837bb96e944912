package com.huawei.hiclass.classroom.common.utils;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Whether index addresses an element of the list; a null list has none.
     *
     * @param list list
     * @param index index
     * @return true when 0 <= index < size
     */
    public static boolean isIndexInRange(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
}
