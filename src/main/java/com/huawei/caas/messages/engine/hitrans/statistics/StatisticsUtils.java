package com.huawei.caas.messages.engine.hitrans.statistics;

public class StatisticsUtils {
    public static void reportP2pEvent(String arg0, long arg1, int arg2, String arg3, boolean arg4) {
    }
}
