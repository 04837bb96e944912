// Stand-in for the AGConnect app-messaging SDK's ActivityDisplayHandler: the activity messages are shown over.
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;

public final class ActivityDisplayHandler {
    private static final ActivityDisplayHandler INSTANCE = new ActivityDisplayHandler();

    private Activity current;

    public static ActivityDisplayHandler getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    public void onActivityPaused(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }
}
