/*
 * Runs KeyStoreEncryptUtils' encrypt and decrypt on the JVM by registering, once for the class, a
 * security provider named AndroidKeyStore. Its KeyStore and AES KeyGenerator services are the two
 * nested classes. Both share the static KEYS map: the generator puts each key it makes under the
 * alias from its KeyGenParameterSpec, and the key store returns it by that alias, so a key made
 * while encrypting is found again when decrypting. The tests check a round trip, a different
 * result for each encryption of the same text, and that some strings pass through decrypt
 * unchanged.
 */
package com.huawei.hiclass.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.security.keystore.KeyGenParameterSpec;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyStoreEncryptUtilsTest {
    /** The device keystore holds keys by alias; on the JVM a map stands in for it. */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * Only key entries are kept. Get, set, delete, alias listing and size all read or write KEYS.
     * Certificate lookups give null or false, and store and load do nothing, so no key outlives
     * the JVM.
     */
    public static class MemoryKeyStore extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        /**
         * Keys given as raw bytes are dropped; only Key objects set through the other overload are
         * kept.
         */
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /**
     * Only the init that takes parameters keeps anything, the spec. engineGenerateKey reads the
     * key size and alias from it, so that init has to run first.
     */
    public static class MemoryAesKeyGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // The key material comes from the JDK's SunJCE AES generator at the spec's key
                // size, and any failure is rethrown unchecked.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(spec.getKeySize());
                SecretKey key = generator.generateKey();
                // Storing the key under the spec's alias is what lets MemoryKeyStore return the
                // same key later.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @BeforeClass
    public static void installKeyStore() {
        // Provider's constructors are protected, so an empty anonymous subclass is used.
        Provider provider = new Provider("AndroidKeyStore", "1.0", "in-memory key store") {
        };
        // Each entry maps a service type and algorithm to a class name, which the JCA loads and
        // builds by reflection. That is why both nested classes are public static with no-argument
        // constructors.
        provider.put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
        provider.put("KeyGenerator.AES", MemoryAesKeyGenerator.class.getName());
        // Installed once in @BeforeClass, so both tests share the provider and the KEYS map.
        Security.addProvider(provider);
    }

    @Test
    public void encryptThenDecryptGivesThePlainText() {
        // ApplicationUtil is given the application before the first call into KeyStoreEncryptUtils
        // in each test.
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        String cipherText = KeyStoreEncryptUtils.encrypt("13800000001");
        // Output from encrypt is expected to start with 1@ and to differ from the input.
        assertTrue(cipherText.startsWith("1@"));
        assertNotEquals("13800000001", cipherText);
        assertEquals("13800000001", KeyStoreEncryptUtils.decrypt(cipherText));
        // a second value gets its own IV
        assertNotEquals(cipherText, KeyStoreEncryptUtils.encrypt("13800000001"));
    }

    @Test
    public void valuesNotWrittenByEncryptComeBackUnchanged() {
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        // Each of these three strings is expected to come back from decrypt exactly as given.
        assertEquals("plain", KeyStoreEncryptUtils.decrypt("plain"));
        assertEquals("2@a#b#c", KeyStoreEncryptUtils.decrypt("2@a#b#c"));
        assertEquals("1@only#two", KeyStoreEncryptUtils.decrypt("1@only#two"));
        // An empty plain text is expected to encrypt to an empty string rather than to a value
        // starting with 1@.
        assertEquals("", KeyStoreEncryptUtils.encrypt(""));
    }
}
