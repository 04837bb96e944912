package com.huawei.caas.messages.engine.common.cache.disk.base;

public class StringEncrypt {
    public static String encodeKeySha256(String arg0) {
        return null;
    }
}
