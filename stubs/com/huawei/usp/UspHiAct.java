// Stand-in for the native communication engine's account and device (REST) module (com.huawei.usp.UspHiAct): requests
// are answered by UspRestModule. A VoIP registration, sent as fields rather than a JSON body, gets the communication id
// of the registered device (16 hex digits made from its account and device ids, the engine's limit); the account's
// devices and number are kept by UspAccountDevices (own-devices query, device deletion, contact number change). A com-token request gets a token made
// from what it sent (auth code and body) and its lifetime in seconds; an RTC-token request one made from its account
// and device, a room-token request one per user of the room; a query of remote devices the directory below; the call
// log requests (60 query, 61 modify, 62 delete) the call log that UspCallLogs keeps.
package com.huawei.usp;

public final class UspHiAct {
    public static final int PID = 150;

    private static final int MSG_REGISTER = 0;
    private static final int TAG_ACCOUNT_ID = 9;
    private static final int TAG_DEVICE_ID = 10;
    private static final int TAG_PHONE_NUMBER = 14;
    private static final int MSG_GET_COM_TOKEN = 13;
    private static final int MSG_MODIFY_CONTACT_NUM = 2;
    private static final int MSG_GET_OWN_DEVICES = 7;
    private static final int MSG_DELETE_DEVICE = 14;
    private static final int TAG_AUTH_CODE = 29;
    private static final int MSG_GET_RTN_TOKEN = 16;
    private static final int MSG_GET_RTX_TOKEN = 39;
    private static final int TAG_RTX_CHANNEL = 34;
    private static final int TAG_RTX_USER_IDS = 38;
    private static final int MSG_GET_REMOTE_DEVICES = 6;
    private static final int MSG_GET_REMOTE_DEVICES_V3 = 29;
    private static final int DEVICE_TYPE_APP = 9;
    private static final long SUPPORT_MULTI_PARTY = 0x20L;
    private static final long SUPPORT_GROUP_MULTI_PARTY = 0x400L;
    private static final int MSG_QUERY_CALL_LOG = 60;
    private static final int MSG_MODIFY_CALL_LOG = 61;
    private static final int MSG_DELETE_CALL_LOG = 62;
    private static final long COM_TOKEN_LIFETIME_SECONDS = 7 * 24 * 60 * 60;

