// Stand-in for the native communication engine's tagged value container (com.huawei.usp).
package com.huawei.usp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspBundle {
    private final Map<Integer, List<Object>> values = new ConcurrentHashMap<>();

    private void put(int tag, int index, Object value) {
        List<Object> list = values.computeIfAbsent(tag, key -> new ArrayList<>());
        synchronized (list) {
            while (list.size() <= index) {
                list.add(null);
            }
            list.set(index, value);
        }
    }

    private Object get(int tag, int index) {
        List<Object> list = values.get(tag);
        if (list == null) {
            return null;
        }
        synchronized (list) {
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
    }

    public int addString(int tag, String value) {
        return addString(tag, 0, value);
    }

    public int addString(int tag, int index, String value) {
        put(tag, index, value);
        return 0;
    }

    public int addUint(int tag, int value) {
        return addUint(tag, 0, value);
    }

    public int addUint(int tag, int index, int value) {
        put(tag, index, value);
        return 0;
    }

    public int addUllong(int tag, long value) {
        put(tag, 0, value);
        return 0;
    }

    public int addByteArray(int tag, byte[] value) {
        put(tag, 0, value);
        return 0;
    }

    public int addBundle(int tag, int index, UspBundle bundle) {
        put(tag, index, bundle);
        return 0;
    }

    public String getString(int tag) {
        return getString(tag, 0);
    }

    public String getString(int tag, int index) {
        Object value = get(tag, index);
        return value == null ? null : String.valueOf(value);
    }

    public int getUint(int tag) {
        return getUint(tag, 0, 0);
    }

    public int getUint(int tag, int defaultValue) {
        return getUint(tag, 0, defaultValue);
    }

    public int getUint(int tag, int index, int defaultValue) {
        Object value = get(tag, index);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getUllong(int tag, long defaultValue) {
        Object value = get(tag, 0);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public byte[] getByteArray(int tag) {
        Object value = get(tag, 0);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public UspBundle getBundle(int tag, int index) {
        Object value = get(tag, index);
        return value instanceof UspBundle ? (UspBundle) value : null;
    }

    public int getTagCount(int tag) {
        List<Object> list = values.get(tag);
        return list == null ? 0 : list.size();
    }

    /** Copies every value of {@code tag} from another bundle. */
    void copyTag(UspBundle from, int tag) {
        List<Object> list = from.values.get(tag);
        if (list != null) {
            values.put(tag, new ArrayList<>(list));
        }
    }

    Iterable<Integer> tags() {
        return values.keySet();
    }
}
