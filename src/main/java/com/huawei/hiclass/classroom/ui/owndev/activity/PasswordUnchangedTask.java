/*
 * Runnable that, when run, writes one debug log line and then calls ensureCallPermission on the
 * OwnDeviceActivity it was built with; it holds no other state.
 */
package com.huawei.hiclass.classroom.ui.owndev.activity;

import com.huawei.hiclass.common.utils.Logger;

/**
 * the task for password unchanged
 */
class PasswordUnchangedTask implements Runnable {
    final OwnDeviceActivity activity;

    PasswordUnchangedTask(OwnDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("OwnDeviceActivity", "hw account password is not change");
        activity.ensureCallPermission();
    }
}
