// Stand-in for the native communication engine's account and device (REST) module (com.huawei.usp.UspHiAct): requests
// are answered by UspRestModule. A VoIP registration, sent as fields rather than a JSON body, gets the communication id
// of the registered device: its account id and device id joined by a dot.
package com.huawei.usp;

public final class UspHiAct {
    public static final int PID = 150;

    private static final int MSG_REGISTER = 0;
    private static final int TAG_ACCOUNT_ID = 9;
    private static final int TAG_DEVICE_ID = 10;
    private static final int TAG_PHONE_NUMBER = 14;

    private UspHiAct() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiAct::onRequest);
        return 0;
    }

    private static void onRequest(UspMessage request) {
        if (request.getMsg() == MSG_REGISTER && request.getString(UspRestModule.TAG_BODY) == null) {
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("deviceComId", request.getString(TAG_ACCOUNT_ID) + "." + request.getString(TAG_DEVICE_ID));
            data.addProperty("phoneNumber", request.getString(TAG_PHONE_NUMBER));
            UspRestModule.answer(PID, request, data.toString());
        } else {
            UspRestModule.answer(PID, request);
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
