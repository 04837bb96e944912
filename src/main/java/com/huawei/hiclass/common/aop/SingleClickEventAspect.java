/*
 * Wraps each execution of a method that carries an annotation from the pointcut package, and runs
 * it only if AppClickManager reports no repeated click. A static initializer builds the single
 * aspect instance. aspectOf returns that instance or throws NoAspectBoundException carrying the
 * stored failure cause. aroundJoinPoint validates the join point and resolves the Method.
 * dealAnnotations then applies a combined check when both RepeatClickEvent and
 * CallRepeatClickEvent are present, and otherwise each present annotation's own handler.
 */
package com.huawei.hiclass.common.aop;

import com.huawei.hiclass.common.aop.click.AppClickManager;
import com.huawei.hiclass.common.aop.pointcut.CallRepeatClickEvent;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hiclass.common.utils.Logger;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect that skips annotated methods when they are clicked again too fast.
 *
 */
@NotObfuscationPointCut
@Aspect
public class SingleClickEventAspect {
    private static final String TAG = "SingleClickEventAspect";
    /**
     * Holds whatever the static initializer threw, so aspectOf can report it as the cause.
     */
    private static Throwable initFailureCause;
    public static SingleClickEventAspect singletonInstance;

    static {
        // Catching Throwable keeps a failed construction from failing class loading;
        // singletonInstance then stays null and hasAspect returns false.
        try {
            createInstance();
        } catch (Throwable ex) {
            initFailureCause = ex;
        }
    }

    private static void createInstance() {
        singletonInstance = new SingleClickEventAspect();
    }

    /**
     * Matches execution of any method, with any return type and parameters, that carries an
     * annotation type from the pointcut package.
     */
    @Pointcut("execution(@com.huawei.hiclass.common.aop.pointcut.* * *(..))")
    public void methodAnnotated() {
    }

    /**
     * Returns the singleton aspect instance.
     *
     * @return SingleClickEventAspect
     */
    public static SingleClickEventAspect aspectOf() {
        if (singletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.hiclass.common.aop.SingleClickEventAspect",
                    initFailureCause);
        }
        return singletonInstance;
    }

    /**
     * Tells whether the singleton aspect instance exists.
     *
     * @return boolean
     */
    public static boolean hasAspect() {
        return singletonInstance != null;
    }

    /**
     * Runs the annotated method unless it is a repeated click.
     *
     * A checked exception of the annotated method comes back wrapped in an IllegalStateException.
     *
     * @param joinPoint ProceedingJoinPoint
     */
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) {
        Logger.debug(TAG, "aroundJoinPoint");
        // Each early return skips the wrapped method entirely, so the click is dropped rather than
        // run unchecked.
        if (joinPoint == null) {
            Logger.warn(TAG, "aroundJoinPoint:joinPoint is null");
            return;
        }

        Signature className = joinPoint.getSignature();
        // Only a method signature yields a Method whose annotations can be read.
        if (!(className instanceof MethodSignature)) {
            Logger.warn(TAG, "not MethodSignature,exit this time.");
            return;
        }

        Method method = ((MethodSignature) className).getMethod();
        if (method == null) {
            Logger.warn(TAG, "aroundJoinPoint:method is null");
            return;
        }
        // RuntimeException and Error pass through unchanged. Any other Throwable is wrapped
        // because this advice declares no checked exceptions, and the wrapped method's return
        // value is dropped because the advice returns void.
        try {
            dealAnnotations(joinPoint, method);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    private void dealAnnotations(ProceedingJoinPoint joinPoint, Method method) throws Throwable {
        // A method with both annotations runs once, only when neither check sees a repeat click.
        if (method.isAnnotationPresent(RepeatClickEvent.class)
                && method.isAnnotationPresent(CallRepeatClickEvent.class)) {
            // Both checks are queried before deciding, so each AppClickManager method is called
            // even when the first already reports a repeat; timeInterval comes from the
            // RepeatClickEvent annotation.
            boolean isAppRepeat = AppClickManager.getInstance()
                    .isAppRepeatClick(method.getAnnotation(RepeatClickEvent.class).timeInterval());
            boolean isCallRepeat = AppClickManager.getInstance().isCallRepeatClick();
            if (!isAppRepeat && !isCallRepeat) {
                joinPoint.proceed();
            } else {
                Logger.info(TAG, "RepeatClickEvent:isFastClick,quit this opreation.");
            }
            // Returning here keeps the two single-annotation handlers below from proceeding a
            // second time.
            return;
        }
        // With only one annotation present, its handler runs and the other returns at once, so the
        // method proceeds at most once.
        dealAnnotationOfSingleClickEvent(joinPoint, method);
        dealAnnotationOfCallRepeatClickEvent(joinPoint, method);
    }

    private void dealAnnotationOfCallRepeatClickEvent(ProceedingJoinPoint joinPoint, Method method)
            throws Throwable {
        if (!method.isAnnotationPresent(CallRepeatClickEvent.class)) {
            return;
        }
        Logger.debug(TAG, "isAnnotationPresent of CallRepeatClickEvent.method:{0}",
                method.getName());
        if (!AppClickManager.getInstance().isCallRepeatClick()) {
            joinPoint.proceed();
        } else {
            Logger.info(TAG, "CallRepeatClickEvent:isFastClick,quit this opreation.");
        }
    }

    /**
     * Handles RepeatClickEvent alone, passing its timeInterval to AppClickManager to judge whether
     * the click repeats too soon.
     */
    private void dealAnnotationOfSingleClickEvent(ProceedingJoinPoint joinPoint, Method method)
            throws Throwable {
        if (!method.isAnnotationPresent(RepeatClickEvent.class)) {
            return;
        }

        Logger.debug(TAG, "isAnnotationPresent of SingleClickEvent.method:{0}", method.getName());
        RepeatClickEvent repeatClickEvent = method.getAnnotation(RepeatClickEvent.class);
        if (!AppClickManager.getInstance()
                .isAppRepeatClick(repeatClickEvent.timeInterval())) {
            joinPoint.proceed();
        } else {
            Logger.info(TAG, "SingleClickEvent:isFastClick,quit this opreation.");
        }
    }
}
