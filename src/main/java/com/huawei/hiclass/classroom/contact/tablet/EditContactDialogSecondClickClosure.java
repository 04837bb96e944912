/*
 * Same as the first edit-dialog closure, but for EditContactDialog$7. The state array must hold
 * {listener, view, joinPoint} in order, args are ignored, and it returns null.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditContactDialogSecondClickClosure extends AroundClosure {
    public EditContactDialogSecondClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        EditContactDialog$7.runClickAction((EditContactDialog$7) obj[0],
        (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
