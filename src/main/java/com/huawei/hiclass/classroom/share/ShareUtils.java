/*
 * Static helpers that end a share by releasing an action role through ActionFactory, keyed either
 * by stream name or by share role. Both release paths call finishActionRole(false). A third helper
 * blocks work while the whiteboard is open.
 */
package com.huawei.hiclass.classroom.share;

import com.huawei.hiclass.classroom.action.ActionFactory;
import com.huawei.hiclass.classroom.whiteboard.RwbController;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

public class ShareUtils {
    public static void finishShareByStreamId(String streamId) {
        Logger.debug("ShareUtils", "finishShareAction streamId: {0}", streamId);
        // Unknown names keep action 0, which is still looked up, and a handler runs only if the
        // returned Optional is present. streamId must be non-null for the switch.
        int action = 0;
        switch (streamId) {
            case "screenShareStream":
                action = 1;
                break;
            case "extendCameraStream":
                action = 3;
                break;
            case "popUpCameraStream":
                action = 5;
                break;
            default:
                break;
        }
        ActionFactory.getInstance().getAction(action).ifPresent(handler -> handler.finishActionRole(false));
    }

    public static void onShareClosed(int shareRole) {
        Logger.debug("ShareUtils", "finishShareAction shareRole: {0}", shareRole);
        int action = 0;
        // Roles 2, 4 and 6 map to the same action id, for example role 4 to action 4. Any other
        // role falls back to 0.
        switch (shareRole) {
            case 2:
                action = 2;
                break;
            case 4:
                action = 4;
                break;
            case 6:
                action = 6;
                break;
            default:
                break;
        }
        ActionFactory.getInstance().getAction(action).ifPresent(handler -> handler.finishActionRole(false));
    }

    /**
     * Shows a short toast and returns true when the whiteboard is open, so callers can stop.
     * Otherwise it returns false without a toast.
     */
    public static boolean checkWhiteboardOpened() {
        if (RwbController.getInstance().isWhiteboardOpened()) {
            Logger.debug("ShareUtils", "whiteboard is opened");
            ToastUtils.showShortToast(ApplicationUtil.getApplication().getString(2131821019));
            return true;
        }
        return false;
    }
}
