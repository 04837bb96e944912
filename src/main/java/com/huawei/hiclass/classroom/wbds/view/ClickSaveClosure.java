/*
 * AspectJ around-closure whose run passes its stored WhiteBoardImpl and JoinPoint to
 * WhiteBoardImpl.clickSave_aroundBody20, ignores its own argument, and returns null.
 */
package com.huawei.hiclass.classroom.wbds.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickSaveClosure extends AroundClosure { public ClickSaveClosure(Object[] args) { super(args); }
    @Override public Object run(Object[] args) { Object[] state = this . state; WhiteBoardImpl . clickSave_aroundBody20 ((WhiteBoardImpl)
    state[ 0 ], (JoinPoint)state[ 1 ]); return null ; } }
