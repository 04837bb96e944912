package com.huawei.hiclass.classroom.myqrcode;

/**
 * share executor
 *
 */
public interface ShareExecutor {
    /**
     * run the share
     *
     * @param iShareParam share param
     */
    void execute(Object iShareParam);
}
