// Stand-in for the native communication engine's one-to-one call module (com.huawei.usp.UspHiCall). No call
// network is behind it: an invitation makes the invited device ring (alerting with its state free); a bye, cancel,
// reject or terminate ends the call object (terminated). Every answer names the device and session it was sent for.
// The session key wrap is real: ECDH of the two devices' keys, SHA-256, AES-GCM.
package com.huawei.usp;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UspHiCall {
    public static final int PID = 151;

    private static final int MSG_INVITE = 0;
    private static final int MSG_BYE = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_TERMINATE = 9;
    private static final int MSG_ALERTING = 256;
    private static final int MSG_REJECT = 258;
    private static final int MSG_TERMINATED = 261;
    private static final int TAG_REMOTE = 0;
    private static final int TAG_SESSION = 8;
    private static final int TAG_SUB_STATE = 75;
    private static final int SUB_STATE_FREE = 0;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private UspHiCall() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiCall::onRequest);
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    private static void onRequest(UspMessage request) {
        int msgId = request.getMsg();
        int answer;
        if (msgId == MSG_INVITE) {
            answer = MSG_ALERTING;
        } else if (msgId == MSG_BYE || msgId == MSG_CANCEL || msgId == MSG_REJECT || msgId == MSG_TERMINATE) {
            answer = MSG_TERMINATED;
        } else {
            return;
        }
        UspMessage reply = UspMessage.fromModule(PID, request.getDstObjId(), answer);
        reply.addString(TAG_REMOTE, request.getString(TAG_REMOTE));
        reply.addUint(TAG_SESSION, request.getUint(TAG_SESSION, 0));
        if (answer == MSG_ALERTING) {
            reply.addUint(TAG_SUB_STATE, SUB_STATE_FREE);
        }
        UspSys.post(PID, reply);
    }

    private static byte[] sharedKey(String remotePubKey, String localPrvKey) throws GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("EC");
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.decode(remotePubKey, Base64.NO_WRAP)));
        PrivateKey privateKey = factory.generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(localPrvKey, Base64.NO_WRAP)));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        return MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
    }

    /** The session key, encrypted for the remote device; null when a key is missing or unusable. */
    public static String encryptTransKey(String remotePubKey, String localPrvKey, byte[] sessionKey) {
        if (remotePubKey == null || localPrvKey == null || sessionKey == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sharedKey(remotePubKey, localPrvKey), "AES"),
                    new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(sessionKey);
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(),
                    Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            UspLog.e("UspHiCall", "encryptTransKey failed");
            return null;
        }
    }

    /** The session key that the remote device encrypted for this one; null when it can't be opened. */
    public static byte[] decryptTransKey(String remotePubKey, String localPrvKey, String encryptedKey) {
        if (remotePubKey == null || localPrvKey == null || encryptedKey == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encryptedKey, Base64.NO_WRAP);
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sharedKey(remotePubKey, localPrvKey), "AES"),
                    new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            UspLog.e("UspHiCall", "decryptTransKey failed");
            return null;
        }
    }
}
