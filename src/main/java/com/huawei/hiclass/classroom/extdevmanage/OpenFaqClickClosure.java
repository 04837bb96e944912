package com.huawei.hiclass.classroom.extdevmanage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure that carries the click arguments into openFaqActivity.
 */
public class ExtDevPreviewRectifyDialog1ClickClosure extends AroundClosure {
    public ExtDevPreviewRectifyDialog1ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the listener, the clicked View and the JoinPoint. The run argument is
        // ignored and null is returned.
        Object[] state = this.state;
        ExtDevicePreviewRectifyDialog$1.openFaqActivity((ExtDevicePreviewRectifyDialog$1) state[
                0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
