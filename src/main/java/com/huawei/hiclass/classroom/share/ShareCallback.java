package com.huawei.hiclass.classroom.share;

/**
 * ShareCallback
 *
 */
public interface ShareCallback {
}
