package com.huawei.caas.messages.rcsutil;

/**
 * The RCS modules' name for the engine's digests.
 */
public class EncryptUtil extends com.huawei.caas.messages.engine.common.EncryptUtil {
    private EncryptUtil() {
    }
}
