/*
 * Lazily created singleton that listens for KeyValue events while it is registered on the default
 * EventBus. For a screenshot_partial event, it runs the attached Runnable with the call toolbar
 * hidden. No event arrives before register, and release stops delivery. Both check isRegistered
 * first, so repeated calls are harmless, which matters because EventBus rejects registering the
 * same subscriber twice.
 */
package com.huawei.hiclass.classroom.whiteboard;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 白板业务处理类
 *
 */
public class WhiteboardBusinessHandler {
    private static final Object LOCK = new Object();
    private static final String TAG = "WhiteboardBusinessHandler";
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile WhiteboardBusinessHandler instance;

    private WhiteboardBusinessHandler() {
    }

    /**
     * 获取WhiteboardBusinessHandler实例
     *
     * @return WhiteboardBusinessHandler实例
     */
    public static WhiteboardBusinessHandler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WhiteboardBusinessHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化资源
     */
    public void register() {
        Logger.info(TAG, "init");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.info(TAG, "release");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收消息
     *
     * @param messageEvent 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue messageEvent) {
        if (messageEvent == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }

        // ThreadMode.MAIN makes this run on the main thread; keys other than screenshot_partial
        // are ignored.
        String key = messageEvent.getKey();
        if ("screenshot_partial".equals(key)) {
            Logger.debug(TAG, "handleMessage {0}", key);
            CallUiManager.getInstance().runWithToolbarHidden(() -> {
                // The value is read inside the lambda, so it is handled only when
                // runWithToolbarHidden runs the block. A value that is not a Runnable is logged by
                // its class and skipped.
                Object object = messageEvent.getValue();
                Logger.info(TAG, "handleMessage::messageObject:{0}",
                    object == null ? null : object.getClass());
                if (object instanceof Runnable) {
                    ((Runnable) object).run();
                }
            });
        }
    }
}
