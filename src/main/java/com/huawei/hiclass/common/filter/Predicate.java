package com.huawei.hiclass.common.filter;

/**
 * 过滤器
 */
public interface Predicate<T extends Item> {
    /**
     * Evaluates this predicate on the given argument.
     *
     * @param t the input argument
     * @return {@code true} if the input argument matches the predicate, otherwise {@code false}
     */
    boolean test(T t);
}
