package com.huawei.caas.common.security;

import java.security.SecureRandom;

/**
 * The one random source of keys and ids.
 */
public final class SecureRandomFactory {
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private SecureRandomFactory() {
    }

    public static SecureRandom getSecureRandom() {
        return SECURE_RANDOM;
    }
}
