/*
 * Decides whether an incoming annotation request may be accepted, from a lock-guarded state value
 * together with the whiteboard status and the user's admin role.
 */
package com.huawei.hiclass.classroom.handwriting;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.whiteboard.RwbPermissionImp;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 请求批注的规则
 */
public class HandwritingRequestJudge {
    private static final String TAG = "HandwritingRequestJudge";

    private static final int IS_ONGOING_STATE = 0;

    private static final int IS_CANCEL_STATE = -1;

    /**
     * canAccept compares it against 0 and -1. It defaults to 0, so canAccept returns false until
     * setState stores another value.
     */
    private volatile int state;

    private final Object lock = new Object();

    public void setState(int state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    public int getState() {
        synchronized (lock) {
            return state;
        }
    }

    /**
     * 判断当前是否可以接收请求批注命令
     *
     * @return 是否可以接收
     */
    public boolean canAccept() {
        if (RwbPermissionImp.getInstance().isWhiteboardOpened()) {
            return false;
        }
        synchronized (lock) {
            Logger.info(
                TAG,
                "canHandwritingRequestAccept, btn state:{0}",
                state);
            if (state == IS_ONGOING_STATE) {
                return false;
            }
            // Examples: state 5 with admin role 1 accepts, state -1 with admin role 1 rejects, and
            // state -1 with any other role accepts.
            return (UserRoleManager.getInstance().getAdminRole() != 1)
                || (state != IS_CANCEL_STATE);
        }
    }
}
