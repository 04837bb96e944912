/*
 * AspectJ around closure: run() takes the RectifyRightClickListener, the clicked View and the
 * JoinPoint from its state array and passes them to correctViewToRight.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RectifyRightClickClosure extends AroundClosure {
    public RectifyRightClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state slots must hold listener, View and JoinPoint in that order; args is ignored.
        ExtDevicePreviewRectifyDialog.RectifyRightClickListener.correctViewToRight((ExtDevicePreviewRectifyDialog.RectifyRightClickListener) state[
                0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