    private UspHiAct() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiAct::onRequest);
        return 0;
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() == MSG_REGISTER && request.getString(UspRestModule.TAG_BODY) == null) {
            UspAccountDevices.register(request);
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("deviceComId",
                    UspAccountDevices.comId(request.getString(TAG_ACCOUNT_ID), request.getString(TAG_DEVICE_ID)));
            data.addProperty("phoneNumber", request.getString(TAG_PHONE_NUMBER));
            UspRestModule.answer(PID, request, data.toString());
        } else if (request.getMsg() == MSG_QUERY_CALL_LOG) {
            UspRestModule.answer(PID, request, UspCallLogs.query(request.getString(UspRestModule.TAG_BODY)));
        } else if (request.getMsg() == MSG_MODIFY_CALL_LOG) {
            UspRestModule.answer(PID, request, UspCallLogs.modify(request.getString(UspRestModule.TAG_BODY)));
        } else if (request.getMsg() == MSG_DELETE_CALL_LOG) {
            UspRestModule.answer(PID, request, UspCallLogs.delete(request.getString(UspRestModule.TAG_BODY)));
        } else if (request.getMsg() == MSG_GET_OWN_DEVICES) {
            UspRestModule.answer(PID, request, UspAccountDevices.ownDevices(request.getString(UspRestModule.TAG_BODY)));
        } else if (request.getMsg() == MSG_DELETE_DEVICE) {
            UspAccountDevices.delete(request.getString(UspRestModule.TAG_BODY));
            UspRestModule.answer(PID, request);
        } else if (request.getMsg() == MSG_MODIFY_CONTACT_NUM) {
            UspAccountDevices.bindNumber(request);
            UspRestModule.answer(PID, request);
        } else if (request.getMsg() == MSG_GET_COM_TOKEN) {
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("comToken", digest(request.getString(TAG_AUTH_CODE) + "|"
                    + request.getString(UspRestModule.TAG_BODY) + "|" + System.currentTimeMillis()));
            data.addProperty("comTokenExpires", COM_TOKEN_LIFETIME_SECONDS);
            UspRestModule.answer(PID, request, data.toString());
        } else if (request.getMsg() == MSG_GET_REMOTE_DEVICES || request.getMsg() == MSG_GET_REMOTE_DEVICES_V3) {
            UspRestModule.answer(PID, request, remoteDevices(request.getString(UspRestModule.TAG_BODY)));
        } else if (request.getMsg() == MSG_GET_RTX_TOKEN) {
            // a room token for each user asked for, made from the room and the user
            com.google.gson.JsonArray tokens = new com.google.gson.JsonArray();
            String users = request.getString(TAG_RTX_USER_IDS);
            for (com.google.gson.JsonElement user : users == null ? new com.google.gson.JsonArray()
                    : com.google.gson.JsonParser.parseString(users).getAsJsonArray()) {
                com.google.gson.JsonObject token = new com.google.gson.JsonObject();
                token.addProperty("userId", user.getAsString());
                token.addProperty("token", digest(request.getString(TAG_RTX_CHANNEL) + "|" + user.getAsString()));
                tokens.add(token);
            }
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("appId", request.getString(TAG_ACCOUNT_ID));
            data.add("rtxTokenList", tokens);
            UspRestModule.answer(PID, request, data.toString());
        } else if (request.getMsg() == MSG_GET_RTN_TOKEN) {
            // an RTC token for the account and device that asked, valid for a week: "<expiry s>,<seconds left>"
            long now = System.currentTimeMillis() / 1000;
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("rtnAppKey", request.getString(TAG_ACCOUNT_ID));
            data.addProperty("rtnToken", digest(request.getString(TAG_ACCOUNT_ID) + "|"
                    + request.getString(TAG_DEVICE_ID) + "|" + now));
            data.addProperty("rtnTokenExpires", android.util.Base64.encodeToString(
                    ((now + COM_TOKEN_LIFETIME_SECONDS) + "," + COM_TOKEN_LIFETIME_SECONDS)
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP));
            UspRestModule.answer(PID, request, data.toString());
        } else {
            UspRestModule.answer(PID, request);
        }
    }

    /**
     * The cloud's directory, with no other account behind it: each number asked for is one account (its digits) with
     * one device of the app (its account id and "1" joined by a dot) that takes video and audio calls, multi-party
     * calls too, and rings alone (no other device of its account rings with it).
     */
    private static String remoteDevices(String body) {
        com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
        com.google.gson.JsonElement numbers = body == null ? null
                : com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("phoneNumbers");
        for (com.google.gson.JsonElement number : numbers == null || !numbers.isJsonArray()
                ? new com.google.gson.JsonArray() : numbers.getAsJsonArray()) {
            String accountId = number.getAsString().replaceAll("\\D", "");
            com.google.gson.JsonObject profile = new com.google.gson.JsonObject();
            profile.addProperty("supportVideo", true);
            profile.addProperty("supportAudio", true);
            profile.addProperty("supportCallFeature", SUPPORT_MULTI_PARTY | SUPPORT_GROUP_MULTI_PARTY);
            com.google.gson.JsonObject policy = new com.google.gson.JsonObject();
            policy.addProperty("sameVibration", false);
            com.google.gson.JsonObject device = new com.google.gson.JsonObject();
            device.addProperty("deviceType", DEVICE_TYPE_APP);
            device.addProperty("deviceComId", accountId + ".1");
            device.addProperty("profile", profile.toString());
            device.addProperty("policy", policy.toString());
            com.google.gson.JsonArray devices = new com.google.gson.JsonArray();
            devices.add(device);
            com.google.gson.JsonObject account = new com.google.gson.JsonObject();
            account.addProperty("phoneNumber", number.getAsString());
            account.addProperty("accountId", accountId);
            account.add("deviceList", devices);
            accounts.add(account);
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.add("accountList", accounts);
        return data.toString();
    }

    private static String digest(String text) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    public static int deactivate() {
        return 0;
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void objFree(int objId) {
        UspSys.objFree(objId);
    }

    /** Makes an ECDH key pair and keeps it, Base64, in config module 15: key 4 public, key 5 private. */
    public static int genEcdhKeyPair(int instanceId) {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            java.security.KeyPair pair = generator.generateKeyPair();
            UspCfg.setString(instanceId, 15, 4,
                    android.util.Base64.encodeToString(pair.getPublic().getEncoded(), android.util.Base64.NO_WRAP));
            UspCfg.setString(instanceId, 15, 5,
                    android.util.Base64.encodeToString(pair.getPrivate().getEncoded(), android.util.Base64.NO_WRAP));
            return 0;
        } catch (java.security.GeneralSecurityException e) {
            UspLog.e("UspHiAct", "genEcdhKeyPair failed");
            return 1;
        }
    }

    public static int setCallback(int solutionId, UspSysCb callback) {
        return UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static int unsetCallback(int solutionId) {
        return UspSys.unregisterCallBack(PID, solutionId);
    }
}
