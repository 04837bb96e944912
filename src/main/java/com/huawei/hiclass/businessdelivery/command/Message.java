package com.huawei.hiclass.businessdelivery.command;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.text.MessageFormat;

/**
 * Message
 *
 */
@NotObfuscationPointCut
public class Message {
    /**
     * Message ID
     */
    @JSONField(name = "msgId")
    private int mMsgId;
    /**
     * Message 类型
     */
    @JSONField(name = "msgType")
    private short mMsgType = CommandConstant.Command.Type;
    /**
     * 版本号
     */
    @JSONField(name = "version")
    private short mVersion = 1;
    /**
     * 是否分包
     */
    @JSONField(name = "isSplit")
    private boolean mIsSplit = false;
    /**
     * Message包ID
     */
    @JSONField(name = "packId")
    private int mPackId;
    /**
     * Order
     */
    @JSONField(name = "order")
    private short mSplitOrder = 0;
    /**
     * Total
     */
    @JSONField(name = "total")
    private short mSplitTotal = 1;
    /**
     * Data
     */
    @JSONField(name = "data")
    private byte[] mData;

    /**
     * 构造函数
     */
    public Message() {
        // Type 0 here overrides the field's default of Command.Type, so a message built this way
        // has type 0 until set. It still draws a new id from CommandUtils.
        this((short) 0, null);
    }

    /**
     * 构造函数
     *
     * @param msgType 消息类型
     * @param data 承载信息
     */
    public Message(short msgType, byte[] data) {
        mMsgType = msgType;
        mData = data;
        // Every construction draws a fresh id, including the no-argument one that copy and the
        // JSON mapping use.
        mMsgId = CommandUtils.getMsgId();
    }

    /**
     * This copies every header field but not the data, so the copy carries no payload. With null
     * input it returns a new message with type 0 and a newly drawn id.
     */
    public static Message copy(Message message) {
        Message msg = new Message();

        if (null != message) {
            // This overwrites the id that new Message() just drew, so the copy keeps the source's
            // id.
            msg.mMsgId = message.mMsgId;
            msg.mVersion = message.mVersion;
            msg.mMsgType = message.mMsgType;
            msg.mIsSplit = message.mIsSplit;
            msg.mPackId = message.mPackId;
            msg.mSplitOrder = message.mSplitOrder;
            msg.mSplitTotal = message.mSplitTotal;
        }

        return msg;
    }

    /**
     * 获取与当前命令相关的计算机可读信息。
     *
     * @return 计算机可读信息。
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * 获取与当前命令相关ID
     *
     * @return ID。
     */
    public int getMessageId() {
        return mMsgId;
    }

    /**
     * 获取与当前命令相关的类型。
     *
     * @return 类型。
     */
    public short getMessageType() {
        return mMsgType;
    }

    /**
     * get order
     *
     * @return order
     */
    public short getOrder() {
        return mSplitOrder;
    }

    /**
     * get pack id(分包ID）
     *
     * @return pack id
     */
    public int getPackId() {
        return mPackId;
    }

    /**
     * get total
     *
     * @return total
     */
    public short getTotal() {
        return mSplitTotal;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public short getVersion() {
        return mVersion;
    }

    /**
     * is split
     *
     * @return ture: 分包, false: 非分包
     */
    public boolean isSplit() {
        return mIsSplit;
    }

    /**
     * 根据指定控制生成ACK控制。
     *
     * @return 生成的ACK控制
     */
    public Message newAck() {
        // The ack keeps the original's id, pack id, order and total, so the peer can tell which
        // message, or which split part, is being acknowledged. Only the type changes, to Ack.Type
        // (100), and no data is carried.
        Message ack = copy(this);
        ack.setMessageType(CommandConstant.Ack.Type);
        return ack;
    }

    /**
     * 设置与当前命令相关的计算机可读信息。
     *
     * @param data 计算机可读信息。
     */
    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * 设置Message Id
     *
     * @param id Message Id
     */
    public void setMessageId(int id) {
        mMsgId = id;
    }

    /**
     * 设置与当前Message相关的类型。
     *
     * @param type 类型。
     */
    public void setMessageType(short type) {
        mMsgType = type;
    }

    /**
     * set order
     *
     * @param order order
     */
    public void setOrder(short order) {
        mSplitOrder = order;
    }

    /**
     * set pack id
     *
     * @param packId packId
     */
    public void setPackId(int packId) {
        // A split message's parts share one pack id, and order and total place each part. An
        // unsplit message keeps order 0 and total 1.
        mPackId = packId;
    }

    /**
     * set split
     *
     * @param split split
     */
    public void setSplit(boolean split) {
        mIsSplit = split;
    }

    /**
     * set total
     *
     * @param total total
     */
    public void setTotal(short total) {
        mSplitTotal = total;
    }

    /**
     * 设置版本号
     *
     * @param version 版本号
     */
    public void setVersion(short version) {
        mVersion = version;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        return MessageFormat.format("msgId={0}, msgType={1}, isSplit={2}", mMsgId, mMsgType, mIsSplit);
    }
}
