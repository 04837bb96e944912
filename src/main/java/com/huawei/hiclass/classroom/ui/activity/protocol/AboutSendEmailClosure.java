/*
 * Around-closure whose run executes AboutActivity's send-email body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面发送邮件的切面闭包
 */
public class AboutSendEmailClosure extends AroundClosure {
    public AboutSendEmailClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array is fixed at construction; run ignores its own args parameter.
        AboutActivity.sendEmail_aroundBody14((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
