/*
 * Converts messages to and from UTF-8 JSON bytes through FastJsonUtil, the format the command
 * manager zips and sends over its channel. Failures come back as null from decode and as an empty
 * array from encode, not as exceptions, so callers test the result instead of catching.
 */
package com.huawei.hiclass.businessdelivery.command.encode;

import android.text.TextUtils;

import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.common.utils.FastJsonUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.io.UnsupportedEncodingException;

/**
 * The message encoder
 *
 */
public class MessageEncoderImpl implements MessageEncoder {
    private static final String TAG = "MessageEncoderImpl";

    @Override
    public <T> T decode(byte[] data, Class<T> clazz) {
        Logger.debug(TAG, "fromBytes");
        // When CommandUtils.isEmptyArray reports no data the result is null, so a caller's handler
        // must accept a null message.
        if (CommandUtils.isEmptyArray(data)) {
            Logger.error(TAG, "fromBytes: data is NULL");
            return null;
        }
        try {
            String str = new String(data, "UTF-8");
            return FastJsonUtil.parseObject(str, clazz);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Failed to fromBytes.");
            return null;
        }
    }

    @Override
    public <T> byte[] encode(T message) {
        Logger.debug(TAG, "toBytes:message={0}", message);
        // Encode never returns null: a null message, an empty JSON string or an encoding failure
        // each give a zero-length array.
        if (message == null) {
            Logger.debug(TAG, "toBytes: message is NULL");
            return new byte[0];
        }

        String tmpMessage = FastJsonUtil.toJsonString(message);
        if (TextUtils.isEmpty(tmpMessage)) {
            Logger.debug(TAG, "toBytes: toJsonString is NULL");
            return new byte[0];
        }
        Logger.debug(TAG, "toBytes: tmpMessage={0}", tmpMessage);
        try {
            return tmpMessage.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Failed to toBytes");
            return new byte[0];
        }
    }
}
