/*
 * Encrypts and decrypts strings with secret keys held in the Android keystore, one key per
 * configured algorithm alias. encrypt uses the registry's default algorithm and lets the cipher
 * pick the IV. It emits "1@" followed by the Base64 alias, IV and ciphertext joined with "#".
 * decrypt splits that layout apart and looks the algorithm up by the embedded alias, so decryption
 * does not depend on which alias is currently the default. Key lookup and creation share one
 * synchronized method. On failure, encrypt returns an empty string while decrypt returns its input
 * unchanged.
 */
package com.huawei.hiclass.common.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;

import com.huawei.hiclass.common.utils.Logger;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * KeyStoreEncryptUtils
 *
 */
public final class KeyStoreEncryptUtils {
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private static final String TAG = "KeyStoreEncryptUtils";

    /**
     * Neither separator occurs in Base64 output, so splitting on them cannot cut an encoded field.
     */
    private static final String FORMAT_SPLITOR_STEP1 = "@";

    private static final String FORMAT_SPLITOR_STEP2 = "#";

    private static final String FORMAT_VERSION = "1";

    /**
     * decrypt
     *
     * @param cipherText its format should as following:
     *                   s1:Version@encryptAlgorithmAlias#cipherIv#cipherText
     *                   s2:Version@encodeBase64String(encryptAlgorithmAlias)#encodeBase64String(cipherIv)#encodeBase64String(cipherText)
     * @return plaintext
     */
    public static String decrypt(String cipherText) {
        // check cipherText string
        if (TextUtils.isEmpty(cipherText)) {
            Logger.error(TAG, "decrypt：cipherText is null or empty");
            // Input that is empty, not in the versioned layout, or of another version comes back
            // unchanged, so callers can pass text that was never encrypted.
            return cipherText;
        }

        // step1: try analysis cipherText format from s1：Version@s2
        String[] cipherFormatArray = cipherText.split(FORMAT_SPLITOR_STEP1);
        if (cipherFormatArray.length < 2) {
            Logger.error(TAG, "decrypt：cipherFormatArray size < 2");
            return cipherText;
        }
        if (!FORMAT_VERSION.equals(cipherFormatArray[0])) {
            // return origin
            return cipherText;
        }

        // step2: try analysis cipherText format from s2：encryptAlgorithmAlias#cipherIv#cipherText
        String cipherTextFormat = cipherFormatArray[1];
        // Example: "1@a#b#c" splits first into "1" and "a#b#c", then into alias "a", IV "b" and
        // ciphertext "c"; any parts after the third are ignored.
        String[] cipherTextArray = cipherTextFormat.split(FORMAT_SPLITOR_STEP2);
        if (cipherTextArray.length < 3) {
            Logger.error(TAG, "decrypt：cipherTextArray size < 3");
            return cipherText;
        }
        String base64EncryptAlgorithmAlias = cipherTextArray[0];
        String base64CipherIv = cipherTextArray[1];
        String base64CipherText = cipherTextArray[2];

        return innerDecrypt(cipherText, base64EncryptAlgorithmAlias, base64CipherIv, base64CipherText);
    }

