// Stand-in for the native communication engine's P2P channel module (com.huawei.usp.UspHip2p). It plays the peer
// device, as the call module does: a connect request is answered ready (the peer takes part in the link). Data of the
// file transfer scenario (1) reaches the peer's transfer side, which opens each fragment (its first 4 bytes in clear,
// the rest sealed with AES-GCM under the key's SHA-256, IV first) with the key its app got with the file message
// (setPeerKey), keeps the payload at the fragment header's offset and acknowledges the fragment in the same layout;
// a negotiation is answered "no match" (the peer keeps no part of an earlier file), so the sender starts over. A file
// whose last fragment (none reserved after it) arrived with all before it waits for takePeerFile. No round trip time
// is measured.
package com.huawei.usp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UspHip2p {
    public static final int PID = 157;

    public static final int MSG_CONNECT = 0;
    public static final int MSG_SEND_DATA = 2;
    public static final int MSG_READY = 256;
    public static final int MSG_DISCONNECTED = 257;
    public static final int MSG_TRAVERSAL_FAILED = 258;
    public static final int MSG_RTT = 259;
    public static final int MSG_DATA = 260;

    public static final int TAG_PEER_ID = 0;
    public static final int TAG_MASTER = 1;
    public static final int TAG_RELAY = 2;
    public static final int TAG_SCENARIO = 3;
    public static final int TAG_REASON = 4;
    public static final int TAG_RTT = 5;
    public static final int TAG_DATA = 6;
    public static final int TAG_DATA_TYPE = 7;

    private static final int SCENARIO_FILE_TRANSFER = 1;
    private static final int CLEAR_LENGTH = 4;
    private static final int HEADER_LENGTH = 33;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<Integer, Boolean> RECEIVERS = new ConcurrentHashMap<>();

    /** The peer device at the other end of each link, by the link's object. */
    private static final Map<Integer, String> LINKS = new ConcurrentHashMap<>();

    private static final Map<String, String> PEER_KEYS = new ConcurrentHashMap<>();

    /** The parts of each file that reached a peer (by peer and file id), by offset, and its length once known. */
    private static final Map<String, TreeMap<Long, byte[]>> PEER_PARTS = new ConcurrentHashMap<>();

    private static final Map<String, Long> PEER_LENGTHS = new ConcurrentHashMap<>();

    private static final Map<String, Queue<byte[]>> PEER_FILES = new ConcurrentHashMap<>();

    private UspHip2p() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHip2p::onRequest);
        return 0;
    }

    public static int deactivate() {
        RECEIVERS.clear();
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void freeObj(int objId) {
        RECEIVERS.remove(objId);
        LINKS.remove(objId);
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }

    public static int setDataReceiver(int objId, boolean isReceiving) {
        if (isReceiving) {
            RECEIVERS.put(objId, Boolean.TRUE);
        } else {
            RECEIVERS.remove(objId);
        }
        return 0;
    }

    /** No round trip is measured in this stand-in: the request is refused. */
    public static int qosMeasureById(int objId) {
        return 1;
    }

    /** The key that the peer device's app got with a file message from this device: it opens the file's fragments. */
    public static void setPeerKey(String peerComId, String key) {
        PEER_KEYS.put(peerComId, key);
    }

    /** The next whole file that reached the peer device, oldest first; null when none has. */
    public static byte[] takePeerFile(String peerComId) {
        Queue<byte[]> files = PEER_FILES.get(peerComId);
        return files == null ? null : files.poll();
    }

    private static void onRequest(UspMessage request) {
        int objId = request.getDstObjId();
        if (request.getMsg() == MSG_CONNECT) {
            String peerId = request.getString(TAG_PEER_ID);
            LINKS.put(objId, peerId);
            UspMessage reply = UspMessage.fromModule(PID, objId, MSG_READY);
            reply.addString(TAG_PEER_ID, peerId);
            UspSys.post(PID, reply);
        } else if (request.getMsg() == MSG_SEND_DATA && LINKS.containsKey(objId)
                && request.getUint(TAG_DATA_TYPE, 0) == SCENARIO_FILE_TRANSFER) {
            byte[] ack = takeFragment(LINKS.get(objId), request.getByteArray(TAG_DATA));
            if (ack != null && RECEIVERS.containsKey(objId)) {
                UspMessage reply = UspMessage.fromModule(PID, objId, MSG_DATA);
                reply.addString(TAG_PEER_ID, LINKS.get(objId));
                reply.addByteArray(TAG_DATA, ack);
                UspSys.post(PID, reply);
            }
        }
    }

    /** The peer's transfer side takes a fragment; its sealed acknowledgement, null when the peer can't read it. */
    private static byte[] takeFragment(String peerId, byte[] data) {
        String key = PEER_KEYS.get(peerId);
        if (key == null || data == null || data.length < CLEAR_LENGTH) {
            return null;
        }
        try {
            byte[] plain = open(data, key);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
            in.readByte();
            in.readByte();
            short fileId = in.readShort();
            int seq = in.readInt();
            long offset = in.readLong();
            int len = in.readInt();
            in.readLong();
            int reserved = in.readInt();
            byte specialType = in.readByte();
            byte code = 1;
            if (specialType == 0) {
                keepPart(peerId + "_" + fileId, peerId, Arrays.copyOfRange(plain, HEADER_LENGTH, HEADER_LENGTH + len),
                        offset, reserved == 0 ? offset + len : -1);
                code = 0;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);
            out.writeByte(2);
            out.writeShort(fileId);
            out.writeInt(seq);
            out.writeInt(len);
            out.writeLong(System.currentTimeMillis());
            out.writeByte(specialType);
            out.writeByte(code);
            return seal(bytes.toByteArray(), key);
        } catch (IOException | GeneralSecurityException | IndexOutOfBoundsException e) {
            UspLog.w("UspHip2p", "peer drops unreadable data");
            return null;
        }
    }

    private static synchronized void keepPart(String fileKey, String peerId, byte[] part, long offset, long length) {
        TreeMap<Long, byte[]> parts = PEER_PARTS.computeIfAbsent(fileKey, key -> new TreeMap<>());
        parts.put(offset, part);
        if (length >= 0) {
            PEER_LENGTHS.put(fileKey, length);
        }
        Long total = PEER_LENGTHS.get(fileKey);
        long have = 0;
        for (Map.Entry<Long, byte[]> entry : parts.entrySet()) {
            if (entry.getKey() != have) {
                return;
            }
            have += entry.getValue().length;
        }
        if (total == null || have != total) {
            return;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] bytes : parts.values()) {
            file.write(bytes, 0, bytes.length);
        }
        PEER_PARTS.remove(fileKey);
        PEER_LENGTHS.remove(fileKey);
        PEER_FILES.computeIfAbsent(peerId, key -> new ConcurrentLinkedQueue<>()).add(file.toByteArray());
    }

    private static byte[] open(byte[] data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, CLEAR_LENGTH, IV_LENGTH));
        byte[] body = cipher.doFinal(data, CLEAR_LENGTH + IV_LENGTH, data.length - CLEAR_LENGTH - IV_LENGTH);
        byte[] plain = Arrays.copyOf(data, CLEAR_LENGTH + body.length);
        System.arraycopy(body, 0, plain, CLEAR_LENGTH, body.length);
        return plain;
    }

    private static byte[] seal(byte[] plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] body = cipher.doFinal(plain, CLEAR_LENGTH, plain.length - CLEAR_LENGTH);
        byte[] sealed = Arrays.copyOf(plain, CLEAR_LENGTH + IV_LENGTH + body.length);
        System.arraycopy(iv, 0, sealed, CLEAR_LENGTH, IV_LENGTH);
        System.arraycopy(body, 0, sealed, CLEAR_LENGTH + IV_LENGTH, body.length);
        return sealed;
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
