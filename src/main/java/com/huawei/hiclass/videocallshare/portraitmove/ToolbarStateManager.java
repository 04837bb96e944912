package com.huawei.hiclass.videocallshare.portraitmove;

import com.huawei.hiclass.videocallshare.callback.StateChangeCallback;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;

/**
 * toolbar state manager
 */
public interface ToolbarStateManager {
    /**
     * get call toolbar state
     *
     * @return CallToolbarState
     */
    CallToolbarState getCallToolbarState();

    /**
     * add state change listener
     *
     * @param stateChangeCallback callback
     */
    void addListener(StateChangeCallback stateChangeCallback);

    /**
     * set call toolbar state
     *
     * @param callToolbarState callToolbarState
     */
    void setCallToolbarState(CallToolbarState callToolbarState);

    /**
     * remove state change listener
     *
     * @param stateChangeCallback callback
     */
    void removeListener(StateChangeCallback stateChangeCallback);

    /**
     * update call toolbar state
     *
     * @param newToolbarState newToolbarState
     * @param updateType state change type
     */
    void updateCallToolbarState(CallToolbarState newToolbarState, CallToolbarStateChangeType updateType);
}
