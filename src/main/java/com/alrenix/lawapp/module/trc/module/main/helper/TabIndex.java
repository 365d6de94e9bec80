/*
 * Source-retained annotation holding the tab positions 0, 1 and 2.
 */
package com.alrenix.lawapp.module.trc.module.main.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description tabIndex类型声明
 */

@Retention(RetentionPolicy.SOURCE)
public @interface TabIndex {

    int TAB_FIRST = 0;

    int TAB_SECOND = 1;

    int TAB_THIRD = 2;
}
