/*
 * Builds the two ComponentName targets used to open the remote assistant call and answer screens
 * in the student package. Both are fixed once, when the class loads: CommonUtils.isTablet() picks
 * the tablet activity or its phone variant. So the device's result at that moment decides both
 * targets for the whole process.
 */
package com.huawei.hiclass.classroom.component;

import android.content.ComponentName;

import com.huawei.hiclass.common.utils.CommonUtils;

/**
 * RemoteAssistantComponents
 */
public class RemoteAssistantComponents {
    static {
        new ComponentName("com.huawei.parentcontrol", "com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity");
    }

    /**
     * Remote assistant call component
     */
    public static final ComponentName callComponent =
            new ComponentName("com.huawei.hiclass.student", CommonUtils.isTablet()
                    ? "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallActivity"
                    : "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantCallPhoneActivity");

    /**
     * Remote assistant answer component
     */
    public static final ComponentName answerComponent =
            new ComponentName("com.huawei.hiclass.student", CommonUtils.isTablet()
                    ? "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerActivity"
                    : "com.huawei.hiclass.classroom.ui.activity.home.RemoteAssistantAnswerPhoneActivity");
}
