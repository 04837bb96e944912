/*
 * Turns a toolbar item tap into EventBus events. The submenu is dismissed first, then the string
 * is mapped to a CallMenuItem; an unknown value only logs and returns without restarting the
 * collapse timer. A known item goes through two switches, handleMenuItem for device, share and
 * whiteboard items and the local switch for the rest. Each item posts at most one KeyValue, and
 * the collapse timer restarts at the end.
 */
package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.classroom.calltoolbar.CallToolbarController;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallMenuItem;
import com.huawei.hiclass.videocallshare.callback.TextCallback;

import org.greenrobot.eventbus.EventBus;

public class ToolbarItemClickListener implements TextCallback {
    private static final String TAG = "CallToolBarItemClickListenerImpl";

    private CallToolbarController mToolbar;

    public ToolbarItemClickListener(CallToolbarController toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public void onResult(String enumValue) {
        mToolbar.dismissSubMenu();
        CallMenuItem callMenuItem = CallMenuItem.getEnum(enumValue);
        // An unmapped value returns early, so the collapse timer is not restarted for it.
        if (callMenuItem == null) {
            Logger.debug(TAG, "callMenuItem is null");
            return;
        }

        // An item handled here lands in the local switch's default and is only logged there; an
        // item in neither switch is logged twice and posts nothing.
        handleMenuItem(callMenuItem);
        switch (callMenuItem) {
            case CLEAR_ANNOTATION:
                EventBus.getDefault().post(new KeyValue("click_clear", null));
                break;
            case ADMIN:
                EventBus.getDefault().post(new KeyValue("click_admin", null));
                break;
            case POPUP_CAMERA_SHARE:
                EventBus.getDefault().post(new KeyValue("click_popup_camera_share", null));
                break;
            case ENERGY_SAVE_MODE:
                EventBus.getDefault().post(new KeyValue("click_mode_manager", null));
                break;
            case INVITE_SHARE:
                EventBus.getDefault().post(new KeyValue("click_invite_share", null));
                break;
            default:
                Logger.debug(TAG, "callMenuItem is {0}", callMenuItem);
                break;
        }

        CallUiManager.getInstance().startCollapseTimer();
    }

    /**
     * Both loudspeaker variants post the same "click_speaker" event. The whiteboard items post the
     * same keys that WhiteboardChoiceDialog posts.
     */
    private void handleMenuItem(CallMenuItem callMenuItem) {
        switch (callMenuItem) {
            case LOUDSPEAKER_TABLET:
            case LOUDSPEAKER_PHONE:
                EventBus.getDefault().post(new KeyValue("click_speaker", null));
                break;
            case CLOSE_FRONT_CAMERA:
                EventBus.getDefault().post(new KeyValue("click_camera", null));
                break;
            case MUTE:
                EventBus.getDefault().post(new KeyValue("click_voice", null));
                break;
            case ANNOTATION:
                EventBus.getDefault().post(new KeyValue("click_mark", null));
                break;
            case EXTEND_CAMERA_SHARE:
                EventBus.getDefault().post(new KeyValue("click_camera_share", null));
                break;
            case SCREEN_SHARE:
                EventBus.getDefault().post(new KeyValue("click_screen_share", null));
                break;
            case SCREENSHOT:
                EventBus.getDefault().post(new KeyValue("click_screenshot", null));
                break;
            case HISTORY_WHITEBOARD:
                EventBus.getDefault().post(new KeyValue("click_history_difficult", null));
                break;
            case WHITEBOARD:
                EventBus.getDefault().post(new KeyValue("click_difficult", null));
                break;
            default:
                Logger.debug(TAG, "processingSection is {0}", callMenuItem);
                break;
        }
    }
}
