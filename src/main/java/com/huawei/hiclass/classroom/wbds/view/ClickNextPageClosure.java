/*
 * AspectJ around-closure whose run passes its stored WhiteBoardImpl and JoinPoint to
 * WhiteBoardImpl.clickNextPage_aroundBody14, ignores its own argument, and returns null.
 */
package com.huawei.hiclass.classroom.wbds.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickNextPageClosure extends AroundClosure { public ClickNextPageClosure(Object[] args) { super(args); }
    @Override public Object run(Object[] args) { Object[] state = this . state; WhiteBoardImpl . clickNextPage_aroundBody14 ((WhiteBoardImpl)
    state[ 0 ], (JoinPoint)state[ 1 ]); return null ; } }
