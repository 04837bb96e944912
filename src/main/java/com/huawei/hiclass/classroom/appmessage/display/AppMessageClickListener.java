package com.huawei.hiclass.classroom.appmessage.display;

/**
 * App push message clicked listener
 */
public interface AppMessageClickListener {
    /**
     * Define the callback method for the click event of the message
     */
    void onAppMessageClick();
}
