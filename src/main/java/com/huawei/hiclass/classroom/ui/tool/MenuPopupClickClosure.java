/*
 * AspectJ around-closure for a ToolMenuManager popup click: run() ignores its args and invokes
 * onMenuPopupClick_aroundBody10 with the manager, the MenuImageText item, and the join point held
 * in state.
 */
package com.huawei.hiclass.classroom.ui.tool;

import com.huawei.hiclass.classroom.model.MenuImageText;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuPopupClickClosure extends AroundClosure {
    public MenuPopupClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToolMenuManager.onMenuPopupClick_aroundBody10((ToolMenuManager) state[0], (MenuImageText) state[1], (JoinPoint) state[2]);
        return null;
    }
}
