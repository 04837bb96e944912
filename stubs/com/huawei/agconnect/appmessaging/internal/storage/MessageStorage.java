// Stand-in for the AGConnect app-messaging SDK's MessageStorage: when each message was last shown.
package com.huawei.agconnect.appmessaging.internal.storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageStorage {
    private static final MessageStorage INSTANCE = new MessageStorage();

    private final Map<Long, Long> displayRecords = new HashMap<>();

    public static MessageStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void recordDisplayTime(long messageId, long time) {
        displayRecords.put(messageId, time);
    }

    public synchronized Map<Long, Long> getDisplayRecords() {
        return new HashMap<>(displayRecords);
    }

    public synchronized void removeMessages(List<Long> messageIds) {
        messageIds.forEach(displayRecords::remove);
    }

    public void filterMessages() {
    }
}
