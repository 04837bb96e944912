package com.huawei.hiclass.classroom.appmessage.display;

/**
 * App push message error listener
 */
public interface AppMessageErrorListener {
    /**
     * Define a callback method for message error events
     */
    void onAppMessageError();
}
