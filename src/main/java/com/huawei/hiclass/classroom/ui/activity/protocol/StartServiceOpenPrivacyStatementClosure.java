/*
 * Around-closure through which SingleClickEventAspect's advice reaches StartServiceActivity's
 * privacy-statement body.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 欢迎页面查看隐私声明的切面闭包
 */
public class StartServiceOpenPrivacyStatementClosure extends AroundClosure {
    public StartServiceOpenPrivacyStatementClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Runs only when the advice proceeds; the body itself still checks the network before
        // opening the page.
        StartServiceActivity.readPrivacyProtocol_aroundBody2((StartServiceActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
