/*
 * Gates action id 8 on ActionManager's remote-support flag. With remote support on,
 * requestPermission passes both callbacks to ActionManager under id 8, and finishActionRole
 * releases id 8 there. With it off, permission is granted immediately and finishActionRole only
 * logs.
 */
package com.huawei.hiclass.classroom.screenshare;

import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.common.utils.Logger;

/**
 * CloseWhiteboardAction
 *
 */
public class CloseWhiteboardAction implements ActionHandler {
    @Override
    public void requestPermission(PermissionGrantedCallback permissionGranted, ActionPermissionRejectedCallback permissionRejected) {
        Logger.debug("CloseWhiteboardAction", "enter doAction");
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().requestActionPermission(8, permissionGranted, permissionRejected);
        } else {
            // 非远程协助场景
            permissionGranted.onPermissionGranted();
        }
    }

    @Override
    public void finishActionRole(boolean isActionCreator) {
        Logger.debug("CloseWhiteboardAction", "finishAction isActionCreator: {0}", isActionCreator);
        // The flag is checked afresh rather than taken from requestPermission, so a change in
        // between decides whether id 8 is released.
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().finishAction(8, isActionCreator);
        }
    }
}
