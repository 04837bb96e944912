/*
 * Handles the toolbar's hand-up action. It restarts the collapse timer, switches the session mode
 * to 2, and posts a "hand_up" event with a null value.
 */
package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.videocallshare.callback.ToolbarMarker;

import org.greenrobot.eventbus.EventBus;

public class HandUpClickListener implements ToolbarMarker {
    public void onHandUp() {
        CallUiManager.getInstance().startCollapseTimer();
        // The session mode is set before the event is posted.
        UserRoleManager.getInstance().setSessionMode(2);
        EventBus.getDefault().post(new KeyValue("hand_up", null));
    }
}
