/*
 * Starts a foreground notification service for either a call screen or an answer screen, and stops
 * it when the call is over. Both init methods build a ShareEventInfo from the remote party's id, a
 * string resource and a second resource id. They attach an activity class name as the extra and
 * hand the result to ForegroundNotificationManager. cancelCallNotification only schedules a stop,
 * and only when there is no valid session or no call in progress.
 */
package com.huawei.hiclass.classroom.handwriting;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.common.call.ForegroundNotificationManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.call.model.ShareEventInfo;

/**
 * CallNotificationHelper
 *
 */
public class CallNotificationHelper {
    /**
     * 初始化通话通知
     */
    public static void initCallNotification() {
        Logger.info("CallWaitingHelper", "enter initCallNotification");
        // The two init methods differ only in the string resource and in the activity name from
        // getNotificationActivityName; the last constructor argument is false in both.
        ShareEventInfo shareEventInfo = new ShareEventInfo(UserRoleManager.getInstance().getRemoteCommId(),
            ApplicationUtil.getApplication().getResources().getString(
                2131821203), 2131230855,
            false);
        // true selects the call pair of activity names.
        shareEventInfo.setExtra(getNotificationActivityName(true));
        ForegroundNotificationManager.getInstance().startForegroundNotificationService(
            ApplicationUtil.getApplication(), shareEventInfo);
    }

    /**
     * 初始化应答通知
     */
    public static void initAnswerNotification() {
        Logger.info("CallWaitingHelper", "enter initAnswerNotification");
        ShareEventInfo shareEventInfo = new ShareEventInfo(UserRoleManager.getInstance().getRemoteCommId(),
            ApplicationUtil.getApplication().getResources().getString(
                2131821204), 2131230855,
            false);
        // false selects the answer pair of activity names.
        shareEventInfo.setExtra(getNotificationActivityName(false));
        ForegroundNotificationManager.getInstance().startForegroundNotificationService(
            ApplicationUtil.getApplication(), shareEventInfo);
    }

    public static void cancelCallNotification() {
        Logger.info("CallWaitingHelper", "enter cancelCallNotification");
        // 没有有效会话或不在通话中时，移除前台通知
        if (!CallHelper.getInstance().isCurrentSessionValid() || !UserRoleManager.getInstance().isCalling()) {
            Logger.info("CallWaitingHelper", "sendStopForegroundNotificationServiceMsg");
            // The stop is scheduled, not run inline; while a session is valid and a call is in
            // progress the notification is left running.
            ForegroundNotificationManager.getInstance().scheduleStopService();
        }
    }

    /**
     * Chooses among four fixed class names: isCall picks the call or answer pair, and
     * CommonUtils.isTablet picks the plain name or the Phone-suffixed one; e.g. isCall false on a
     * non-tablet gives RemoteAssistantAnswerPhoneActivity.
     */
    private static String getNotificationActivityName(boolean isCall) {
        boolean isTablet = CommonUtils.isTablet();
        if (isCall) {
            return isTablet ? "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallActivity"
                : "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallPhoneActivity";
        } else {
            return isTablet ? "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerActivity"
                : "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerPhoneActivity";
        }
    }
}
