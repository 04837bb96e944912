package com.huawei.hiclass.businessdelivery.callstate;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.common.filter.Item;

/**
 * 本地交互消息
 *
 */
public class CallStateEvent implements Item {
    /**
     * State and session are fixed at construction and have no setters. Session is stored without a
     * null check.
     */
    private int state;

    private HwCallSession session;

    /**
     * 构造CallStateEvent类
     *
     * @param state 通话状态
     * @param session CallSession
     */
    public CallStateEvent(int state, HwCallSession session) {
        this.state = state;
        this.session = session;
    }

    /**
     * 获取CallSession
     *
     * @return CallSession
     */
    public HwCallSession getSession() {
        return session;
    }

    /**
     * 获取通话状态
     *
     * @return 通话状态
     */
    public int getState() {
        return state;
    }
}
