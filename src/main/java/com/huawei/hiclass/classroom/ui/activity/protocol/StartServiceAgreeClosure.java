/*
 * Around-closure through which SingleClickEventAspect's advice reaches the agree body of
 * StartServiceActivity.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 欢迎页面同意协议的切面闭包
 */
public class StartServiceAgreeClosure extends AroundClosure {
    public StartServiceAgreeClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State is {activity, join point} as built in agreeProtocol; run's own args are ignored.
        StartServiceActivity.agreeProtocol_aroundBody6((StartServiceActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
