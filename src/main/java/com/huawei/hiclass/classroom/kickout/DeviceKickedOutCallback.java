/*
 * Tears the app down when the login layer reports that this device was kicked out. onKickedOut
 * runs under one static lock; if ProtocolHelper.shouldShowProtocol() is false it only logs.
 * Otherwise it picks one of three paths: during a call, handleLogoutMessage releases the
 * whiteboard and call; with no Activity on screen, it posts a notification and sets the shared
 * kicked-out flag; with an Activity showing, it hands off to DeviceKickedOutProcessor. When
 * whiteboard content is loaded, the whiteboard is closed first with kickOut as its callback. The
 * object then subscribes to EventBus until a "0x1000" key event arrives, which brings up
 * TransparentLoginActivity and ends the subscription.
 */
package com.huawei.hiclass.classroom.kickout;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiclass.businessdelivery.login.LoginHandler;
import com.huawei.hiclass.businessdelivery.login.push.TransparentLoginActivity;
import com.huawei.hiclass.businessdelivery.protocol.ProtocolHelper;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.common.utils.NotificationUtils;
import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.common.model.KeyValue;
import com.huawei.hiclass.common.ui.utils.SafeUtil;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.ActivityLifecycleHandler;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.CallHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * handle kick out event
 *
 */
public class DeviceKickedOutCallback
    implements LoginHandler.KickedOutCallback {
    private static final String TAG = "DeviceKickedOutCallback";

    /**
     * Static, so every instance of this callback shares the same monitor and kick-out notices are
     * handled one at a time.
     */
    private static final Object LOCK = new Object();

    @Override
    public void onKickedOut() {
        Logger.debug(TAG, "loginResultListener is onLoginStatusChange");
        synchronized (LOCK) {
            if (!ProtocolHelper.shouldShowProtocol()) {
                Logger.debug(TAG, "device is kicked out");
            }
            else {
                // Only the in-call path reaches handleLogoutMessage; the two branches below never
                // hang up a call.
                if (CallHelper.getInstance().isInCall()) {
                    Logger.debug(TAG, "start deal hang up and fragment");
                    handleLogoutMessage();
                }
                else {
                    // instanceof is false for null too, so a missing current context is treated as
                    // being in the background: the notification uses the application context, and
                    // the static flag lets later code see the kick-out through
                    // DeviceKickedOutProcessor.isKickedOut().
                    if (!(ActivityLifecycleHandler.getCurrentContext() instanceof Activity)) {
                        Logger.debug(TAG, "device is kicked out in background");
                        NotificationUtils.showKickedOutNotification(ApplicationUtil.getApplication());
                        DeviceKickedOutProcessor.setKickedOut(true);
                    }
                    else {
                        Activity activity = (Activity)ActivityLifecycleHandler.getCurrentContext();
                        // The call state is read again here; if a call is now reported, this path
                        // does nothing more.
                        if (!CallHelper.getInstance().isInCall()) {
                            Logger.debug(TAG, "in activity logout");
                            // The processor posts the notification, clears stored account data and
                            // may restart the task at StartServiceActivity.
                            new DeviceKickedOutProcessor(activity).notifyKickedOut();
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only while in a call or in a joined room; otherwise it just reaches the final log line.
     * There are three outcomes: immediate teardown plus TransparentLoginActivity (foreground),
     * immediate teardown only (background), or a whiteboard close that defers teardown to its
     * callback.
     */
    private void handleLogoutMessage() {
        if (CallHelper.getInstance().isInCall() || UserRoleManager.getInstance().isJoinedRoom()) {
            // With no content loaded there is nothing to close first, so the teardown happens
            // right away.
            if (!WhiteboardManager.getInstance().isContentLoaded()) {
                if (ActivityLifecycleHandler.isInForeground()) {
                    Logger.debug(TAG, "is in share, screen initiator is kicked out");
                    kickOut();
                    Intent startTransparentCallActivity = new Intent(
                        ApplicationUtil.getApplication(), TransparentLoginActivity.class);
                    SafeUtil.startActivitySafely(startTransparentCallActivity, ApplicationUtil.getApplication());
                    // Returning skips the trailing log, which is only reached when there is
                    // neither a call nor a joined room.
                    return;
                }
                else {
                    Logger.debug(TAG, "bringHomeActivityFront");
                    kickOut();
                }
            }
            else {
                Logger.debug(TAG, "processLogoutAndHomeFragmentDestroyMessage -> need save whiteboard.");
                // close is posted to the UI thread, and kickOut is passed to it as the callback
                // instead of being called here, so the release and hang-up happen through
                // WhiteboardManager.
                UiThreadUtils.runOnUiThread(() -> WhiteboardManager.getInstance().close(
                    ApplicationUtil.getApplication().getString(R.string.classroom_student_remote_takeover),
                    this::kickOut));

                // wait for eventbus
                registerEventBus();
                // The subscription registered just above stays active until handleMessage receives
                // the "0x1000" key.
                return;
            }
        }

        Logger.debug(TAG, "processLogoutAndHomeFragmentDestroyMessage");
    }

    /**
     * Releases the whiteboard before hanging up, then sets the static flag that
     * DeviceKickedOutProcessor exposes. The hang-up uses the "return to hall" string with the
     * codes 0 and 1103.
     */
    private void kickOut() {
        WhiteboardManager.getInstance().release();
        CallHelper.getInstance().hangUp(ApplicationUtil.getApplication().getString(
            R.string.classroom_logout_and_return_hall), 0, 1103);
        Logger.debug(TAG, "in student, start StartServiceActivity.");
        DeviceKickedOutProcessor.setKickedOut(true);
    }

    private void registerEventBus() {
        // The isRegistered check stops a second register call for the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        // The guard makes a second unregister harmless, for example when the event arrives after
        // the subscription has already ended.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * handle event message
     *
     * @param messageEvent the message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(KeyValue messageEvent) {
        // Null events and null keys are logged and ignored, and the subscription stays active.
        if (messageEvent == null) {
            Logger.warn(TAG, "the messageEvent is null");
            return;
        }

        String message = messageEvent.getKey();
        if (message == null) {
            Logger.warn(TAG, "the message is null");
            return;
        }

        // ThreadMode.MAIN delivers this on the main thread, so the activity can be started
        // directly. Only the "0x1000" key ends the subscription; any other key is logged and the
        // object keeps listening.
        switch (message) {
            case "0x1000":
                Logger.debug(TAG, "close difficult");
                // The activity is started only in the foreground; in the background the
                // subscription still ends without any UI.
                if (ActivityLifecycleHandler.isInForeground()) {
                    Intent bringHomeIntent = new Intent(
                        ApplicationUtil.getApplication(), TransparentLoginActivity.class);
                    SafeUtil.startActivitySafely(bringHomeIntent, ApplicationUtil.getApplication());
                }
                unregisterEventBus();
                break;
            default:
                Logger.debug(TAG, "the message : {0}", message);
                break;
        }
    }
}
