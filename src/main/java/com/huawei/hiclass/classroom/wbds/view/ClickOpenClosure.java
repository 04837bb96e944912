/*
 * AspectJ around-closure whose run reads state[0] as WhiteBoardImpl and state[1] as JoinPoint,
 * calls WhiteBoardImpl.clickOpen_aroundBody18 with them, and returns null.
 */
package com.huawei.hiclass.classroom.wbds.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickOpenClosure extends AroundClosure { public ClickOpenClosure(Object[] args) { super(args); }
    @Override public Object run(Object[] args) { Object[] state = this . state; WhiteBoardImpl . clickOpen_aroundBody18 ((WhiteBoardImpl)
    state[ 0 ], (JoinPoint)state[ 1 ]); return null ; } }
