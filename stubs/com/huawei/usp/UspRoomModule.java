// Stand-in for the native communication engine's room service (com.huawei.usp): there is no media server behind it,
// so each room request is accepted and answered with result 0, echoing the room id and user id that it carried.
package com.huawei.usp;

final class UspRoomModule {
    static final int TAG_RESULT = 0;
    static final int TAG_ROOM_ID = 1;
    static final int TAG_USER_ID = 2;

    private UspRoomModule() {
    }

    static void register() {
        UspSys.registerModule(UspRoom.PID, UspRoomModule::onRequest);
    }

    private static void onRequest(UspMessage request) {
        UspMessage response = UspMessage.fromModule(UspRoom.PID, request.getDstObjId(), request.getMsg());
        response.addUint(TAG_RESULT, 0);
        String roomId = request.getString(TAG_ROOM_ID);
        if (roomId != null) {
            response.addString(TAG_ROOM_ID, roomId);
        }
        String userId = request.getString(TAG_USER_ID);
        if (userId != null) {
            response.addString(TAG_USER_ID, userId);
        }
        UspSys.post(UspRoom.PID, response);
    }
}
