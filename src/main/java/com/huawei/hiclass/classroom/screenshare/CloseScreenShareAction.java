/*
 * Gates action id 2 on ActionManager's remote-support flag. With remote support on,
 * requestPermission hands both callbacks to ActionManager under id 2, and finishActionRole later
 * releases id 2 there. With it off, permission is granted at once and finishActionRole only logs.
 */
package com.huawei.hiclass.classroom.screenshare;

import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.common.utils.Logger;

/**
 * CloseScreenShareAction
 *
 */
public class CloseScreenShareAction implements ActionHandler {
    @Override
    public void requestPermission(PermissionGrantedCallback permissionGranted, ActionPermissionRejectedCallback permissionRejected) {
        Logger.debug("CloseScreenShareAction", "enter doAction");
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().requestActionPermission(2, permissionGranted, permissionRejected);
        } else {
            // 非远程协助场景
            Logger.debug("CloseScreenShareAction", "onAccept");
            // The grant is called before requestPermission returns, so this branch never uses the
            // rejected callback.
            permissionGranted.onPermissionGranted();
        }
    }

    @Override
    public void finishActionRole(boolean isActionCreator) {
        Logger.debug("CloseScreenShareAction", "finishAction isActionCreator: {0}", isActionCreator);
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            // The flag is read again here, not remembered from requestPermission, so its value now
            // decides whether id 2 is released.
            ActionManager.getInstance().finishAction(2, isActionCreator);
        }
    }
}
