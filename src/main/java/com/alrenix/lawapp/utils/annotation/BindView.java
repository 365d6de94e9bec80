package com.alrenix.lawapp.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field that {@link com.alrenix.lawapp.utils.bind.ViewBinder} fills with the view of this id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    /**
     * View id looked up under the root passed to ViewBinder.bind.
     */
    int value();
}
