/*
 * Lazily fills a static alias-to-algorithm map and the default alias from AlgorithmConfigReader on
 * the first lookup, then serves later lookups from memory.
 */
package com.huawei.hiclass.common.crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * AlgorithmRegistry
 *
 */
public class AlgorithmRegistry {
    private static String defaultAlias = "KIDS_ALGORITHM_1";
    private static Map<String, CryptoAlgorithm> algorithms = new HashMap<>();
    /**
     * Volatile so that the unsynchronized check in the getters sees the flag set by
     * loadAlgorithms. loadAlgorithms rechecks it under the class lock, so the config is read at
     * most once, and a load that found nothing is not retried.
     */
    private static volatile boolean loaded = false;

    /**
     * get algorithm
     *
     * @param alias alias as string
     * @return CryptoAlgorithm
     */
    public static CryptoAlgorithm getAlgorithm(String alias) {
        if (!loaded) {
            loadAlgorithms();
        }
        return algorithms.get(alias);
    }

    private static synchronized void loadAlgorithms() {
        if (loaded) {
            return;
        }
        AlgorithmConfigReader algorithmConfigReader = new AlgorithmConfigReader();
        // Replaces the built-in default alias with the configured one, even when the reader left
        // it null.
        defaultAlias = algorithmConfigReader.getDefaultAlias();
        algorithms.putAll(algorithmConfigReader.getAlgorithms());
        loaded = true;
    }

    /**
     * get default algorithm
     *
     * @return CryptoAlgorithm
     */
    public static CryptoAlgorithm getDefaultAlgorithm() {
        if (!loaded) {
            loadAlgorithms();
        }
        return getAlgorithm(defaultAlias);
    }
}
