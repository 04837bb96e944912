/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android keystore under a fixed
 * alias, creating the key the first time it is needed. encrypt returns "<length>|<base64
 * IV><base64 cipher text>", and decrypt uses splitIvAndText to take that string apart, rebuilds
 * the IV and decrypts the rest. Both methods get their key from getSecretKey, and neither throws.
 * If encrypt fails it returns its input unchanged, and if decrypt fails it returns an empty
 * string.
 */
package com.huawei.caas.messages.engine.common;

import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class MessageEngineEncryptor {
    /**
     * decrypt passes this as the GCM authentication tag length in bits; the key size is set
     * separately in getSecretKey.
     */
    private static final int AES_KEY_LENGTH = 128;

    private static final String AES_MODE = "AES/GCM/NoPadding";

    private static final String CHAR_SET = "UTF-8";

    private static final int INVALID_INDEX = -1;

    /**
     * Only the first 12 bytes of the decoded IV text reach the cipher; any extra bytes are
     * ignored.
     */
    private static final int IV_LENGTH = 12;

    private static final String KEY_ALIAS = "message_engine_key";

    private static final String PROVIDER_ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final String TAG = MessageEngineEncryptor.class.getSimpleName();

    private MessageEngineEncryptor() {}

    /**
     * Returns the plaintext, or "" on every failure path: bad header, undecodable IV, no key, or
     * failed decryption. Callers therefore cannot tell a failure from an encrypted empty string by
     * the result alone.
     */
    public static String decrypt(String content) {
        String result = "";
        String tagAndSalt;
        String encryText;
        byte[] salt;
        try {
            // splitIvAndText reports an empty input, a missing bar, or a length that is not a
            // number or does not fit the text with IllegalArgumentException.
            String[] enStrs = splitIvAndText(content);
            tagAndSalt = enStrs[0];
            encryText = enStrs[1];
            salt = null;
        } catch (IllegalArgumentException e) {
            return result;
        }
        try {
            // The Base64.DEFAULT decoder skips the line breaks that encode added.
            salt = Base64.decode(tagAndSalt.getBytes(CHAR_SET), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt salt value,UnsupportedEncodingException");
        }

        // salt is null only if the decode above failed. An empty IV text, as in "0|abc", is
        // rejected by the isEmpty check before any key lookup.
        if (TextUtils.isEmpty(tagAndSalt) || salt == null) {
            Log.e(TAG, "decrypt salt value is null!");
            return result;
        }

        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            Log.e(TAG, "decrypt secretKey is null!");
            return result;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            // If the decoded IV is shorter than 12 bytes, the GCMParameterSpec constructor throws
            // IllegalArgumentException, and the last catch block handles it.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(AES_KEY_LENGTH, salt, 0, IV_LENGTH));
            byte[] data = Base64.decode(encryText.getBytes(CHAR_SET), Base64.DEFAULT);
            // doFinal checks the GCM tag. Altered cipher text, a wrong IV or a different key
            // raises AEADBadTagException, a BadPaddingException, so the method returns "".
            byte[] bytes = cipher.doFinal(data);
            result = new String(bytes, CHAR_SET);
            return result;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "decrypt,NoSuchAlgorithmException");
            return result;
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "decrypt,NoSuchPaddingException");
            return result;
        } catch (InvalidKeyException e) {
            Log.e(TAG, "decrypt,InvalidKeyException");
            return result;
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "decrypt,InvalidAlgorithmParameterException");
            return result;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt,UnsupportedEncodingException");
            return result;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "decrypt,IllegalBlockSizeException");
            return result;
        } catch (BadPaddingException e) {
            Log.e(TAG, "decrypt,BadPaddingException");
            return result;
        } catch (Exception e) {
            Log.e(TAG, "decrypt,Eeception");
            return result;
        }
    }

    /**
     * A null or empty input comes back as is. Every failure before the cipher text exists also
     * returns the plaintext unchanged, so callers cannot tell from the type alone whether the
     * result was encrypted.
     */
    public static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.e(TAG, "encrypt text is empty!");
            return content;
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            Log.e(TAG, "encrypt secretKey is null!");
            return content;
        }
        Cipher cipher;
        String tempEncryText;
        try {
            cipher = Cipher.getInstance(AES_MODE);
            // No IV is passed, so the keystore picks a fresh random
            // one per call. That IV must be read back from the cipher and stored with the text.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Base64.DEFAULT inserts line breaks and ends with one, so the cipher text part can
            // contain newlines that decrypt's decoder skips.
            tempEncryText = new String(Base64.encode(cipher.doFinal(content.getBytes(CHAR_SET)), Base64.DEFAULT), CHAR_SET);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt,NoSuchAlgorithmException");
            return content;
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "encrypt,NoSuchPaddingException");
            return content;
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encrypt,InvalidKeyException");
            return content;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt,UnsupportedEncodingException");
            return content;
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encrypt,IllegalBlockSizeException");
            return content;
        } catch (BadPaddingException e) {
            Log.e(TAG, "encrypt,BadPaddingException");
            return content;
        } catch (Exception e) {
            Log.e(TAG, "encrypt,Eeception");
            return content;
        }
        // Output layout: <iv text length>|<base64 iv><base64 cipher text>
        try {
            // With Base64.DEFAULT the encoded IV ends in a line break. A 12-byte IV gives 16 characters
            // plus one, so the output starts "17|". The prefix records whatever length was
            // actually produced.
            String ivText = new String(Base64.encode(cipher.getIV(), Base64.DEFAULT), CHAR_SET);
            // For example, a 17-character IV text gives "17|" + IV text + cipher text, and
            // splitIvAndText then reads exactly 17 characters after the bar.
            content = new StringBuffer(String.valueOf(ivText.length())).append("|").append(ivText).append(tempEncryText).toString();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt,UnsupportedEncodingException");
            // This fallback returns cipher text with no header. Base64 text has no '|', so decrypt
            // of this value finds no bar and returns "".
            content = tempEncryText;
        } catch (Exception e) {
            Log.e(TAG, "encrypt,Eeception");
            content = tempEncryText;
        }
        return content;
    }

    /**
     * Loads the keystore and returns the secret key stored under KEY_ALIAS. If there is none, it
     * generates a 128-bit AES key for GCM without padding, with purpose 3 meaning encrypt and
     * decrypt. Returns null if any step throws.
     */
    private static SecretKey getSecretKey() {
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER_ANDROID_KEY_STORE);
            keyStore.load(null);
            Key temp = keyStore.getKey(KEY_ALIAS, null);
            if (temp instanceof SecretKey) {
                key = (SecretKey) temp;
            }
            // A missing entry, or one that is not a SecretKey, leads to generating a key under the
            // same alias. Text encrypted under an earlier key then no longer decrypts.
            if (key == null) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", PROVIDER_ANDROID_KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(128).build());
                key = keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt,NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Log.e(TAG, "encrypt,KeyStoreException");
        } catch (IOException e) {
            Log.e(TAG, "encrypt,IOException");
        } catch (CertificateException e) {
            Log.e(TAG, "encrypt,CertificateException");
        } catch (UnrecoverableEntryException e) {
            Log.e(TAG, "encrypt,UnrecoverableEntryException");
        } catch (NoSuchProviderException e) {
            Log.e(TAG, "encrypt,NoSuchProviderException");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "encrypt,InvalidAlgorithmParameterException");
        }
        return key;
    }

    /**
     * Traced: "17|" + 17 IV chars + "xyz" gives ivLenBorder 2, ivLen 17 and ivStart 3, and returns
     * the text from index 3 to 20 and from index 20 on. A negative length such as "-1|ab" fails in
     * substring and becomes IllegalArgumentException.
     */
    private static String[] splitIvAndText(String input) {
        if (TextUtils.isEmpty(input)) {
            throw new IllegalArgumentException();
        }
        int ivLenBorder = input.indexOf("|");
        if (ivLenBorder == -1) {
            Log.e(TAG, "decrypt get header len fail!");
            throw new IllegalArgumentException();
        }
        try {
            int ivLen = Integer.parseInt(input.substring(0, ivLenBorder));
            int ivStart = ivLenBorder + 1;
            return new String[]{input.substring(ivStart, ivStart + ivLen), input.substring(ivStart + ivLen)};
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Log.e(TAG, "decrypt parse header len fail!");
            throw new IllegalArgumentException();
        }
    }
}
