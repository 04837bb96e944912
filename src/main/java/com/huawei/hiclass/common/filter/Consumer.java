package com.huawei.hiclass.common.filter;

/**
 * 消费
 */
public interface Consumer<T extends Item> {
    /**
     * Represents an operation that accepts a single input argument and returns no
     * result.
     *
     * @param t the input argument
     */
    void accept(T t);
}
