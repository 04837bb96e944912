/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, packing the random IV and
 * the ciphertext into one Base64-based string. encrypt(String) turns text into UTF-8 bytes for
 * encrypt(byte[]), which uses the default-alias key. decrypt and decryptWithKeyStore each pick a
 * key through getKey and share decryptWithKey to parse the string and decrypt it. getKey builds
 * the default key from bytes returned by the Usp configuration calls and loads the other key from
 * the Android keystore. Each failure is logged and yields an empty string rather than an
 * exception.
 */
package com.huawei.caas.common.security;

import static com.huawei.caas.common.security.CaasSecurityConstants.CAAS_KEY_NAME_DECRYPT;
import static com.huawei.caas.common.security.CaasSecurityConstants.CAAS_KEY_NAME_DEFAULT;
import static com.huawei.caas.common.security.CaasSecurityConstants.CAAS_KEY_PATTERN_AES_CBC_PKCS7;
import static com.huawei.caas.common.security.CaasSecurityConstants.KEYSTORE_PROVIDER_ANDROID_KEYSTORE;
import static com.huawei.caas.common.security.CaasSecurityConstants.STRING_SEPERATOR;
import static com.huawei.caas.common.security.CaasSecurityConstants.TYPE_AES;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CaasSecurityManager provide some security methods for encrypt and decrypt
 *
 */
public class CaasSecurityManager {
    private static final String LOG_TAG = "CaasSecurityManager";

    /**
     * decrypt()
     *
     * @param cipherText cipher text
     * @return plain text
     */
    public static String decrypt(String cipherText) {
        // Empty or null input returns "" before any key lookup. This is the same value returned
        // for every failure, so callers cannot tell bad input from a failed decryption.
        if (TextUtils.isEmpty(cipherText)) {
            UspLog.e(LOG_TAG, "decrypt cipher text is null!");
            return "";
        }
        SecretKey key = getKey(CAAS_KEY_NAME_DEFAULT);
        return decryptWithKey(cipherText, key);
    }

    // Cipher text layout: "<iv length>|<base64 iv><base64 body>"
    private static String decryptWithKey(String cipherText, SecretKey key) {
        String decryptResult = "";
        try {
            if (key == null) {
                UspLog.e(LOG_TAG, "decrypt key is null!");
                return decryptResult;
            }
            int firstIndex = cipherText.indexOf(STRING_SEPERATOR);
            if (firstIndex == -1) {
                UspLog.e(LOG_TAG, "decrypt get header len fail!");
                return decryptResult;
            }
            // Worked example for a 16-byte IV: its NO_WRAP Base64 is 24 characters, so the input
            // "24|" + 24 characters + body gives firstIndex 2 and firstLen 24, with the IV text at
            // [3, 27) and the body from 27. A non-numeric header throws NumberFormatException, and
            // a length running past the end throws StringIndexOutOfBoundsException; both are
            // caught below.
            Integer firstLen = Integer.valueOf(cipherText.substring(0, firstIndex));
            String salt = cipherText.substring(firstIndex + 1, firstLen + firstIndex + 1);
            String body = cipherText.substring(firstLen + firstIndex + 1);
            byte[] saltByte = Base64.decode(salt, Base64.NO_WRAP);
            // An empty IV text is rejected here, before Cipher.init.
            if (TextUtils.isEmpty(salt) || saltByte == null) {
                UspLog.e(LOG_TAG, "decrypt salt value is null!");
                return decryptResult;
            }
            Cipher cipher = Cipher.getInstance(CAAS_KEY_PATTERN_AES_CBC_PKCS7);
            // The IV must be the same bytes that encrypt stored, since CBC uses it to recover the
            // first block.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(saltByte));

            byte[] decrypted = cipher.doFinal(Base64.decode(body, Base64.NO_WRAP));
            // Decoded as UTF-8, matching encrypt(String), which takes its bytes the same way.
            decryptResult = new String(decrypted, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException
                | BadPaddingException | InvalidKeyException | IllegalBlockSizeException | StringIndexOutOfBoundsException
                | NumberFormatException runtimeException) {
            UspLog.e(LOG_TAG, "decrypt failed!");
        } catch (IllegalArgumentException illegalArgumentException) {
            UspLog.e(LOG_TAG, "decrypt failed!");
        }
        return decryptResult;
    }

    /**
     * decrypt with keyStore key
     *
     * @param cipherText cipher text
     * @return plain text
     */
    public static String decryptWithKeyStore(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            UspLog.e(LOG_TAG, "keyStore decrypt cipher text is null!");
            return "";
        }
        UspLog.d(LOG_TAG, "key store decrypt");
        // Uses the keystore alias, so this decrypts only data made under that keystore key;
        // nothing in this class encrypts with it.
        SecretKey key = getKey(CAAS_KEY_NAME_DECRYPT);
        return decryptWithKey(cipherText, key);
    }

