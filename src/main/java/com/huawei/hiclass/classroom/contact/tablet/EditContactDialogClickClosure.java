/*
 * Forwards click state {EditContactDialog$6 instance, view, joinPoint}, in that order, to that
 * type's static runClickAction. run's args are ignored and null is returned, since the click
 * handler returns nothing.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EditContactDialogClickClosure extends AroundClosure {
    public EditContactDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        EditContactDialog$6.runClickAction((EditContactDialog$6) obj[0],
        (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
