package com.huawei.caas.messages.aidl.fts.mode;

public class FtsConstants {
    public static final long[] RECONNECT_INTERVALS = {1000L, 2000L, 4000L, 8000L, 16000L};
}
