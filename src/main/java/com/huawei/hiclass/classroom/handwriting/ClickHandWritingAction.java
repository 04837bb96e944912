/*
 * Handles a handwriting click in two ways, chosen by whether ActionManager reports that the remote
 * side supports action 9. With support, permission and finishing go through ActionManager; without
 * it, permission is granted locally at once.
 */
package com.huawei.hiclass.classroom.handwriting;

import com.huawei.hiclass.classroom.action.ActionHandler;
import com.huawei.hiclass.classroom.action.ActionManager;
import com.huawei.hiclass.classroom.action.ActionPermissionRejectedCallback;
import com.huawei.hiclass.classroom.action.PermissionGrantedCallback;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Click the action of handwriting button
 */
public class ClickHandWritingAction implements ActionHandler {
    @Override
    public void requestPermission(PermissionGrantedCallback permissionGranted,
                                  ActionPermissionRejectedCallback permissionRejected) {
        Logger.info("ClickHandWritingAction", "onAction");

        // Exactly one path runs per call: either ActionManager answers through the given
        // callbacks, or the grant callback is invoked directly below.
        if (ActionManager.getInstance().isRemoteSupportAction(9)) {
            Logger.info("ClickHandWritingAction", "doAction: remote support action.");
            ActionManager.getInstance()
                .requestActionPermission(9,
                    permissionGranted, permissionRejected);
            return;
        }

        Logger.info("ClickHandWritingAction", "doAction: remote doesn't support action.");
        permissionGranted.onPermissionGranted();
    }

    @Override
    public void finishActionRole(boolean isCaster) {
        Logger.info("ClickHandWritingAction", "finish action: isActionCreator? {0}", isCaster);

        // Finishing checks general remote support, not support for action 9 specifically.
        if (ActionManager.getInstance().isRemoteSupportEnabled()) {
            ActionManager.getInstance()
                .finishAction(9, isCaster);
        }
    }
}
