package com.alrenix.lawapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout a base activity sets as its content before binding views and clicks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutBinding {
    /**
     * Layout resource id, set as content before any view is bound.
     */
    int value();
}
