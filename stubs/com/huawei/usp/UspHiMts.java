// Stand-in for the native engine's file transfer (MTS) entry (com.huawei.usp.UspHiMts): objects and callbacks kept in memory, no native engine behind it.
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UspHiMts {
    private static final Map<Integer, UspSysCb> CALLBACKS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_OBJECT_ID = new AtomicInteger(1);

    private UspHiMts() {
    }

    public static int initial() {
        return 0;
    }

    public static void deactivate() {
        CALLBACKS.clear();
    }

    public static int objAlloc(int instanceId, int cookie) {
        return NEXT_OBJECT_ID.getAndIncrement();
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
        CALLBACKS.put(solutionId, callback);
    }

    public static void unsetCallback(int solutionId) {
        CALLBACKS.remove(solutionId);
    }

    private static volatile EncodeCallback sEncodeCallback;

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
