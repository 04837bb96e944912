/*
 * Decides whether and how an App Messaging message appears, acting both as the SDK's display and
 * as an activity lifecycle observer. A resume of the home activity opens the gate
 * (shouldShowMessage) and fires the "#AppLaunch" trigger, in answer to which the SDK calls
 * displayMessage. displayMessage builds a view for the message type through
 * AppMessageDisplayFactory, wires its four listeners back to the SDK callback and the two flags,
 * then shows it. Once a view reports display, later messages are refused; a view error closes the
 * gate until the next home resume. Pause and resume are passed on to the last view built.
 */
package com.huawei.hiclass.classroom.appmessage.display;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingCallback;
import com.huawei.agconnect.appmessaging.AGConnectAppMessagingDisplay;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.hiclass.classroom.ui.activity.home.HomeActivity;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Custom display for App Messaging
 */
public class CustomAppMessagingDisplay implements AGConnectAppMessagingDisplay, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "CustomAppMessagingDisplay";

    /**
     * Set when a view reports the message as shown and cleared on a view error; while it is set,
     * displayMessage drops new messages.
     */
    private AtomicBoolean messageTriggered = new AtomicBoolean(false);

    /**
     * Gate opened only by a resume of the home activity and closed again by a view error; messages
     * arriving while it is closed are dropped.
     */
    private AtomicBoolean shouldShowMessage = new AtomicBoolean(false);

    /**
     * Last view built by displayMessage, kept so lifecycle events can reach it; null until the
     * first message gets a view.
     */
    private AppMessageView currentView;

    @Override
    public void displayMessage(AppMessage appMessage, AGConnectAppMessagingCallback appMessagingCallback) {
        if (appMessage == null || appMessagingCallback == null) {
            Logger.warn(TAG, "displayMessage: invalid parameter from agc app message.");
            return;
        }

        if (!shouldShowMessage.get()) {
            Logger.debug(TAG, "displayMessage: should not show message, return.");
            return;
        }

        if (messageTriggered.get()) {
            Logger.warn(TAG, "message has been triggered.");
            return;
        }

        // If the factory returns empty for this type, nothing is shown, no listener is set and
        // currentView keeps its earlier view.
        Optional<AppMessageView> optional = AppMessageDisplayFactory.create(appMessage.getMessageType());

        optional.ifPresent(appMessageView -> currentView = appMessageView);
        optional.ifPresent(appMessageView -> {
            appMessageView.setOnAppMessageClickListener(() -> {
                Logger.debug(TAG, "message is clicked.");
                appMessagingCallback.onMessageClick(appMessage);
            });

            appMessageView.setOnAppMessageDismissListener(dismissType -> {
                Logger.debug(TAG, "message is dismissed, type: {0}", dismissType);
                appMessagingCallback.onMessageDismiss(appMessage, dismissType);
            });

            appMessageView.setOnAppMessageDisplayListener(() -> {
                Logger.debug(TAG, "message has been shown.");
                // Set only once the view confirms display, so a show that fails leaves later
                // messages free to be displayed.
                messageTriggered.set(true);
                appMessagingCallback.onMessageDisplay(appMessage);
            });

            appMessageView.setOnAppMessageErrorListener(() -> {
                Logger.debug(TAG, "message not shown, need trigger again.");
                // Clearing both flags makes the next message wait for the home activity to resume
                // again, which fires the trigger once more.
                messageTriggered.set(false);
                shouldShowMessage.set(false);
            });

            appMessageView.showMessage(appMessage);
        });
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.debug(TAG, "onActivityResumed: {0}", activity.getComponentName());

        // resumed activity is not HomeActivity
        if (!activity.getClass()
                .getSimpleName()
                .equals(HomeActivity.class.getSimpleName())) {
            Logger.debug(TAG, "onActivityResumed: current activity is not suitable.");
            return;
        }

        Logger.debug(TAG, "onActivityResumed: set mShouldShowMessage to true.");
        // Opened before the trigger fires, so a message the trigger leads to finds the gate open.
        shouldShowMessage.set(true);

        AGConnectAppMessaging.getInstance().trigger("#AppLaunch");

        if (currentView != null) {
            currentView.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.debug(TAG, "onActivityPaused: {0}", activity.getComponentName());

        if (currentView != null) {
            currentView.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }
}
