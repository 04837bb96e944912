package com.huawei.caas.calladapter.rtc.utils;

import android.text.TextUtils;

import com.huawei.caas.common.utils.Sha256Util;

/**
 * Names of media rooms.
 */
public final class ChannelUtil {
    private static final int CHANNEL_NAME_LENGTH = 32;

    private ChannelUtil() {
    }

    /**
     * A new room name for a call between these devices: a hash of both ids and the time, so each
     * call gets its own room. Null when an id is missing.
     */
    public static String generateChannelName(String localComId, String remoteComId) {
        if (TextUtils.isEmpty(localComId) || TextUtils.isEmpty(remoteComId)) {
            return null;
        }
        String hash = Sha256Util.encrypt(localComId + remoteComId + System.nanoTime());
        return hash == null ? null : hash.substring(0, Math.min(CHANNEL_NAME_LENGTH, hash.length()));
    }
}
