/*
 * Runtime annotation on types whose pageName value ClassUtil.getPageName returns instead of the
 * class's simple name.
 */
package com.torlenex.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记某个Activity页面的名称，比如：[
 * PageName(pageName="页面A")]
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PageName {
    String pageName();
}
