package com.huawei.hiclass.classroom.appmessage.display;

/**
 * App push message displayed listener
 */
public interface AppMessageDisplayListener {
    /**
     * Define the callback method for the display event of the message
     */
    void onAppMessageDisplay();
}
