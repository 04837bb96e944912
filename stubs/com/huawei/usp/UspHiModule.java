// Stand-in for what the native engine's messaging entries (UspHiImSend, UspHiMts, UspHiStory, ...) share: no native engine, so objects are numbered here and no callback is ever called.
package com.huawei.usp;

import java.util.concurrent.atomic.AtomicInteger;

public class UspHiModule {
    private static final AtomicInteger NEXT_OBJECT_ID = new AtomicInteger(1);

    protected UspHiModule() {
    }

    public static int initial() {
        return 0;
    }

    public static void deactivate() {
    }

    public static int objAlloc(int instanceId, int cookie) {
        return NEXT_OBJECT_ID.getAndIncrement();
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
    }

    public static void unsetCallback(int solutionId) {
    }
}
