// Stand-in for the AGConnect app-messaging SDK's InAppDisplayManager: the ids of the messages still on offer.
package com.huawei.agconnect.appmessaging.display.manager;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InAppDisplayManager {
    private static final InAppDisplayManager INSTANCE = new InAppDisplayManager();

    private final Set<String> messageIds = new HashSet<>();

    public static InAppDisplayManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized void updateMessageIds(Set<String> ids) {
        messageIds.clear();
        messageIds.addAll(ids);
    }

    public synchronized void removeMessages(List<Long> ids) {
        ids.forEach(id -> messageIds.remove(String.valueOf(id)));
    }
}
