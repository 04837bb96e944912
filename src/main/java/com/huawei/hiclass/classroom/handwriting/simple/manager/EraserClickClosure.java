/*
 * Carries an eraser click through an AspectJ around-advice: the state array holds the manager at
 * index 0 and its join point at index 1, and run passes both to handleEraserClick.
 */
package com.huawei.hiclass.classroom.handwriting.simple.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 注解执行切面
 *
 */
public class EraserClickClosure extends AroundClosure {
    public EraserClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SimpleBrushToolBarManager.handleEraserClick((SimpleBrushToolBarManager) state[0],
                (JoinPoint) state[1]); return null;
    }
}
