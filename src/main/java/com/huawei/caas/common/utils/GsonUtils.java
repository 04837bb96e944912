/*
 * Each method forwards its arguments unchanged to the same-named method of the messaging SDK's
 * utility and returns that result, so null or malformed JSON is handled there.
 */
package com.huawei.caas.common.utils;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * JSON helper of the communication layer; the same parser as the messaging SDK's GsonUtils.
 */
public class GsonUtils {
    private GsonUtils() {
    }

    public static <T> List<T> parseArray(String jsonData, Class<T> clazz) {
        return com.huawei.caas.messages.aidl.common.utils.GsonUtils.parseArray(jsonData, clazz);
    }

    public static String parseJsonString(Object object) {
        return com.huawei.caas.messages.aidl.common.utils.GsonUtils.parseJsonString(object);
    }

    /**
     * Without a class this returns the raw JsonObject tree; the overload below maps the JSON
     * straight into a type, as ProfileUtil does for ProfileEntity.
     */
    public static JsonObject parseObject(String jsonData) {
        return com.huawei.caas.messages.aidl.common.utils.GsonUtils.parseObject(jsonData);
    }

    public static <T> T parseObject(String jsonData, Class<T> clazz) {
        return com.huawei.caas.messages.aidl.common.utils.GsonUtils.parseObject(jsonData, clazz);
    }
}
