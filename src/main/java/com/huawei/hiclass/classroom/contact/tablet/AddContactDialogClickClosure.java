package com.huawei.hiclass.classroom.contact.tablet;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddContactDialogClickClosure extends AroundClosure {
    public AddContactDialogClickClosure(Object[] args) {
        super(args);
    }

    /**
     * The state must be {CancelClickListener instance, view, joinPoint} in that order. Args passed
     * here are ignored.
     */
    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        AddContactDialog.CancelClickListener.onClickAroundBody((AddContactDialog.CancelClickListener) obj[0],
        (View) obj[1],
        (JoinPoint) obj[2]);
        return null;
    }
}
