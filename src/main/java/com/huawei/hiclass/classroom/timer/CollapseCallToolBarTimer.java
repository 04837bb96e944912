/*
 * Runs on the main looper as a repeating timer. Every 6 seconds it toggles the call toolbar,
 * unless the toolbar is folded, animating or not visible.
 */
package com.huawei.hiclass.classroom.timer;

import android.os.Looper;
import android.os.Message;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.executor.StaticHandler;

/**
 * 通话浮窗的收起浮窗和收缩按钮定时器
 */
public class CollapseCallToolBarTimer extends StaticHandler<CallUiManager> {
    private static final String TAG = "CollapseCallToolBarTimer";

    /**
     * Message code used both to schedule the timer tick and to recognise it when it arrives.
     */
    private static final int UPDATE_TOOLBAR_TIMED = 1638;

    /**
     * 收缩工具栏的定时间隔ms
     */
    private static final long UPDATE_TIMED_PERIOD = 6000L;

    public CollapseCallToolBarTimer(CallUiManager ui) {
        super(ui, Looper.getMainLooper());
    }

    @Override
    public void handleOwnerMessage(CallUiManager ui, Message message) {
        Logger.debug(TAG, "handleMessage what: {0}", message.what);
        // A null owner ends the chain, because this return comes before a new message is
        // scheduled.
        if (ui == null) {
            Logger.debug(TAG, "callUiManager is null");
            return;
        }
        // 超过一定时间后需要收缩工具栏,如果该页面有Dialog的popup正在显示中，则不需要收缩工具栏
        removeMessages(UPDATE_TOOLBAR_TIMED);
        // Any message, not only the tick, clears pending ticks and schedules a fresh one 6000 ms
        // out. Each incoming message therefore restarts the countdown and keeps the chain running.
        sendEmptyMessageDelayed(UPDATE_TOOLBAR_TIMED, UPDATE_TIMED_PERIOD);
        if (message.what == UPDATE_TOOLBAR_TIMED) {
            // Each skip still leaves the next tick scheduled, so the check repeats every 6 seconds
            // until the toolbar can be toggled.
            if (ui.isToolbarFolded()) {
                Logger.debug(TAG, "popup view is show,no need collapse menu toolbar");
                return;
            }
            if (ui.isToolbarAnimating()) {
                Logger.debug(TAG, "ThermalControlTipsView is showing ");
                return;
            }
            if (!ui.isToolbarVisible()) {
                Logger.debug(TAG, "call tool bar is not show");
                return;
            }
            ui.toggleToolbar();
        }
    }
}
