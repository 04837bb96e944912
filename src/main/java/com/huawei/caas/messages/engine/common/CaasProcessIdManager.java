package com.huawei.caas.messages.engine.common;

public class CaasProcessIdManager {
    public static long next() {
        return 0L;
    }
}
