/*
 * Reply data and description, readable here; only subclasses or package code set them.
 */
package com.huawei.caas.messages.rcsmts;

public class HwRcsMtsResponse<T> {
    protected T data;
    protected String desc;

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }
}
