/*
 * Holds the listener, view and join point that CardClickListener.onClick packs into its state
 * array. When run, it unpacks them by index, calls CardClickListener.invokeCardClick, and returns
 * null.
 */
package com.huawei.hiclass.classroom.ui.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SingleClickClosure extends AroundClosure {
    public SingleClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContactListAdapter.CardClickListener.invokeCardClick((ContactListAdapter.CardClickListener)state[0], (View) state[1], (JoinPoint)state[2]);
        return null;
    }
}
