package com.alrenix.lawapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A no-argument method that {@link com.alrenix.lawapp.utils.bind.ViewBinder} calls when any of
 * the views with these ids is clicked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClickBinding {
    /**
     * Every id must exist under the root, or binding throws a NullPointerException.
     */
    int[] value();
}
