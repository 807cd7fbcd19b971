/*
 * Method annotation kept at runtime, so reflection can read its single int value.
 */
package com.ralreria.center.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD) // 注解的目标是方法
public @interface CheckNetWork {
    /**
     * No default is given, so each use must supply a number.
     */
    int value();
}
