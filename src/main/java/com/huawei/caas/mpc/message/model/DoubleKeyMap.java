/*
 * Each pair method wraps its two keys in a fresh DoubleKey, whose equals and hashCode compare both
 * parts by value, and then calls the inherited ConcurrentHashMap method.
 */
package com.huawei.caas.mpc.message.model;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map keyed by a pair of keys. It is concurrent, so entries may be removed while it is iterated.
 */
public class DoubleKeyMap<K1, K2, V> extends ConcurrentHashMap<DoubleKeyMap.DoubleKey<K1, K2>, V> {
    private static final long serialVersionUID = 1L;

    public boolean containsKey(K1 key1, K2 key2) {
        return containsKey(new DoubleKey<>(key1, key2));
    }

    public V get(K1 key1, K2 key2) {
        return get(new DoubleKey<>(key1, key2));
    }

    /**
     * ConcurrentHashMap rejects a null value with NullPointerException, though either key may be
     * null inside the pair.
     */
    public V put(K1 key1, K2 key2, V value) {
        return put(new DoubleKey<>(key1, key2), value);
    }

    public V removeKey(K1 key1, K2 key2) {
        return remove(new DoubleKey<>(key1, key2));
    }

    /**
     * Removes every entry whose first key is key1.
     */
    public void removeKey(K1 key1) {
        // Scans the whole key set, and removing through keySet removes from the map. For example,
        // with keys (a,1), (a,2) and (b,1), removeKey(a) leaves only (b,1).
        keySet().removeIf(key -> Objects.equals(key.getKey1(), key1));
    }

    public static class DoubleKey<K1, K2> {
        private final K1 key1;
        private final K2 key2;

        public DoubleKey(K1 key1, K2 key2) {
            this.key1 = key1;
            this.key2 = key2;
        }

        public K1 getKey1() {
            return key1;
        }

        public K2 getKey2() {
            return key2;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof DoubleKey)) {
                return false;
            }
            DoubleKey<?, ?> that = (DoubleKey<?, ?>) other;
            // Objects.equals lets either part be null, so two pairs with null key1 and equal key2
            // match.
            return Objects.equals(key1, that.key1) && Objects.equals(key2, that.key2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key1, key2);
        }
    }
}
