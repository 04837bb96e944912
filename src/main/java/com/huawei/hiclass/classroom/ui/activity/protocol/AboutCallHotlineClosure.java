/*
 * Around-closure whose run executes AboutActivity's hotline-call body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面拨打热线的切面闭包
 */
public class AboutCallHotlineClosure extends AroundClosure {
    public AboutCallHotlineClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Expects state as {activity, join point}; the arguments passed to run are ignored, and
        // null stands for the void result.
        AboutActivity.callHotline_aroundBody12((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
