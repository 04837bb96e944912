package com.huawei.caas.messages.rcsutil;

/**
 * The RCS modules' name for the messaging file encryption.
 */
public class AesUtils extends com.huawei.caas.messages.common.utils.AesUtils {
    private AesUtils() {
    }
}
