/*
 * Forwards encoder calls to the native UspHiMts layer. createEncoder installs a lambda that passes
 * each encoded buffer and its size to whichever remote callback setEncodeCB last stored, and
 * encode and deleteEncode pass straight through.
 */
package com.huawei.caas.messages.mts;

import android.os.RemoteException;

import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.usp.UspHiMts;
import com.huawei.usp.UspLog;

/**
 * 编码API
 *
 */
public class HwMtsEncodeAPI {
    private static final String LOG_TAG = "HwMtsEncodeAPI";

    /**
     * Written on a binder thread and read inside the native encoder callback, which may run on
     * another thread.
     */
    private static ICaasEncodeDataCallback mDataCallback;

    /**
     * 创建编码器
     *
     * @param mediaType 媒体类型
     * @return 编码结果
     */
    public static int createEncoder(String mediaType) {
        UspLog.d(LOG_TAG, "HwMtsEncodeAPI to JNI: createEncoder");
        int result =
            UspHiMts.createEncoder(
                mediaType,
                (buffer, videoSize) -> {
                    // Copying the field into a local keeps the null check and the call on the same
                    // object, even if the field is replaced between them.
                    ICaasEncodeDataCallback dataCallback = mDataCallback;
                    if (dataCallback != null) {
                        try {
                            dataCallback.onDataCallback(buffer, videoSize);
                        } catch (RemoteException remoteException) {
                            UspLog.e(LOG_TAG, "createEncoder RemoteException");
                        }
                    }
                });
        return result;
    }

    /**
     * 编码实现
     *
     * @param buffer 待编码数据
     */
    public static void encode(byte[] buffer) {
        UspHiMts.encode(buffer);
    }

    /**
     * 删除编码器
     */
    public static void deleteEncode() {
        UspLog.d(LOG_TAG, "HwMtsEncodeAPI to JNI: deleteEncode");
        UspHiMts.deleteEncode();
    }

    /**
     * 设置编码回调
     *
     * @param callbackerm 回调
     */
    public static void setEncodeCB(ICaasEncodeDataCallback callbackerm) {
        UspLog.i(LOG_TAG, "setEncodeCB enter");
        // A null callback is ignored, so the previous callback keeps receiving data.
        if (callbackerm == null) {
            UspLog.e(LOG_TAG, "setEncodeCB - invalid callback!");
            return;
        }
        mDataCallback = callbackerm;
    }
}
