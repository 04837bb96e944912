/*
 * Gates action id 7 on ActionManager's remote-support flag. With remote support on,
 * requestPermission forwards both callbacks to ActionManager under id 7, and finishActionRole
 * releases id 7 there. With it off, permission is granted immediately and finishActionRole only
 * logs.
 */
package com.huawei.hiclass.classroom.screenshare;

import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.common.utils.Logger;

/**
 * OpenWhiteboardAction
 *
 */
public class OpenWhiteboardAction implements ActionHandler {
    @Override
    public void requestPermission(PermissionGrantedCallback permissionGranted, ActionPermissionRejectedCallback permissionRejected) {
        Logger.debug("OpenWhiteboardAction", "enter doAction");
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().requestActionPermission(7, permissionGranted, permissionRejected);
        } else {
            // 非远程协助场景
            permissionGranted.onPermissionGranted();
        }
    }

    /**
     * finishAction
     *
     * @param isActionCreator 是否是消息发起者
     */
    @Override
    public void finishActionRole(boolean isActionCreator) {
        Logger.debug("OpenWhiteboardAction", "finishAction isActionCreator: {0}", isActionCreator);
        // isActionCreator is passed through unchanged. When remote support is off it only appears
        // in the log above.
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance().finishAction(7, isActionCreator);
        }
    }
}
