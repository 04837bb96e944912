/*
 * Tests each call state event and answers true or false. It acts on three state codes and answers
 * false for everything else, including null events and events without a session. One code adds
 * ring time to the call report. Another checks whether the user hung up or is logged out, and may
 * hang the call up. The third records the disconnected session and runs the re-call counting. Its
 * state lives in VoipCallManager, CallHelper and the session checker, which both handlers update.
 */
package com.huawei.hiclass.videocallshare.call;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hiclass.businessdelivery.callstate.CallStateEvent;
import com.huawei.hiclass.businessdelivery.report.CallReport;
import com.huawei.hiclass.businessdelivery.login.LoginCommIdManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.filter.Predicate;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 呼叫状态的拦截
 *
 */
public class CallStateInterceptor implements Predicate<CallStateEvent> {
    @Override
    public boolean test(CallStateEvent callStateEvent) {
        Logger.debug("CallStateInterceptor", "CallStateInterceptor before");
        // A null event or null session returns false before the state is read, so the handlers
        // below can rely on a non-null session.
        if (!checkParameter(callStateEvent)) {
            return false;
        }
        final int state = callStateEvent.getState();
        switch (state) {
            // Ring-time reporting is only a side effect; this state always answers false.
            case 1:
                CallReport.getInstance().addRingTime();
                return false;
            case 5:
                return isInterceptorActiveState();
            case 7:
                return handleDisconnect(callStateEvent.getSession());
            default:
                break;
        }
        return false;
    }

    /**
     * 检查参数
     *
     * @param callStateEvent 事件实体
     * @return boolean
     */
    private boolean checkParameter(CallStateEvent callStateEvent) {
        if (callStateEvent == null) {
            Logger.debug("CallStateInterceptor", "checkParameter callState is null");
            return false;
        }
        Logger.debug("CallStateInterceptor", "checkParameter newState: {0}", callStateEvent.getState());
        if (callStateEvent.getSession() == null) {
            Logger.debug("CallStateInterceptor", "checkParameter hwCallSession is null");
            return false;
        }
        return true;
    }

    private boolean handleDisconnect(HwCallSession session) {
        int disconnectCause = session.getDisconnectCause();
        int reasonCode = session.getReasonCode();
        String disconnectCauseDes = session.getDisconnectCauseDesc();
        Logger.debug("CallStateInterceptor", "disconnectCause: {0}, reasonCode: {1}, disconnectCauseDes: {2}",
            disconnectCause, reasonCode, disconnectCauseDes);
        // This is recorded before the current-session check, so disconnects of other sessions are
        // kept too, unless the checker ignores the cause.
        VoipCallManager.getInstance().getSessionChecker().addDisconnectSession(session.getSessionId(), disconnectCause);

        if (!isCurrentCallSession(session)) {
            Logger.debug("CallStateInterceptor", "Not current call session.");
            return false;
        }

        boolean isRemoteChangeDevice = isRemoteChangeDevice(disconnectCause);
        Logger.debug("CallStateInterceptor", "isRemoteChangeDevice: {0}", isRemoteChangeDevice);
        // Re-call path: once CallHelper's limit is reached, the count is reset and true is
        // returned. Otherwise the count grows by one, a KeyValue with key "0x909" is posted on the
        // default EventBus, and false is returned.
        if (isRemoteChangeDevice) {
            if (CallHelper.getInstance().isRecallTimesExceededLimit()) {
                Logger.debug("CallStateInterceptor", "the number of repeated calls exceeds three times");
                CallHelper.getInstance().resetReCallTimes();
                return true;
            }

            // 远端拒绝时，如果未超过重呼次数上限，则发送重新呼叫的消息
            CallHelper.getInstance().addReCallTimes();
            EventBus.getDefault().post(new KeyValue("0x909"));
        } else {
            CallHelper.getInstance().resetReCallTimes();
        }
        // Outcomes: not the current session gives false, a posted re-call gives false, a reached
        // limit gives true, and any other cause resets the count and gives true.
        return !isRemoteChangeDevice;
    }

    private boolean isInterceptorActiveState() {
        Logger.info("CallStateInterceptor", "isInterceptorActiveState");

        // 如果用户已挂断或未登录，需要挂断呼叫，不能让呼叫进入到通话页面。
        if (!UserRoleManager.getInstance().isUserHangUp() && LoginCommIdManager.isLoggedIn()) {
            if (!VoipCallManager.getInstance().isCurrentSessionValid()) {
                Logger.debug("CallStateInterceptor", "current session is is not valid");
                return false;
            }
        } else {
            Logger.debug("CallStateInterceptor",
                "user has hang up in call activity, remote has accept video, need to hang up");
            CallHelper.getInstance()
                .hangUp(ApplicationUtil.getApplication().getResources().getString(
                        R.string.hiclassroom_has_call_up), 0, 0);
            VoipCallManager.getInstance().getSessionChecker().clearDisconnectSessions();
            return false;
        }
        return true;
    }

    private boolean isCurrentCallSession(HwCallSession session) {
        // With no current session, no event counts as current, so handleDisconnect stops right
        // after recording the disconnect.
        HwCallSession currentCallSession = VoipCallManager.getInstance().getCallModel().getHwCallSession();
        if (currentCallSession == null) {
            return false;
        }
        return currentCallSession.getSessionId() == session.getSessionId();
    }


    private boolean isRemoteChangeDevice(int disconnectCause) {
        // All four must hold: cause 26, a share session, media mode and call type 1. For example,
        // cause 26 in a non-share session returns false here, so handleDisconnect resets the
        // re-call count.
        if (disconnectCause != 26) {
            return false;
        }
        if (!VoipCallManager.getInstance().isShareSession()) {
            return false;
        }
        if (!VoipCallManager.getInstance().isMediaMode()) {
            return false;
        }
        return VoipCallManager.getInstance().getCallType() == 1;
    }
}
