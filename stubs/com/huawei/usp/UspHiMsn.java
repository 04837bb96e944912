// Stand-in for the native engine's group (MSN) entry (com.huawei.usp.UspHiMsn): objects and callbacks kept in memory, no native engine behind it.
package com.huawei.usp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UspHiMsn {
    private static final Map<Integer, UspSysCb> CALLBACKS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_OBJECT_ID = new AtomicInteger(1);

    private UspHiMsn() {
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
}
