/*
 * Runs the dialog's click body when the click aspect proceeds. The state must be {dialog, view,
 * joinPoint} as packed by onClick; run's args are ignored, and it returns null.
 */
package com.huawei.hiclass.classroom.contact.tablet;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailTeacherDialogClickClosure extends AroundClosure {
    public DetailTeacherDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        DetailTeacherDialog.handleClickBody((DetailTeacherDialog) obj[0],
        (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
