/*
 * Whiteboard callback owned by RemoteAssistantMainActivityProxy, which reads and drives its
 * owner's state. On a successful start it closes the main call activity, leaves full-screen mode,
 * and opens either the whiteboard history or the whiteboard. On failure it has the owner perform
 * action 7 with true.
 */
package com.huawei.hiclass.classroom.ui.activity.home;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.wbds.WhiteBoardCallback;
import com.huawei.hiclass.common.utils.Logger;

class RemoteAssistantMainProxyCallback implements WhiteBoardCallback {
    final RemoteAssistantMainActivityProxy owner;

    RemoteAssistantMainProxyCallback(RemoteAssistantMainActivityProxy owner) {
        this.owner = owner;
    }

    @Override // com.huawei.hiclass.classroom.wbds.WhiteBoardCallback
    public void startSharing() {
        Logger.debug("RemoteAssistantMainActivityProxy", "rwbReverseOpenSuccess");

        // must close remote activity.
        RemoteAssistantMainActivity.finishActivity();
        CallUiManager.getInstance().setFullScreenMode(false);
        // Only the exact value "click_history_diffcult" opens the history; any other pending
        // action, including null, opens the plain whiteboard.
        if ("click_history_diffcult".equals(this.owner.pendingAction)) {
            this.owner.toggleWhiteboardHistory();
        } else {
            this.owner.toggleWhiteboard();
        }
    }

    @Override // com.huawei.hiclass.classroom.wbds.WhiteBoardCallback
    public void stopSharing() {
        Logger.info("RemoteAssistantMainActivityProxy", "rwbReverseOpenDifficultFailed ");
        this.owner.performAction(7, true);
    }
}
