// Stand-in for the native engine's IM send module (com.huawei.usp.UspHiImSend): each request sent to it is answered
// to the registered callback with a send result carrying the request's own local id, global id (one is given when
// the request has none), types and process id; a message whose recipient is its own sender is delivered back
// through UspHiImSync, one to another account is kept there for UspHiImSync.returnFromPeer.
package com.huawei.usp;

public class UspHiImSend extends UspHiModule {
    public static final int PID = 156;

    /** Answer to a request: tags 2 local id, 7 content type, 10 global id, 16 option, 17 service, 46 process id. */
    public static final int MSG_SEND_RESULT = 1;

    private static final int MSG_SEND = 0;
    private static final int TAG_RECIPIENT = 4;
    private static final int TAG_TIME = 9;
    private static final int TAG_GLOBAL_ID = 10;
    private static final int TAG_RESULT = 11;
    private static final int TAG_SENDER_PHONE = 13;
    private static final int TAG_CALLER_ACCOUNT = 22;
    private static final int TAG_CALLER_PHONE = 23;
    private static final int[] RESULT_TAGS = {2, 7, 16, 17, 46};

    private UspHiImSend() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiImSend::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    public static void stopSendingTargetMsg(String globalMsgId) {
        UspLog.d("UspHiImSend", "stop sending " + globalMsgId);
    }

    private static void onRequest(UspMessage request) {
        UspMessage result = sendAnswer(PID, request.getDstObjId(), MSG_SEND_RESULT, request, RESULT_TAGS, TAG_GLOBAL_ID);
        String globalMsgId = result.getString(TAG_GLOBAL_ID);
        long time = System.currentTimeMillis();
        result.addUllong(TAG_TIME, time);
        result.addUint(TAG_RESULT, 0);
        UspSys.objFree(request.getDstObjId());
        UspSys.post(PID, result);
        if (request.getMsg() == MSG_SEND && isToSelf(request)) {
            UspHiImSync.deliver(request, globalMsgId, time);
        } else if (request.getMsg() == MSG_SEND) {
            UspHiImSync.keepSent(request, globalMsgId);
        }
    }

    private static boolean isToSelf(UspMessage request) {
        String recipient = request.getString(TAG_RECIPIENT);
        return recipient != null && (recipient.equals(request.getString(TAG_CALLER_ACCOUNT))
                || recipient.equals(request.getString(TAG_CALLER_PHONE))
                || recipient.equals(request.getString(TAG_SENDER_PHONE)));
    }
}
