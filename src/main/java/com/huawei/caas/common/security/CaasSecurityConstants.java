package com.huawei.caas.common.security;

/**
 * Provide Security tool constants values
 *
 */
public class CaasSecurityConstants {
    // key type
    /**
     * Key store provider
     */
    public static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";

    /**
     * KEY AES type
     */
    public static final String TYPE_AES = "AES";

    /**
     * KEY RSA type
     */
    public static final String TYPE_RSA = "RSA";

    /**
     * KEY DSA type
     */
    public static final String TYPE_DSA = "DSA";

    /**
     * KEY BKS type
     */
    public static final String TYPE_BKS = "BKS";

    // key alias
    /**
     * Decrypt Class key name
     */
    public static final String CAAS_KEY_NAME_DECRYPT = "com_huawei_caas_key_decrypt";

    /**
     * Default key name
     */
    public static final String CAAS_KEY_NAME_DEFAULT = "com_huawei_caas_key";

    // string separator
    /**
     * Common String seperator for splitting or any other purpose.
     */
    public static final String STRING_SEPERATOR = "|";

    // signature
    /**
     * Signature SHA256withRSA type
     */
    public static final String SIGNATURE_SHA256_WITH_RSA = "SHA256withRSA";

    /**
     * Signature SHA512withRSA type
     */
    public static final String SIGNATURE_SHA512_WITH_RSA = "SHA512withRSA";

    /**
     * Cipher transformation "AES/CBC/PKCS7Padding".
     */
    public static final String CAAS_KEY_PATTERN_AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding";

    /**
     * Keysize 256.
     */
    public static final int KEY_LENGTH_TWOFIVESIX = 256;

    /**
     * Keysize 128.
     */
    public static final int KEY_LENGTH_ONETWOEIGHT = 128;
}
