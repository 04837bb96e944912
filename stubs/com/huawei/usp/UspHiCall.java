// Stand-in for the native communication engine's one-to-one call module (com.huawei.usp.UspHiCall). No call
// network is behind it: an invitation makes the invited device ring (alerting with its state free); a bye, cancel,
// reject or terminate ends the call object (terminated). Every answer names the device and session it was sent for.
// raiseInvite lets a peer device invite this one (raiseCancel: it gives up before the answer); raiseAnswer lets an
// invited peer answer and join the invite's room. The peer runs this family's app: its invitation offers the share
// service that app turns on at its start and the call features of the app's profile (as this device registered them),
// and its answer offers the services that the invitation offered. raiseTransfer lets a device move a
// call to this one.
// What the calls do is written to the call log (UspCallLogs).
// A custom command sent on a call goes to the call's peer, a device that isn't here: it waits, as the peer's engine
// raises it there (from this device, with the command id and data sent), until takePeerCustomCmd reads it;
// raiseCustomCmd lets the peer send one to this device.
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
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class UspHiCall {
    public static final int PID = 151;

    private static final int MSG_INVITE = 0;
    private static final int MSG_BYE = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_CUSTOM_CMD = 8;
    private static final int MSG_TERMINATE = 9;
    private static final int MSG_ALERTING = 256;
    private static final int MSG_ANSWER = 257;
    private static final int MSG_REJECT = 258;
    private static final int MSG_TERMINATED = 261;
    private static final int TAG_REMOTE = 0;
    private static final int TAG_SESSION = 8;
    private static final int TAG_LOCAL = 1;
    private static final int TAG_REMOTE_ACCOUNT = 2;
    private static final int TAG_LOCAL_PROFILE = 13;
    private static final int TAG_REQUIRE_PROFILE = 14;
    private static final int TAG_CALLER_NUMBER = 16;
    private static final int TAG_CALLEE_NUMBER = 17;
    private static final int TAG_CALLER_COM_ID = 18;
    private static final int TAG_CALLEE_COM_ID = 19;
    private static final int TAG_SERVICE_TYPE = 21;
    private static final int TAG_ORIGINAL_CALLER = 100;
    private static final int TAG_TRANSFER_FROM = 101;
    private static final int PROFILE_VIDEO = 1;
    private static final int TAG_BC_TYPE = 11;
    private static final int TAG_BC_ID = 12;
    private static final int BC_TYPE_RTN = 1;
    private static final int TAG_SUB_STATE = 75;
    private static final int TAG_BYE_REASON = 32;
    private static final int TAG_CANCEL_REASON = 35;
    private static final int TAG_REJECT_REASON = 91;
    private static final int TAG_CMD_ID = 140;
    private static final int TAG_CMD_DATA = 141;
    private static final int TAG_SERVICES = 82;
    private static final long SERVICE_SHARE = 0x1L;
    private static final int SUB_STATE_FREE = 0;
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /** The invitations sent from here that no peer has answered, by invited device. */
    private static final Map<String, UspMessage> INVITES = new ConcurrentHashMap<>();

    /** The invitations that peers sent to this device and that ring still, by call object. */
    private static final Map<Integer, UspMessage> RINGING = new ConcurrentHashMap<>();

    /** This device's id on each call object. */
    private static final Map<Integer, String> LOCAL_DEVICES = new ConcurrentHashMap<>();

    /** The custom commands that reached each peer device, oldest first. */
    private static final Map<String, Queue<UspMessage>> PEER_INBOXES = new ConcurrentHashMap<>();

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
        LOCAL_DEVICES.remove(objId);
        UspSys.objFree(objId);
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    private static void onRequest(UspMessage request) {
        int msgId = request.getMsg();
        int answer;
        if (msgId == MSG_CUSTOM_CMD) {
            handOnToPeer(request);
            return;
        }
        if (msgId == MSG_ANSWER) {
            UspCallLogs.answered(request.getDstObjId());
            RINGING.remove(request.getDstObjId());
        }
        if (msgId == MSG_INVITE) {
            INVITES.put(request.getString(TAG_REMOTE), request);
            putLocalDevice(request.getDstObjId(), request.getString(TAG_LOCAL));
            UspCallLogs.started(request.getDstObjId(), true, request.getString(TAG_LOCAL),
                    request.getString(TAG_REMOTE), request.getString(TAG_CALLEE_NUMBER),
                    request.getUint(TAG_REQUIRE_PROFILE, PROFILE_VIDEO));
            answer = MSG_ALERTING;
        } else if (msgId == MSG_BYE || msgId == MSG_CANCEL || msgId == MSG_REJECT || msgId == MSG_TERMINATE) {
            INVITES.remove(request.getString(TAG_REMOTE));
            RINGING.remove(request.getDstObjId());
            UspCallLogs.ended(request.getDstObjId(), endReason(request));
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

    /** The reason code that a bye, cancel or reject carries; 0 for a terminate. */
    private static int endReason(UspMessage request) {
        int msgId = request.getMsg();
        int tag = msgId == MSG_BYE ? TAG_BYE_REASON : msgId == MSG_CANCEL ? TAG_CANCEL_REASON : TAG_REJECT_REASON;
        return msgId == MSG_TERMINATE ? 0 : request.getUint(tag, 0);
    }

    /**
     * A peer device invites this one, as the engine raises it: a new call object whose invite names the caller (device,
     * account, number), this device and the session; video both ways. Returns the call object's id.
     */
    public static int raiseInvite(String callerComId, String callerAccountId, String callerNumber, String localComId,
            int sessionId) {
        return raiseInvite(callerComId, callerAccountId, callerNumber, localComId, sessionId, null);
    }

    /** As above, for a caller that created its room (the bearer channel) and asks this device to join it. */
    public static int raiseInvite(String callerComId, String callerAccountId, String callerNumber, String localComId,
            int sessionId, String roomId) {
        int objId = UspSys.objAlloc(0);
        UspMessage invite = invite(objId, callerComId, callerNumber, localComId, sessionId, roomId);
        invite.addString(TAG_REMOTE_ACCOUNT, callerAccountId);
        UspCallLogs.started(objId, false, localComId, callerComId, callerNumber, PROFILE_VIDEO);
        RINGING.put(objId, invite);
        UspSys.post(PID, invite);
        return objId;
    }

    /**
     * A device moves a call to this one, as the engine raises it: an invitation of a transfer service type (1, 4 or 5:
     * another device of the account asks this one to take its call; 2: the call's peer executes the transfer; 3: it
     * opens the tunnel for one) on a new call object, from the sender (device and number), in the call's session and
     * room, naming the call's original caller and the device the call moves from; video both ways. Returns the call
     * object's id.
     */
    public static int raiseTransfer(int serviceType, String senderComId, String senderNumber, String localComId,
            int sessionId, String roomId, String originalCallerComId, String transferFromComId) {
        int objId = UspSys.objAlloc(0);
        UspMessage invite = invite(objId, senderComId, senderNumber, localComId, sessionId, roomId);
        invite.addUint(TAG_SERVICE_TYPE, serviceType);
        invite.addString(TAG_ORIGINAL_CALLER, originalCallerComId);
        invite.addString(TAG_TRANSFER_FROM, transferFromComId);
        UspSys.post(PID, invite);
        return objId;
    }

    /**
     * An invitation from a peer device to this one on a new call object, as the engine raises it: it names the peer
     * (device and number), this device and the session, offers the services of the peer's app and video both ways, and
     * asks this device to join the peer's room if one is given.
     */
    private static UspMessage invite(int objId, String remoteComId, String remoteNumber, String localComId,
            int sessionId, String roomId) {
        UspMessage invite = UspMessage.fromModule(PID, objId, MSG_INVITE);
        invite.addString(TAG_REMOTE, remoteComId);
        invite.addString(TAG_LOCAL, localComId);
        invite.addUint(TAG_SESSION, sessionId);
        invite.addUint(TAG_LOCAL_PROFILE, PROFILE_VIDEO);
        invite.addUint(TAG_REQUIRE_PROFILE, PROFILE_VIDEO);
        invite.addString(TAG_CALLER_NUMBER, remoteNumber);
        invite.addString(TAG_CALLER_COM_ID, remoteComId);
        invite.addString(TAG_CALLEE_COM_ID, localComId);
        invite.addUllong(TAG_SERVICES, SERVICE_SHARE | UspAccountDevices.callFeatures(localComId));
        if (roomId != null) {
            invite.addUint(TAG_BC_TYPE, BC_TYPE_RTN);
            invite.addString(TAG_BC_ID, roomId);
        }
        putLocalDevice(objId, localComId);
        return invite;
    }

    /**
     * The peer device whose invitation rings here gives up before this one answers, as the engine raises it: a cancel
     * (caller cancel) on the invite's call object and session. False when no invitation from that device rings.
     */
    public static boolean raiseCancel(String callerComId) {
        for (Map.Entry<Integer, UspMessage> invite : RINGING.entrySet()) {
            if (invite.getValue().getString(TAG_REMOTE).equals(callerComId) && RINGING.remove(invite.getKey()) != null) {
                UspMessage cancel = UspMessage.fromModule(PID, invite.getKey(), MSG_CANCEL);
                cancel.addString(TAG_REMOTE, callerComId);
                cancel.addUint(TAG_SESSION, invite.getValue().getUint(TAG_SESSION, 0));
                cancel.addUint(TAG_CANCEL_REASON, 0);
                UspCallLogs.ended(invite.getKey(), 0);
                UspSys.post(PID, cancel);
                return true;
            }
        }
        return false;
    }

    private static void putLocalDevice(int objId, String localComId) {
        if (localComId != null) {
            LOCAL_DEVICES.put(objId, localComId);
        }
    }

    /** The engine carries a custom command to the call's peer, which gets it from this device's end of the call. */
    private static void handOnToPeer(UspMessage request) {
        UspMessage cmd = customCmd(LOCAL_DEVICES.get(request.getDstObjId()), request.getUint(TAG_SESSION, 0),
                request.getUint(TAG_CMD_ID, 0), request.getByteArray(TAG_CMD_DATA));
        PEER_INBOXES.computeIfAbsent(request.getString(TAG_REMOTE), device -> new ConcurrentLinkedQueue<>()).add(cmd);
    }

    /** The next custom command that reached the peer device, as its engine raises it there; null when none waits. */
    public static UspMessage takePeerCustomCmd(String peerComId) {
        Queue<UspMessage> inbox = PEER_INBOXES.get(peerComId);
        return inbox == null ? null : inbox.poll();
    }

    /** The call's peer device sends this one a custom command, as the engine raises it: on the call's session. */
    public static void raiseCustomCmd(String peerComId, int sessionId, int cmdId, byte[] data) {
        UspSys.post(PID, customCmd(peerComId, sessionId, cmdId, data));
    }

    /** A custom command as the engine raises it at the receiving device: from the sender, on the call's session. */
    private static UspMessage customCmd(String senderComId, int sessionId, int cmdId, byte[] data) {
        UspMessage cmd = UspMessage.fromModule(PID, 0, MSG_CUSTOM_CMD);
        cmd.addString(TAG_REMOTE, senderComId);
        cmd.addUint(TAG_SESSION, sessionId);
        cmd.addUint(TAG_CMD_ID, cmdId);
        cmd.addByteArray(TAG_CMD_DATA, data);
        return cmd;
    }

    /**
     * The device that an invitation from here went to answers it, as the engine raises it: on the invite's call object
     * and session, with the media the invite offered, then the device joins the room that the invite named. False
     * when no unanswered invitation went to that device.
     */
    public static boolean raiseAnswer(String calleeComId) {
        UspMessage invite = calleeComId == null ? null : INVITES.remove(calleeComId);
        if (invite == null) {
            return false;
        }
        UspMessage answer = UspMessage.fromModule(PID, invite.getDstObjId(), MSG_ANSWER);
        answer.addString(TAG_REMOTE, calleeComId);
        answer.addUint(TAG_SESSION, invite.getUint(TAG_SESSION, 0));
        answer.addUint(TAG_LOCAL_PROFILE, invite.getUint(TAG_REQUIRE_PROFILE, PROFILE_VIDEO));
        answer.addUint(TAG_REQUIRE_PROFILE, invite.getUint(TAG_LOCAL_PROFILE, PROFILE_VIDEO));
        answer.addUllong(TAG_SERVICES, invite.getUllong(TAG_SERVICES, 0L));
        UspSys.post(PID, answer);
        UspCallLogs.answered(invite.getDstObjId());
        UspHiRtx.raiseUserJoined(invite.getString(TAG_BC_ID), calleeComId);
        return true;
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
