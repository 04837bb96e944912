/*
 * AspectJ around-closure for a ToolMenuManager click: run() ignores its args and invokes
 * clickCamera_aroundBody6 with the manager and join point from state.
 */
package com.huawei.hiclass.classroom.ui.tool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraClosure extends AroundClosure {
    public CameraClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToolMenuManager.clickCamera_aroundBody6((ToolMenuManager) state[0], (JoinPoint) state[1]);
        return null;
    }
}
