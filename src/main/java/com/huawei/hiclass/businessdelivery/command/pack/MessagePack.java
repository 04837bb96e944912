package com.huawei.hiclass.businessdelivery.command.pack;

import com.huawei.hiclass.businessdelivery.command.Message;

import java.util.List;

/**
 * Splits an outgoing message into chunks of at most the maximum length and reassembles received
 * chunks into one message.
 */
public interface MessagePack {
    /**
     * 清除数据
     */
    void clear();

    /**
     * 组包
     *
     * @param splitMessage splitMessage
     * @return packedMessage
     */
    Message pack(Message splitMessage);

    /**
     * 设置一个消息的最大长度
     * 注：默认为920
     *
     * @param maxLength maxLength
     */
    void setMaxLength(int maxLength);

    /**
     * 拆包
     *
     * @param packedMessage packedMessage
     * @return splitMessageList
     */
    List<Message> split(Message packedMessage);
}
