/*
 * Field annotation kept at runtime, so reflection can read the int value attached to each tagged
 * field.
 */
package com.ralreria.center.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//使用IOC框架所应用的注解
/*用作变量的注解
*/
@Retention(RetentionPolicy.RUNTIME) //注解的生命周期，运行时
@Target(ElementType.FIELD) //注解目标是属性
public @interface ViewById {
    /**
     * Has no default, so each tagged field must state its number.
     */
    int value();//findViewById
}
