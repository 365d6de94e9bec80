/*
 * Declares a runtime-retained annotation for types that carries one required alias string,
 * readable by reflection.
 */
package com.torlenex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记类的别名
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldAlias {
    String alias();
}
