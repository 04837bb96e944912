package com.huawei.hiclass.common.filter;

/**
 * 信息接口，用于Filter匹配过滤
 */
public interface Item {
}
