/*
 * Keeps the adapter, the view and the join point as closure state, and when run hands these three
 * to WhiteBoardRecordGridAdapter.showWbsrDetail_aroundBody0, ignoring run's args and returning
 * null.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * show whiteboard sharing record detail埋点
 */
public class ShowWbsrDetailClosure extends AroundClosure {
    public ShowWbsrDetailClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WhiteBoardRecordGridAdapter.showWbsrDetail_aroundBody0((WhiteBoardRecordGridAdapter) state[0]
                , (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
