package com.huawei.caas.messages.engine.mts.common;

public class HwMstResponse<T> {
    protected FileResponseEntity data;
    protected String desc;

    public FileResponseEntity getData() {
        return data;
    }

    public Object getCode() {
        return null;
    }

    public String getDesc() {
        return desc;
    }
}
