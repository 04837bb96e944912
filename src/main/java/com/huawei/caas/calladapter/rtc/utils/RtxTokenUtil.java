package com.huawei.caas.calladapter.rtc.utils;

import android.text.TextUtils;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRtxTokenEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media room tokens, fetched from the cloud once per room and token type and kept until the room
 * is cleared.
 */
public final class RtxTokenUtil {
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;

    private static final Map<String, Object> TOKENS = new ConcurrentHashMap<>();

    private RtxTokenUtil() {
    }

    /**
     * Answers from the kept token of this room and type, or asks the cloud and keeps its answer.
     *
     * @return 0 when the token is given or asked for, 1 when the request can't be sent
     */
    public static int getRtxToken(GetRtxTokenEntity entity, IResponseCallback callback, int tokenType) {
        if (entity == null || callback == null) {
            return FAIL;
        }
        final String key = entity.getChannelName() + "#" + tokenType;
        Object token = TOKENS.get(key);
        if (token != null) {
            callback.onRequestSuccess(SUCCESS, token);
            return SUCCESS;
        }
        int ret = HwVoipManager.getInstance().getRtxToken(entity, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object data) {
                if (data != null && !TextUtils.isEmpty(entity.getChannelName())) {
                    TOKENS.put(key, data);
                }
                callback.onRequestSuccess(statusCode, data);
            }

            @Override
            public void onRequestFailure(int statusCode, Object cause) {
                callback.onRequestFailure(statusCode, cause);
            }
        });
        return ret == SUCCESS ? SUCCESS : FAIL;
    }

    /** Drops every kept token. */
    public static void clear() {
        TOKENS.clear();
    }

    /** Drops the kept tokens of this room. */
    public static void clear(String roomId) {
        if (roomId != null) {
            TOKENS.keySet().removeIf(key -> key.startsWith(roomId + "#"));
        }
    }
}
