package com.huawei.caas.messages.engine.mts.common;

import com.google.gson.annotations.SerializedName;

/**
 * A reply of the file transfer cloud: business status code, its description and the data.
 */
public class HwMstResponse<T> {
    protected T data;
    @SerializedName(value = "desc", alternate = {"message"})
    protected String desc;
    @SerializedName(value = "code", alternate = {"statusCode"})
    protected String code;

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
