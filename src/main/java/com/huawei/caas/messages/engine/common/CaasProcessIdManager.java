package com.huawei.caas.messages.engine.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids of the SDK's file and retry processes: positive, unique for the life of the process (0
 * stays free to mean "none").
 */
public final class CaasProcessIdManager {
    private static final AtomicLong NEXT_ID = new AtomicLong(0L);

    private CaasProcessIdManager() {
    }

    public static long next() {
        return NEXT_ID.incrementAndGet();
    }
}
