/*
 * AspectJ around closure: run() takes the ConfirmRectifyClickListener, the clicked View and the
 * JoinPoint from its state array and passes them to confirmViewCorrection.
 */
package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmRectifyClickClosure extends AroundClosure {
    public ConfirmRectifyClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state slots must hold listener, View and JoinPoint in that order, or the casts throw
        // ClassCastException.
        ExtDevicePreviewRectifyDialog.ConfirmRectifyClickListener.confirmViewCorrection((ExtDevicePreviewRectifyDialog.ConfirmRectifyClickListener) state[
                0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
