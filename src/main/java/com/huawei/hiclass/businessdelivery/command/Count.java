/*
 * Pairs an object with a bounded counter: checkAndIncrement succeeds at most mMax times, five by
 * default.
 */
package com.huawei.hiclass.businessdelivery.command;

import java.text.MessageFormat;

/**
 * 计数
 *
 * @param <T> T
 */
public class Count<T> {
    private final T mObject;

    private int mCount = 0;

    private int mMax = 1;

    public Count(T object) {
        this(object, 5);
    }

    public Count(T object, int max) {
        mObject = object;
        mMax = max;
    }

    /**
     * 自增1次
     *
     * @return true: success, false: false
     */
    public synchronized boolean checkAndIncrement() {
        // Synchronized so two callers cannot both pass the check at the last slot. With max 5,
        // calls one to five return true and the sixth returns false; a max of zero or less never
        // succeeds.
        if (mCount < mMax) {
            ++mCount;
            return true;
        }

        return false;
    }

    /**
     * get object
     *
     * @return object
     */
    public T getObject() {
        return mObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return MessageFormat.format("mObject={0},mCount={1},mMax={2}", mObject, mCount, mMax);
    }
}
