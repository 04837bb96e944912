package com.huawei.hiclass.classroom.constants;

import android.content.ComponentName;

/**
 * Components that are started by name.
 */
public final class ComponentConstants {
    /**
     * The screen that answers an incoming call.
     */
    public static final ComponentName ANSWER_COMPONENT = new ComponentName("com.huawei.hiclass.student",
            "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerActivity");

    private ComponentConstants() {
    }
}
