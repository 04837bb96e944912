// Stand-in for the awareness engine's client (com.huawei.hiai.awareness.service.AwarenessManager): no engine on this device.
package com.huawei.hiai.awareness.service;

import android.app.PendingIntent;
import android.content.Context;

public class AwarenessManager {
    private final Context context;

    public AwarenessManager(Context context) {
        this.context = context;
    }

    /**
     * The engine is absent, so no connection is made and the listener is never called.
     *
     * @return false
     */
    public boolean connectService(AwarenessServiceConnection connection) {
        return false;
    }

    public boolean disconnectService() {
        return false;
    }

    /**
     * @return false: without the engine no fence can be registered
     */
    public boolean registerMovementFence(IRequestCallBack callBack, ExtendAwarenessFence fence, PendingIntent intent) {
        return false;
    }
}
