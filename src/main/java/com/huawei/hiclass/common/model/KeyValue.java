/*
 * Pairs a string key with an optional value of type T. getValue returns whatever the constructor
 * stored, possibly null.
 */
package com.huawei.hiclass.common.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * KeyValue
 *
 */
public class KeyValue<T> {
    private String key;

    private T value;

    /**
     * The value stays null for objects built with this constructor.
     */
    public KeyValue(@NonNull String key) {
        this.key = key;
    }

    public KeyValue(@NonNull String key, @NonNull T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Only the key is stored here, so getValue returns null for such objects.
     */
    public KeyValue(@NonNull String key, @NonNull List<T> values) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
