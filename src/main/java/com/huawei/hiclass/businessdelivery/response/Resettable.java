package com.huawei.hiclass.businessdelivery.response;

/**
 * 具备重置能力的接口
 *
 */
public interface Resettable {
    /**
     * 调用此方法进行对象重置
     */
    void reset();
}