    /**
     * decrypt the base64 parts of a cipher text, returns cipherText on failure
     *
     * @param cipherText               cipherText
     * @param base64EncryptAlgorithmAlias base64 algorithm alias
     * @param base64CipherIv           base64 iv
     * @param base64CipherText         base64 cipher text
     * @return plaintext
     */
    private static String innerDecrypt(String cipherText,
                                       String base64EncryptAlgorithmAlias,
                                       String base64CipherIv,
                                       String base64CipherText) {
        try {
            // The alias is stored Base64 encoded, so it is decoded back to UTF-8 text before the
            // registry lookup.
            String encryptAlgorithmAlias = CodecUtils.bytesToUtf8(CodecUtils.decodeBase64(base64EncryptAlgorithmAlias));
            CryptoAlgorithm decryptAlgorithm = getAlgorithmByAlias(encryptAlgorithmAlias);
            if (decryptAlgorithm == null) {
                Logger.error(TAG, "decrypt：decryptAlgorithm is null");
                return cipherText;
            }

            // Keys are fetched by alias and created when absent, so a text whose alias has no
            // stored key is paired with a newly generated key.
            SecretKey secretKey = getOrCreateSecretKey(decryptAlgorithm);
            if (secretKey == null) {
                Logger.error(TAG, "decrypt：getSecretKey is null");
                return cipherText;
            }
            Cipher cipher = Cipher.getInstance(decryptAlgorithm.getCipherInstance());
            // The IV saved by encrypt must be supplied here, because the key alone cannot
            // reproduce it.
            IvParameterSpec ivSpec = new IvParameterSpec(CodecUtils.decodeBase64(base64CipherIv));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] plainTextBytes = cipher.doFinal(CodecUtils.decodeBase64(base64CipherText));
            if (plainTextBytes == null) {
                Logger.error(TAG, "decrypt：plainTextBytes is null");
                return cipherText;
            }
            String plainText = CodecUtils.bytesToUtf8(plainTextBytes);
            // The plaintext byte copy is zeroed once the String is built; the String itself cannot
            // be cleared.
            Arrays.fill(plainTextBytes, (byte) 0);
            return plainText;
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException
            | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            // IllegalArgumentException is caught because Android's Base64.decode throws it on
            // malformed input; every failure path returns the input unchanged.
            Logger.error(TAG, "decrypt：Failed");
            return cipherText;
        }
    }

    /**
     * encrypt
     * <br/>
     * s1:Version@encryptAlgorithmAlias#cipherIv#cipherText
     * <br/>
     * s2:Version@Base64Encode(encryptAlgorithmAlias)#Base64Encode(cipherIv)#Base64Encode(cipherText)
     * <br/>
     *
     * @param plainText plain text
     * @return cipher text
     */
    public static String encrypt(String plainText) {
        // Unlike decrypt, empty input yields an empty string rather than the input.
        if (TextUtils.isEmpty(plainText)) {
            Logger.error(TAG, "encrypt：plainText is null or Empty");
            return "";
        }
        CryptoAlgorithm encryptAlgorithm = getDefaultAlgorithm();
        if (encryptAlgorithm == null) {
            Logger.error(TAG, "encrypt：encryptAlgorithm is null");
            return "";
        }
        SecretKey secretKey = getOrCreateSecretKey(encryptAlgorithm);
        if (secretKey == null) {
            Logger.error(TAG, "encrypt：getSecretKey is null");
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(encryptAlgorithm.getCipherInstance());
            // No IV is passed, so the cipher generates one; it is read back with getIV after
            // doFinal and stored in the output.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] cipherTextBytes = cipher.doFinal(CodecUtils.utf8ToBytes(plainText));
            if (cipherTextBytes == null) {
                Logger.error(TAG, "encrypt：cipherTextBytes is null");
                return "";
            }
            String cipherText = CodecUtils.encodeBase64String(cipherTextBytes);
            // The raw bytes are zeroed after Base64 encoding, since only the encoded form is kept.
            Arrays.fill(cipherTextBytes, (byte) 0);
            byte[] cipherIvBytes = cipher.getIV();
            // Cipher.getIV returns null for transformations without an IV, and then the result is
            // an empty string.
            if (cipherIvBytes == null) {
                Logger.error(TAG, "encrypt：cipherIvBytes is null");
                return "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(FORMAT_VERSION);
            sb.append(FORMAT_SPLITOR_STEP1);
            // The alias is Base64 encoded like the other fields, so the whole value contains only
            // Base64 characters and the two separators.
            sb.append(CodecUtils.encodeBase64String(CodecUtils.utf8ToBytes(encryptAlgorithm.getAlias())));
            sb.append(FORMAT_SPLITOR_STEP2);
            sb.append(CodecUtils.encodeBase64String(cipherIvBytes));
            sb.append(FORMAT_SPLITOR_STEP2);
            sb.append(cipherText);
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException
            | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.error(TAG, "encrypt：Failed");
        }
        return "";
    }

    private static CryptoAlgorithm getAlgorithmByAlias(String alias) {
        return AlgorithmRegistry.getAlgorithm(alias);
    }

    private static KeyGenParameterSpec buildKeySpec(CryptoAlgorithm algorithm) {
        // The keystore entry is named by the algorithm alias and is allowed both to encrypt and to
        // decrypt, so one key serves both directions.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
            algorithm.getAlias(), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
        // Block mode and padding are restricted only when set, and the keystore then accepts only
        // Cipher transformations that use these values.
        if (algorithm.getBlockMode() != null) {
            builder.setBlockModes(algorithm.getBlockMode());
        }
        if (algorithm.getEncryptionPadding() != null) {
            builder.setEncryptionPaddings(algorithm.getEncryptionPadding());
        }
        builder.setKeySize(algorithm.getKeySize());
        return builder.build();
    }

    /**
     * Synchronized so that two first-time callers cannot both find no key and each generate one.
     */
    private static synchronized SecretKey getOrCreateSecretKey(CryptoAlgorithm algorithm) {
        try {
            KeyStore mKeyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
            // The Android keystore must be loaded, with a null parameter, before its entries can
            // be read.
            mKeyStore.load(null);
            Key key = mKeyStore.getKey(algorithm.getAlias(), null);
            SecretKey secretKey = null;
            // An entry that is missing, or is not a secret key, falls through to key generation
            // under the same alias.
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            if (secretKey != null) {
                return secretKey;
            }
            Logger.debug(TAG, "getSecretKey: generateKey");
            // Generating with the AndroidKeyStore provider stores the new key under the alias from
            // the spec, so later calls find it through getKey.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm.getAlgorithm(), ANDROID_KEYSTORE);
            keyGenerator.init(buildKeySpec(algorithm));
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException |
            InvalidAlgorithmParameterException | KeyStoreException |
            UnrecoverableEntryException | CertificateException | IOException e) {
            // Every listed failure ends in null, which both encrypt and innerDecrypt check.
            Logger.error(TAG, "getSecretKey：Failed");
        }
        return null;
    }

    private static CryptoAlgorithm getDefaultAlgorithm() {
        return AlgorithmRegistry.getDefaultAlgorithm();
    }
}
