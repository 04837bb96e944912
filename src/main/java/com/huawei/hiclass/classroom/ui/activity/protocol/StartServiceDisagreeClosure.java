/*
 * Around-closure through which SingleClickEventAspect's advice reaches the disagree body, which
 * finishes StartServiceActivity.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 欢迎页面不同意协议的切面闭包
 */
public class StartServiceDisagreeClosure extends AroundClosure {
    public StartServiceDisagreeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Built by disagreeProtocol with state {activity, join point}; returns null for the void
        // body.
        StartServiceActivity.disagreeProtocol_aroundBody4((StartServiceActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
