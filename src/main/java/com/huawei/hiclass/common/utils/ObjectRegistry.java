package com.huawei.hiclass.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Object Registry
 */
public final class ObjectRegistry {
    /**
     * Ids start at 1, so the -1 returned for null never collides with a real id.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(1);

    private static final Map<Integer, Object> objectMap = new ConcurrentHashMap<>();

    /**
     * Register the object
     *
     * @param object object
     * @return object id
     */
    public static int register(Object object) {
        if (object == null) {
            return -1;
        }
        int id = idGenerator.getAndIncrement();
        objectMap.put(id, object);
        return id;
    }

    /**
     * Unregister the object
     *
     * @param id objectId
     * @param <T> object type
     * @return If the registration is cancelled successfully, the object is returned. Otherwise, null is returned.
     */
    public static <T> T unregister(int id) {
        // Removes the entry, so each id can be unregistered only once. An unknown or already
        // removed id returns null.
        try {
            return (T) objectMap.remove(id);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
