package com.huawei.hiclass.businessdelivery.command.channel;

import com.huawei.hiclass.businessdelivery.command.Message;

/**
 * 通信通道
 */
public interface Channel {
    /**
     * 清除消息
     */
    void clear();

    /**
     * 初始化
     */
    void init();

    /**
     * 释放
     */
    void release();

    /**
     * 发送消息
     *
     * @param message 消息
     */
    void sendMessage(Message message);

    /**
     * 设置消息接收的回调函数，每种指定类型的命令只能设置一种函数
     *
     * @param messageType 命令类型
     * @param onReceived 回调消息
     * @return Channel
     */
    Channel setOnMessageReceived(short messageType, OnMessageReceived onReceived);

    /**
     * 消息接收的回调函数
     */
    interface OnMessageReceived {
        /**
         * 消息处理函数的回调方法
         *
         * @param message 消息
         */
        void onReceived(Message message);
    }
}
