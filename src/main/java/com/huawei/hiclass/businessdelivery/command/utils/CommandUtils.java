/*
 * Holds shared limits for UDP and TCP sending, plus two process-wide counters that hand out
 * message ids and handwriting ids. Both counters start at 1 and are AtomicInteger, so concurrent
 * callers each get a distinct value. Only the handwriting counter can be reset.
 */
package com.huawei.hiclass.businessdelivery.command.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命令工具
 */
public class CommandUtils {
    /**
     * 消息字符集类型
     */
    public static final String CHAR_SET = "UTF-8";

    /**
     * UDP发送最大数据长度
     */
    public static final int UDP_DATA_MAX_LENGTH = 920;
    /**
     * UDP发送失败最大重发次数
     */
    public static final int UDP_TRY_MAX_TIMES = 5;

    /**
     * UDP发送数据尝试次数
     */
    public static final int UDP_TRY_TIMES = 3;
    /**
     * UDP发送数据后延时时长
     */
    public static final int UDP_TRY_DELAY = 300;

    /**
     * TCP发送最大数据长度
     */
    public static final int TCP_DATA_MAX_LENGTH = 3750;

    /**
     * getMsgId returns the current value and then increments it, so successive calls yield 1, 2,
     * 3; this counter has no reset.
     */
    private static final AtomicInteger MESSAGE_ID = new AtomicInteger(1);

    private static final AtomicInteger HANDWRITING_ID = new AtomicInteger(1);

    /**
     * 获取传递手写id用到的id
     *
     * @return 手写id
     */
    public static int getHandwritingId() {
        return HANDWRITING_ID.getAndIncrement();
    }

    /**
     * 获取消息Id
     *
     * @return 消息Id
     */
    public static int getMsgId() {
        return MESSAGE_ID.getAndIncrement();
    }

    /**
     * 判断 字节数组 是否为空
     *
     * @param dataSource 字节数组
     * @return true 为空， false 不为空
     */
    public static boolean isEmptyArray(byte[] dataSource) {
        return dataSource == null || dataSource.length == 0;
    }

    /**
     * 重置手写id值
     */
    public static void resetHandwritingId() {
        // After this, the next getHandwritingId call returns 1 again.
        HANDWRITING_ID.set(1);
    }
}
