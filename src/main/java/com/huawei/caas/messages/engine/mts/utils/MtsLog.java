package com.huawei.caas.messages.engine.mts.utils;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

public class MtsLog {
    public static Object getMtsGlobalMsgIdAndMsgSeqLog(MtsMessageParams arg0) {
        return null;
    }

    public static String getCancelMtsLog(long arg0, String arg1) {
        return null;
    }

    public static String getRevokeMtsLog(long arg0, String arg1) {
        return null;
    }

    public static String getSendMtsLog(long arg0, String arg1) {
        return null;
    }

    public static String getResendMtsLog(long arg0, String arg1) {
        return null;
    }

    public static String getForwardMtsLog(String arg0, String arg1) {
        return null;
    }

    public static String getForwardMtsLog(long arg0, String arg1) {
        return null;
    }
}
