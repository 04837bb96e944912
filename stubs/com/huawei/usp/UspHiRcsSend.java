// Stand-in for the native engine's RCS send entry (com.huawei.usp.UspHiRcsSend): each request that carries a local
// message id (tag 2) is answered to the registered callback with a send status (status 0, response 200) carrying
// that id, its content, service and option types and its global id (one is given when the request has none); a
// normal message whose recipient number is its own sender's is delivered back through UspHiRcsSync.
package com.huawei.usp;

public class UspHiRcsSend extends UspHiModule {
    public static final int PID = 166;

    /** Send status: tags 2 local id, 7 content type, 9 response code, 10 global id, 11 status, 16, 17, 26 time. */
    public static final int MSG_SEND_STATUS = 13;

    private static final int MSG_SEND = 0;
    private static final int TAG_LOCAL_ID = 2;
    private static final int TAG_GLOBAL_ID = 10;
    private static final int TAG_SENDER_PHONE = 13;
    private static final int TAG_RECIPIENT_PHONE = 14;
    private static final int TAG_OPTION = 16;
    private static final int TAG_CALLER_PHONE = 23;
    private static final int OPTION_NORMAL = 1;
    private static final int HTTP_OK = 200;
    private static final int[] RESULT_TAGS = {2, 7, 16, 17};

    private UspHiRcsSend() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiRcsSend::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        UspSys.objFree(request.getDstObjId());
        if (request.getUllong(TAG_LOCAL_ID, -1) == -1) {
            return;
        }
        UspMessage status = sendAnswer(PID, 0, MSG_SEND_STATUS, request, RESULT_TAGS, TAG_GLOBAL_ID);
        String globalMsgId = status.getString(TAG_GLOBAL_ID);
        long time = System.currentTimeMillis();
        status.addUllong(26, time);
        status.addUint(11, 0);
        status.addUint(9, HTTP_OK);
        UspSys.post(PID, status);
        if (request.getMsg() == MSG_SEND && request.getUint(TAG_OPTION, 0) == OPTION_NORMAL && isToSelf(request)) {
            UspHiRcsSync.deliver(request, globalMsgId, time);
        }
    }

    private static boolean isToSelf(UspMessage request) {
        String recipient = request.getString(TAG_RECIPIENT_PHONE);
        return recipient != null && (recipient.equals(request.getString(TAG_SENDER_PHONE))
                || recipient.equals(request.getString(TAG_CALLER_PHONE)));
    }
}
