package com.huawei.caas.messages.engine.mts.common;

public class HwMstResponse<T> {
    protected T data;
    protected String desc;

    public T getData() {
        return data;
    }

    public Object getCode() {
        return null;
    }

    public String getDesc() {
        return desc;
    }
}
