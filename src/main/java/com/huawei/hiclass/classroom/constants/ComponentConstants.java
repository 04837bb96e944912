package com.huawei.hiclass.classroom.constants;

import android.content.ComponentName;

import com.huawei.hiclass.common.utils.CommonUtils;

/**
 * Components that are started by name.
 */
public final class ComponentConstants {
    /**
     * The screen that answers an incoming call on this device, the one CallHelper.startAnswerActivity opens: the
     * tablet's, or the phone's on other devices.
     */
    public static final ComponentName ANSWER_COMPONENT = new ComponentName("com.huawei.hiclass.student",
            CommonUtils.isTablet() ? "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerActivity"
                    : "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerPhoneActivity");

    private ComponentConstants() {
    }
}
