// Stand-in for the native engine's user module (com.huawei.usp.UspHiUser): a request's JSON body (tag 3) is answered
// to the registered callback with HTTP 200, result 0 and the same body, so the reply holds what was sent.
package com.huawei.usp;

public class UspHiUser extends UspHiModule {
    public static final int PID = 167;

    private UspHiUser() {
    }

    public static int initial() {
        UspSys.registerModule(PID, UspHiUser::onRequest);
        return 0;
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        UspSys.registerCallBack(PID, solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        UspSys.unregisterCallBack(PID, solutionId);
    }

    private static void onRequest(UspMessage request) {
        UspMessage response = UspMessage.fromModule(PID, request.getDstObjId(), request.getMsg());
        response.addUint(UspRestModule.TAG_STATE_CODE, 200);
        response.addUint(UspRestModule.TAG_RSP_CODE, 0);
        response.copyTag(request, UspRestModule.TAG_BODY);
        UspSys.objFree(request.getDstObjId());
        UspSys.post(PID, response);
    }
}
