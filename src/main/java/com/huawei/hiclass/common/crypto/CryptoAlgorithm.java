/*
 * Holds one set of cipher settings as filled by AlgorithmConfigReader: the alias that names both
 * the entry and its Android keystore key, the algorithm used for key generation, the block mode,
 * the padding, the full transformation string for Cipher.getInstance, and the key size.
 */
package com.huawei.hiclass.common.crypto;

import androidx.annotation.NonNull;

/**
 * 加密算法配置
 *
 */
public class CryptoAlgorithm {
    private String alias;
    private String algorithm;
    private String blockMode;
    private String cipherInstance;
    private String encryptionPadding;
    /**
     * Key size in bits, handed to the keystore key spec; an entry without it in the config arrives
     * as 0.
     */
    private int keySize;

    public String getAlgorithm() {
        return algorithm;
    }

    public String getAlias() {
        return alias;
    }

    public String getBlockMode() {
        return blockMode;
    }

    public String getCipherInstance() {
        return cipherInstance;
    }

    public String getEncryptionPadding() {
        return encryptionPadding;
    }

    public int getKeySize() {
        return keySize;
    }

    /**
     * Only the alias is returned, so logging this object does not print the other settings.
     */
    @Override
    public @NonNull String toString() {
        return alias;
    }

    /**
     * 设置算法名称如"AES"
     *
     * @param algorithm 算法名
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * 设置算法别名如"KIDS_ALGORITHM_1"
     *
     * @param alias 别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 设置加密模式
     *
     * @param blockMode 加密模式
     */
    public void setBlockMode(String blockMode) {
        this.blockMode = blockMode;
    }

    /**
     * 设置加密实例
     *
     * @param cipherInstance 加密实例
     */
    public void setCipherInstance(String cipherInstance) {
        this.cipherInstance = cipherInstance;
    }

    /**
     * 设置加密填充方式
     *
     * @param encryptionPadding 填充方式
     */
    public void setEncryptionPadding(String encryptionPadding) {
        this.encryptionPadding = encryptionPadding;
    }

    /**
     * 设置key大小
     *
     * @param keySize key大小
     */
    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
}
