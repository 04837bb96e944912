package com.huawei.agconnect.appmessaging.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.AGConnectAppMessaging;
import com.huawei.agconnect.appmessaging.display.ActivityDisplayHandler;
import com.huawei.agconnect.appmessaging.display.manager.InAppDisplayManager;
import com.huawei.agconnect.appmessaging.model.AppMessage;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

/**
 * Application message manager
 * Consume all received message source and deliver message
 */
public class AppMessagingManager implements EventSource {
    private static AppMessagingManager instance = new AppMessagingManager();
    private static final String TAG = "b";
    private boolean launched = false;
    private MessageDisplayService service;

    /**
     * AppMessagingManager instance getter
     *
     * @return {@link AppMessagingManager}
     */
    public static AppMessagingManager getInstance() {
        return instance;
    }

    /**
     * The display service is looked up on the first delivery and kept. This runs on the UI thread.
     */
    private void deliverMessage(final AppMessage message) {
        if (service == null) {
            AGConnectInstance instance = AGConnectInstance.getInstance();
            service = instance.getService(MessageDisplayService.class);
        }
        service.showMessage(message);
    }

    /**
     * Init application message service
     *
     * @param context {@link Context}
     */
    public void init(final Context context) {
        Context cx = context.getApplicationContext();
        // Falls back to the given context when it has no application context. Either way, the
        // result must be an Application or the cast fails.
        Application application = (Application) (cx != null ? cx : context);
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.setForegroundListener(new ActivityLifecycleTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                // The first foreground after init counts as an app launch; later ones count as
                // returning to the foreground.
                if (!launched) {
                    trigger(EventType.APP_LAUNCH, "#AppLaunch");
                    launched = true;
                } else {
                    trigger(EventType.APP_ON_FOREGROUND, "#AppOnForeground");
                }
            }
        });
        // The tracker is shared process-wide, and calling init again replaces its foreground
        // listener.
        application.registerActivityLifecycleCallbacks(tracker);
        InAppDisplayManager.getInstance().init(context);
    }

    /**
     * Trigger an event and deliver the matching message
     *
     * @param eventType event type
     * @param subEvent event name
     */
    public void trigger(final EventType eventType, final String subEvent) {
        Logger.i(TAG, "triggerEvent: " + subEvent);
        AGConnectAppMessaging appMessaging = AGConnectAppMessaging.getInstance();
        // With fetching disabled no lookup happens at all, not even from the cache. Results arrive
        // on the UI thread. Failures and null messages are dropped silently.
        if (!appMessaging.isFetchMessageEnable()) {
            Logger.i(TAG, "fetchMessageEnable is false");
            return;
        }

        // to ui thread
        MessageRepository.getInstance().getMessageById(subEvent)
            .addOnCompleteListener(TaskExecutors.uiThread(), new OnCompleteListener<AppMessage>() {
                @Override
                public void onComplete(final Task<AppMessage> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        deliverMessage(task.getResult());
                    }
                }
            });
    }

    /**
     * Dispatch activity pause and resume to {@link com.huawei.agconnect.appmessaging.display.ActivityDisplayHandler}
     */
    public void registerDisplayCallbacks() {
        // Replaces any earlier activity listener on the shared tracker.
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.setActivityListener(new ActivityLifecycleTracker.ActivityListener() {
            @Override
            public void onActivityPaused(final Activity activity) {
                ActivityDisplayHandler.getInstance().onActivityPaused(activity);
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                ActivityDisplayHandler.getInstance().onActivityResumed(activity);
            }
        });
    }
}
