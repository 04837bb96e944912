package com.huawei.caas.messages.engine.common.cache.disk.base;

import com.huawei.caas.messages.engine.common.EncryptUtil;

/**
 * Cache keys from user data: the hex SHA-256 of the text, so that keys are safe file names and
 * reveal nothing.
 */
public final class StringEncrypt {
    private StringEncrypt() {
    }

    public static String encodeKeySha256(String text) {
        return EncryptUtil.encrypt(text == null ? "" : text);
    }
}
