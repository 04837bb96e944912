/*
 * Around-closure whose run executes AboutActivity's privacy-statement body once the aspect advice
 * proceeds.
 */
package com.huawei.hiclass.classroom.ui.activity.protocol;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关于页面查看隐私声明的切面闭包
 */
public class AboutReadPrivacyStatementClosure extends AroundClosure {
    public AboutReadPrivacyStatementClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts fail with ClassCastException if state is not ordered activity first, join
        // point second.
        AboutActivity.readPrivacyStatement_aroundBody8((AboutActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
