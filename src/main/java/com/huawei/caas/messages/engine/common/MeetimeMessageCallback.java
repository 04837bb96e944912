package com.huawei.caas.messages.engine.common;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMessageData;

import java.util.List;

/**
 * Service used to notify publics to other service
 */
public interface MeetimeMessageCallback {
    /**
     * put this message before insert to db
     *
     * @param message Bundle message
     * @return code value
     */
    int beforeMsgInsertDb(Bundle message);

    /**
     * Check whether the received extendedData is or not block
     *
     * @param message the received extendedData which is needed to deliver to other service
     * @return if this received message is be blocked
     */
    boolean blockReceiveMessage(Bundle message);

    /**
     * Check whether the sending message params is or not block
     *
     * @param messageParams the sending message parameters which is needed to deliver to other service
     * @return if this sending message is be blocked
     */
    boolean blockSendMessage(MessageParams messageParams);

    /**
     * Check whether at least one of these sending mts messages should be blocked
     *
     * @param messageDataList the list of mts message data
     * @return if this message need to be blocked
     */
    boolean blockSendMtsMessage(List<HwMessageData> messageDataList);

    /**
     * Handle duplicate messages
     *
     * @param messageParams the duplicate message parameters which is needed to deliver to other service
     * @return if this duplicate message was be handled
     */
    int duplicateMessage(MessageParams messageParams);

    /**
     * Handle duplicate mts messages
     *
     * @param message the duplicate message which is needed to deliver to other service
     * @return if this duplicate message is be handled
     */
    int duplicateMtsMessage(Bundle message);

    /**
     * get data to be insert to message database about receive message
     *
     * @param messageData the message data which need to be insert
     * @return HwMessageData which need to be insert to database
     */
    HwMessageData getInsertRecvMessageData(HwMessageData messageData);

    /**
     * get data to be insert to message database about send message
     *
     * @param messageData the message data which need to be insert
     * @return HwMessageData which need to be insert to database
     */
    HwMessageData getInsertSentMessageData(HwMessageData messageData);

    /**
     * whether the receive message should be insert to database
     *
     * @param messageData the received message data which is needed to deliver to other service
     * @return if the message should be inserted to database
     */
    boolean shouldAppInsertRecvMessage(HwMessageData messageData);

    /**
     * whether the send message should be insert to database
     *
     * @param messageData the sending message data which is needed to deliver to other service
     * @return if the message should be inserted to database
     */
    boolean shouldAppInsertSentMessage(HwMessageData messageData);
}
