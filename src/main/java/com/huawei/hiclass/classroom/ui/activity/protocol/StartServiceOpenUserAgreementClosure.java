/*
 * Around-closure through which SingleClickEventAspect's advice reaches StartServiceActivity's
 * user-agreement body.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 欢迎页面查看用户协议的切面闭包
 */
public class StartServiceOpenUserAgreementClosure extends AroundClosure {
    public StartServiceOpenUserAgreementClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State comes from readUserProtocol as {activity, join point}; a different order would
        // fail the casts.
        StartServiceActivity.readUserProtocol_aroundBody0((StartServiceActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
