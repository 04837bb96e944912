/*
 * Marks methods, readable at runtime, with a per-method tap interval in milliseconds.
 */
package com.huawei.hiclass.common.aop.pointcut;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * repeat click
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RepeatClickEvent {
    // A value of 0 or less, if passed to AppClickManager.isAppRepeatClick, makes it fall back to
    // its configured limit.
    int timeInterval() default 0;
}
