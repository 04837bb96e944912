/*
 * Task that logs a debug line and then calls onClickStopService on the AboutActivity given at
 * construction.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 关于页面中触发停止服务的任务
 */
class AboutStopServiceRunnable implements Runnable {

    private final AboutActivity activity;

    /**
     * The activity must be non-null, or run throws NullPointerException.
     */
    AboutStopServiceRunnable(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("AboutActivity", "hw account password is not change");
        activity.onClickStopService();
    }
}
