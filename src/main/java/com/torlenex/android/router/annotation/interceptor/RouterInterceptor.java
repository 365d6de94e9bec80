package com.torlenex.android.router.annotation.interceptor;

import com.torlenex.android.router.Interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Interceptors that run, in order, before the annotated route opens.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterInterceptor {
    /**
     * Each class needs a public no-arg constructor. The listed order is the order they run in.
     */
    Class<? extends Interceptor>[] value();
}
