/*
 * Hands out request ids from a shared atomic counter: getReqId returns 1, 2, 3 in turn, and
 * resetReqId restarts it at 1.
 */
package com.huawei.hiclass.businessdelivery.command.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务能力命令请求工具
 */
public class RequestUtils {
    private static final AtomicInteger REQUEST_ID = new AtomicInteger(1);

    /**
     * 获取请求Id
     *
     * @return 请求Id
     */
    public static int getReqId() {
        return REQUEST_ID.getAndIncrement();
    }

    /**
     * 重置reqId
     */
    public static void resetReqId() {
        REQUEST_ID.set(1);
    }
}
