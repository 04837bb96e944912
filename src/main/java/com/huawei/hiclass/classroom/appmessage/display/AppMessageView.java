package com.huawei.hiclass.classroom.appmessage.display;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.agconnect.appmessaging.model.AppMessage;

/**
 * App push message display view
 */
public interface AppMessageView {
    /**
     * show app push message
     *
     * @param appMessage instance of AppMessage
     */
    void showMessage(AppMessage appMessage);

    /**
     * monitor activity resume
     *
     * @param activity activity
     */
    default void onActivityResumed(@NonNull Activity activity) {}

    /**
     * monitor activity pause
     *
     * @param activity activity
     */
    void onActivityPaused(@NonNull Activity activity);

    /**
     * set click listener reference
     *
     * @param appMessageClickListener click message listener
     */
    void setOnAppMessageClickListener(AppMessageClickListener appMessageClickListener);

    /**
     * set dismiss listener reference
     *
     * @param appMessageDismissListener dismiss message listener
     */
    void setOnAppMessageDismissListener(AppMessageDismissListener appMessageDismissListener);

    /**
     * set display listener reference
     *
     * @param appMessageDisplayListener display message listener
     */
    void setOnAppMessageDisplayListener(AppMessageDisplayListener appMessageDisplayListener);

    /**
     * set error listener reference
     *
     * @param appMessageErrorListener error listener
     */
    void setOnAppMessageErrorListener(AppMessageErrorListener appMessageErrorListener);

}
