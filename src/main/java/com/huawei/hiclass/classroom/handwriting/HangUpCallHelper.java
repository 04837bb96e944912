/*
 * Ends a call in two ways: automatically after the screen has stayed off for a set time, and on
 * demand through a quit dialog. Once addScreenListener registers the screen listener, a screen-off
 * event arms a single Timer and a screen-on or unlock event disarms it. If the timer fires while a
 * call is active, the call is hung up and a short follow-up task posts a notification. The Timer
 * and its task are shared fields guarded by the instance monitor, and each reschedule first tears
 * down the previous pair. The quit dialog is built once and kept; its buttons either release call
 * state and hang up, or reset the session mode.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.call.ExtendCameraShareManager;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.classroom.ui.activity.home.HomeFragment;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivity;
import com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantMainActivityProxy;
import com.huawei.hiclass.classroom.ui.fragment.RemoteAssistantMainFragmentProxy;
import com.huawei.hiclass.classroom.wbds.ActivityTracker;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;
import com.huawei.hiclass.videocallshare.receiver.HiClassScreenStateObserver;

import java.util.Timer;
import java.util.TimerTask;

public class HangUpCallHelper {
    private static final String TAG = "HangUpCallHelper";

    /**
     * Five minutes in milliseconds (300000 ms), the time the screen must stay off before
     * autoHangUp runs.
     */
    private static final Long AUTO_HANG_UP_DELAY = 300000L;

    /**
     * 500 ms, used both as the gap before the notification task after an auto hang-up and as the
     * wait before unRegisterListener tears the timer down.
     */
    private static final Long CANCEL_DELAY = 500L;

    /**
     * Application context, used to post the auto hang-up notification from the timer thread.
     */
    private Context context = ApplicationUtil.getApplication();

    private HiClassScreenStateObserver.ScreenStateListener screenListener = new ScreenStateReceiver();

    /**
     * The timer in use; it is replaced or nulled only under the instance lock, so a new timer is
     * created only after the previous one is cancelled.
     */
    private Timer cancelTimer;

    private TimerTask timerTask;

    private AlertDialog quitDialog;

    /**
     * Runs on the thread of the timer that fired. With an active call, that timer is cancelled
     * from inside its own task, which Timer allows because the running task simply becomes its
     * last. A fresh timer then schedules ReturnToStudentTask before hangUp is called. The lock is
     * released before hangUp, so the hang-up does not hold the monitor. Without an active call,
     * only the timer is cleared.
     */
    private void autoHangUp() {
        Logger.debug(TAG, "autoHangUp");
        if (UserRoleManager.getInstance().isCalling()) {
            synchronized (this) {
                cancelTimerTask();
                cancelTimer = new Timer();
                ReturnToStudentTask returnTask = new ReturnToStudentTask();
                cancelTimer.schedule(returnTask, CANCEL_DELAY);
            }
            CallHelper.getInstance().hangUp("", 0, 0);
        } else {
            cancelTimerTask();
        }
    }

    /**
     * Tolerates fields that are already null. Timer.cancel drops every scheduled task, and purge
     * clears them from the queue. Both fields end up null, which later null checks rely on.
     */
    private synchronized void cancelTimerTask() {
        Logger.debug(TAG, "cancelTimerTask");
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (cancelTimer != null) {
            cancelTimer.cancel();
            cancelTimer.purge();
            cancelTimer = null;
        }
    }

    /**
     * Each screen-off restarts the full five-minute wait, because any existing timer and task are
     * cancelled before the new ones are made. The timer thread is named after TAG.
     */
    private synchronized void setAutoHangUpTimerTask() {
        Logger.debug(TAG, "setAutoHangUpTimerTask");
        cancelTimerTask();
        cancelTimer = new Timer(TAG);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                autoHangUp();
            }
        };
        cancelTimer.schedule(timerTask, AUTO_HANG_UP_DELAY);
    }

    public void addScreenListener() {
        Logger.info(TAG, "addScreenListener");
        HiClassScreenStateObserver.getInstance().addListener(screenListener);
    }

    /**
     * The reference is cleared even when the dialog was not showing, so the next showQuitDialog
     * builds a fresh dialog.
     */
    public void dismissQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        quitDialog = null;
    }

    /**
     * The listener is removed at once, but the timer is torn down 500 ms later on the timer's own
     * thread. If no timer exists, nothing is scheduled and the fields stay as they are.
     */
    public void unRegisterListener() {
        Logger.info(TAG, "unRegisterListener");
        HiClassScreenStateObserver.getInstance().removeListener(screenListener);
        cancelTimerTaskDelay(CANCEL_DELAY);
    }

    /**
     * Display the dialog box when exiting the class.
     */
    public void showQuitDialog() {
        Logger.debug(TAG, "enter show quit dialog");
        if (quitDialog != null && quitDialog.isShowing()) {
            Logger.debug(TAG, "quit dialog is showing");
            return;
        }
        // A dialog that was built earlier but is hidden is shown again as it is, without being
        // rebuilt.
        if (quitDialog != null) {
            quitDialog.show();
            Logger.info(TAG, "mQuitDialog has create, directly show it.");
            return;
        }
        // The theme is looked up by name; getIdentifier returns 0 when it is absent, and the
        // builder then falls back to the context's default alert dialog theme.
        int dialogId = ApplicationUtil.getApplication().getResources().getIdentifier(
                "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        String confirmHnaup = ApplicationUtil.getApplication().getString(2131820736);
        String remainInClass = ApplicationUtil.getApplication().getString(2131820741);
        AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationUtil.getApplication(), dialogId)
        .setTitle("").setMessage(ApplicationUtil.getApplication().getString(2131820735))
        .setPositiveButton(confirmHnaup, new ConfirmHangUpListener())
        .setNegativeButton(remainInClass, new StayInClassListener());
        // Back presses and outside taps do not close the dialog, so only the two buttons can close
        // it.
        builder.setCancelable(false);
        // The built dialog is stored and reused by later calls until dismissQuitDialog clears it.
        quitDialog = builder.create();
        AppCommonUtils.setDialogNotCancelable(quitDialog);
    }

    /**
     * Schedules the teardown on the very timer being torn down. It needs an existing timer and a
     * positive delay; otherwise nothing is scheduled.
     */
    private synchronized void cancelTimerTaskDelay(long delay) {
        Logger.debug(TAG, "cancelTimerTaskDelay");
        if (cancelTimer != null && delay > 0) {
            cancelTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelTimerTask();
                }
            }, delay);
        }
    }

    /**
     * Screen off arms the five-minute timer, and screen on or user unlock disarms it. Null intents
     * and any other action are only logged.
     */
    private class ScreenStateReceiver implements HiClassScreenStateObserver.ScreenStateListener {
        @Override
        public void onScreenStateChanged(Context context, Intent intent) {
            if (intent == null) {
                Logger.warn(TAG, "received intent is null");
                return;
            }
            String action = intent.getAction();
            Logger.debug(TAG, "received action");
            if (isScreenOffAction(action)) {
                setAutoHangUpTimerTask();
            } else if (isScreenWakeAction(action)) {
                cancelTimerTask();
            } else {
                Logger.info(TAG, "other action");
            }
        }

        private boolean isScreenOffAction(String action) {
            return Intent.ACTION_SCREEN_OFF.equals(action);
        }

        private boolean isScreenWakeAction(String action) {
            return Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action);
        }
    }

    /**
     * Local state is released first: call UI, annotation, whiteboard, camera sharing and the
     * remote display. Navigation comes next: if the home fragment's activity is destroyed,
     * HomeActivity is brought to the front; otherwise the main activity is finished. The call is
     * then hung up with a reason string and the duration read from the proxy. The toast is delayed
     * by 1000 ms, and all tracked activities are finished last.
     */
    private static class ConfirmHangUpListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, final int which) {
            Logger.debug(TAG, "ConfirmHangupListener");
            dialog.dismiss();
            CallUiManager.getInstance().release();
            // Exit annotations.
            HandwritingHelper.getInstance().exitAnnotation();
            // Close the whiteboard.
            WhiteboardManager.getInstance().release();
            ExtendCameraShareManager.getInstance().cancelAndReset();
            RemoteAssistantMainFragmentProxy.getInstance().clearDisplay();

            if (HomeFragment.getInstance().isActivityDestroyed()) {
                Intent intent = new Intent(ApplicationUtil.getApplication(), HomeActivity.class);
                SafeUtil.moveActivityToFront(ApplicationUtil.getApplication(), intent);
            } else {
                RemoteAssistantMainActivity.finishActivity();
            }

            int duration = RemoteAssistantMainActivityProxy.getInstance().getCallDuration();
            String reason = ApplicationUtil.getApplication().getResources()
                    .getString(2131820862);
            CallHelper.getInstance().hangUp(reason, duration, 0);
            // Display the exit feedback toast.
            ToastUtils.showToastWithDelay(2131820660, 1000);
            ActivityTracker.finishAll();
        }
    }

    /**
     * Runs 500 ms after an auto hang-up starts. It posts a notification under fixed id 10022 with
     * an explicit intent for a fixed package and class. It then tears down its own timer, so the
     * timer thread ends.
     */
    private class ReturnToStudentTask extends TimerTask {
        @Override
        public void run() {
            ComponentName componentName = new ComponentName("com.huawei.hiclass.student",
                    "com.huawei.hiclass.classroom.ui.activity.MainActivity");
            Intent returnIntent = new Intent().setComponent(componentName);
            NotificationUtils.showAutoHangUpNotification(context, returnIntent, 10022);
            cancelTimerTask();
        }
    }

    /**
     * Sets session mode 0 before closing the dialog, and the call is not touched.
     */
    private static class StayInClassListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, final int which) {
            // Stay in class.
            UserRoleManager.getInstance().setSessionMode(0);
            dialog.dismiss();
        }
    }
}
