package com.huawei.hiclass.classroom.callback;

/**
 * Two separate notification hooks; implementers handle each in its own method.
 */
public interface Callback {

    void onFirst();

    void onSecond();

}
