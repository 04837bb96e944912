/*
 * Packs each whiteboard state change, made up of operator info, size mode and location, into a
 * DodgeRuleInput. It passes that input through CallUiManager.setWhiteboardState to the portrait
 * controller. registerListeners adds it to the whiteboard mediator.
 */
package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.callui.model.DodgeWhiteboardRule;
import com.huawei.hiclass.classroom.core.listener.WhiteboardStateListener;
import com.huawei.hiclass.classroom.state.OperatorStateInfo;
import com.huawei.hiclass.classroom.state.WhiteboardLocation;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardSizeMode;
import com.huawei.hiclass.common.utils.Logger;

public class WhiteboardStateChangeListener implements WhiteboardStateListener {
    private static final String TAG = "WhiteboardStateChangeListenerImpl";

    @Override
    public void onStateChanged(OperatorStateInfo operatorStateInfo,
            WhiteboardSizeMode whiteboardSizeMode, WhiteboardLocation whiteboardLocation) {
        Logger.debug(TAG, "changeState");
        DodgeWhiteboardRule.DodgeRuleInput input = new DodgeWhiteboardRule.DodgeRuleInput(
                operatorStateInfo, whiteboardSizeMode, whiteboardLocation);
        CallUiManager.getInstance().setWhiteboardState(input);
    }
}
