package com.huawei.caas.messages.engine.user;

import java.util.concurrent.ThreadPoolExecutor;

public class UserCommmonUtils {
    public static void stopAllRunningThread(ThreadPoolExecutor arg0) {
    }

    public static ThreadPoolExecutor initThreadPoolExecutor(ThreadPoolExecutor arg0) {
        return null;
    }
}
