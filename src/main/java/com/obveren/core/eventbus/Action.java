package com.obveren.core.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public method of a registered subscriber as the receiver of the given action codes.
 * The method's parameters take the arguments of the post, in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    /**
     * Needs runtime retention, because the bus reads the annotation by reflection. Each code adds
     * its own subscription.
     */
    int[] value();
}
