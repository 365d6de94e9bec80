/*
 * Runtime-retained annotation holding a single class value that reflection can read.
 */
package com.torlenex.android.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运行时标注所对应的目标类
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TargetClass {
    Class value();
}
