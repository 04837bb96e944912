/*
 * Lazily created singleton that links screenshot events on the event bus to the call UI. init sets
 * up the screenshot helper and registers for KeyValue events, and release undoes both; the
 * isRegistered checks mean repeated calls add no second registration or unregistration. A
 * "click_screenshot" event reports a statistic and requests a screenshot through
 * runWithToolbarHidden. A "complete_screenshot" event brings the video and toolbar back and,
 * unless the event's bundle says otherwise, the mini tool view. Events are delivered on the main
 * thread.
 */
package com.huawei.hiclass.classroom.screenshot;

import android.os.Bundle;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.ui.tool.ToolViewManager;
import com.huawei.hiclass.classroom.wbds.partialss.ScreenShotHelper;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Business Handler of screenshot
 */
public class ScreenshotBusinessHandler {
    private static final String TAG = "ScreenshotBusinessHandler";

    private static final Object LOCK = new Object();

    /**
     * Volatile so that, under double-checked locking, a thread that sees it non-null also sees a
     * fully built instance.
     */
    private static volatile ScreenshotBusinessHandler instance;

    public static ScreenshotBusinessHandler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ScreenshotBusinessHandler();
                }
            }
        }
        return instance;
    }

    private ScreenshotBusinessHandler() {
    }

    /**
     * Run through runWithToolbarHidden, so both the report and the capture request take place
     * while the toolbar is hidden.
     */
    private void reportScreenshotClick() {
        HiView.report(new HiEvent(992200055)
            .putAppInfo(ApplicationUtil.getApplication().getApplicationContext()));
        ScreenShotHelper.getInstance().requestScreenshot();
    }

    /**
     * init handler
     */
    public void init() {
        Logger.info(TAG, "init");
        ScreenShotHelper.getInstance().init();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * release handler
     */
    public void release() {
        Logger.info(TAG, "release");
        ScreenShotHelper.getInstance().release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handler of the eventbus to receive message.
     *
     * @param messageEvent received message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue messageEvent) {
        if (messageEvent == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }
        String key = messageEvent.getKey();
        if ("click_screenshot".equals(key)) {
            Logger.debug(TAG, "handleMessage {0}", key);
            CallUiManager.getInstance().runWithToolbarHidden(this::reportScreenshotClick);
            return;
        }

        // Any key other than the two handled ones is ignored without logging.
        if (!"complete_screenshot".equals(key)) {
            return;
        }
        Logger.debug(TAG, "handleMessage {0}", key);
        handleCompleteScreenshot(messageEvent);
    }

    private void handleCompleteScreenshot(KeyValue messageEvent) {
        // Defaults to true: a missing value, a non-Bundle value, or a Bundle without
        // "capture_screenshot" all show the mini tool view; only an explicit false skips it.
        boolean needToShowMiniToolView = true;
        Object value = messageEvent.getValue();
        if (value instanceof Bundle) {
            needToShowMiniToolView = ((Bundle) value)
                    .getBoolean("capture_screenshot", true);
        }
        CallUiManager.getInstance().showVideoAndToolbar();
        if (needToShowMiniToolView) {
            ToolViewManager.getInstance().showMiniToolView();
        }
    }
}
