/*
 * Splits a message whose data exceeds mDataMaxLength (default 920 bytes) into numbered chunks, and
 * reassembles received chunks into one message. Each chunk copies the original header and gets a
 * fresh message id, the split flag, its order, the total count and a packId equal to the original
 * message id. pack buffers chunks per packId in a shared map under mLock until every order has
 * arrived, then concatenates them by order. Both sides must use the same maximum length, because
 * reassembly places each chunk at order times that length.
 */
package com.huawei.hiclass.businessdelivery.command.pack;

import com.huawei.hiclass.businessdelivery.command.Message;
import com.huawei.hiclass.businessdelivery.command.utils.CommandUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public final class MessagePackImpl implements MessagePack {
    private static final String TAG = "MessagePackImpl";

    private static final MessageComparator DEFAULT_MESSAGE_COMPARATOR = new MessageComparator();

    private final Object mLock = new Object();

    /**
     * Chunk size for split and offset unit for reassembly; setMaxLength ignores non-positive
     * values.
     */
    private int mDataMaxLength = 920;

    /**
     * packId to SplitMessages.
     */
    private Map<Integer, Map<Short, Message>> mPackId2SplitMessagesMap = new ConcurrentHashMap<>();

    private static class MessageComparator implements Comparator<Message> {
        @Override
        public int compare(Message message1, Message message2) {
            if (message1 == null) {
                return 1;
            } else if (message2 == null) {
                return -1;
            } else {
                return message1.getOrder() - message2.getOrder();
            }
        }
    }

    private byte[] dealPack(List<Message> splitMessageList) {
        Logger.debug(TAG, "dealPack");

        // Sorting by order is what lays the chunks out correctly in the output array.
        Collections.sort(splitMessageList, DEFAULT_MESSAGE_COMPARATOR);

        // The buffer size is the sum of the chunk lengths; arrays that isEmptyArray reports as
        // empty count as zero.
        byte[] data = new byte[getTotalDataLength(splitMessageList)];
        for (Message msg : splitMessageList) {
            byte[] msgData = msg.getData();
            if (CommandUtils.isEmptyArray(msgData)) {
                continue;
            }
            // The long arithmetic keeps order times length from overflowing. Example: chunks of
            // 920, 920 and 160 bytes give 2000 bytes; order 2 starts at 1840 and ends exactly at
            // 2000. A chunk that does not fit makes the whole pack null, and its map entry is
            // already gone.
            long offset = (long) msg.getOrder() * mDataMaxLength;
            if (offset < 0 || offset + msgData.length > data.length) {
                Logger.warn(TAG, "dealPack: split message out of range");
                return null;
            }
            System.arraycopy(msgData, 0, data, (int) offset, msgData.length);
        }
        return data;
    }

    private Message getPackedMessage(Message splitMessage) {
        Logger.debug(TAG, "getPackedMessage");

        List<Message> splitMessageList = getSplitMessages(splitMessage);
        if (splitMessageList == null || splitMessageList.isEmpty()) {
            Logger.debug(TAG, "getPackedMessage: splitMessages is Empty");
            return null;
        }

        byte[] packedData = dealPack(splitMessageList);
        if (packedData == null) {
            return null;
        }

        // The result keeps the header of the chunk that completed the pack and is marked as a
        // single part: order 0, total 1.
        Message packedMessage = Message.copy(splitMessage);
        packedMessage.setSplit(true);
        packedMessage.setOrder((short) 0);
        packedMessage.setTotal((short) 1);
        packedMessage.setData(packedData);
        return packedMessage;
    }

    private List<Message> getSingleMessage(Message message) {
        List<Message> singleMessageList = new ArrayList<>();
        singleMessageList.add(message);
        return singleMessageList;
    }

    private List<Message> getSplitMessages(Message splitedMessage) {
        // An order outside 0 to total minus 1 is rejected before it can reach the shared map.
        if (splitedMessage.getOrder() < 0 || splitedMessage.getOrder() >= splitedMessage.getTotal()) {
            Logger.warn(TAG, "getSplitMessages: invalid order or total");
            return Collections.emptyList();
        }

        synchronized (mLock) {
            Map<Short, Message> splitMessageMap = mPackId2SplitMessagesMap.get(splitedMessage.getPackId());
            if (splitMessageMap == null) {
                splitMessageMap = new ConcurrentHashMap<>();
                mPackId2SplitMessagesMap.put(splitedMessage.getPackId(), splitMessageMap);
            }

            // Keyed by order, so a duplicate chunk replaces the earlier one and is not counted
            // twice.
            splitMessageMap.put(splitedMessage.getOrder(), splitedMessage);

            // Completion compares against the total carried by the chunk just received; on success
            // the entry is removed so the packId can be reused.
            if (splitedMessage.getTotal() == splitMessageMap.size()) {
                // All split messages receive successful.
                mPackId2SplitMessagesMap.remove(splitedMessage.getPackId());
                return new ArrayList<>(splitMessageMap.values());
            } else {
                return Collections.emptyList();
            }
        }
    }

    private List<Message> getSplitedMessages(Message message) {
        Logger.debug(TAG, "getSplitedMessages");

        byte[] data = message.getData();
        int totalDataLength = data.length;
        // Ceiling division. Example: 2000 bytes with max 920 gives (1999 / 920) + 1 = 3 chunks.
        int splitTotal = ((totalDataLength - 1) / mDataMaxLength) + 1;
        Logger.debug(TAG, "getSplitedMessages: totalDataLength={0}, splitTotal={1}",
                totalDataLength, splitTotal);
        List<Message> splitMessageList = new ArrayList<>(splitTotal);
        for (short i = 0; i < splitTotal; i++) {
            int length = mDataMaxLength;
            int offset = mDataMaxLength * i;
            // Only the last chunk is shorter: 2000 minus offset 1840 gives 160 bytes.
            if (i == splitTotal - 1) {
                length = totalDataLength - offset;
            }
            byte[] dataTmp = new byte[length];
            System.arraycopy(data, offset, dataTmp, 0, length);

            Message tmpMessage = Message.copy(message);
            tmpMessage.setMessageId(CommandUtils.getMsgId());
            tmpMessage.setSplit(true);
            tmpMessage.setOrder(i);
            tmpMessage.setPackId(message.getMessageId());
            tmpMessage.setTotal((short) splitTotal);
            tmpMessage.setData(dataTmp);
            splitMessageList.add(tmpMessage);
        }
        return splitMessageList;
    }

    private int getTotalDataLength(Collection<Message> messages) {
        return messages.stream()
                .collect(Collectors.summingInt(message -> (CommandUtils.isEmptyArray(message.getData()))
                        ? 0 : message.getData().length));
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            mPackId2SplitMessagesMap.clear();
        }
    }

    @Override
    public Message pack(Message splitMessage) {
        Logger.debug(TAG, "pack: message={0}", splitMessage);

        if (splitMessage == null) {
            Logger.debug(TAG, "pack: splitMessage is null");
            return null;
        }

        if (!splitMessage.isSplit()) {
            Logger.debug(TAG, "pack: splitMessage is not Split ");
            return splitMessage;
        }

        return getPackedMessage(splitMessage);
    }

    @Override
    public void setMaxLength(int maxLength) {
        if (maxLength > 0) {
            mDataMaxLength = maxLength;
        }
    }

    @Override
    public List<Message> split(Message packedMessage) {
        if (packedMessage == null) {
            Logger.debug(TAG, "split: message is null");
            return null;
        }

        // Null or short data is returned unchanged as a one-element list and is not marked split,
        // so pack passes it through.
        if (packedMessage.getData() == null || packedMessage.getData().length <= mDataMaxLength) {
            Logger.debug(TAG, "split: message data length <= MAX_DATA_SIZE");
            return getSingleMessage(packedMessage);
        }

        return getSplitedMessages(packedMessage);
    }
}
