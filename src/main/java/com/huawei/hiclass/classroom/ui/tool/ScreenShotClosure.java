/*
 * AspectJ around-closure for a ToolMenuManager click: run() ignores its args and invokes
 * clickScreenShot_aroundBody0 with the manager and join point held in state.
 */
package com.huawei.hiclass.classroom.ui.tool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScreenShotClosure extends AroundClosure {
    public ScreenShotClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToolMenuManager.clickScreenShot_aroundBody0((ToolMenuManager) state[0], (JoinPoint) state[1]);
        return null;
    }
}
