/*
 * Around-closure whose run executes AboutActivity's user-agreement body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面查看用户协议的切面闭包
 */
public class AboutReadUserAgreementClosure extends AroundClosure {
    public AboutReadUserAgreementClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // If the advice never proceeds, this call does not happen, so the body is skipped.
        AboutActivity.readUserAgreement_aroundBody6((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
