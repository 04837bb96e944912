// Stand-in for the native engine's file transfer (MTS) entry (com.huawei.usp.UspHiMts).
package com.huawei.usp;

public class UspHiMts extends UspHiModule {
    private static volatile EncodeCallback sEncodeCallback;

    private UspHiMts() {
    }

    /**
     * Media encoder of the engine. This stand-in has no codec: encode hands each buffer on as is.
     */
    public static int createEncoder(String mediaType, EncodeCallback callback) {
        sEncodeCallback = callback;
        return 0;
    }

    public static void encode(byte[] buffer) {
        EncodeCallback callback = sEncodeCallback;
        if (callback != null && buffer != null) {
            callback.onEncodedData(buffer, buffer.length);
        }
    }

    public static void deleteEncode() {
        sEncodeCallback = null;
    }

    public interface EncodeCallback {
        void onEncodedData(byte[] buffer, int videoSize);
    }
}
