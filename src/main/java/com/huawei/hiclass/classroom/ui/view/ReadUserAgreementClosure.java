/*
 * Around-advice closure for reading the user agreement: run() takes the Context at index 0 and the
 * JoinPoint at index 1 of its stored state, calls ProtocolChangeDialog's body with them and
 * returns null.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReadUserAgreementClosure extends AroundClosure {
    public ReadUserAgreementClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProtocolChangeDialog.readUserAgreement_aroundBody0((Context)state[0], (JoinPoint)state[1]);
        return null;
    }
}
