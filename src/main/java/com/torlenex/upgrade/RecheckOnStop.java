package com.torlenex.upgrade;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Activity被覆盖时，重新进行一次升级检测
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RecheckOnStop {
}
