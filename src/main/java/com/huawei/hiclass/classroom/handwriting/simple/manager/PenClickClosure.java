/*
 * Carries a pen click through an AspectJ around-advice: run unpacks the manager from state[0] and
 * the join point from state[1] and calls handlePenClick.
 */
package com.huawei.hiclass.classroom.handwriting.simple.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 注解执行切面
 *
 */
public class PenClickClosure extends AroundClosure {
    public PenClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SimpleBrushToolBarManager.handlePenClick((SimpleBrushToolBarManager) state[0],
                (JoinPoint) state[1]); return null;
    }
}
