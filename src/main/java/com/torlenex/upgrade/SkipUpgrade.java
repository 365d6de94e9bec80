package com.torlenex.upgrade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 跳过版本检查，不做升级提示
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipUpgrade {
}
