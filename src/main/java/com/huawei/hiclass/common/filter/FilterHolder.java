package com.huawei.hiclass.common.filter;

/**
 * 用于存储Filter组件的可过滤信息
 */
public interface FilterHolder<T extends Predicate<E>, E extends Item> {
}