    /**
     * encrypt
     *
     * @param bytes bytes
     * @return cipher text
     */
    public static String encrypt(byte[] bytes) {
        String encryptResult = "";
        // Zero-length input returns "" rather than a ciphertext made of a single padding block.
        if (bytes == null || bytes.length <= 0) {
            UspLog.e(LOG_TAG, "encrypt bytes is null!");
            return encryptResult;
        }
        try {
            SecretKey key = getKey(CAAS_KEY_NAME_DEFAULT);
            if (key == null) {
                UspLog.e(LOG_TAG, "encrypt key is null!");
                return encryptResult;
            }
            Cipher cipher = Cipher.getInstance(CAAS_KEY_PATTERN_AES_CBC_PKCS7);
            // No IV is passed, so the provider creates a fresh random one for each call. It has to
            // be read back after doFinal and stored with the output.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String encryptValue = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
            byte[] iv = cipher.getIV();
            if (iv == null) {
                UspLog.e(LOG_TAG, "iv is null!");
                return encryptResult;
            }
            String ivTmp = Base64.encodeToString(iv, Base64.NO_WRAP);
            // Builds the layout that decryptWithKey parses: the decimal length of the IV's Base64
            // text, the separator, the IV text, then the ciphertext text. The length prefix is
            // needed because the two Base64 parts are joined without a separator.
            encryptResult = new StringBuffer(String.valueOf(ivTmp.length())).append(CaasSecurityConstants.STRING_SEPERATOR).append(ivTmp).append(encryptValue).toString();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | InvalidKeyException | IllegalBlockSizeException securityException) {
            UspLog.e(LOG_TAG, "encrypt failed!");
        }
        return encryptResult;
    }

    private static void generateKey() {
        UspHisign.buildRootFactor(UspSys.getInitialInstanceId());
    }

    /**
     * Dispatches on the alias. The keystore alias loads a SecretKey from the Android keystore, the
     * default alias wraps configuration bytes as an AES key, and any other alias is logged and
     * gets null. Null is the only failure signal that callers check.
     */
    private static SecretKey getKey(String keyName) {
        if (CAAS_KEY_NAME_DECRYPT.equals(keyName)) {
            SecretKey secretKey = null;
            try {
                KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                // The Android keystore must be loaded with a null parameter before its entries can
                // be read, and its entries are fetched without a password.
                keyStore.load(null);
                Key key = keyStore.getKey(keyName, null);
                // A missing alias makes getKey return null, and a non-secret entry fails this
                // instanceof test; both cases are logged and return null.
                if (key instanceof SecretKey) {
                    secretKey = (SecretKey) key;
                } else {
                    UspLog.e(LOG_TAG, "KeyStore getKey failed!");
                }
            } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableKeyException | IOException noSuchAlgorithmException) {
                UspLog.e(LOG_TAG, "get KeyStore failed!");
            }
            return secretKey;
        } else if (CAAS_KEY_NAME_DEFAULT.equals(keyName)) {
            int uspId = UspSys.getInitialInstanceId();
            UspCfg usp = new UspCfg(uspId, 16);
            // The AES key size follows the length of these bytes. A null result is the only case
            // rejected here; a length that does not fit an AES key only fails later, in
            // Cipher.init, as InvalidKeyException.
            byte[] defaultKey = usp.getDecByteArray(55);
            if (defaultKey == null) {
                UspLog.e(LOG_TAG, "caas key is null");
                return null;
            }
            return new SecretKeySpec(defaultKey, TYPE_AES);
        } else {
            UspLog.e(LOG_TAG, "no support, alias:" + keyName);
        }
        return null;
    }

    /**
     * init
     *
     * @param context context
     */
    public static void init(Context context) {
        UspLog.i(LOG_TAG, "init.");
        // The only place in this class where generateKey is called; encrypt and decrypt never call
        // it themselves.
        generateKey();
    }

    /**
     * encrypt
     *
     * @param plainText plain text
     * @return cipher text
     */
    public static String encrypt(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            UspLog.e(LOG_TAG, "encrypt plain text is null!");
            return "";
        } else {
            // Empty text is rejected above, so encrypt(byte[]) always receives at least one byte
            // from here.
            return encrypt(plainText.getBytes(StandardCharsets.UTF_8));
        }
    }
}
