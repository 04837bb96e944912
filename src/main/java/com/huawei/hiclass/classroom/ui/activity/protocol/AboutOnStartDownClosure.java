/*
 * Around-closure whose run executes AboutActivity's onStartDown body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面onStartDown的切面闭包
 */
public class AboutOnStartDownClosure extends AroundClosure {
    public AboutOnStartDownClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State index 0 must be the activity and index 1 the JoinPoint, or the casts throw.
        AboutActivity.onStartDown_aroundBody10((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
